/*
 * Connects a TagAdapter.ViewHolder to its row. The constructor looks up the required tagText
 * TextView and tagImage ImageView by id into the holder's fields, and unbind sets both fields and
 * the stored target to null.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class TagAdapter$ViewHolder_ViewBinding<T extends TagAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TagAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tagText = finder.findRequiredViewAsType(source, R.id.tagText, "field 'tagText'", TextView.class);
    target.tagImage = finder.findRequiredViewAsType(source, R.id.tagImage, "field 'tagImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagText = null;
    target.tagImage = null;

    this.target = null;
  }
}
