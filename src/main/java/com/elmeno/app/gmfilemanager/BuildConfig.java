package com.elmeno.app.gmfilemanager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elmeno.app.gmfilemanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "1.0.10";
}
