/* Stand-in for iFlytek MSC (cloud speech recognition), which no registry serves. */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    /** params is "appid=..." and more key=value pairs, comma separated. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        Log.i("SpeechUtility", "created with " + params);
        return sUtility;
    }

    public static SpeechUtility getUtility() {
        return sUtility;
    }
}
