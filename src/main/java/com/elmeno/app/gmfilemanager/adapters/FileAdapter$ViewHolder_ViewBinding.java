package com.elmeno.app.gmfilemanager.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.R;

/**
 * Assigns each ViewHolder field its view from the item layout; unbind clears them all.
 */
public class FileAdapter$ViewHolder_ViewBinding<T extends FileAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FileAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.parentLayout = finder.b(source, R.id.item_file, "field 'parentLayout'", LinearLayout.class);
    target.genericIcon = finder.b(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.generictext = finder.b(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.properties = finder.b(source, R.id.properties, "field 'properties'", ImageView.class);
    target.itemFileName = finder.b(source, R.id.itemFileName, "field 'itemFileName'", TextView.class);
    target.itemFileDate = finder.b(source, R.id.itemFileDate, "field 'itemFileDate'", TextView.class);
    target.itemFileSize = finder.b(source, R.id.itemFileSize, "field 'itemFileSize'", TextView.class);
    target.second = finder.b(source, R.id.second, "field 'second'", RelativeLayout.class);
    // hiddenLayout is taken as a plain View, so no class is given for the lookup.
    target.hiddenLayout = finder.a(source, R.id.hiddenLayout, "field 'hiddenLayout'");
    target.itemHidden = finder.b(source, R.id.itemHidden, "field 'itemHidden'", TextView.class);
    target.checkBox = finder.b(source, R.id.checkbox, "field 'checkBox'", SmoothCheckBox.class);
    target.tagLayout = finder.b(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the target is cleared after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentLayout = null;
    target.genericIcon = null;
    target.generictext = null;
    target.properties = null;
    target.itemFileName = null;
    target.itemFileDate = null;
    target.itemFileSize = null;
    target.second = null;
    target.hiddenLayout = null;
    target.itemHidden = null;
    target.checkBox = null;
    target.tagLayout = null;

    // Dropping the target reference lets the holder be collected and marks this binding as used
    // up.
    this.target = null;
  }
}
