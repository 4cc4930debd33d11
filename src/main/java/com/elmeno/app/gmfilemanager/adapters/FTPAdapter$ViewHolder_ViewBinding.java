/*
 * Connects the five views of a saved-server row to FTPAdapter.ViewHolder fields and clears them
 * again. The constructor keeps the holder and assigns each field from its view id. unbind nulls
 * every field and then the stored holder.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

/**
 * Every view is bound with findRequiredViewAsType, so the row layout must contain all of them.
 */
public class FTPAdapter$ViewHolder_ViewBinding<T extends FTPAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FTPAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.cloudItemLayout = finder.findRequiredViewAsType(source, R.id.cloudItemLayout, "field 'cloudItemLayout'", RelativeLayout.class);
    target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.itemName = finder.findRequiredViewAsType(source, R.id.itemName, "field 'itemName'", TextView.class);
    target.emailTextView = finder.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", TextView.class);
    // The field is named modify, but its view id is modifyButton.
    target.modify = finder.findRequiredViewAsType(source, R.id.modifyButton, "field 'modify'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cloudItemLayout = null;
    target.image = null;
    target.itemName = null;
    target.emailTextView = null;
    target.modify = null;

    this.target = null;
  }
}
