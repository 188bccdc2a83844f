/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.sq.sdk.tool.util;

import android.os.Build;

public class DeviceUtils {
    public static String getOS() { return "android"; }
    public static String getOver() { return Build.VERSION.RELEASE; }
    public static String getBrand() { return Build.BRAND; }
}
