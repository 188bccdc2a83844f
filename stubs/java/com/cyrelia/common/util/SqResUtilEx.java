/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.util;

import com.privoza.official.SeaOfficialApplication;

public class SqResUtilEx {
    /** The app's string with that id. */
    public static String getStringById(int id) {
        return SeaOfficialApplication.getAppContext().getString(id);
    }
}
