/*
 * Finds the thumbnail's static image view, its overlay view and its animated GIF view under
 * source, and assigns them to the holder. unbind sets all three to null so the holder no longer
 * references the item layout.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

import pl.droidsonroids.gif.GifImageView;

public class PhotoThumbAdapter$ViewHolder_ViewBinding<T extends PhotoThumbAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PhotoThumbAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imageView = finder.findRequiredViewAsType(source, R.id.thumb, "field 'imageView'", ImageView.class);
    // The overlay is bound as a plain View, since only its background is changed.
    target.transparent = finder.findRequiredView(source, R.id.transparentView, "field 'transparent'");
    target.gifView = finder.findRequiredViewAsType(source, R.id.gifViewThumb, "field 'gifView'", GifImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.transparent = null;
    target.gifView = null;

    this.target = null;
  }
}
