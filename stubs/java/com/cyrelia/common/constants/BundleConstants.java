/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.constants;

public class BundleConstants {
    public static class KeyBundle {
        public static final String KEY_PLATFORM_LOGIN_TYPE = "platform_login_type";
        public static final String KEY_PLATFORM_USER_ID = "platform_user_id";
        public static final String KEY_PLATFORM_TOKEN = "platform_token";
    }
}
