/*
 * A command offered in the explorer UI with an id, order, text, icon, enabled flag, placement
 * locations and an execute step run against a view. Because it extends ExplorerEventListener, it
 * also receives explorer change events.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.core.listeners.ExplorerEventListener;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;

import java.util.List;

public interface IAction extends ExplorerEventListener {
    String getId();

    int getOrder();

    String getText();

    int getIcon();

    boolean getEnabled();

    boolean showAsAction();

    void execute(IExplorerView view);

    List<com.elmeno.app.gmfilemanager.core.Location> getLocation();
}
