package com.elmeno.app.gmfilemanager.imean.base;

import android.view.View;

/**
 * Base interface for click
 */
public interface OnItemClickListener {

    /**
     * Receives the clicked view and its adapter position, which the main screen uses to look up
     * the language.
     */
    void onClick(View view, int position);

}
