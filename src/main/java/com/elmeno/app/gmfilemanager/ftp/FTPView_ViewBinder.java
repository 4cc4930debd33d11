/*
 * Pairs an FTPView with an FTPView_ViewBinding, which performs all lookups on creation and is
 * returned as the Unbinder.
 */
package com.elmeno.app.gmfilemanager.ftp;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FTPView_ViewBinder implements ViewBinder<FTPView> {
    @Override
    public Unbinder bind(Finder finder, FTPView target, Object source) {
        return new FTPView_ViewBinding<>(target, finder, source);
    }
}
