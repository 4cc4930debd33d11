/*
 * Binds a FileFragment by returning a new FileFragment_ViewBinding for the given finder and
 * source; that binding is the Unbinder the caller later releases.
 */
package com.elmeno.app.gmfilemanager.choose.file;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FileFragment_ViewBinder implements ViewBinder<FileFragment> {
  @Override
  public Unbinder bind(final Finder finder, final FileFragment target, Object source) {
    return new FileFragment_ViewBinding<>(target, finder, source);
  }
}
