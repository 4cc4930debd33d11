package com.elmeno.library.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elmeno.library.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String TOKEN_WS_URL = "https://login-service.example/api/Login/Login?userName=%s&password=%s";
  public static final String TOKEN_NAME = "TOKEN_USER_PLACEHOLDER";
  public static final String TOKEN_PASSWORD = "TOKEN_PASSWORD_PLACEHOLDER";
  public static final String ASSISTANT_ENDPOINT = "http://feedback-service.example/api/";
}
