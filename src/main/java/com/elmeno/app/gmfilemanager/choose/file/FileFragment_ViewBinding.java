/*
 * Looks up the fragment's recycler, breadcrumb bar, empty view and loading view by id in the
 * source and writes them into its fields, failing if any view is absent or has the wrong type.
 * unbind nulls all four fields and drops the target, so it can succeed only once per binding.
 */
package com.elmeno.app.gmfilemanager.choose.file;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.utils.ui.BreadcrumbLayout;
import com.elmeno.app.gmfilemanager.utils.ui.EmptyRecyclerView;

public class FileFragment_ViewBinding<T extends FileFragment> implements Unbinder {
  protected T target;

  public FileFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.fileBrowserRecycler = finder.findRequiredViewAsType(source, R.id.fileBrowserRecycler, "field 'fileBrowserRecycler'", EmptyRecyclerView.class);
    target.breadcrumbLayout = finder.findRequiredViewAsType(source, R.id.chooserBreadCrumb, "field 'breadcrumbLayout'", BreadcrumbLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fileBrowserRecycler = null;
    target.breadcrumbLayout = null;
    target.emptyView = null;
    target.loadingView = null;

    this.target = null;
  }
}
