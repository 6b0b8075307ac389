package com.torbedor.ad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.torbedor.ad";
    public static final String BUILD_TYPE = "publish";
    public static final String FLAVOR = "AMarket";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
