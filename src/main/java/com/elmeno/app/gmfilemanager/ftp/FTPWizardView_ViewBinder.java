/*
 * Pairs an FTPWizardView with an FTPWizardView_ViewBinding and returns that binding as the
 * Unbinder.
 */
package com.elmeno.app.gmfilemanager.ftp;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FTPWizardView_ViewBinder implements ViewBinder<FTPWizardView> {
    @Override
    public Unbinder bind(Finder finder, FTPWizardView target, Object source) {
        return new FTPWizardView_ViewBinding<>(target, finder, source);
    }
}
