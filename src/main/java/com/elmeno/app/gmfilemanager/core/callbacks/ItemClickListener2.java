/*
 * Single callback that receives a position and a View, in that order.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

import android.view.View;

public interface ItemClickListener2 {
  void onViewAction(int position, View view);
}
