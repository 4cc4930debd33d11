/*
 * Sets the three view fields of CloudListActivity from the given source when constructed, and
 * clears them again on unbind.
 */
package com.elmeno.app.gmfilemanager.cloudlist;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.login.widget.LoginButton;
import com.elmeno.app.gmfilemanager.R;

public class CloudListActivity_ViewBinding<T extends CloudListActivity> implements Unbinder {
  protected T target;

  public CloudListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in the message, when the id is absent from
    // the source or the view has a different type.
    target.activityDashboardDrawer = finder.findRequiredViewAsType(source, R.id.activity_dashboard_drawer, "field 'activityDashboardDrawer'", DrawerLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.facebookButton = finder.findRequiredViewAsType(source, R.id.facebookButton, "field 'facebookButton'", LoginButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityDashboardDrawer = null;
    target.toolbar = null;
    target.facebookButton = null;

    this.target = null;
  }
}
