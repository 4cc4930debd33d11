/*
 * Hands WifiSettingsActivity to ButterKnife by creating a WifiSettingsActivity_ViewBinding for the
 * given target and view source.
 */
package com.elmeno.app.gmfilemanager.wifitransfer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WifiSettingsActivity_ViewBinder implements ViewBinder<WifiSettingsActivity> {
  @Override public Unbinder bind(Finder finder, WifiSettingsActivity target, Object source) {
    return new WifiSettingsActivity_ViewBinding<>(target, finder, source);
  }
}
