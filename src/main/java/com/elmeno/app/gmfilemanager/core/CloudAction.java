/*
 * Codes for a cloud transfer: none, copy, move, or cloud-to-local move.
 */
package com.elmeno.app.gmfilemanager.core;

public class CloudAction {
    public static final int NONE = 0;
    public static final int COPY = 1;
    public static final int MOVE = 2;
    public static final int CLOUD_LOCAL_MOVE = 3;
}
