package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.R;

/**
 * Fields bound with findOptionalViewAsType may be missing from a layout and stay null;
 * findRequiredViewAsType fields are required in every layout.
 */
public class ExplorerAdapter$ViewHolder_ViewBinding<T extends ExplorerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ExplorerAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.generictext = finder.findOptionalViewAsType(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.genericIcon = finder.findRequiredViewAsType(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.grid_small_icon = finder.findOptionalViewAsType(source, R.id.grid_small_icon, "field 'grid_small_icon'", ImageView.class);
    target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", SmoothCheckBox.class);
    target.itemFileName = finder.findRequiredViewAsType(source, R.id.itemFileName, "field 'itemFileName'", TextView.class);
    target.itemFileDate = finder.findOptionalViewAsType(source, R.id.itemFileDate, "field 'itemFileDate'", TextView.class);
    target.itemHidden = finder.findOptionalViewAsType(source, R.id.itemHidden, "field 'itemHidden'", TextView.class);
    target.itemFileSize = finder.findOptionalViewAsType(source, R.id.itemFileSize, "field 'itemFileSize'", TextView.class);
    target.tagLayout = finder.findOptionalViewAsType(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
    target.tagRecycler = finder.findOptionalViewAsType(source, R.id.tagRecyclerView, "field 'tagRecycler'", RecyclerView.class);
    target.properties = finder.findOptionalViewAsType(source, R.id.properties, "field 'properties'", ImageView.class);
    // hiddenLayout is looked up by id alone, with no type check.
    target.hiddenLayout = finder.findOptionalView(source, R.id.hiddenLayout);
    target.itemFile = finder.findRequiredViewAsType(source, R.id.item_file, "field 'itemFile'", LinearLayout.class);
    target.photoFolderName = finder.findOptionalViewAsType(source, R.id.photoFolderName, "field 'photoFolderName'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.generictext = null;
    target.genericIcon = null;
    target.grid_small_icon = null;
    target.checkbox = null;
    target.itemFileName = null;
    target.itemFileDate = null;
    target.itemHidden = null;
    target.itemFileSize = null;
    target.tagLayout = null;
    target.tagRecycler = null;
    target.properties = null;
    target.hiddenLayout = null;
    target.itemFile = null;
    target.photoFolderName = null;

    this.target = null;
  }
}
