/*
 * Creates the TagActivity view binding for the given target and source; the returned Unbinder
 * releases those bindings again.
 */
package com.elmeno.app.gmfilemanager.tag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TagActivity_ViewBinder implements ViewBinder<TagActivity> {
  @Override public Unbinder bind(Finder finder,
      TagActivity target, Object source) {
    return new TagActivity_ViewBinding<>(target, finder, source);
  }
}
