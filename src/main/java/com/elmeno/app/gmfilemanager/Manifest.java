/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.elmeno.app.gmfilemanager;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.elmeno.app.gmfilemanager.permission.C2D_MESSAGE";
  }
}
