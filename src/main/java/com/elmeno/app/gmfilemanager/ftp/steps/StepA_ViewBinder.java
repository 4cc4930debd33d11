/*
 * Butter Knife entry point that binds a StepA by building a StepA_ViewBinding, returned as the
 * Unbinder that later clears its fields.
 */
package com.elmeno.app.gmfilemanager.ftp.steps;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public final class StepA_ViewBinder implements ViewBinder<StepA> {
  @Override public Unbinder bind(final Finder finder, final StepA target, Object source) {
    return new StepA_ViewBinding<>(target, finder, source);
  }
}
