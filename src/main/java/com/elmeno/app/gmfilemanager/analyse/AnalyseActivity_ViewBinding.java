/*
 * Assigns each of AnalyseActivity's view fields from the inflated layout at construction and sets
 * all of them back to null on unbind. The constructor keeps the target so that unbind clears the
 * same object, and unbind then drops that reference, which makes a second unbind call fail. The
 * fields are written directly, which works because they have package access and this class is in
 * the activity's package.
 */
package com.elmeno.app.gmfilemanager.analyse;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cunoraz.gifview.library.GifView;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.utils.ui.BottomCropImage;
import com.elmeno.app.gmfilemanager.utils.ui.WrapContentPager;

public class AnalyseActivity_ViewBinding<T extends AnalyseActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterward marks the bindings as cleared.
   */
  protected T target;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes the finder throw,
   * leaving the fields assigned before it in place.
   */
  public AnalyseActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequiredViewAsType call looks up the view by id in source and casts it to the given class; the
    // quoted field name is only used to describe a failed lookup.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    // The layout must supply a WrapContentPager here, not a plain ViewPager, for this cast to
    // succeed.
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", WrapContentPager.class);
    target.activityAnalyse = finder.findRequiredViewAsType(source, R.id.activity_analyse, "field 'activityAnalyse'", FrameLayout.class);
    target.bigFilesTitle = finder.findRequiredViewAsType(source, R.id.bigFilesTitle, "field 'bigFilesTitle'", TextView.class);
    target.bigFilesSize = finder.findRequiredViewAsType(source, R.id.bigFilesSize, "field 'bigFilesSize'", TextView.class);
    target.repeatFilesTitle = finder.findRequiredViewAsType(source, R.id.repeatFilesTitle, "field 'repeatFilesTitle'", TextView.class);
    target.repeatFilesSize = finder.findRequiredViewAsType(source, R.id.repeatFilesSize, "field 'repeatFilesSize'", TextView.class);
    target.openBigFiles = finder.findRequiredViewAsType(source, R.id.openBigFiles, "field 'openBigFiles'", LinearLayout.class);
    target.repeatFilesButton = finder.findRequiredViewAsType(source, R.id.repeatFilesButton, "field 'repeatFilesButton'", LinearLayout.class);
    target.buttonsLayout = finder.findRequiredViewAsType(source, R.id.buttonsLayout, "field 'buttonsLayout'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", FrameLayout.class);
    target.trashCanTitle = finder.findRequiredViewAsType(source, R.id.trashCanTitle, "field 'trashCanTitle'", TextView.class);
    target.trashCanSize = finder.findRequiredViewAsType(source, R.id.trashCanSize, "field 'trashCanSize'", TextView.class);
    target.trashCan = finder.findRequiredViewAsType(source, R.id.trashCan, "field 'trashCan'", LinearLayout.class);
    target.imageLoading = finder.findRequiredViewAsType(source, R.id.imageLoading, "field 'imageLoading'", BottomCropImage.class);
    target.loadingGif = finder.findRequiredViewAsType(source, R.id.loadingGif, "field 'loadingGif'", GifView.class);
    target.contentLayout = finder.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so that the check and the clears below all act on one reference.
    T target = this.target;
    // Throws if unbind has already run, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every view field drops the activity's references to the layout's views.
    target.toolbar = null;
    target.tablayout = null;
    target.viewPager = null;
    target.activityAnalyse = null;
    target.bigFilesTitle = null;
    target.bigFilesSize = null;
    target.repeatFilesTitle = null;
    target.repeatFilesSize = null;
    target.openBigFiles = null;
    target.repeatFilesButton = null;
    target.buttonsLayout = null;
    target.loadingView = null;
    target.trashCanTitle = null;
    target.trashCanSize = null;
    target.trashCan = null;
    target.imageLoading = null;
    target.loadingGif = null;
    target.contentLayout = null;
    target.progressBar = null;

    this.target = null;
  }
}
