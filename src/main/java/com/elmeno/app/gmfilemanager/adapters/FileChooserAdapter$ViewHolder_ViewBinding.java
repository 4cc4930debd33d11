/*
 * Looks up each row view of a FileChooserAdapter.ViewHolder by resource id, stores it in the
 * matching holder field, and nulls those fields again on unbind. Every lookup is optional, so a
 * row layout without one of the ids leaves that field null instead of failing. FileChooserAdapter
 * relies on this for icon_thumb, which it checks for null. The target reference also serves as the
 * bound or unbound flag.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.widgets.RoundedImageView;
import cn.refactor.library.SmoothCheckBox;

public class FileChooserAdapter$ViewHolder_ViewBinding<T extends FileChooserAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields were filled by the constructor. unbind sets it to null, which marks this
   * binding as used up.
   */
  protected T target;

  public FileChooserAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findOptionalViewAsType returns null when source has no view with the id and casts any view
    // it finds to the given class. The quoted field name labels the field in the error raised when
    // that cast fails.
    target.apkIcon = finder.findOptionalViewAsType(source, R.id.apk_icon, "field 'apkIcon'", ImageView.class);
    target.pictureIcon = finder.findOptionalViewAsType(source, R.id.picture_icon, "field 'pictureIcon'", RoundedImageView.class);
    target.generictext = finder.findOptionalViewAsType(source, R.id.generictext, "field 'generictext'", TextView.class);
    target.genericIcon = finder.findOptionalViewAsType(source, R.id.generic_icon, "field 'genericIcon'", ImageView.class);
    target.iconframe = finder.findOptionalViewAsType(source, R.id.iconframe, "field 'iconframe'", FrameLayout.class);
    target.checkIcon = finder.findOptionalViewAsType(source, R.id.check_icon, "field 'checkIcon'", ImageView.class);
    target.icon_thumb = finder.findOptionalViewAsType(source, R.id.icon_thumb, "field 'icon_thumb'", ImageView.class);
    target.iconFrameParent = finder.findOptionalViewAsType(source, R.id.icon_frame_parent, "field 'iconFrameParent'", RelativeLayout.class);
    target.itemFileName = finder.findOptionalViewAsType(source, R.id.itemFileName, "field 'itemFileName'", TextView.class);
    target.itemFileDate = finder.findOptionalViewAsType(source, R.id.itemFileDate, "field 'itemFileDate'", TextView.class);
    target.innerRelative = finder.findOptionalViewAsType(source, R.id.innerRelative, "field 'innerRelative'", RelativeLayout.class);
    target.tagLayout = finder.findOptionalViewAsType(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
    target.checkBox = finder.findOptionalViewAsType(source, R.id.checkbox, "field 'checkBox'", SmoothCheckBox.class);
    target.second = finder.findOptionalViewAsType(source, R.id.second, "field 'second'", RelativeLayout.class);
    // hiddenLayout is typed as a plain View, so the untyped lookup is enough and no cast is
    // involved.
    target.hiddenLayout = finder.findOptionalView(source, R.id.hiddenLayout);
    target.itemFile = finder.findOptionalViewAsType(source, R.id.item_file, "field 'itemFile'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Drops the holder's references to this row's views.
    target.apkIcon = null;
    target.pictureIcon = null;
    target.generictext = null;
    target.genericIcon = null;
    target.iconframe = null;
    target.checkIcon = null;
    target.icon_thumb = null;
    target.iconFrameParent = null;
    target.itemFileName = null;
    target.itemFileDate = null;
    target.innerRelative = null;
    target.tagLayout = null;
    target.checkBox = null;
    target.second = null;

    this.target = null;
  }
}
