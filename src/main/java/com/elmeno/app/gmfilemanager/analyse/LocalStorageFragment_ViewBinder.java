/*
 * Generated Butter Knife factory. bind creates a LocalStorageFragment_ViewBinding, which does the
 * view lookups, and returns it as the Unbinder for later release.
 */
package com.elmeno.app.gmfilemanager.analyse;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class LocalStorageFragment_ViewBinder implements ViewBinder<LocalStorageFragment> {
  @Override
  public Unbinder bind(Finder finder, LocalStorageFragment target, Object source) {
    return new LocalStorageFragment_ViewBinding<>(target, finder, source);
  }
}
