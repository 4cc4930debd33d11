/*
 * Describes one menu action by title, icon, order, visibility, enabled state and the screen
 * placements where it appears. As a ControllerListener it also receives the controller's change
 * notifications, and onResult applies the action to an ExplorerView2.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.core.callbacks.ControllerListener;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;

import java.util.List;

public interface MenuEntry extends ControllerListener {
    String getTitle();

    void onResult(ExplorerView2 explorerView);

    int getIconResId();

    List<Placement> getPlacements();

    boolean isVisible();

    int getOrder();

    boolean isEnabled();
}
