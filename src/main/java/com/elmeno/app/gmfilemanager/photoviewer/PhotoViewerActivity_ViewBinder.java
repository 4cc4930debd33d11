/*
 * Butterknife view binder for PhotoViewerActivity: bind hands the activity, finder and source to a
 * new PhotoViewerActivity_ViewBinding, which fills the view fields and is returned as the
 * Unbinder.
 */
package com.elmeno.app.gmfilemanager.photoviewer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoViewerActivity_ViewBinder implements ViewBinder<PhotoViewerActivity> {
  @Override
  public Unbinder bind(Finder finder, PhotoViewerActivity target, Object source
  ) {
    return new PhotoViewerActivity_ViewBinding<>(target, finder, source
    );
  }
}
