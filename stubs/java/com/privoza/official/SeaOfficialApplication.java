/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.privoza.official;

import android.app.Application;
import android.content.Context;

/** The SDK's Application base: makes the application context available to the SDK's utilities. */
public class SeaOfficialApplication extends Application {
    private static Context sContext;

    public static Context getAppContext() { return sContext; }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }
}
