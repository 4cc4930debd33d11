/*
 * ButterKnife binder for YandexWebViewActivity: bind passes the target, finder and source to a new
 * YandexWebViewActivity_ViewBinding and returns it as the Unbinder.
 */
package com.elmeno.app.gmfilemanager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YandexWebViewActivity_ViewBinder implements ViewBinder<YandexWebViewActivity> {
  @Override
  public Unbinder bind(Finder finder, YandexWebViewActivity target, Object source) {
    return new YandexWebViewActivity_ViewBinding<>(target, finder, source);
  }
}
