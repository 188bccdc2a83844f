/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.util;

import android.text.TextUtils;

public class ConfigUtil {
    /** A config value counts when it is not blank and not a placeholder such as ${APP_ID} or YOUR_APP_ID. */
    public static boolean isValidParameter(String value) {
        if (TextUtils.isEmpty(value) || value.trim().isEmpty()) {
            return false;
        }
        String v = value.trim();
        return !v.startsWith("${") && !v.toUpperCase().startsWith("YOUR_");
    }
}
