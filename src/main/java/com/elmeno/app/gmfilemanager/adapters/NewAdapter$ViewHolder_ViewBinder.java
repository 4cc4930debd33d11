/*
 * Gives ButterKnife the binder for NewAdapter.ViewHolder. Each bind call returns a new binding
 * over newTextView.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewAdapter$ViewHolder_ViewBinder implements ViewBinder<NewAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NewAdapter.ViewHolder target, Object source) {
    return new NewAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
