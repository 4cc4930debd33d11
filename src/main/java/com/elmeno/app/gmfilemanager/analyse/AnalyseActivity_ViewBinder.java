/*
 * Hands ButterKnife an AnalyseActivity_ViewBinding for the activity, which fills the activity's
 * view fields and later clears them.
 */
package com.elmeno.app.gmfilemanager.analyse;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AnalyseActivity_ViewBinder implements ViewBinder<AnalyseActivity> {
    @Override
    public Unbinder bind(final Finder finder, final AnalyseActivity target, final Object source) {
        return new AnalyseActivity_ViewBinding<>(target, finder, source);
    }
}
