/*
 * Single callback that receives the selected page number.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

public interface SelectionCallback {
  void onPageSelected(int pageNumber);
}
