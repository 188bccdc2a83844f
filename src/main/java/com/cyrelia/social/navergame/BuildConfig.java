package com.cyrelia.social.navergame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /** Whether the assemble is debug build. */
  public static final boolean DEBUG = false;
  /** Build time. */
  public static final String BUILD_TIME = "20240805_172820";
  /** The Git commit SHA. */
  public static final String GIT_SHA = "06b09b1f2";

  public static final String LIBRARY_PACKAGE_NAME = "com.cyrelia.social.navergame";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skin37Mobile";
}
