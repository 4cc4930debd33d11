/*
 * Click callback carrying the item's position and the clicked View.
 */
package com.elmeno.app.gmfilemanager.core.listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
