/*
 * Looks up the toolbar and two layouts in the source and stores them in WifiSettingsActivity's
 * fields, failing if a required view is missing; unbind clears them again.
 */
package com.elmeno.app.gmfilemanager.wifitransfer;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class WifiSettingsActivity_ViewBinding<T extends WifiSettingsActivity> implements Unbinder {
  protected T target;

  public WifiSettingsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentFragment = finder.findRequiredViewAsType(source, R.id.content_fragment, "field 'contentFragment'", LinearLayout.class);
    target.preferencesMain = finder.findRequiredViewAsType(source, R.id.preferences_main, "field 'preferencesMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing again, because target is nulled at the end of the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.contentFragment = null;
    target.preferencesMain = null;

    this.target = null;
  }
}
