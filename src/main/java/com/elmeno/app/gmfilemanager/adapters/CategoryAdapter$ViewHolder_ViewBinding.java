/*
 * Wires the eight annotated views of a CategoryAdapter.ViewHolder from its item view and clears
 * them again. The constructor looks each id up with findRequiredViewAsType, which fails when a
 * view is missing or is of another type. unbind sets all eight fields back to null. The binding
 * keeps its holder only until unbind, which may run once.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.CardView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class CategoryAdapter$ViewHolder_ViewBinding<T extends CategoryAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CategoryAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.categoryIconImageView = finder.findRequiredViewAsType(source, R.id.categoryIconImageView, "field 'categoryIconImageView'", ImageView.class);
    target.categoryNameTextView = finder.findRequiredViewAsType(source, R.id.categoryNameTextView, "field 'categoryNameTextView'", TextView.class);
    target.countTextView = finder.findRequiredViewAsType(source, R.id.countTextView, "field 'countTextView'", TextView.class);
    target.categoryItemLayout = finder.findRequiredViewAsType(source, R.id.categoryItemLayout, "field 'categoryItemLayout'", CardView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.iconLayout = finder.findRequiredViewAsType(source, R.id.iconLayout, "field 'iconLayout'", FrameLayout.class);
    target.categoryItemLinearLayout = finder.findRequiredViewAsType(source, R.id.categoryItemLinearLayout, "field 'categoryItemLinearLayout'", LinearLayout.class);
    target.properties = finder.findRequiredViewAsType(source, R.id.properties, "field 'properties'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryIconImageView = null;
    target.categoryNameTextView = null;
    target.countTextView = null;
    target.categoryItemLayout = null;
    target.progressBar = null;
    target.iconLayout = null;
    target.categoryItemLinearLayout = null;
    target.properties = null;

    // Dropping the reference is what makes the null check above reject any later unbind.
    this.target = null;
  }
}
