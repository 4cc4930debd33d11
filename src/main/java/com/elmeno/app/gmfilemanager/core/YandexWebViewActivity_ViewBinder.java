/*
 * ButterKnife binder that creates, for a YandexWebViewActivity, the ViewBinding which looks up its
 * WebView; the returned Unbinder clears that field again.
 */
package com.elmeno.app.gmfilemanager.core;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YandexWebViewActivity_ViewBinder implements ViewBinder<YandexWebViewActivity> {
  @Override
  public Unbinder bind(Finder finder, YandexWebViewActivity target, Object source) {
    return new YandexWebViewActivity_ViewBinding<>(target, finder, source);
  }
}
