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
  protected T target;

  /**
   * Each field is filled on its own, so the order of these lines does not matter. Keeping target
   * allows the fields to be released later.
   */
  public FileAdapterGrid$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.genericIcon = finder.b(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.iconThumb = finder.b(source, R.id.icon_thumb, "field 'iconThumb'", ImageView.class);
    target.checkIcon = finder.b(source, R.id.check_icon_grid, "field 'checkIcon'", ImageView.class);
    target.permis = finder.b(source, R.id.permis, "field 'permis'", TextView.class);
    target.iconFrame = finder.b(source, R.id.icon_frame, "field 'iconFrame'", FrameLayout.class);
    target.properties = finder.b(source, R.id.properties, "field 'properties'", ImageView.class);
    target.firstline = finder.b(source, R.id.firstline, "field 'firstline'", TextView.class);
    target.line1 = finder.b(source, R.id.line1, "field 'line1'", LinearLayout.class);
    target.secondLine = finder.b(source, R.id.secondLine, "field 'secondLine'", TextView.class);
    target.date = finder.b(source, R.id.date, "field 'date'", TextView.class);
    target.line2 = finder.b(source, R.id.line2, "field 'line2'", RelativeLayout.class);
    target.second = finder.b(source, R.id.second, "field 'second'", FrameLayout.class);
    target.generictext = finder.b(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.checkLayout = finder.b(source, R.id.checkLayout, "field 'checkLayout'", RelativeLayout.class);
    target.checkbox = finder.b(source, R.id.checkbox, "field 'checkbox'", SmoothCheckBox.class);
    target.tagsLayout = finder.b(source, R.id.tagsLayout, "field 'tagsLayout'", LinearLayout.class);
  }
}
