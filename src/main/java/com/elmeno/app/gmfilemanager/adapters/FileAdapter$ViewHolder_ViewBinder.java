/*
 * Builds the view binding for a FileAdapter.ViewHolder: bind hands the holder, finder and source
 * view to FileAdapter$ViewHolder_ViewBinding, and returns that object as the Unbinder.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FileAdapter$ViewHolder_ViewBinder implements ViewBinder<FileAdapter.ViewHolder> {
  @Override
  @UiThread
  public Unbinder bind(Finder finder, FileAdapter.ViewHolder target, Object source) {
    return new FileAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
