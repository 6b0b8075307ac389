package com.torbedor.utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.torbedor.utils";
  public static final String BUILD_TYPE = "publish";
  public static final String FLAVOR = "AMarket";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
