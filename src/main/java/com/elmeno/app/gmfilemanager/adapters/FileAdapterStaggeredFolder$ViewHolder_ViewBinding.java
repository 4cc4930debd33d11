/*
 * Fills and later clears the six view fields of the folder adapter's holder. The constructor looks
 * up each view by id in source and throws if one is missing or of another type. Unbind nulls the
 * fields and the target, so a second call throws IllegalStateException.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class FileAdapterStaggeredFolder$ViewHolder_ViewBinding<T extends FileAdapterStaggeredFolder.ViewHolder> implements Unbinder {
  protected T target;

  public FileAdapterStaggeredFolder$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.checkLayout = finder.findRequiredViewAsType(source, R.id.checkLayout, "field 'checkLayout'", RelativeLayout.class);
    target.photoFolderName = finder.findRequiredViewAsType(source, R.id.photoFolderName, "field 'photoFolderName'", RelativeLayout.class);
    target.firstline = finder.findRequiredViewAsType(source, R.id.firstline, "field 'firstline'", TextView.class);
    target.checkIcon = finder.findRequiredViewAsType(source, R.id.check_icon_grid, "field 'checkIcon'", ImageView.class);
    target.cardView = finder.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    // Unlike the file adapter's holder, no checkbox or tag layout is bound here.
    target.imageView = finder.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkLayout = null;
    target.photoFolderName = null;
    target.firstline = null;
    target.checkIcon = null;
    target.cardView = null;
    target.imageView = null;

    this.target = null;
  }
}
