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
  protected T target;

  /**
   * All fields are assigned in the constructor, so they are usable right after ButterKnife.bind
   * returns in onCreate.
   */
  public AnalyseActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each finder.b call looks up the view by id in source and casts it to the given class; the
    // quoted field name is only used to describe a failed lookup.
    target.toolbar = finder.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = finder.b(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = finder.b(source, R.id.viewPager, "field 'viewPager'", WrapContentPager.class);
    target.activityAnalyse = finder.b(source, R.id.activity_analyse, "field 'activityAnalyse'", FrameLayout.class);
    target.bigFilesTitle = finder.b(source, R.id.bigFilesTitle, "field 'bigFilesTitle'", TextView.class);
    target.bigFilesSize = finder.b(source, R.id.bigFilesSize, "field 'bigFilesSize'", TextView.class);
    target.repeatFilesTitle = finder.b(source, R.id.repeatFilesTitle, "field 'repeatFilesTitle'", TextView.class);
    target.repeatFilesSize = finder.b(source, R.id.repeatFilesSize, "field 'repeatFilesSize'", TextView.class);
    target.openBigFiles = finder.b(source, R.id.openBigFiles, "field 'openBigFiles'", LinearLayout.class);
    target.repeatFilesButton = finder.b(source, R.id.repeatFilesButton, "field 'repeatFilesButton'", LinearLayout.class);
    target.buttonsLayout = finder.b(source, R.id.buttonsLayout, "field 'buttonsLayout'", LinearLayout.class);
    target.loadingView = finder.b(source, R.id.loadingView, "field 'loadingView'", FrameLayout.class);
    target.trashCanTitle = finder.b(source, R.id.trashCanTitle, "field 'trashCanTitle'", TextView.class);
    target.trashCanSize = finder.b(source, R.id.trashCanSize, "field 'trashCanSize'", TextView.class);
    target.trashCan = finder.b(source, R.id.trashCan, "field 'trashCan'", LinearLayout.class);
    target.imageLoading = finder.b(source, R.id.imageLoading, "field 'imageLoading'", BottomCropImage.class);
    target.loadingGif = finder.b(source, R.id.loadingGif, "field 'loadingGif'", GifView.class);
    target.contentLayout = finder.b(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.progressBar = finder.b(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }
}
