/*
 * Connects the views of one explorer row to the fields of an ExplorerAdapter.ViewHolder and
 * releases them again. The constructor keeps the holder, looks up each view id in the source
 * through the finder and stores the result in the matching field. unbind sets every one of those
 * fields back to null and then drops its own reference to the holder, so a binding can be unbound
 * only once.
 */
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

public class ExplorerAdapter$ViewHolder_ViewBinding<T extends ExplorerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ExplorerAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.generictext = finder.a(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.genericIcon = finder.b(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.grid_small_icon = finder.a(source, R.id.grid_small_icon, "field 'grid_small_icon'", ImageView.class);
    target.checkbox = finder.b(source, R.id.checkbox, "field 'checkbox'", SmoothCheckBox.class);
    target.itemFileName = finder.b(source, R.id.itemFileName, "field 'itemFileName'", TextView.class);
    target.itemFileDate = finder.a(source, R.id.itemFileDate, "field 'itemFileDate'", TextView.class);
    target.itemHidden = finder.a(source, R.id.itemHidden, "field 'itemHidden'", TextView.class);
    target.itemFileSize = finder.a(source, R.id.itemFileSize, "field 'itemFileSize'", TextView.class);
    target.tagLayout = finder.a(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
    target.tagRecycler = finder.a(source, R.id.tagRecyclerView, "field 'tagRecycler'", RecyclerView.class);
    target.properties = finder.a(source, R.id.properties, "field 'properties'", ImageView.class);
    // hiddenLayout is looked up by id alone, with no description or target class, and is kept as a
    // plain View.
    target.hiddenLayout = finder.a(source, R.id.hiddenLayout);
    target.itemFile = finder.b(source, R.id.item_file, "field 'itemFile'", LinearLayout.class);
    target.photoFolderName = finder.a(source, R.id.photoFolderName, "field 'photoFolderName'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // clearing the fields again.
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

    // Clearing target last is what arms the guard above for any later call.
    this.target = null;
  }
}
