/*
 * Generated Butter Knife binding that fills a LocalStorageFragment's view fields from an inflated
 * layout and connects the five clickable views to its onClick. The constructor does every lookup
 * and sets up every listener at once. unbind reverses this: it clears the fragment's fields and
 * detaches the listeners. Each binding object can be unbound only once.
 */
package com.elmeno.app.gmfilemanager.analyse;

import android.support.annotation.CallSuper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;
import com.github.mikephil.charting.charts.PieChart;

// Generated code from Butter Knife. Do not modify!
public class LocalStorageFragment_ViewBinding<T extends LocalStorageFragment> implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  protected T target;

  /**
   * The clickable views are kept here, separately from the fragment's fields, so unbind can still
   * detach their listeners after it has nulled those fields.
   */
  private View exploreFilesButtonView;

  private View imagesLayoutView;

  private View videosLayoutView;

  private View musicsLayoutView;

  private View othersLayoutView;

  /**
   * Every lookup is required: a missing id, or a view of a different type, makes the Finder throw,
   * and the description string names the field in the error.
   */
  public LocalStorageFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.filledPercentText = finder.findRequiredViewAsType(source, R.id.filledPercentText, "field 'filledPercentText'", TextView.class);
    target.filledPercentProggress = finder.findRequiredViewAsType(source, R.id.filledPercentProggress, "field 'filledPercentProggress'", ProgressBar.class);
    target.freeSpaceText = finder.findRequiredViewAsType(source, R.id.freeSpaceText, "field 'freeSpaceText'", TextView.class);
    target.filledText = finder.findRequiredViewAsType(source, R.id.filledText, "field 'filledText'", TextView.class);
    // Each click target is found as a plain View, cast into the fragment field, and also kept in
    // its raw form so its listener can be removed later.
    view = finder.findRequiredView(source, R.id.exploreFilesButton, "field 'exploreFilesButton' and method 'onClick'");
    target.exploreFilesButton = finder.castView(view, R.id.exploreFilesButton, "field 'exploreFilesButton'", TextView.class);
    exploreFilesButtonView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding to
    // target.onClick, so a quick double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.chart = finder.findRequiredViewAsType(source, R.id.chart, "field 'chart'", PieChart.class);
    target.refreshFab = finder.findRequiredViewAsType(source, R.id.refreshFab, "field 'refreshFab'", FloatingActionButton.class);
    // Marker views are plain View fields, so they need no cast.
    target.imagesView = finder.findRequiredView(source, R.id.imagesView, "field 'imagesView'");
    view = finder.findRequiredView(source, R.id.imagesLayout, "field 'imagesLayout' and method 'onClick'");
    target.imagesLayout = finder.castView(view, R.id.imagesLayout, "field 'imagesLayout'", LinearLayout.class);
    imagesLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.videosView = finder.findRequiredView(source, R.id.videosView, "field 'videosView'");
    view = finder.findRequiredView(source, R.id.videosLayout, "field 'videosLayout' and method 'onClick'");
    target.videosLayout = finder.castView(view, R.id.videosLayout, "field 'videosLayout'", LinearLayout.class);
    videosLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.musicsView = finder.findRequiredView(source, R.id.musicsView, "field 'musicsView'");
    view = finder.findRequiredView(source, R.id.musicsLayout, "field 'musicsLayout' and method 'onClick'");
    target.musicsLayout = finder.castView(view, R.id.musicsLayout, "field 'musicsLayout'", LinearLayout.class);
    musicsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.othersView = finder.findRequiredView(source, R.id.othersView, "field 'othersView'");
    view = finder.findRequiredView(source, R.id.othersLayout, "field 'othersLayout' and method 'onClick'");
    target.othersLayout = finder.castView(view, R.id.othersLayout, "field 'othersLayout'", LinearLayout.class);
    othersLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.imageSizeText = finder.findRequiredViewAsType(source, R.id.imageSizeText, "field 'imageSizeText'", TextView.class);
    target.videoSizeText = finder.findRequiredViewAsType(source, R.id.videoSizeText, "field 'videoSizeText'", TextView.class);
    target.musicSizeText = finder.findRequiredViewAsType(source, R.id.musicSizeText, "field 'musicSizeText'", TextView.class);
    target.othersSizeText = finder.findRequiredViewAsType(source, R.id.othersSizeText, "field 'othersSizeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the fragment no longer references the views once they are released.
    target.filledPercentText = null;
    target.filledPercentProggress = null;
    target.freeSpaceText = null;
    target.filledText = null;
    target.exploreFilesButton = null;
    target.chart = null;
    target.refreshFab = null;
    target.imagesView = null;
    target.imagesLayout = null;
    target.videosView = null;
    target.videosLayout = null;
    target.musicsView = null;
    target.musicsLayout = null;
    target.othersView = null;
    target.othersLayout = null;
    target.imageSizeText = null;
    target.videoSizeText = null;
    target.musicSizeText = null;
    target.othersSizeText = null;

    // Removing each listener drops the view's reference back to the target held by the anonymous
    // listener.
    exploreFilesButtonView.setOnClickListener(null);
    exploreFilesButtonView = null;
    imagesLayoutView.setOnClickListener(null);
    imagesLayoutView = null;
    videosLayoutView.setOnClickListener(null);
    videosLayoutView = null;
    musicsLayoutView.setOnClickListener(null);
    musicsLayoutView = null;
    othersLayoutView.setOnClickListener(null);
    othersLayoutView = null;

    // target is cleared last, so the null check at the top rejects any repeat call.
    this.target = null;
  }
}
