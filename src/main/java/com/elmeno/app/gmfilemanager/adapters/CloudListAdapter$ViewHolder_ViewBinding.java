/*
 * Fills the five view fields of a CloudListAdapter.ViewHolder from one inflated cloud row and
 * clears them again in unbind. The constructor does all the lookups at once. unbind works only
 * once, because it drops the target at its end.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class CloudListAdapter$ViewHolder_ViewBinding<T extends CloudListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CloudListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing from the
    // source or the view has a different class, so the row layout must hold all five ids with
    // matching widget types.
    target.cloudName = finder.findRequiredViewAsType(source, R.id.cloudListName, "field 'cloudName'", TextView.class);
    target.cloudSet = finder.findRequiredViewAsType(source, R.id.cloudSet, "field 'cloudSet'", TextView.class);
    target.cloudLayout = finder.findRequiredViewAsType(source, R.id.cloudOutsideLayout, "field 'cloudLayout'", LinearLayout.class);
    target.cloudComingSoonText = finder.findRequiredViewAsType(source, R.id.cloodComingSoonText, "field 'cloudComingSoonText'", TextView.class);
    target.cloudSetCount = finder.findRequiredViewAsType(source, R.id.cloudSetCount, "field 'cloudSetCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cloudName = null;
    target.cloudSet = null;
    target.cloudLayout = null;
    target.cloudComingSoonText = null;
    target.cloudSetCount = null;

    // The target is dropped last, so any later unbind call hits the check above.
    this.target = null;
  }
}
