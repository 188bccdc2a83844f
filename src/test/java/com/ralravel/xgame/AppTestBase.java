/*
 * Each test's setup resets the tracked statics, clears the recorded native calls and the current
 * user and role, and prepares the device through Launcher. It then runs the subclass hook, builds
 * and starts the activity, and drains the main looper. After each test, the directories the app
 * writes under /sdcard are removed. Subclasses change setup through beforeStart and activityClass,
 * and use the helpers to idle the looper, read recorded engine messages and search logs. The
 * snapshot of statics is taken on the first restore, while sInitialStatics is null, and is put
 * back before every test.
 */
package com.ralravel.xgame;

import android.app.AlertDialog;
import android.os.Looper;

import com.cyrelia.common.user.UserInfoManager;

import org.bradalix.engine.ShadowEvtHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: GameApp and MainActivity from the manifest, through create,
 * start and resume. The static state of the shell and the SDK stand-in, which outlives one test in
 * Robolectric's sandbox, is put back to what it was before the first test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Classes whose non-final static fields are snapshotted and restored. A class with static
     * state that is not listed here keeps its values from the previous test.
     */
    private static final String[] STATEFUL_CLASSES = {
            "org.bradalix.lib.EvtHelper", "org.bradalix.lib.EvtActivity", "org.bradalix.lib.EvtEditBoxDialog",
            "org.bradalix.lib.FullscreenWebDlg", "org.bradalix.lib.EvtAudioToText",
            "org.bradalix.lib.EvtAudioToTextNative", "org.bradalix.lib.PlatformSDK", "org.bradalix.lib.SystemUtil",
            "org.bradalix.lib.ScreenMatching", "com.cyrelia.platform37.Platform",
            "com.cyrelia.common.util.permission.SqPermissionUtil",
    };
    private static Map<Field, Object> sInitialStatics;
    /**
     * Read once when the class loads, so cleanup removes /sdcard itself only when it did not exist
     * beforehand.
     */
    private static final boolean SDCARD_EXISTED = new File("/sdcard").exists();

    protected ActivityController<? extends MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Restored before any other setup step, so the steps below start from the original static
        // values.
        restoreStatics();
        ShadowEvtHelper.clear();
        UserInfoManager.getInstance().setCurrentUser(null);
        UserInfoManager.getInstance().setCurrentRoleInfo(null);
        Launcher.prepareDevice();
        beforeStart();
        // setup() drives create, start, postCreate, resume and visible in that order.
        controller = Robolectric.buildActivity(activityClass()).setup();
        activity = controller.get();
        // Runs the tasks posted during startup, so each test begins after they have finished.
        idle();
    }

    /** Runs before the app starts. */
    protected void beforeStart() {
    }

    protected Class<? extends MainActivity> activityClass() {
        return MainActivity.class;
    }

    @After
    public void cleanUpDevicePaths() {
        // The app's code writes these fixed device paths.
        delete(new File("/sdcard/com.example.xgame"));
        delete(new File("/sdcard/com.ralravel.xgame"));
        if (!SDCARD_EXISTED) {
            delete(new File("/sdcard"));
        }
    }

    /**
     * Children are deleted before their parent, because File.delete fails on a non-empty
     * directory. On a missing path listFiles returns null and delete just returns false.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static void restoreStatics() throws Exception {
        if (sInitialStatics == null) {
            sInitialStatics = new HashMap<>();
            for (String name : STATEFUL_CLASSES) {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Only non-final, non-synthetic statics are captured; final fields could not
                    // be set back.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        // Values are kept by reference. An object such as a list is restored as
                        // the same object, with whatever contents it holds at that moment.
                        sInitialStatics.put(f, f.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : sInitialStatics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    protected static void idle() {
        // Runs every task that is due now on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs each delayed task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static List<List<Object>> messages() {
        return ShadowEvtHelper.messages();
    }

    protected static List<Object> lastMessage() {
        List<List<Object>> all = ShadowEvtHelper.messages();
        // Returns null rather than throwing when no message was sent.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    protected static List<Object> msg(Object... values) {
        return Arrays.asList(values);
    }

    /** How many log lines under that tag contain the text. */
    protected static int countLogs(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Substring match, so text "fail" also counts a line containing "failed".
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    protected static boolean logged(String tag, String text) {
        return countLogs(tag, text) > 0;
    }

    /** Clicks a dialog button as the user does; its listener runs from the main looper. */
    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without this idle, what the listener does would not be visible when click returns.
        idle();
    }
}
