package com.cyrelia.plugins.interfaces;

/**
 * Automatic generated file with values from build & source control
 */
public final class BuildConfig {
    public static final String  GIT_SHA                 = "2c0d00f9e";
    public static final String  BUILD_TIME              = "20250903_150306";
    public static final String  LIBRARY_PACKAGE_NAME    = "com.cyrelia.plugins.interfaces";
    public static final boolean DEBUG                   = false;
    public static final String  BUILD_TYPE              = "release";
    public static final String  FLAVOR                  = "skin37Mobile";
}
