/*
 * Copy callback contract: one method signals completion, the other receives the Throwable on
 * error.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

public interface CopyCallback {
  void onComplete();

  void onError(Throwable e);
}
