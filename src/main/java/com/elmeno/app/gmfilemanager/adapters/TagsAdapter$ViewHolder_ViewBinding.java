/*
 * Connects a TagsAdapter.ViewHolder to its row. The constructor looks up four required views by
 * id: the item_tag layout, the tagHeader text, the smoothy SmoothCheckBox and the tag image.
 * unbind sets those fields and the stored target back to null.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.R;

public class TagsAdapter$ViewHolder_ViewBinding<T extends TagsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TagsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.parentLayout = finder.findRequiredViewAsType(source, R.id.item_tag, "field 'parentLayout'", RelativeLayout.class);
    target.tagHeader = finder.findRequiredViewAsType(source, R.id.tagHeader, "field 'tagHeader'", TextView.class);
    target.smoothCheckBox = finder.findRequiredViewAsType(source, R.id.smoothy, "field 'smoothCheckBox'", SmoothCheckBox.class);
    target.tagImage = finder.findRequiredViewAsType(source, R.id.tagImage, "field 'tagImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentLayout = null;
    target.tagHeader = null;
    target.smoothCheckBox = null;
    target.tagImage = null;

    this.target = null;
  }
}
