/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.sq.sdk.tool.util;

import android.util.Log;

public class SqLogUtil {
    private static final String TAG = "sqsdk";

    public static void d(String msg) { Log.d(TAG, msg); }
    public static void i(String msg) { Log.i(TAG, msg); }
    public static void w(String msg) { Log.w(TAG, msg); }
    public static void e(String msg) { Log.e(TAG, msg); }
}
