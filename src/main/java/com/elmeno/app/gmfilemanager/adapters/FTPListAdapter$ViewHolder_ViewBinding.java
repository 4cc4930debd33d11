/*
 * Connects the icon, title and clickable container of one connection-type row to
 * FTPListAdapter.ViewHolder fields, then nulls all three and the stored holder on unbind.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class FTPListAdapter$ViewHolder_ViewBinding<T extends FTPListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FTPListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imageView = finder.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ftpItem = finder.findRequiredViewAsType(source, R.id.ftpItem, "field 'ftpItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.title = null;
    target.ftpItem = null;

    this.target = null;
  }
}
