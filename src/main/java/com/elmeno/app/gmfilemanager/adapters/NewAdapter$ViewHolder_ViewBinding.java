/*
 * Finds newTextView in a NewAdapter.ViewHolder's row, throwing if it is missing or of the wrong
 * type, and clears it on unbind.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class NewAdapter$ViewHolder_ViewBinding<T extends NewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NewAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.newTextView = finder.findRequiredViewAsType(source, R.id.newTextView, "field 'newTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.newTextView = null;

    this.target = null;
  }
}
