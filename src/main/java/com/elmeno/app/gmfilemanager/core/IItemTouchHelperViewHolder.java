/*
 * Callbacks a view holder gets when its item is selected or cleared.
 */
package com.elmeno.app.gmfilemanager.core;

public interface IItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
