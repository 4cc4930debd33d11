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

  public DuplicateFileActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbarTitle = finder.b(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.repatedFilesRecyclerView = finder.b(source, R.id.repatedFilesRecyclerView, "field 'repatedFilesRecyclerView'", RecyclerView.class);
    target.activityDuplicateFile = finder.b(source, R.id.activity_duplicate_file, "field 'activityDuplicateFile'", LinearLayout.class);
    target.deleteText = finder.b(source, R.id.deleteText, "field 'deleteText'", TextView.class);
    target.filesCount = finder.b(source, R.id.filesCount, "field 'filesCount'", TextView.class);
    View view = finder.a(source, R.id.deleteBottom, "field 'deleteBottom' and method 'delete'");
    target.deleteBottom = finder.castView(view, R.id.deleteBottom, "field 'deleteBottom'", LinearLayout.class);
    deleteBottomView = view;
    // The debouncing listener ignores taps that arrive too quickly, which keeps the delete dialog
    // from opening twice.
    deleteBottomView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    target.contentLayout = finder.b(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.loadingView = finder.b(source, R.id.loadingView, "field 'loadingView'", FrameLayout.class);
  }


}
