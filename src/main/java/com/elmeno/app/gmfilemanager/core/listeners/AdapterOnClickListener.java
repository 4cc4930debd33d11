package com.elmeno.app.gmfilemanager.core.listeners;

import android.view.View;

/**
 * Implementation of the general listener who will be injected into the Adapter.
 * This listener have some method overrides to communicate with the Activity which holds the Adapter.
 * With this listener, we can easly send and catch evevnts.
 */

public interface AdapterOnClickListener {

    /**
     * Called with the adapter position of the clicked view; the interface itself puts no range on
     * it.
     */
    void OnClickListener(View view, int position);
    void OnLongClickListener(View view, int position);
    void OnMenuClickListener(View view, int position);
    void OnItemSelected(int position);
}
