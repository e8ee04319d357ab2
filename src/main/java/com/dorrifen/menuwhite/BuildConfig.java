package com.dorrifen.menuwhite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorrifen.menuwhite";
  public static final String BUILD_TYPE = "apac1";
  public static final String BASE_URL = "https://api-apac1.sample-host.example/api/";
}
