package com.ralravel.xgame;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.bradalix.engine.ShadowEvtHelper;
import org.bradalix.lib.EvtHelper;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric. MainActivity (with GameApp, both from the
 * manifest) goes through create, start and resume; then the engine's usual start calls are made
 * and the main looper runs. The engine stand-in prints each call it gets.
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part: like a real device, Robolectric's lists its system features, has an
     * ANDROID_ID, which a device answers under Settings.System too (it moved to Secure), and a
     * native library folder.
     */
    public static void prepareDevice() {
        Context app = RuntimeEnvironment.getApplication();
        FeatureInfo vulkan = new FeatureInfo();
        vulkan.name = PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL;
        vulkan.version = 1;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(vulkan);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0d1e3b4a67");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0d1e3b4a67");
        app.getApplicationInfo().nativeLibraryDir = app.getApplicationInfo().dataDir + "/lib/arm64/";
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            prepareDevice();
            System.out.println("--- MainActivity: create, start, resume");
            Robolectric.buildActivity(MainActivity.class).setup();

            System.out.println("--- engine start calls");
            EvtHelper.capiRegisterNativeComplete();
            EvtHelper.capiReqInitAndroidPaths();
            EvtHelper.capiRequestInitPlatformaSDK();
            EvtHelper.capiStartNetworkMonitor();
            EvtHelper.capiRequestInitDeviceUUID(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            System.out.println("--- the engine received " + ShadowEvtHelper.calls().size() + " calls");
            System.out.println("android paths:\n" + EvtHelper.getAndroidPaths());
        }
    }
}
