/*
 * Returns a new binding for the basic fragment's four input fields, which serves as their
 * Unbinder.
 */
package com.elmeno.app.gmfilemanager.ftp.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RemoteBasicFragment_ViewBinder implements ViewBinder<RemoteBasicFragment> {
  @Override
  public Unbinder bind(Finder finder, RemoteBasicFragment target, Object source) {
    return new RemoteBasicFragment_ViewBinding<>(target, finder, source);
  }
}
