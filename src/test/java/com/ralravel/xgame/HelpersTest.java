/*
 * Exercises the EvtHelper entry points the native engine calls, and some lib classes behind them,
 * inside the app that AppTestBase started. Most tests stage device state through Robolectric
 * shadows (connectivity, sensors, build fields, package manager, display modes, system properties)
 * and then call a helper. They drain the main looper with idle() so the work posted there has run,
 * and check the callbacks ShadowEvtHelper recorded: by name through onlyCall, or as the ordered
 * engine message list. Tests that change process-wide defaults, such as the uncaught-exception
 * handler or the HTTPS socket factory, put them back in finally blocks.
 */
package com.ralravel.xgame;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.bradalix.engine.ShadowEvtHelper;
import org.bradalix.lib.CrashHandler;
import org.bradalix.lib.DrillingScreenUtils;
import org.bradalix.lib.EvtAudioToText;
import org.bradalix.lib.EvtAudioToTextNative;
import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.KillSelfService;
import org.bradalix.lib.Md5CaculateUtil;
import org.bradalix.lib.SystemUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helpers the engine calls. */
public class HelpersTest extends AppTestBase {

    /**
     * Fails, naming the callback, when it was called zero times or more than once, and otherwise
     * returns the single call's arguments. Tests call ShadowEvtHelper.clear() before a repeat
     * request so earlier calls with the same name do not break the count.
     */
    private static List<Object> onlyCall(String name) {
        List<ShadowEvtHelper.Call> calls = ShadowEvtHelper.calls(name);
        assertEquals(name, 1, calls.size());
        return calls.get(0).args;
    }

    private Context app() {
        // The application context, used for system services and broadcasts that do not need the
        // activity.
        return RuntimeEnvironment.getApplication();
    }

    // 23
    @Test
    public void deviceUuidStaysTheSameAndAnOlderVersionIsReplaced() {
        // Type 1 yields a generated id of 32 lowercase hex digits, which is also stored in the
        // spData preferences under UUID.
        EvtHelper.capiRequestInitDeviceUUID(1);
        idle();
        String uuid = (String) onlyCall("nativeNotifyDeviceUUID").get(0);
        assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
        SharedPreferences prefs = activity.getSharedPreferences("spData", Context.MODE_PRIVATE);
        assertEquals(uuid, prefs.getString("UUID", ""));

        // A second activity in the same sandbox must get the stored id back rather than a new one.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowEvtHelper.clear();
        EvtHelper.capiRequestInitDeviceUUID(1);
        idle();
        assertEquals(uuid, onlyCall("nativeNotifyDeviceUUID").get(0));

        // Simulates older data: UUIDVer 1, a different UUID and no devid file. The request must
        // still return the first id, not old-uuid, and must rewrite both entries with version 2.
        prefs.edit().putString("UUID", "old-uuid").putInt("UUIDVer", 1).commit();
        new File("/sdcard/com.example.xgame/db/devid").delete();
        ShadowEvtHelper.clear();
        EvtHelper.capiRequestInitDeviceUUID(1);
        idle();
        assertEquals(uuid, onlyCall("nativeNotifyDeviceUUID").get(0));
        assertEquals(2, prefs.getInt("UUIDVer", 0));
        assertEquals(uuid, prefs.getString("UUID", ""));
    }

    @Test
    public void deviceUuidOfTypeZeroIsTheAndroidId() {
        // Type 0 returns Settings.Secure ANDROID_ID instead of a generated value.
        EvtHelper.capiRequestInitDeviceUUID(0);
        idle();
        assertEquals(Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID),
                onlyCall("nativeNotifyDeviceUUID").get(0));
    }

    // 24
    @Test
    public void androidPathsListTheAppsDirectories() {
        EvtHelper.capiReqInitAndroidPaths();
        idle();
        // The paths come back as one newline-joined string of exactly seven fields. They are the
        // data dir, the APK path, a short name, the resource dir, the cache dir, the files dir and
        // the app name.
        String[] lines = EvtHelper.getAndroidPaths().split("\n");
        assertEquals(7, lines.length);
        assertEquals(activity.getApplicationInfo().dataDir, lines[0]);
        assertEquals(activity.getApplicationInfo().publicSourceDir, lines[1]);
        assertEquals("xgame", lines[2]);
        // no external storage mounted: resources and cache stay in internal storage
        assertEquals(activity.getFilesDir().getAbsolutePath(), lines[3]);
        assertEquals(activity.getCacheDir().getAbsolutePath(), lines[4]);
        assertEquals(activity.getFilesDir().getAbsolutePath(), lines[5]);
        assertEquals("XGame", lines[6]);
        assertEquals(1, ShadowEvtHelper.calls("nativeNotifyInitedAndroidPaths").size());
        assertEquals(activity.getApplicationInfo().dataDir, EvtHelper.capiGetAppDir());

        // Once external storage reports mounted, fields 3 and 4 switch to the external files and
        // cache dirs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EvtHelper.capiReqInitAndroidPaths();
        idle();
        lines = EvtHelper.getAndroidPaths().split("\n");
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), lines[3]);
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), lines[4]);
    }

    // 25
    @Test
    public void networkMonitorSendsTheStateAndItsChanges() {
        EvtHelper.capiRequestInitPlatformaSDK();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Starting the monitor reports the current state at once as (type, signal), here (2, 0)
        // for connected Wi-Fi.
        EvtHelper.capiStartNetworkMonitor();
        idle();
        assertEquals(Arrays.asList(2, 0), onlyCall("nativeNetworkStateChanged"));

        ShadowEvtHelper.clear();
        // An RSSI broadcast of -40 dBm gives signal calculateSignalLevel(-40, 101) - 100. That is
        // a level from 0 to 100 shifted into -100 to 0.
        app().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -40));
        idle();
        assertEquals(Arrays.asList(2, WifiManager.calculateSignalLevel(-40, 101) - 100),
                onlyCall("nativeNetworkStateChanged"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true));
        ShadowEvtHelper.clear();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // A connectivity broadcast with mobile data active reports type 1 with signal 0.
        assertEquals(Arrays.asList(1, 0), onlyCall("nativeNetworkStateChanged"));

        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowEvtHelper.clear();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With no active network the pair sent is (0, -20).
        assertEquals(Arrays.asList(0, -20), onlyCall("nativeNetworkStateChanged"));
    }

    // 26
    @Test
    public void batteryChangesReachTheEngineOnce() {
        // Level 37 of scale 100 arrives as the fraction 0.37 together with plug value 2.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 100)
                .putExtra("plugged", 2);
        app().sendBroadcast(battery);
        idle();
        assertEquals(Arrays.asList(0.37f, 2), onlyCall("nativeBatteryPowerChanged2"));
        // An identical second broadcast is not forwarded, so the count stays at one.
        app().sendBroadcast(battery);
        idle();
        assertEquals(1, ShadowEvtHelper.calls("nativeBatteryPowerChanged2").size());

        // After pause, not even a changed level is forwarded.
        controller.pause();
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 36).putExtra("scale", 100));
        idle();
        assertEquals(1, ShadowEvtHelper.calls("nativeBatteryPowerChanged2").size());
    }

    // 27
    @Test
    public void orientationSensorSendsAzimuthPitchRollAndRestartsAfterPause() {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSm = shadowOf(sm);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are registered because nothing is sent until a reading from each has
        // arrived, as the check after the first event shows.
        shadowSm.addSensor(accel);
        shadowSm.addSensor(magnetic);

        EvtHelper.startOrientationSensor(1);
        idle();
        assertEquals(1, shadowSm.getListeners().size());
        // A device lying flat: gravity 9.81 along z plus a field of 30 along y and -40 along z.
        // This gives azimuth, pitch and roll all within 0.01 of zero.
        shadowSm.sendSensorEventToListeners(event(accel, 0f, 0f, 9.81f));
        assertTrue(ShadowEvtHelper.calls("nativeSetOrientationSensorValues").isEmpty());
        shadowSm.sendSensorEventToListeners(event(magnetic, 0f, 30f, -40f));
        List<Object> values = onlyCall("nativeSetOrientationSensorValues");
        assertEquals(0f, (float) values.get(0), 0.01f);
        assertEquals(0f, (float) values.get(1), 0.01f);
        assertEquals(0f, (float) values.get(2), 0.01f);

        // While the sensor is on, pause unregisters its listener and resume registers it again.
        controller.pause();
        assertTrue(shadowSm.getListeners().isEmpty());
        controller.resume();
        assertEquals(1, shadowSm.getListeners().size());

        // After an explicit stop, a pause and resume must not bring the listener back.
        EvtHelper.stopOrientationSensor();
        idle();
        assertTrue(shadowSm.getListeners().isEmpty());
        controller.pause();
        controller.resume();
        assertTrue(shadowSm.getListeners().isEmpty());
    }

    private static SensorEvent event(Sensor sensor, float x, float y, float z) {
        // The timestamp is fixed at 1; the checks use only the sensor and the values.
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z})
                .setTimestamp(1L).build();
    }

    // 28
    @Test
    public void thermalStatusReachesTheEngineWhileListening() {
        PowerManager pm = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // While listening, a status change on PowerManager is forwarded with its code. Once
        // listening is off, a further change adds no call.
        EvtHelper.capiSetThermalListen(true);
        idle();
        shadowOf(pm).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        idle();
        assertEquals(Arrays.asList(PowerManager.THERMAL_STATUS_SEVERE), onlyCall("nativeOnThermalStatusChanged"));

        EvtHelper.capiSetThermalListen(false);
        idle();
        shadowOf(pm).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_LIGHT);
        idle();
        assertEquals(1, ShadowEvtHelper.calls("nativeOnThermalStatusChanged").size());
        // Headroom is passed through unchanged: the helper must return PowerManager's value for
        // the same 10-second forecast.
        assertEquals(pm.getThermalHeadroom(10), EvtHelper.capiGetThermalHeadroom(10), 0f);
    }

    // 29
    @Test
    public void screenWithoutCutoutSendsZeroInsets() {
        // With no cutout, the monitor sends six zero insets, reports no notch and classifies the
        // screen as DrillingScreenNone.
        EvtHelper.capiStartNotchScreenMonitor();
        idle();
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), onlyCall("nativeNotifySafeAreaInsets"));
        assertFalse(EvtHelper.isHasNotchInScreen());
        assertEquals(DrillingScreenUtils.DrillingScreenNone, DrillingScreenUtils.testDrillingScreen(activity));
    }

    /** A screen with a cutout 80 px deep at the top. */
    @Implements(className = "android.view.ViewRootImpl", isInAndroidSdk = false)
    public static class NotchedViewRoot extends ShadowViewRootImpl {
        @Implementation
        protected WindowInsets getWindowInsets(boolean forceConstruct) {
            // The cutout's bounding rect spans x 400 to 600 and y 0 to 80, matching the 80 px top
            // inset.
            return new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0),
                    null, new Rect(400, 0, 600, 80), null, null)).build();
        }
    }

    @Test
    @Config(shadows = NotchedViewRoot.class)
    public void notchPollingStopsWhenPaused() {
        // Runs the activity's configuration handling with the current configuration before the
        // monitor starts, so the cutout is read first.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        EvtHelper.capiStartNotchScreenMonitor();
        idle();
        assertTrue(EvtHelper.isHasNotchInScreen());
        controller.pause();
        idleFor(2000);
        // After 2 s on the clock with the activity paused, nothing remains scheduled, so the
        // polling does not post itself again while paused.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    // 30
    private static String clipboardTextOnEngineThread() throws Exception {
        // getClipboardText runs on its own thread, off the main looper. The loop idles the main
        // looper up to 2000 times, sleeping 1 ms each round, so work handed to the main thread can
        // run and the future can finish.
        ExecutorService engineThread = Executors.newSingleThreadExecutor();
        Future<String> text = engineThread.submit(EvtHelper::getClipboardText);
        for (int i = 0; i < 2000 && !text.isDone(); i++) {
            idle();
            Thread.sleep(1);
        }
        engineThread.shutdown();
        return text.get();
    }

    @Test
    public void clipboardTextSetAndReadFromAnotherThread() throws Exception {
        // Text set through the helper must read back unchanged from the other thread.
        EvtHelper.setClipboardText("copy me");
        idle();
        assertEquals("copy me", clipboardTextOnEngineThread());

        // a copied link holds no text
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newIntent("link", new Intent(Intent.ACTION_VIEW)));
        // The reader returns null here, not an empty string.
        assertNull(clipboardTextOnEngineThread());
    }

    // 31
    private File pcm(int bytes) throws Exception {
        File f = File.createTempFile("speech", ".pcm");
        // A silent file of the requested size; only its length matters to the transcription
        // result.
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    private File startAudioToText() throws Exception {
        File out = File.createTempFile("record", ".pcm");
        // Sets the app key, the language code and the recording output path. capiIsAvailable is
        // false before this call and true after it.
        EvtAudioToText.capiInit("appkey", "ko_kr", out.getAbsolutePath(), false);
        idle();
        return out;
    }

    @Test
    public void audioStreamIsTranscribed() throws Exception {
        assertFalse(EvtAudioToText.capiIsAvailable());
        startAudioToText();
        assertTrue(EvtAudioToText.capiIsAvailable());
        // 32000 bytes come out as 1000 ms, that is 32 bytes per ms; 6400 bytes likewise give 200
        // ms.
        EvtAudioToText.capiExecuteStream(5, pcm(32000).getAbsolutePath());
        idle();
        // Message 2001 carries the request id and the text; 2002 with only the id marks a failure.
        assertEquals(msg(2001, 5, "32000 bytes 1000 ms"), lastMessage());
    }

    @Test
    public void audioStreamErrors() throws Exception {
        startAudioToText();
        // A missing file fails request 6 with 2002.
        EvtAudioToText.capiExecuteStream(6, "/no/such/file.pcm");
        idle();
        assertEquals(msg(2002, 6), lastMessage());

        String file = pcm(6400).getAbsolutePath();
        // Request 8 is made before request 7 has finished. It fails, and its 2002 is posted ahead
        // of request 7's result, so the order is 6, 8, 7.
        EvtAudioToText.capiExecuteStream(7, file);
        EvtAudioToText.capiExecuteStream(8, file);
        idle();
        assertEquals(Arrays.asList(msg(2002, 6), msg(2002, 8), msg(2001, 7, "6400 bytes 200 ms")), messages());
    }

    @Test
    public void recordingStopCancelAndSampleRate() throws Exception {
        startAudioToText();
        // A 44100 Hz request is set on the recognizer as 16000, while 8000 further down is kept as
        // given. The timeout is passed through as the string "5000".
        EvtAudioToText.capiStartRecord(9, 44100, 5000);
        idle();
        // The recognizer object is read once through the mIat field and reused for the second
        // recording's checks.
        Object recognizer = ReflectionHelpers.getField(EvtAudioToText.getInst(), "mIat");
        assertEquals("16000", ((com.iflytek.cloud.SpeechRecognizer) recognizer).getParameter("sample_rate"));
        assertEquals("5000", ((com.iflytek.cloud.SpeechRecognizer) recognizer).getParameter("speech_timeout"));
        EvtAudioToText.capiStopRecord(9);
        idle();
        assertEquals(msg(2002, 9), lastMessage()); // no audio was heard

        EvtAudioToText.capiStartRecord(10, 8000, 3000);
        idle();
        assertEquals("8000", ((com.iflytek.cloud.SpeechRecognizer) recognizer).getParameter("sample_rate"));
        // Cancel before stop means request 10 posts nothing, so only request 9's message remains.
        EvtAudioToText.capiCancel(10);
        EvtAudioToText.capiStopRecord(10);
        idle();
        assertEquals(1, messages().size());
    }

    // 32
    private void installRecognizer() {
        // Registers a RecognitionService in the package manager so a platform recognizer can be
        // found.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.device.speech";
        info.serviceInfo.name = "com.device.speech.Recognizer";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
        // Names that service, in package/.class form, as the default recognition service.
        Settings.Secure.putString(app().getContentResolver(), "voice_recognition_service",
                "com.device.speech/.Recognizer");
    }

    @Test
    public void nativeRecognizerResultsAndErrors() throws Exception {
        installRecognizer();
        // Empty key and the ko-KR locale; the locale reaches the recognizer intent as
        // EXTRA_LANGUAGE.
        EvtAudioToTextNative.initInst("", "ko-KR", File.createTempFile("native", ".pcm").getAbsolutePath(), true);
        assertTrue(EvtAudioToTextNative.isAvailable());
        assertTrue(EvtAudioToTextNative.getInst().startRecord(11, 1000, 16000));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("ko-KR", recognizer.getLastRecognizerIntent().getStringExtra(
                android.speech.RecognizerIntent.EXTRA_LANGUAGE));
        // A second start while request 11 is still running is refused.
        assertFalse(EvtAudioToTextNative.getInst().startRecord(12, 1000, 16000));

        // Partial results and end of speech post nothing. Only final results post 2001, using the
        // first candidate, "hello world".
        recognizer.triggerOnPartialResults(results("hello"));
        recognizer.triggerOnEndOfSpeech();
        assertTrue(messages().isEmpty());
        recognizer.triggerOnResults(results("hello world", "hello"));
        assertEquals(Arrays.asList(msg(2001, 11, "hello world")), messages());

        // without a final text, the last partial result is posted once
        assertTrue(EvtAudioToTextNative.getInst().startRecord(12, 1000, 16000));
        recognizer.triggerOnPartialResults(results("good"));
        recognizer.triggerOnPartialResults(results("good day"));
        recognizer.triggerOnEndOfSpeech();
        recognizer.triggerOnResults(results());
        assertEquals(msg(2001, 12, "good day"), lastMessage());

        assertTrue(EvtAudioToTextNative.getInst().startRecord(13, 1000, 16000));
        // ERROR_NO_MATCH becomes failure 2002 for request 13.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(msg(2002, 13), lastMessage());
        // Releases the instance this test created.
        EvtAudioToTextNative.destroyInst();
    }

    private static Bundle results(String... texts) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return results;
    }

    @Test
    public void nativeRecognizerWithoutADefaultUsesTheInstalledOne() throws Exception {
        installRecognizer();
        // With the default setting cleared, the installed service found through the package
        // manager is still enough for availability.
        Settings.Secure.putString(app().getContentResolver(), "voice_recognition_service", null);
        EvtAudioToTextNative.initInst("", "ko-KR", File.createTempFile("native", ".pcm").getAbsolutePath(), true);
        assertTrue(EvtAudioToTextNative.isAvailable());
    }

    @Test
    public void nativeRecognizerMissing() {
        // With no recognition service registered, availability is false.
        EvtAudioToTextNative.initInst("", "ko-KR", "/tmp/none.pcm", true);
        assertFalse(EvtAudioToTextNative.isAvailable());
    }

    // 33
    @Test
    public void displayRefreshRates() {
        Display.Mode current = activity.getWindowManager().getDefaultDisplay().getMode();
        int w = current.getPhysicalWidth();
        int h = current.getPhysicalHeight();
        // Besides the current mode, mode 101 runs at 120 Hz at the same size and mode 102 at 90 Hz
        // but 10 px wider. Only same-size modes count, so the rates are 60 and 120.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, current,
                new Display.Mode(101, w, h, 120f), new Display.Mode(102, w + 10, h, 90f));
        int[] rates = EvtHelper.getSupportedNativeDisplayRefreshRates();
        // Sorted because the check does not depend on the order the helper returns.
        Arrays.sort(rates);
        assertArrayEquals(new int[]{60, 120}, rates);

        // A rate with a same-size mode succeeds and is applied as the window's
        // preferredDisplayModeId, here 101. The 90 Hz rate of a different size fails, and so does
        // 144, which has no mode.
        assertTrue(EvtHelper.setNativeDisplayRefreshRate(120));
        idle();
        assertEquals(101, activity.getWindow().getAttributes().preferredDisplayModeId);
        assertFalse(EvtHelper.setNativeDisplayRefreshRate(90));
        assertFalse(EvtHelper.setNativeDisplayRefreshRate(144));
        assertEquals((int) activity.getWindowManager().getDefaultDisplay().getMode().getRefreshRate(),
                EvtHelper.getNativeDisplayRefreshRate());
    }

    // 34
    @Test
    public void configQueries() {
        // Called through ReflectionHelpers, which also reaches non-public methods. The expected
        // masks are 0x48 to request, 0x08 to show a dialog and none marked necessary.
        assertEquals(0x48, (int) ReflectionHelpers.callStaticMethod(EvtHelper.class, "capiGetReqPermissionMask"));
        assertEquals(0x08, (int) ReflectionHelpers.callStaticMethod(EvtHelper.class, "capiGetShowDlgPermissionMask"));
        assertEquals(0, (int) ReflectionHelpers.callStaticMethod(EvtHelper.class, "capiGetNecessaryPermissionMask"));

        assertEquals("xgame.ini", EvtHelper.capiGetConfigIni());
        // Meta-data values come back as strings. A missing key gives null from getMetaData and
        // getMetaDataString, but the defaults "0" and "false" from the typed readers.
        assertEquals("false", EvtHelper.getMetaData("XGAME_IS_GOOGLE_PLAY"));
        assertNull(EvtHelper.getMetaDataString("NO_SUCH_KEY"));
        assertNull(EvtHelper.getMetaData("NO_SUCH_KEY"));
        assertEquals("0", EvtHelper.getMetaDataInt("NO_SUCH_KEY"));
        assertEquals("false", EvtHelper.getMetaDataBool("NO_SUCH_KEY"));
        assertFalse(EvtHelper.isGooglePlay());

        // The native library dir expected here is the data dir plus /lib/arm64.
        assertEquals(activity.getApplicationInfo().dataDir + "/lib/arm64", EvtHelper.capiGetNativeLibraryDir());
        assertEquals(1L, EvtHelper.getApkVersionCode());
        assertEquals("1.0", EvtHelper.getApkVersionName());
        assertEquals("XGame", EvtHelper.getAppName());
        assertEquals(activity.getPackageName(), EvtHelper.getPackageName());
        // The ABIs are joined by newlines, with a trailing newline as well.
        assertEquals(String.join("\n", Build.SUPPORTED_ABIS) + "\n", EvtHelper.capiGetSupportedABIs());
        assertEquals(Build.VERSION.RELEASE, EvtHelper.getAndroidBuildProp("version.release"));
        assertEquals(Build.MODEL, EvtHelper.getAndroidBuildProp("model"));
        // An unknown property name yields an empty string, not null.
        assertEquals("", EvtHelper.getAndroidBuildProp("no.such"));
        assertTrue(EvtHelper.getNumberOfCPUCores() >= 1);
        assertEquals("127.0.0.1", EvtHelper.capiGetBugServerAddr());
        assertEquals(8080, EvtHelper.capiGetBugServerPort());
        assertEquals(0, EvtHelper.capiIsNoUpdate());
        assertEquals(0, EvtHelper.capiIsEnableGM());
        assertEquals(0, EvtHelper.capiIsEnableProfiler());
        assertEquals(0, EvtHelper.capiIsForceOpenGLES20());
        assertEquals(0, EvtHelper.capiIsLoadMemMgrDLL());
        assertEquals(0, EvtHelper.capiIsEnableDebugVulkan());
        assertEquals(0, EvtHelper.capiIsEarlyLoginSDK());
        assertEquals(0, EvtHelper.isDebugMode());
        assertEquals(0, EvtHelper.capiIsEnableReqIMEI());
        assertEquals(0, EvtHelper.capiIsNeedWriteSDCard());
        assertEquals(1, EvtHelper.capiIsActivate());
        assertEquals(28, EvtHelper.capiGetMinSdk());
        assertEquals(1, EvtHelper.capiGetVulkanHardwareLevel());
        assertFalse(EvtHelper.capiIsCloudGame());
        // FLAG_DEBUGGABLE is masked out for capiGetAppInfoFlags, so that bit may differ from the
        // activity's flags; capiGetAppInfoFlags2 must match exactly.
        assertEquals(activity.getApplicationInfo().flags & ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE,
                EvtHelper.capiGetAppInfoFlags() & ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE);
        assertEquals(activity.getApplicationInfo().flags, EvtHelper.capiGetAppInfoFlags2());
    }

    // 35
    @Test
    public void emulatorCheckAndName() {
        // A full real-device profile with no emulator sign in any build field, giving 0 and an
        // empty name.
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:14/UP1A/A525FXXU:user/release-keys");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setDevice("a52q");
        ShadowBuild.setProduct("a52qnsxx");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setSerial("R58R1234");
        assertEquals(0, EvtHelper.capiIsEmulator());
        assertEquals("", EvtHelper.capiGetEmulatorName());

        // Changing only the fingerprint to one starting with "generic" is enough for the stock
        // emulator name.
        ShadowBuild.setFingerprint("generic_x86/sdk_gphone_x86/generic_x86:14/UE1A/1:userdebug/dev-keys");
        assertEquals(1, EvtHelper.capiIsEmulator());
        assertEquals("Android Emulator", EvtHelper.capiGetEmulatorName());

        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:14/UP1A/A525FXXU:user/release-keys");
        // With the fingerprint back to the device one, model "MuMu" matches exactly after
        // lowercasing.
        ShadowBuild.setModel("MuMu");
        assertEquals(1, EvtHelper.capiIsEmulator());
        assertEquals("MuMu", EvtHelper.capiGetEmulatorName());

        ShadowBuild.setModel("SM-A525F");
        // With the build fields clean again, the name comes from the later checks, here from the
        // installed com.bignox.app package.
        android.content.pm.PackageInfo nox = new android.content.pm.PackageInfo();
        nox.packageName = "com.bignox.app";
        shadowOf(app().getPackageManager()).installPackage(nox);
        assertEquals("Nox", EvtHelper.capiGetEmulatorName());
    }

    // 36
    @Test
    public void httpsRequestReturnsTheBodyOfA200Only() throws Exception {
        // A self-signed certificate for localhost. The client trusts it through the process-wide
        // default socket factory, since no certificate is shipped in assets.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build();
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        MockWebServer https = new MockWebServer();
        MockWebServer http = new MockWebServer();
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
            https.useHttps(serverCerts.sslSocketFactory(), false);
            https.enqueue(new MockResponse().setBody("notice body"));
            https.enqueue(new MockResponse().setBody("again"));
            https.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
            https.start();
            String url = https.url("/notice").toString().replace("127.0.0.1", "localhost");
            // The queued responses are used in order: first body, second body, then a 404, which
            // makes the helper return null.
            assertArrayEquals("notice body".getBytes(StandardCharsets.UTF_8), EvtHelper.httpsRequest(url, false));
            // no certificate shipped in the assets: the platform defaults stay
            assertArrayEquals("again".getBytes(StandardCharsets.UTF_8), EvtHelper.httpsRequest(url, true));
            assertNull(EvtHelper.httpsRequest(url, false));

            http.enqueue(new MockResponse().setBody("plain"));
            http.start();
            // A plain-HTTP URL gives null, and so does a string that is not a URL.
            assertNull(EvtHelper.httpsRequest(http.url("/notice").toString(), false));
            assertNull(EvtHelper.httpsRequest("not a url", false));
        } finally {
            // Restored even when an assertion fails, because both defaults are process-wide.
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
            https.shutdown();
            http.shutdown();
        }
    }

    // 37
    @Test
    public void macWithoutColonsAndNoImei() {
        // The helper returns 12 lowercase hex digits with no separators; the IMEI comes back
        // empty.
        String mac = EvtHelper.getMac();
        assertTrue(mac, mac.matches("[0-9a-f]{12}"));
        assertEquals("", EvtHelper.getIMEI());
    }

    // 38
    @Test
    public void md5OfStringAndFile() throws Exception {
        // The same digest in two spellings: EvtHelper gives lowercase hex, Md5CaculateUtil gives
        // uppercase. A file that does not exist gives null.
        assertEquals("5d41402abc4b2a76b9719d911017c592", EvtHelper.calcuStringMD5("hello"));
        assertEquals("5D41402ABC4B2A76B9719D911017C592", Md5CaculateUtil.MD5("hello"));
        File f = File.createTempFile("md5", ".txt");
        Files.write(f.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("5D41402ABC4B2A76B9719D911017C592", Md5CaculateUtil.getMD5(f));
        assertNull(Md5CaculateUtil.getMD5(new File("/no/such/file")));
    }

    // 39
    @Test
    public void forceExitFinishesTheActivity() {
        // The forced exit needs idle before its effect shows, while exitApp below acts at once.
        // Both finish the activity and clear EvtHelper's activity reference.
        EvtHelper.capiRequestForceExitApp();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(EvtHelper.getActivity());
    }

    @Test
    public void exitAppFinishesTheActivity() {
        EvtHelper.exitApp();
        assertTrue(activity.isFinishing());
        assertNull(EvtHelper.getActivity());
    }

    @Test
    public void restartSchedulesTheRelaunch() {
        // Restart sets an RTC alarm whose PendingIntent launches MainActivity.
        EvtHelper.restartApplication();
        idle();
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(activity, MainActivity.class), launch.getComponent());
        // Android 12 and later refuse a pending intent that does not say whether it is mutable
        assertTrue((shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }

    @Test
    public void killSelfServiceRelaunchesAfterItsDelay() {
        // The extras name the package to relaunch and a 500 ms delay. At 400 ms nothing has
        // started; by 600 ms MainActivity has started and the service has stopped itself.
        Intent start = new Intent(app(), KillSelfService.class).putExtra("PackageName", app().getPackageName())
                .putExtra("Delayed", 500L);
        ServiceController<KillSelfService> service = Robolectric.buildService(KillSelfService.class, start).create()
                .startCommand(0, 1);
        idleFor(400);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        idleFor(200);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MainActivity.class), launched.getComponent());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // restarted after a kill, the service gets its intent again rather than a null one
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(start, 0, 2));
    }

    // 40
    @Test
    public void crashIsReportedThenHandedOn() throws Exception {
        // The previous default handler is saved and restored in finally, because init replaces the
        // process-wide handler.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // A recording handler is installed first, so init keeps it as the handler to pass
            // exceptions on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            CrashHandler.getInstance().init(app());
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join returns after the thread has died, and the uncaught handler runs on that thread
            // before it dies, so the report exists by then.
            crashing.join();

            List<Object> report = onlyCall("nativeSendErrorRpt");
            // File name and line come from the top stack frame, the lambda in this class. Thread
            // id, the exception's toString and the full printed trace follow.
            assertEquals("HelpersTest.java", report.get(0));
            assertTrue((int) report.get(1) > 0);
            assertEquals(crashing.getId(), report.get(2));
            assertEquals("java.lang.IllegalStateException: boom", report.get(3));
            assertTrue(((String) report.get(4)).contains("at com.ralravel.xgame.HelpersTest"));
            assertEquals("boom", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    // 41
    @Test
    public void headsetChangesReachTheEngineOnceTheGameStarted() {
        // Changes are forwarded only while the game is started and a message id is set; 1201 is
        // the id that gets posted.
        EvtHelper.setGameStarted(true);
        EvtHelper.setHeadsetDetectionSupport(1201);
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        Intent unplug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
        app().sendBroadcast(plug); // the first event only seeds the state
        idle();
        assertTrue(messages().isEmpty());
        // Unplugging after the seeding event changes the state and posts 1201 once.
        app().sendBroadcast(unplug);
        idle();
        assertEquals(Arrays.asList(msg(1201)), messages());

        // While the game is not started, a plug event posts nothing.
        EvtHelper.setGameStarted(false);
        app().sendBroadcast(plug);
        idle();
        assertEquals(1, messages().size());

        EvtHelper.setGameStarted(true);
        EvtHelper.setHeadsetDetectionSupport(1201);
        // Even with the game started and the id set again, a paused activity forwards nothing.
        controller.pause();
        app().sendBroadcast(unplug);
        idle();
        assertEquals(1, messages().size());
    }

    @Test
    public void lowLatencyAudioQueries() {
        assertFalse(EvtHelper.isAudioBluetoothOn());
        assertEquals(0, EvtHelper.getAudioPlugTypeS());
        int block = EvtHelper.getAudioOutputBlockSize();
        boolean lowLatency = app().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
        // Low latency must be reported exactly when the block size is between 1 and 1024 and the
        // platform has the low-latency audio feature.
        assertEquals(block > 0 && block <= 1024 && lowLatency, EvtHelper.audioSupportsLowLatency());
        assertTrue(EvtHelper.getAudioOutputSampleRate() >= 0);
    }

    // 42
    @Test
    public void fmodStates() {
        // Init then uninit; the recorded states are 2 after init and 0 after uninit, in call
        // order.
        EvtHelper.capiRequestInitUninitFMod(1, 0);
        EvtHelper.capiRequestInitUninitFMod(0, 0);
        idle();
        List<ShadowEvtHelper.Call> calls = ShadowEvtHelper.calls("nativeNotifyFmodState");
        assertEquals(Arrays.asList(2), calls.get(0).args);
        assertEquals(Arrays.asList(0), calls.get(1).args);
    }

    // 43
    private void resolvable(Intent intent) {
        // Makes the given intent resolve to a store activity, so the helper finds a handler for
        // it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.store.app";
        info.activityInfo.name = "com.store.app.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void storePageOpensInTheStoreAppOrOnTheWeb() {
        String pkg = activity.getPackageName();
        // With nothing resolvable, even the web fallback fails.
        assertFalse(EvtHelper.gotoAndroidMarket("com.android.vending", true));

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        resolvable(web);
        // When only the web page resolves, the call returns false with the fallback flag off. With
        // it on, the call returns true and opens the page.
        assertFalse(EvtHelper.gotoAndroidMarket("com.android.vending", false));
        assertTrue(EvtHelper.gotoAndroidMarket("com.android.vending", true));
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)).setPackage("com.android.vending");
        resolvable(store);
        assertTrue(EvtHelper.gotoAndroidMarket("com.android.vending", false));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(store.getData(), started.getData());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void browserPageGalleryScanAndPath() {
        // Opens a VIEW intent carrying the URL as its data.
        EvtHelper.gotoWebPage("https://news.test/today");
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.test/today", view.getDataString());

        // The gallery update broadcasts MEDIA_SCANNER_SCAN_FILE with a file Uri for the path,
        // checked as the newest broadcast.
        EvtHelper.notifyGalleryUpdate("/storage/emulated/0/DCIM/shot.jpg");
        idle();
        Intent scan = shadowOf(activity).getBroadcastIntents().get(shadowOf(activity).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File("/storage/emulated/0/DCIM/shot.jpg")), scan.getData());

        // The gallery path is the external SD path plus /DCIM.
        assertEquals(EvtHelper.getExternalSDCardPath() + "/DCIM", EvtHelper.getGalleryPath());
    }

    // 44
    @Test
    public void firstRunAndFirstPermissionRequestFlags() {
        // Repeated calls within the same run keep returning 1. Once sIsFirstRun holds 2, the call
        // returns 0.
        assertEquals(1, EvtHelper.firstRun());
        assertEquals(1, EvtHelper.firstRun());
        ReflectionHelpers.setStaticField(EvtHelper.class, "sIsFirstRun", 2); // a new process
        assertEquals(0, EvtHelper.firstRun());

        // The first-request flag is kept per permission: committing CAMERA turns only CAMERA
        // false, and RECORD_AUDIO stays true.
        assertTrue(EvtHelper.firstReqPermission("android.permission.CAMERA"));
        EvtHelper.commitFirstReqPermissionState("android.permission.CAMERA", false);
        assertFalse(EvtHelper.firstReqPermission("android.permission.CAMERA"));
        assertTrue(EvtHelper.firstReqPermission("android.permission.RECORD_AUDIO"));
    }

    // 45
    @Test
    public void storageChecks() throws Exception {
        // The outcome depends on the host. If the write test succeeded, its directory is left
        // empty; otherwise the helper reports no external card and uses /sdcard as the inner path.
        EvtHelper.testWriteToSdCard();
        File testDir = new File(EvtHelper.getExternalSDCardPath() + "/com.ralravel.xgame/");
        if (EvtHelper.sEnableWriteSdcard) {
            assertEquals(0, testDir.list().length); // the test file is removed
        } else {
            assertFalse(EvtHelper.sIsHasExternalSDCard);
            assertEquals("/sdcard", EvtHelper.getInnerSDCardPath());
        }

        File dir = Files.createTempDirectory("storage").toFile();
        File nested = new File(dir, "a/b");
        // isExistDir and isExistFile tell directories from files and return false for an empty or
        // null path. createDirectory also creates missing parents, as a/b shows.
        assertFalse(EvtHelper.isExistDir(nested.getPath()));
        assertTrue(EvtHelper.createDirectory(nested.getPath()));
        assertTrue(EvtHelper.isExistDir(nested.getPath()));
        assertFalse(EvtHelper.isExistFile(nested.getPath()));
        File file = new File(nested, "f.txt");
        assertTrue(file.createNewFile());
        assertTrue(EvtHelper.isExistFile(file.getPath()));
        assertFalse(EvtHelper.isExistDir(file.getPath()));
        assertFalse(EvtHelper.isExistDir(""));
        assertFalse(EvtHelper.isExistFile(null));
        assertEquals(activity.getFilesDir().getAbsolutePath(), EvtHelper.getInnerFileDir());
    }

    // 46
    @Test
    public void romDetectionAndNotchVendorHelpers() throws Exception {
        // Without ROM properties, the system is SYS_Other and the ROM version string is empty.
        assertEquals(SystemUtil.SYS_Other, SystemUtil.getSystem());
        assertEquals("", EvtHelper.getCustomizedROMVersion());

        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        ShadowSystemProperties.override("ro.test.number", "42");
        // The cached s_curSys is reset to Unknown so getSystem detects again and reads the MIUI
        // property just set.
        ReflectionHelpers.setStaticField(SystemUtil.class, "s_curSys", SystemUtil.SYS_Unknown);
        assertEquals(SystemUtil.SYS_MIUI, SystemUtil.getSystem());
        assertEquals("V140", SystemUtil.getROMVersion());
        // An integer property is parsed, and a missing one gives 0.
        assertEquals(42, SystemUtil.getSystemPropInt("ro.test.number"));
        assertEquals(0, SystemUtil.getSystemPropInt("ro.test.missing"));

        // With no vendor notch, the MIUI height is {0, 0}. assertSame shows that repeated calls
        // and the Oppo query all return that same array object.
        int[] size = screenMatching("getNotchHeightAtMiui");
        assertArrayEquals(new int[]{0, 0}, size);
        assertSame(size, screenMatching("getNotchHeightAtMiui"));
        assertSame(size, screenMatching("getNotchHeightAtOppo"));
        assertFalse((boolean) screenMatching("hasNotchInScreenAtHw"));
        assertFalse((boolean) screenMatching("hasNotchInScreenAtOppo"));
    }

    /** ScreenMatching is package-private; EvtHelper calls it with the application context. */
    private <T> T screenMatching(String method) throws Exception {
        // Finds the static method by name with a single Context parameter and passes the
        // application context.
        return ReflectionHelpers.callStaticMethod(Class.forName("org.bradalix.lib.ScreenMatching"), method,
                ReflectionHelpers.ClassParameter.from(Context.class, activity.getApplicationContext()));
    }
}
