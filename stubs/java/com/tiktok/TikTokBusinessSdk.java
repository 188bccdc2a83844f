/* Stand-in for the TikTok Business SDK (ad and analytics service), which cannot be had here. */
package com.tiktok;

import android.content.Context;
import android.util.Log;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

/** Tracked events wait until flush, which prints and clears them once tracking has started. */
public class TikTokBusinessSdk {
    private static final String TAG = "TikTokBusinessSdk";

    public enum LogLevel { DEBUG }

    public static class TTConfig {
        final Context context;
        String appId;
        String ttAppId;
        boolean debug;
        LogLevel logLevel;

        public TTConfig(Context context) { this.context = context; }
        public TTConfig setAppId(String appId) { this.appId = appId; return this; }
        public TTConfig setTTAppId(String ttAppId) { this.ttAppId = ttAppId; return this; }
        public TTConfig openDebugMode() { this.debug = true; return this; }
        public TTConfig setLogLevel(LogLevel level) { this.logLevel = level; return this; }
    }

    private static TTConfig sConfig;
    private static boolean sTracking;
    private static final List<TTBaseEvent> sQueue = new ArrayList<>();

    public static synchronized void initializeSdk(TTConfig config) {
        sConfig = config;
        sTracking = false;
        sQueue.clear();
        Log.i(TAG, "initialized for " + config.appId + " / " + config.ttAppId);
    }

    public static synchronized void trackTTEvent(TTBaseEvent event) {
        if (sConfig != null) {
            sQueue.add(event);
        }
    }

    public static synchronized void startTrack() {
        sTracking = true;
        flush();
    }

    public static synchronized void flush() {
        if (!sTracking) {
            return;
        }
        for (TTBaseEvent event : sQueue) {
            // The event is only logged here, whereas the real SDK uploads queued events to
            // TikTok's servers.
            Log.i(TAG, "sent " + event);
        }
        sQueue.clear();
    }
}
