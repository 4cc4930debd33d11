/*
 * Looks up the fragment's recycler, empty view and loading view by id in the source and writes
 * them into its fields, failing if any view is absent or has the wrong type. unbind nulls those
 * fields and drops the target, so it can succeed only once per binding.
 */
package com.elmeno.app.gmfilemanager.choose.category;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.utils.ui.EmptyRecyclerView;

public class CategoryFragment_ViewBinding<T extends CategoryFragment> implements Unbinder {
  protected T target;

  public CategoryFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.categoryChooserRecycler = finder.findRequiredViewAsType(source, R.id.categoryChooserRecycler, "field 'categoryChooserRecycler'", EmptyRecyclerView.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryChooserRecycler = null;
    target.emptyView = null;
    target.loadingView = null;

    this.target = null;
  }
}
