/*
 * Single click callback that receives the clicked View and its position.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

import android.view.View;

public interface ItemClickListener {
  void onItemClick2(View view, int position);
}
