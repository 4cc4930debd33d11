/*
 * ButterKnife entry point that creates the view binding for a DuplicateFileActivity and returns it
 * as the Unbinder that clears it.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DuplicateFileActivity_ViewBinder implements ViewBinder<DuplicateFileActivity> {
  @Override public Unbinder bind(Finder finder, DuplicateFileActivity target, Object source) {
    return new DuplicateFileActivity_ViewBinding<>(target, finder, source);
  }
}
