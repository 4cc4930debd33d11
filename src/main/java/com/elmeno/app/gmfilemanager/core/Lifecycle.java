/*
 * Two hooks, called when a component becomes visible and when it is hidden.
 */
package com.elmeno.app.gmfilemanager.core;

public interface Lifecycle {

    void onShow();

    void onHide();

}
