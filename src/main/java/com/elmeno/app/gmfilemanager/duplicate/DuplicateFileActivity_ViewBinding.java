/*
 * Looks up each @BindView field of a DuplicateFileActivity in the given source, stores the views
 * on the activity and wires the delete button's click to delete(). unbind reverses this: it nulls
 * every bound field, detaches the click listener and forgets the target, so a second unbind fails.
 */
package com.elmeno.app.gmfilemanager.duplicate;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class DuplicateFileActivity_ViewBinding<T extends DuplicateFileActivity> implements Unbinder {
  protected T target;

  private View deleteBottomView;

  /**
   * Each findRequired call fails if the view is missing or of the wrong type, so the layout must
   * contain every listed id.
   */
  public DuplicateFileActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.repatedFilesRecyclerView = finder.findRequiredViewAsType(source, R.id.repatedFilesRecyclerView, "field 'repatedFilesRecyclerView'", RecyclerView.class);
    target.activityDuplicateFile = finder.findRequiredViewAsType(source, R.id.activity_duplicate_file, "field 'activityDuplicateFile'", LinearLayout.class);
    target.deleteText = finder.findRequiredViewAsType(source, R.id.deleteText, "field 'deleteText'", TextView.class);
    target.filesCount = finder.findRequiredViewAsType(source, R.id.filesCount, "field 'filesCount'", TextView.class);
    View view = finder.findRequiredView(source, R.id.deleteBottom, "field 'deleteBottom' and method 'delete'");
    target.deleteBottom = finder.castView(view, R.id.deleteBottom, "field 'deleteBottom'", LinearLayout.class);
    // Kept separately so unbind can remove the click listener after the activity's field has been
    // nulled.
    deleteBottomView = view;
    // The debouncing listener ignores further taps until the main thread has run again, so a quick
    // double tap calls delete once.
    deleteBottomView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    target.contentLayout = finder.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbar = null;
    target.repatedFilesRecyclerView = null;
    target.activityDuplicateFile = null;
    target.deleteText = null;
    target.filesCount = null;
    target.deleteBottom = null;
    target.contentLayout = null;
    target.loadingView = null;

    deleteBottomView.setOnClickListener(null);
    deleteBottomView = null;

    this.target = null;
  }
}
