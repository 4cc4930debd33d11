/*
 * Places an action can appear; IAction.getLocation returns a list of them.
 */
package com.elmeno.app.gmfilemanager.core;

public enum Location {
    TOP, FAB,
    BOTTOM, NAVIGATION, CENTER
}
