/*
 * Connects a TagsEditAdapter.ViewHolder to its row. The constructor looks up five required views
 * by id and assigns each to its holder field: the tag image, the header, the delete and edit image
 * buttons and the item_tag layout. unbind sets those fields and the stored target back to null.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class TagsEditAdapter$ViewHolder_ViewBinding<T extends TagsEditAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TagsEditAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tagEditImage = finder.findRequiredViewAsType(source, R.id.tagEditImage, "field 'tagEditImage'", ImageView.class);
    target.tagEditHeader = finder.findRequiredViewAsType(source, R.id.tagEditHeader, "field 'tagEditHeader'", TextView.class);
    target.tagEditDeleteButton = finder.findRequiredViewAsType(source, R.id.tagEditDeleteButton, "field 'tagEditDeleteButton'", ImageView.class);
    target.tagEditButton = finder.findRequiredViewAsType(source, R.id.tagEditButton, "field 'tagEditButton'", ImageView.class);
    target.parentLayout = finder.findRequiredViewAsType(source, R.id.item_tag, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind because the target is already cleared, so each binding is released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagEditImage = null;
    target.tagEditHeader = null;
    target.tagEditDeleteButton = null;
    target.tagEditButton = null;
    target.parentLayout = null;

    this.target = null;
  }
}
