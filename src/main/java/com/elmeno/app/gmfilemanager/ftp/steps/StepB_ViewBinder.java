/*
 * Butter Knife entry point that binds a StepB by building a StepB_ViewBinding, returned as the
 * Unbinder that later clears its fields.
 */
package com.elmeno.app.gmfilemanager.ftp.steps;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public final class StepB_ViewBinder implements ViewBinder<StepB> {
  @Override public Unbinder bind(final Finder finder, final StepB target, Object source) {
    return new StepB_ViewBinding<>(target, finder, source);
  }
}
