/* Stand-in for the Naver game SDK (a third-party community lounge UI), which cannot be had here. */
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.util.Log;

/** Records and prints which lounge screen was asked for. */
public class NNGLink {
    private static final String TAG = "NNGLink";
    private static String sLounge;

    public static void initModule(Activity activity, String lounge, String clientId, String clientSecret) {
        sLounge = lounge;
        Log.i(TAG, "lounge " + lounge + " for client " + clientId);
    }

    public static void startHome(Activity activity) {
        show("home");
    }

    public static void startSorry(Activity activity) {
        show("sorry");
    }

    public static void startBoard(Activity activity, int boardId) {
        show("board " + boardId);
    }

    private static void show(String screen) {
        if (sLounge == null) {
            Log.w(TAG, "not initialized, " + screen + " not shown");
            return;
        }
        Log.i(TAG, "lounge " + sLounge + ": " + screen);
    }
}
