/*
 * Connects TagActivity's annotated fields to views found in the source and routes taps on
 * tagButton to onClickCreateTag. The constructor performs every lookup at once. unbind reverses it
 * by nulling the fields and detaching the listener, after which the binding cannot be used again.
 */
package com.elmeno.app.gmfilemanager.tag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class TagActivity_ViewBinding<T extends TagActivity> implements Unbinder {
  protected T target;

  private View tagButtonView;

  public TagActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tagNameEditText = finder.findRequiredViewAsType(source, R.id.tagNameEditText, "field 'tagNameEditText'", EditText.class);
    target.activityTag = finder.findRequiredViewAsType(source, R.id.activity_tag, "field 'activityTag'", LinearLayout.class);
    View view;
    // The button view is kept in its own field so unbind can remove its click listener.
    view = finder.findRequiredView(source, R.id.tagButton, "field 'tagButton' and method 'onClickCreateTag'");
    target.tagButton = finder.castView(view, R.id.tagButton, "field 'tagButton'", Button.class);
    tagButtonView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not submit the
    // form twice.
    tagButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCreateTag(clicked);
      }
    });
    target.tagRecyclerView = finder.findRequiredViewAsType(source, R.id.tagRecyclerView, "field 'tagRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tagNameEditText = null;
    target.activityTag = null;
    target.tagButton = null;
    target.tagRecyclerView = null;

    tagButtonView.setOnClickListener(null);
    tagButtonView = null;

    this.target = null;
  }
}
