package com.cyrelia.common;

/**
 * This class is automatically generated. Do not modify.
 */
public final class BuildConfig {
  public static final String FLAVOR = "skin37Mobile";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.cyrelia.common";
  public static final boolean DEBUG = false;

  public static final String GIT_SHA = "2c0d00f9e";
  public static final String BUILD_TIME = "20250903_150305";
}
