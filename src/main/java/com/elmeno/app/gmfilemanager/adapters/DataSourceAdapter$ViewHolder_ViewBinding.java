/*
 * Fills the six view fields of a DataSourceAdapter.ViewHolder from one inflated data-source row
 * and clears them in unbind. The constructor looks up every field by resource id in the given
 * source. unbind can run only once, since it drops the target when it finishes.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class DataSourceAdapter$ViewHolder_ViewBinding<T extends DataSourceAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public DataSourceAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing or the view
    // is not of the given class. The row layout therefore needs all six ids, including a
    // ProgressBar at progress and an ImageView at imgCloud.
    target.dataSourceTextView = finder.findRequiredViewAsType(source, R.id.dataSourceTextView, "field 'dataSourceTextView'", TextView.class);
    target.dataSourceTextViewSub = finder.findRequiredViewAsType(source, R.id.dataSourceTextViewSub, "field 'dataSourceTextViewSub'", TextView.class);
    target.usedStorageTextView = finder.findRequiredViewAsType(source, R.id.usedStorageTextView, "field 'usedStorageTextView'", TextView.class);
    target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.imgCloudLayout = finder.findRequiredViewAsType(source, R.id.imgCloudLayout, "field 'imgCloudLayout'", LinearLayout.class);
    target.imgCloud = finder.findRequiredViewAsType(source, R.id.imgCloud, "field 'imgCloud'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dataSourceTextView = null;
    target.dataSourceTextViewSub = null;
    target.usedStorageTextView = null;
    target.progress = null;
    target.imgCloudLayout = null;
    target.imgCloud = null;

    // The target is cleared last, so later unbind calls reach the check above.
    this.target = null;
  }
}
