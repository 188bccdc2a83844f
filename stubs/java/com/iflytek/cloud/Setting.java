/* Stand-in for iFlytek MSC (cloud speech recognition), which no registry serves. */
package com.iflytek.cloud;

public class Setting {
    static boolean sShowLog;

    public static void setShowLog(boolean show) {
        sShowLog = show;
    }
}
