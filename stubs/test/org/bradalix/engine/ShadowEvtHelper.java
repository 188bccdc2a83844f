/*
 * Stand-in for the native engine (libxgame), a whole game engine that is not rebuilt here. It is a
 * Robolectric shadow of EvtHelper's native methods: each message the app posts (begin, the posted
 * values in order, end) is recorded as one "message" call, every other native call with its name
 * and arguments. Each call is printed as it arrives; the launcher and the tests read and clear them.
 */
package org.bradalix.engine;

import android.graphics.Bitmap;

import org.bradalix.lib.EvtHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(value = EvtHelper.class, isInAndroidSdk = false)
public class ShadowEvtHelper {

    /** One call the engine received. */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, List<Object> args) {
            this.name = name;
            this.args = Collections.unmodifiableList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private static final List<Call> sCalls = new ArrayList<>();
    private static List<Object> sOpenMessage;
    public static boolean sPrint = true;

    private static synchronized void record(String name, Object... args) {
        Call call = new Call(name, new ArrayList<>(Arrays.asList(args)));
        sCalls.add(call);
        if (sPrint) {
            System.out.println("engine <- " + call);
        }
    }

    private static synchronized void post(Object value) {
        if (sOpenMessage == null) {
            record("postWithoutBegin", value);
        } else {
            sOpenMessage.add(value);
        }
    }

    /** Everything received so far, in order. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(sCalls);
    }

    /** The values of each complete message, in order. */
    public static synchronized List<List<Object>> messages() {
        List<List<Object>> result = new ArrayList<>();
        for (Call call : calls("message")) {
            result.add(call.args);
        }
        return result;
    }

    /** The calls with that name, in order. */
    public static synchronized List<Call> calls(String name) {
        List<Call> result = new ArrayList<>();
        for (Call call : sCalls) {
            if (call.name.equals(name)) {
                result.add(call);
            }
        }
        return result;
    }

    public static synchronized void clear() {
        sCalls.clear();
        sOpenMessage = null;
    }

    @Implementation
    protected static synchronized void nativeBeginPostMsg() {
        sOpenMessage = new ArrayList<>();
    }

    @Implementation
    protected static synchronized void nativeEndPostMsg() {
        List<Object> values = sOpenMessage != null ? sOpenMessage : new ArrayList<>();
        sOpenMessage = null;
        record("message", values.toArray());
    }

    @Implementation
    protected static void nativePostMsgInt(int value) { post(value); }

    @Implementation
    protected static void nativePostMsgShort(short value) { post(value); }

    @Implementation
    protected static void nativePostMsgFloat(float value) { post(value); }

    @Implementation
    protected static void nativePostMsgInt64(long value) { post(value); }

    @Implementation
    protected static void nativePostMsgString(String value) { post(value); }

    @Implementation
    protected static void nativePostMsgData(byte[] value) { post(value); }

    @Implementation
    protected static void nativeSendErrorRpt(String fileName, int lineNumber, long id, String expr, String callStack) {
        record("nativeSendErrorRpt", fileName, lineNumber, id, expr, callStack);
    }

    @Implementation
    protected static void nativeSetEditTextDialogResult(int cookie, byte[] text, int isCanceled) {
        record("nativeSetEditTextDialogResult", cookie, text, isCanceled);
    }

    @Implementation
    protected static void nativeNotifyInitedAndroidPaths() { record("nativeNotifyInitedAndroidPaths"); }

    @Implementation
    protected static void nativeNotifyDebugConfirmResult() { record("nativeNotifyDebugConfirmResult"); }

    @Implementation
    protected static void nativeBatteryPowerChanged(float level) { record("nativeBatteryPowerChanged", level); }

    @Implementation
    protected static void nativeBatteryPowerChanged2(float level, int pluggedType) {
        record("nativeBatteryPowerChanged2", level, pluggedType);
    }

    @Implementation
    protected static void nativeNetworkStateChanged(int state, int networkType) {
        record("nativeNetworkStateChanged", state, networkType);
    }

    @Implementation
    protected static void nativeSetOrientationSensorValues(float azimuth, float pitch, float roll) {
        record("nativeSetOrientationSensorValues", azimuth, pitch, roll);
    }

    @Implementation
    protected static void nativeNotifyImeHeight(int height) { record("nativeNotifyImeHeight", height); }

    @Implementation
    protected static void nativeNotifyPermissionsResult(int requestId, int result, int flags) {
        record("nativeNotifyPermissionsResult", requestId, result, flags);
    }

    /** No renderer here: nothing to capture. */
    @Implementation
    protected static Bitmap nativePrintScreenToBitmap(int gotoMask) {
        record("nativePrintScreenToBitmap", gotoMask);
        return null;
    }

    @Implementation
    protected static void nativeSetUIThreadAffinityMask() { record("nativeSetUIThreadAffinityMask"); }

    @Implementation
    protected static void nativeNotifyActivityUIInited() { record("nativeNotifyActivityUIInited"); }

    @Implementation
    protected static void nativeNotifySafeAreaInsets(int safeWidth, int safeHeight, int safeBottomWidth,
            int safeBottomHeight, int renderTop, int renderBottom) {
        record("nativeNotifySafeAreaInsets", safeWidth, safeHeight, safeBottomWidth, safeBottomHeight, renderTop, renderBottom);
    }

    @Implementation
    protected static void nativeNotifyDeviceUUID(String uuid) { record("nativeNotifyDeviceUUID", uuid); }

    @Implementation
    protected static void nativeNotifyFmodState(int state) { record("nativeNotifyFmodState", state); }

    @Implementation
    protected static void nativeOnThermalStatusChanged(int status) { record("nativeOnThermalStatusChanged", status); }
}
