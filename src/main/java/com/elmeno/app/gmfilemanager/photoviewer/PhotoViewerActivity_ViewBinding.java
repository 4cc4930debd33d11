/*
 * Fills the PhotoViewerActivity's view fields with the views looked up by id in the given source,
 * and clears them again on unbind. The constructor does all lookups at once, so every id must
 * exist in the layout before bind is called. unbind then nulls the same fields, which lets the
 * views be collected once the activity is done with them. A binding can be unbound only once:
 * after the first call the target is gone and a second call throws.
 */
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
 * The type parameter lets the same binding serve subclasses of PhotoViewerActivity.
 */
public class PhotoViewerActivity_ViewBinding<T extends PhotoViewerActivity> implements Unbinder {
  protected T target;

  public PhotoViewerActivity_ViewBinding(T target, Finder finder, Object source) {
    // Kept so unbind can clear the fields later.
    this.target =  target;

	  // Each lookup is required: when no view has the id, or the view is not of the given class,
	  // Butterknife raises an error naming the field from the description string.
	  target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
	  target.appbarlayout = finder.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
	  target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
	  target.thumbnails = finder.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", RecyclerView.class);
	  target.deleteBottom = finder.findRequiredViewAsType(source, R.id.deleteBottom, "field 'deleteBottom'", ImageButton.class);
	  target.shareBottom = finder.findRequiredViewAsType(source, R.id.shareBottom, "field 'shareBottom'", ImageButton.class);
	  target.infoBottom = finder.findRequiredViewAsType(source, R.id.infoBottom, "field 'infoBottom'", ImageButton.class);
	  target.bottomNavigation = finder.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", FrameLayout.class);
	  target.bottomBar = finder.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", LinearLayout.class);
	  target.activityPhotoViewer = finder.findRequiredViewAsType(source, R.id.activity_photo_viewer, "field 'activityPhotoViewer'", FrameLayout.class);
	  target.imageTitleTextView = finder.findRequiredViewAsType(source, R.id.imageTitleTextView, "field 'imageTitleTextView'", TextView.class);
	  target.imageDateTextView = finder.findRequiredViewAsType(source, R.id.imageDateTextView, "field 'imageDateTextView'", TextView.class);
	  // The tag fields use ids whose names differ from the field names (photoTagLayout for
	  // tagLayout, photoTagOpenerLayout for tagOpenLayout), so renaming must keep both sides in
	  // step.
	  target.tagLayout = finder.findRequiredViewAsType(source, R.id.photoTagLayout, "field 'tagLayout'", LinearLayout.class);
	  target.tagOpenLayout = finder.findRequiredViewAsType(source, R.id.photoTagOpenerLayout, "field 'tagOpenLayout'", LinearLayout.class);
	  target.tagLayoutIcon = finder.findRequiredViewAsType(source, R.id.tagLayoutIcon, "field 'tagLayoutIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.appbarlayout = null;
    target.pager = null;
    target.thumbnails = null;
    target.deleteBottom = null;
    target.shareBottom = null;
    target.infoBottom = null;
    target.bottomNavigation = null;
    target.bottomBar = null;
    target.activityPhotoViewer = null;
    target.imageTitleTextView = null;
    target.imageDateTextView = null;
    target.tagLayout = null;
    target.tagOpenLayout = null;
    target.tagLayoutIcon = null;

    // Dropping the reference marks this binding as used up and releases the activity.
    this.target = null;
  }
}
