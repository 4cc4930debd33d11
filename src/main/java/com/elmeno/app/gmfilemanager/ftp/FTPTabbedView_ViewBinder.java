/*
 * Pairs an FTPTabbedView with its view binding: bind creates an FTPTabbedView_ViewBinding, which
 * does all lookups right away, and returns it as the Unbinder.
 */
package com.elmeno.app.gmfilemanager.ftp;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FTPTabbedView_ViewBinder implements ViewBinder<FTPTabbedView> {
    @Override
    public Unbinder bind(Finder finder, FTPTabbedView target, Object source) {
        return new FTPTabbedView_ViewBinding<>(target, finder, source);
    }
}
