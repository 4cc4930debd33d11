/*
 * Integer codes for explorer interaction states: normal, selection, search, copy, move and zip.
 */
package com.elmeno.app.gmfilemanager.core;

public class ExplorerMode {
    public static final int NORMAL_MODE = 0;
    public static final int SELECTED_MODE = 1;
    public static final int SEARCH_MODE = 2;
    public static final int COPY_MODE = 3;
    public static final int MOVE_MODE = 4;
    public static final int ZIP_MODE = 5;


}
