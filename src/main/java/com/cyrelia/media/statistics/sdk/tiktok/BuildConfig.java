package com.cyrelia.media.statistics.sdk.tiktok;

/**
 * Automatic generated file with values from build & source control
 */
public final class BuildConfig {
    public static final String  GIT_SHA                 = "cbba74217";
    public static final String  BUILD_TIME              = "20240822_163614";
    public static final String  LIBRARY_PACKAGE_NAME    = "com.cyrelia.media.statistics.sdk.tiktok";
    public static final boolean DEBUG                   = false;
    public static final String  BUILD_TYPE              = "release";
    public static final String  FLAVOR                  = "skin37Mobile";
}
