package com.elmeno.app.gmfilemanager.photoviewer;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

/**
 * Fills the view fields of a PhotoViewerActivity from its layout; every id here must exist in the
 * layout passed as source.
 */
public class PhotoViewerActivity_ViewBinding<T extends PhotoViewerActivity> implements Unbinder {
  protected T target;

  public PhotoViewerActivity_ViewBinding(T target, Finder finder, Object source) {
    // Kept so the binding can reach the activity later; this class does not clear the fields
    // itself.
    this.target =  target;

	  // Each lookup names its field and expected class so a missing id or mismatched view type can
	  // be reported against the right field.
	  target.toolbar = finder.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
	  target.appbarlayout = finder.b(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
	  target.pager = finder.b(source, R.id.pager, "field 'pager'", ViewPager.class);
	  target.thumbnails = finder.b(source, R.id.thumbnails, "field 'thumbnails'", RecyclerView.class);
	  target.deleteBottom = finder.b(source, R.id.deleteBottom, "field 'deleteBottom'", ImageButton.class);
	  target.shareBottom = finder.b(source, R.id.shareBottom, "field 'shareBottom'", ImageButton.class);
	  target.infoBottom = finder.b(source, R.id.infoBottom, "field 'infoBottom'", ImageButton.class);
	  target.bottomNavigation = finder.b(source, R.id.bottomNavigation, "field 'bottomNavigation'", FrameLayout.class);
	  target.bottomBar = finder.b(source, R.id.bottomBar, "field 'bottomBar'", LinearLayout.class);
	  target.activityPhotoViewer = finder.b(source, R.id.activity_photo_viewer, "field 'activityPhotoViewer'", FrameLayout.class);
	  target.imageTitleTextView = finder.b(source, R.id.imageTitleTextView, "field 'imageTitleTextView'", TextView.class);
	  target.imageDateTextView = finder.b(source, R.id.imageDateTextView, "field 'imageDateTextView'", TextView.class);
	  // The field names differ from the ids here: tagLayout reads photoTagLayout and tagOpenLayout
	  // reads photoTagOpenerLayout, so renaming either id must be mirrored here.
	  target.tagLayout = finder.b(source, R.id.photoTagLayout, "field 'tagLayout'", LinearLayout.class);
	  target.tagOpenLayout = finder.b(source, R.id.photoTagOpenerLayout, "field 'tagOpenLayout'", LinearLayout.class);
	  target.tagLayoutIcon = finder.b(source, R.id.tagLayoutIcon, "field 'tagLayoutIcon'", ImageView.class);
  }

}
