/*
 * Creates the binding that looks up the advanced fragment's views in the source and returns it as
 * the Unbinder that later clears them.
 */
package com.elmeno.app.gmfilemanager.ftp.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RemoteAdvancedFragment_ViewBinder implements ViewBinder<RemoteAdvancedFragment> {
  @Override
  public Unbinder bind(Finder finder, RemoteAdvancedFragment target, Object source) {
    return new RemoteAdvancedFragment_ViewBinding<>(target, finder, source);
  }
}
