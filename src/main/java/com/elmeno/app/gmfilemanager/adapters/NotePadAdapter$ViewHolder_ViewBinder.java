/*
 * Creates the view binding for a NotePadAdapter.ViewHolder and returns it as an Unbinder, so the
 * caller can clear the bindings later.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotePadAdapter$ViewHolder_ViewBinder implements ViewBinder<NotePadAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NotePadAdapter.ViewHolder target, Object source) {
    return new NotePadAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
