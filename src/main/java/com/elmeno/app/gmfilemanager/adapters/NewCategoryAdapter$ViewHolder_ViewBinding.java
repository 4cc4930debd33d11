/*
 * Connects a NewCategoryAdapter.ViewHolder to the views of its row. The constructor looks up five
 * views by id, casts each one to its widget type and assigns it to the matching holder field;
 * unbind sets those fields and the stored target back to null.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class NewCategoryAdapter$ViewHolder_ViewBinding<T extends NewCategoryAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NewCategoryAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required: a missing view makes the call throw, and the quoted description
    // names the field in that error.
    target.categoryIconImageView = finder.findRequiredViewAsType(source, R.id.categoryIconImageView, "field 'categoryIconImageView'", ImageView.class);
    target.categoryNameTextView = finder.findRequiredViewAsType(source, R.id.categoryNameTextView, "field 'categoryNameTextView'", TextView.class);
    target.categoryItemLayout = finder.findRequiredViewAsType(source, R.id.categoryItemLayout, "field 'categoryItemLayout'", LinearLayout.class);
    target.updateButton = finder.findRequiredViewAsType(source, R.id.updateButton, "field 'updateButton'", Button.class);
    target.checkBox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so a binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryIconImageView = null;
    target.categoryNameTextView = null;
    target.categoryItemLayout = null;
    target.updateButton = null;
    target.checkBox = null;

    this.target = null;
  }
}
