/*
 * Finds the five views of a LocalStorageAdapter.ViewHolder by id, assigns them to its fields, and
 * nulls them again on unbind.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class LocalStorageAdapter$ViewHolder_ViewBinding<T extends LocalStorageAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public LocalStorageAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups throw when the row has no view with the id or the view has another type. A
    // broken layout therefore fails as soon as the holder is built.
    target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.itemName = finder.findRequiredViewAsType(source, R.id.itemName, "field 'itemName'", TextView.class);
    target.emptyTextView = finder.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.usedTextView = finder.findRequiredViewAsType(source, R.id.usedTextView, "field 'usedTextView'", TextView.class);
    target.itemLayout = finder.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target serves as the bound flag, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.image = null;
    target.itemName = null;
    target.emptyTextView = null;
    target.usedTextView = null;
    target.itemLayout = null;

    this.target = null;
  }
}
