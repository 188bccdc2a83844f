/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.disk;

import android.provider.Settings;

import com.privoza.official.SeaOfficialApplication;

/** Device ids. The GAID and AppsFlyer id belong to ad services this stand-in does not have: "". */
public class DevManager {
    public static String getAndroidId() {
        String id = Settings.Secure.getString(SeaOfficialApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The SDK's device id. */
    public static String getDev() {
        return getAndroidId();
    }

    public static String getGaid() {
        return "";
    }

    public static String getAfId() {
        return "";
    }
}
