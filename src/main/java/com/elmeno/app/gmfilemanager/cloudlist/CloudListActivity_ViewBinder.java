/*
 * ButterKnife binder that returns a new CloudListActivity_ViewBinding for each bind; that
 * constructor sets the view fields at once.
 */
package com.elmeno.app.gmfilemanager.cloudlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudListActivity_ViewBinder implements ViewBinder<CloudListActivity> {
  @Override
  public Unbinder bind(Finder finder, CloudListActivity target, Object source) {
    return new CloudListActivity_ViewBinding<>(target, finder, source);
  }
}
