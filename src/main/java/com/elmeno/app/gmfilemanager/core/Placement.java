/*
 * Screen areas where a MenuEntry may be shown, as returned by its getPlacements.
 */
package com.elmeno.app.gmfilemanager.core;

public enum Placement {
    TOP,
    FAB,
    BOTTOM,
    NAVIGATION,
    CENTER
}
