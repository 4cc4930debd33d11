package com.elmeno.app.gmfilemanager.cloudlist;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.facebook.login.widget.LoginButton;
import com.elmeno.app.gmfilemanager.R;

public class CloudListActivity_ViewBinding<T extends CloudListActivity> implements Unbinder {
  protected T target;

  public CloudListActivity_ViewBinding(T target, b_2 finder, Object source) {
    this.target = target;

    target.activityDashboardDrawer = finder.b(source, R.id.activity_dashboard_drawer, "field 'activityDashboardDrawer'", DrawerLayout.class);
    target.toolbar = finder.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.facebookButton = finder.b(source, R.id.facebookButton, "field 'facebookButton'", LoginButton.class);
  }
}
