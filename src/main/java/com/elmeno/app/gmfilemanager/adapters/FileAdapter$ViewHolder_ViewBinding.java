/*
 * Links each FileAdapter.ViewHolder field to its view in a row layout. The constructor looks up
 * every view by id, and each lookup requires the view to exist. All but one lookup also require
 * the declared type. unbind sets the same fields back to null and drops the target. Construction
 * and unbind must pair one to one, because a second unbind finds target already cleared and
 * throws.
 */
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

public class FileAdapter$ViewHolder_ViewBinding<T extends FileAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FileAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field description is what the finder puts in its error when a required view is
    // missing or has the wrong type.
    target.parentLayout = finder.findRequiredViewAsType(source, R.id.item_file, "field 'parentLayout'", LinearLayout.class);
    target.genericIcon = finder.findRequiredViewAsType(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.generictext = finder.findRequiredViewAsType(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.properties = finder.findRequiredViewAsType(source, R.id.properties, "field 'properties'", ImageView.class);
    target.itemFileName = finder.findRequiredViewAsType(source, R.id.itemFileName, "field 'itemFileName'", TextView.class);
    target.itemFileDate = finder.findRequiredViewAsType(source, R.id.itemFileDate, "field 'itemFileDate'", TextView.class);
    target.itemFileSize = finder.findRequiredViewAsType(source, R.id.itemFileSize, "field 'itemFileSize'", TextView.class);
    target.second = finder.findRequiredViewAsType(source, R.id.second, "field 'second'", RelativeLayout.class);
    // hiddenLayout is declared as a plain View, so it is looked up without a type check.
    target.hiddenLayout = finder.findRequiredView(source, R.id.hiddenLayout, "field 'hiddenLayout'");
    target.itemHidden = finder.findRequiredViewAsType(source, R.id.itemHidden, "field 'itemHidden'", TextView.class);
    target.checkBox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", SmoothCheckBox.class);
    target.tagLayout = finder.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran for this binding.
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

    // Clearing target makes any later unbind call fail at the check above.
    this.target = null;
  }
}
