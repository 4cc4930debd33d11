/*
 * Links each view field of a FileAdapterGrid.ViewHolder to its view in the item layout, and later
 * releases those links. The constructor looks up every field's view by its resource id through the
 * Finder and stores it in the holder. unbind then sets the same fields to null. One instance binds
 * one holder once, and it can be unbound only once. The holder's fields and the layout ids listed
 * here must stay in step with each other.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.R;

public class FileAdapterGrid$ViewHolder_ViewBinding<T extends FileAdapterGrid.ViewHolder> implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public FileAdapterGrid$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has a different class; the
    // quoted text names the field in that error.
    target.genericIcon = finder.findRequiredViewAsType(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.iconThumb = finder.findRequiredViewAsType(source, R.id.icon_thumb, "field 'iconThumb'", ImageView.class);
    target.checkIcon = finder.findRequiredViewAsType(source, R.id.check_icon_grid, "field 'checkIcon'", ImageView.class);
    target.permis = finder.findRequiredViewAsType(source, R.id.permis, "field 'permis'", TextView.class);
    target.iconFrame = finder.findRequiredViewAsType(source, R.id.icon_frame, "field 'iconFrame'", FrameLayout.class);
    target.properties = finder.findRequiredViewAsType(source, R.id.properties, "field 'properties'", ImageView.class);
    target.firstline = finder.findRequiredViewAsType(source, R.id.firstline, "field 'firstline'", TextView.class);
    target.line1 = finder.findRequiredViewAsType(source, R.id.line1, "field 'line1'", LinearLayout.class);
    target.secondLine = finder.findRequiredViewAsType(source, R.id.secondLine, "field 'secondLine'", TextView.class);
    target.date = finder.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.line2 = finder.findRequiredViewAsType(source, R.id.line2, "field 'line2'", RelativeLayout.class);
    target.second = finder.findRequiredViewAsType(source, R.id.second, "field 'second'", FrameLayout.class);
    target.generictext = finder.findRequiredViewAsType(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.checkLayout = finder.findRequiredViewAsType(source, R.id.checkLayout, "field 'checkLayout'", RelativeLayout.class);
    target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", SmoothCheckBox.class);
    target.tagsLayout = finder.findRequiredViewAsType(source, R.id.tagsLayout, "field 'tagsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of silently setting already cleared fields to null
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.genericIcon = null;
    target.iconThumb = null;
    target.checkIcon = null;
    target.permis = null;
    target.iconFrame = null;
    target.properties = null;
    target.firstline = null;
    target.line1 = null;
    target.secondLine = null;
    target.date = null;
    target.line2 = null;
    target.second = null;
    target.generictext = null;
    target.checkLayout = null;
    target.checkbox = null;
    target.tagsLayout = null;

    // Dropping the holder reference lets the holder and its views be freed apart from this object.
    this.target = null;
  }
}
