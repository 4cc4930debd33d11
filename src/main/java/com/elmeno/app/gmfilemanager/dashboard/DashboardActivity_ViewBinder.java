/*
 * Gives ButterKnife a factory: each bind call builds a DashboardActivity_ViewBinding, which looks
 * up all views at once and is returned as the Unbinder.
 */
package com.elmeno.app.gmfilemanager.dashboard;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DashboardActivity_ViewBinder implements ViewBinder<DashboardActivity> {
  @Override
  public Unbinder bind(Finder finder, DashboardActivity target, Object source) {
    return new DashboardActivity_ViewBinding<>(target, finder, source);
  }
}
