package com.elmeno.app.gmfilemanager.newcategory;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

/**
 * Fills the @BindView fields of a NewCategoryActivity from its layout.
 */
public class NewCategoryActivity_ViewBinding<T extends NewCategoryActivity> implements Unbinder {
  protected T target;

  public NewCategoryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.activityNewCategory = finder.findRequiredViewAsType(source, R.id.activity_new_category, "field 'activityNewCategory'", CoordinatorLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.categoryChangeRecyclerView = finder.findRequiredViewAsType(source, R.id.categoryChangeRecyclerView, "field 'categoryChangeRecyclerView'", RecyclerView.class);
    target.addNewCategoryButton = finder.findRequiredViewAsType(source, R.id.addNewCategoryButton, "field 'addNewCategoryButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityNewCategory = null;
    target.toolbar = null;
    target.categoryChangeRecyclerView = null;
    target.addNewCategoryButton = null;

    this.target = null;
  }
}
