/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.util;

import android.content.Context;

import java.util.Locale;

public class SqLanguageUtil {
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** For example "ko-KR"; the language alone when the locale has no country. */
    public static String getLanguageAndCountry(Context context) {
        Locale l = locale(context);
        return l.getCountry().isEmpty() ? l.getLanguage() : l.getLanguage() + "-" + l.getCountry();
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }
}
