/*
 * Looks up the note's EditText under source, assigns it to the holder, and clears it again in
 * unbind.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class NotePadAdapter$ViewHolder_ViewBinding<T extends NotePadAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NotePadAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a repeated call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    this.target = null;
  }
}
