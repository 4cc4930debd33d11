/*
 * Fills the group-name and size text views of a duplicate-group header from the given source and
 * clears them in unbind. unbind can run only once.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class DuplicateFileSection$HeaderViewHolder_ViewBinding<T extends DuplicateFileSection.HeaderViewHolder>
    implements Unbinder {
  protected T target;

  public DuplicateFileSection$HeaderViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view is
    // not a TextView.
    target.groupName = finder.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", TextView.class);
    target.sizeTextView = finder.findRequiredViewAsType(source, R.id.sizeTextView, "field 'sizeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupName = null;
    target.sizeTextView = null;

    this.target = null;
  }
}
