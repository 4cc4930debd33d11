/*
 * Display-mode codes for file lists: list, grid and photo layouts.
 */
package com.elmeno.app.gmfilemanager.core;

public class AdapterMode {
    public static final int LIST_MODE = 0;
    public static final int GRID_MODE = 1;
    public static final int PHOTO_MODE = 2;
}
