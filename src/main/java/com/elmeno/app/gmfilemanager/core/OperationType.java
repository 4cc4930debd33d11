/*
 * Integer codes for file operations, from copy and move through zip, open, share and backup,
 * numbered consecutively from 0 to 7.
 */
package com.elmeno.app.gmfilemanager.core;

public class OperationType {
    public static final int COPY_OPERATION = 0;
    public static final int MOVE_OPERATION = 1;
    public static final int TRASH_OPERATION = 2;
    public static final int ZIP_OPERATION = 3;
    public static final int UNZIP_OPERATION = 4;
    public static final int OPEN_OPERATION = 5;
    public static final int SHARE_OPERATION = 6;
    public static final int BACK_UP_OPERATION =7;

}
