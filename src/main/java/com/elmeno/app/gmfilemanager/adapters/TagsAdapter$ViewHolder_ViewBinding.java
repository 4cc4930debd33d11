package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.R;

/**
 * The row layout must contain all four ids; the checkbox must be a SmoothCheckBox.
 */
public class TagsAdapter$ViewHolder_ViewBinding<T extends TagsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TagsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.parentLayout = finder.b(source, R.id.item_tag, "field 'parentLayout'", RelativeLayout.class);
    target.tagHeader = finder.b(source, R.id.tagHeader, "field 'tagHeader'", TextView.class);
    target.smoothCheckBox = finder.b(source, R.id.smoothy, "field 'smoothCheckBox'", SmoothCheckBox.class);
    target.tagImage = finder.b(source, R.id.tagImage, "field 'tagImage'", ImageView.class);
  }
}
