/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.user;

public class UserInfo {
    public String uid;
    public String token;
    public String uname;

    public static String getUname(UserInfo user) {
        return user != null && user.uname != null ? user.uname : "";
    }
}
