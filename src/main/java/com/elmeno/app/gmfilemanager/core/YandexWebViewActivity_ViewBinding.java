/*
 * Sets the activity's webView field from the view with id R.id.webView when constructed, and
 * clears that field on unbind.
 */
package com.elmeno.app.gmfilemanager.core;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class YandexWebViewActivity_ViewBinding<T extends YandexWebViewActivity> implements Unbinder {
  protected T target;

  public YandexWebViewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws with a message naming the field if the view is missing or is
    // not a WebView.
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
