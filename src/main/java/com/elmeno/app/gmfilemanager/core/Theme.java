/*
 * Integer codes for the three selectable colour themes.
 */
package com.elmeno.app.gmfilemanager.core;

public class Theme {
    public static final int YELLOW = 0;
    public static final int PURPLE = 1;
    public static final int PINK = 2;
}
