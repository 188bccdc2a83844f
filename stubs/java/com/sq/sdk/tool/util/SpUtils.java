/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.sq.sdk.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privoza.official.SeaOfficialApplication;

/** SharedPreferences by file name. */
public class SpUtils {
    private static final SpUtils sInstance = new SpUtils();

    public static SpUtils getInstance() { return sInstance; }

    private SharedPreferences prefs(String file) {
        return SeaOfficialApplication.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }
}
