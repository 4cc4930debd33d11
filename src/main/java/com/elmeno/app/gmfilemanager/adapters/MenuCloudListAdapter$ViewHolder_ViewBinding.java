/*
 * Finds the name, data-source label and image views of a MenuCloudListAdapter.ViewHolder by id and
 * stores them in its fields. unbind nulls those fields and then the target.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class MenuCloudListAdapter$ViewHolder_ViewBinding<T extends MenuCloudListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MenuCloudListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups throw when the row lacks the id or the view has a different type, so layout
    // mistakes show up when the holder is built.
    target.cloudName = finder.findRequiredViewAsType(source, R.id.cloudListName, "field 'cloudName'", TextView.class);
    target.cloudListDataSource = finder.findRequiredViewAsType(source, R.id.cloudListDataSource, "field 'cloudListDataSource'", TextView.class);
    target.cloudListImage = finder.findRequiredViewAsType(source, R.id.cloudListImage, "field 'cloudListImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.cloudName = null;
    target.cloudListDataSource = null;
    target.cloudListImage = null;

    this.target = null;
  }
}
