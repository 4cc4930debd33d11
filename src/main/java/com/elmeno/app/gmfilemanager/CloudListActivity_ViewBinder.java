/*
 * ButterKnife binder for CloudListActivity: bind passes the target, finder and source to a new
 * CloudListActivity_ViewBinding and returns it as the Unbinder.
 */
package com.elmeno.app.gmfilemanager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudListActivity_ViewBinder implements ViewBinder<CloudListActivity> {
  @Override
  public Unbinder bind(Finder finder, CloudListActivity target, Object source) {
    return new CloudListActivity_ViewBinding<>(target, finder, source);
  }
}
