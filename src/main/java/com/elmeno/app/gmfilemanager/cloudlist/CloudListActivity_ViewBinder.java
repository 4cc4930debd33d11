package com.elmeno.app.gmfilemanager.cloudlist;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

public final class CloudListActivity_ViewBinder implements c_2<CloudListActivity> {
  @Override
  public Unbinder a(b_2 finder, CloudListActivity target, Object source) {
    return new CloudListActivity_ViewBinding<>(target, finder, source);
  }
}
