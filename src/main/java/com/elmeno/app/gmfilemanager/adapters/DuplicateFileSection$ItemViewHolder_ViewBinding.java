/*
 * Fills the ten view fields of a DuplicateFileSection.ItemViewHolder from one row of the duplicate
 * list and clears them in unbind. The constructor looks up each field by its resource id in the
 * given source. unbind can run only once, after which the binding holds no target.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.widgets.RoundedImageView;

public class DuplicateFileSection$ItemViewHolder_ViewBinding<T extends DuplicateFileSection.ItemViewHolder>
    implements Unbinder {
  protected T target;

  public DuplicateFileSection$ItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view is
    // not of the given class, so the row layout must contain all ten ids with matching widget
    // types.
    target.apkIcon = finder.findRequiredViewAsType(source, R.id.apk_icon, "field 'apkIcon'", ImageView.class);
    // The view at picture_icon must be this app's RoundedImageView, not a plain ImageView, or the
    // type check fails.
    target.pictureIcon = finder.findRequiredViewAsType(source, R.id.picture_icon, "field 'pictureIcon'", RoundedImageView.class);
    target.genericIcon = finder.findRequiredViewAsType(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.generictext = finder.findRequiredViewAsType(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.iconframe = finder.findRequiredViewAsType(source, R.id.iconframe, "field 'iconframe'", FrameLayout.class);
    target.iconFrameParent = finder.findRequiredViewAsType(source, R.id.icon_frame_parent, "field 'iconFrameParent'", RelativeLayout.class);
    target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.itemFileName = finder.findRequiredViewAsType(source, R.id.itemFileName, "field 'itemFileName'", TextView.class);
    target.itemPath = finder.findRequiredViewAsType(source, R.id.itemPath, "field 'itemPath'", TextView.class);
    target.second = finder.findRequiredViewAsType(source, R.id.second, "field 'second'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.apkIcon = null;
    target.pictureIcon = null;
    target.genericIcon = null;
    target.generictext = null;
    target.iconframe = null;
    target.iconFrameParent = null;
    target.checkbox = null;
    target.itemFileName = null;
    target.itemPath = null;
    target.second = null;

    // Clearing the target last makes any later unbind call hit the check above.
    this.target = null;
  }
}
