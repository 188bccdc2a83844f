/*
 * Hosts a native game engine in a GameActivity subclass, feeding it platform events and relaying
 * Android lifecycle calls to the object returned by EvtHelper.getPSDK(). Battery, headset and
 * thermal listeners push changes to EvtHelper static methods, and the orientation sensor pushes
 * azimuth, pitch and roll the same way. Screen insets, orientation and gallery picks go out as
 * messages framed by nativeBeginPostMsg and nativeEndPostMsg. Resume registers the receivers, the
 * sensor and the thermal listener, and pause undoes them. mIsPause, mThermalListenState and
 * mSensorDelay carry state between these two callbacks. Back-key handling is gated by EvtHelper
 * flags before any exit dialog is shown.
 */
package org.bradalix.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.tg.jsxwkr.gp.R;
import com.ralravel.androidgamesdk.GameActivity;

public class EvtActivity extends GameActivity {


    /**
     * One static receiver shared by every instance of the activity; it is created in the static
     * initializer and registered and unregistered through startBroadcastReceiver and
     * stopBroadcastReceiver.
     */
    private static BroadcastReceiver mBatInfoReveiver;


    /**
     * Created in onCreate after super.onCreate and set to null in onDestroy. Posting delayed tasks
     * through it is only valid between those two calls.
     */
    public EvtHandler mHandler = null;

    /**
     * True after onPause and false again once processResume runs; initThermalListen reads it to
     * decide whether to register now or defer the listener to onResume.
     */
    private boolean mIsPause = false;
    /**
     * Set once a notch is detected; from then on every onResume starts a fresh safe-area polling
     * task.
     */
    private boolean mNeedRunTask = false;

    /**
     * Bit set of SDK_INIT_ON_START and SDK_INIT_ON_RESUME, recording lifecycle calls that could
     * not be forwarded because EvtHelper.getPSDK() returned null or had no activity.
     */
    public int mSdkMissingLifeFlags = 0;

    /**
     * Forwards each thermal status code from PowerManager unchanged to EvtHelper; registered only
     * on API 29 (Q) and later.
     */
    private class TemperatureListener implements PowerManager.OnThermalStatusChangedListener {

        @Override
        public void onThermalStatusChanged(int status) {
            EvtHelper.nativeOnThermalStatusChanged(status);
        }
    }

    private TemperatureListener mThermalListener;


    private boolean mIsStartBroadcastReceiver = false;

    /**
     * The flag keeps this idempotent, so repeated onResume calls register the static receiver only
     * once.
     */
    public void startBroadcastReceiver() {
        if (!mIsStartBroadcastReceiver) {
            mIsStartBroadcastReceiver = true;
            registerReceiver(mBatInfoReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Unregisters only if registered, so onPause followed by onDestroy does not unregister twice.
     */
    public void stopBroadcastReceiver() {
        if (mIsStartBroadcastReceiver) {
            mIsStartBroadcastReceiver = false;
            unregisterReceiver(mBatInfoReveiver);
        }
    }

    static {
        // The library is loaded when the class initializes, before any EvtHelper native call made
        // from this activity.
        System.loadLibrary("xgame");
        mBatInfoReveiver = new BroadcastReceiver() {
            // Previous values start at 0 and -1. Plugged extras are non-negative, so the first
            // broadcast always differs and is forwarded.
            private float mPrevBatteryPowerLevel = 0;
            private int mPrevPlugged = -1;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int rawlevel = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    // Level as a fraction of scale, for example level 45 with scale 100 gives
                    // 0.45; the scale defaults to 100 if the extra is absent.
                    float batteryPowerLevel = (float) rawlevel / scale;
                    int plugged = intent.getIntExtra("plugged", 0);
                    // Broadcasts where neither the fraction nor the plug state changed are
                    // dropped, so the native side sees only real changes.
                    if (batteryPowerLevel != mPrevBatteryPowerLevel || plugged != mPrevPlugged) {
                        mPrevBatteryPowerLevel = batteryPowerLevel;
                        mPrevPlugged = plugged;
                        EvtHelper.nativeBatteryPowerChanged2(batteryPowerLevel, plugged);
                    }
                }
            }
        };
    }


    /**
     * Works out the current audio output type from headset and Bluetooth broadcasts and calls
     * onAudioPlugChanged only when the stored type changes.
     */
    static class PluginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int tmpPlugType = EvtHelper.AudioPlugSpeaker;
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The adapter is asked for the headset profile state instead of reading the
                // broadcast extras; any state other than disconnected counts as connected.
                if (bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                    //蓝牙耳机断开
                    Log.i("xgame-log", "--->蓝牙耳机断开");
                    // On disconnect, EvtHelper.getAudioPlugType is given the type that just left
                    // and decides which output remains.
                    tmpPlugType = EvtHelper.getAudioPlugType(context, EvtHelper.AudioPlugBluetooth);
                } else {
                    //蓝牙耳机连接
                    Log.i("xgame-log", "--->蓝牙耳机连接");
                    tmpPlugType = EvtHelper.AudioPlugBluetooth;
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A plug broadcast without a state extra, or with a state other than 0 or 1,
                // leaves the speaker default in tmpPlugType.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        //头戴式耳机断开
                        Log.i("xgame-log", "--->头戴式耳机断开");
                        tmpPlugType = EvtHelper.getAudioPlugType(context, EvtHelper.AudioPlugHeadset);
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        //头戴式耳机连接
                        Log.i("xgame-log", "--->头戴式耳机连接");
                        tmpPlugType = EvtHelper.AudioPlugHeadset;
                    }
                }
            }

            // The first broadcast after start only records the type, so nothing is reported
            // because no earlier value exists.
            if (mAudioPlugType == -1) {
                mAudioPlugType = tmpPlugType;
            }

            // Example: stored speaker, wired headset plugged in with state 1, so the type becomes
            // headset and one change message is sent.
            if (tmpPlugType != mAudioPlugType){
                mAudioPlugType = tmpPlugType;
                EvtActivity.onAudioPlugChanged();
            }
        }
    }


    /**
     * Static and shared across receiver instances; -1 means no broadcast has been seen yet.
     */
    public static int mAudioPlugType = -1;

    public static void onAudioPlugChanged() {
        Log.i("xgame-log", "--->当前音频输出设备类型：" + mAudioPlugType);
        try {
            // Nothing is posted until the game has started and a nonzero message id is configured.
            if (EvtHelper.sGameStarted == false || EvtHelper.MsgAudioHeadphonesChanged == 0) {
                return;
            }
            // The message is framed by a begin call, the payload and an end call, in that order,
            // as everywhere in this class.
            EvtHelper.nativeBeginPostMsg();
            EvtHelper.nativePostMsgInt(EvtHelper.MsgAudioHeadphonesChanged);
            EvtHelper.nativeEndPostMsg();
        } catch (Exception e) {
            Log.e("xgame-log", e.toString());
        }
        catch (Error e) {
            Log.e("xgame-log", e.toString());
        }
    }

    /**
     * Runs before onCreate, so EvtHelper.earlyInitPlatformSDK can see the activity before any
     * window or view exists.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        EvtHelper.earlyInitPlatformSDK(this);
    }


    /**
     * Array index i matches the Permission_* constant with value i and bit (1 << i) in the
     * permission masks; the order must stay aligned with those constants and with
     * sOrigPermissionsDesc.
     */
    protected static final String[] sPermissions =
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.POST_NOTIFICATIONS
            };

    public static final int Permission_READ_PHONE_STATE = 0;
    public static final int Permission_READ_EXTERNAL_STORAGE = 1;
    public static final int Permission_WRITE_EXTERNAL_STORAGE = 2;
    public static final int Permission_RECORD_AUDIO = 3;
    public static final int Permission_CAMERA = 4;
    public static final int Permission_SendSms = 5;
    public static final int Permission_NOTIFICATIONS = 6;
    public static final int Permission_TOTAL_NUMBER = 7;


    /**
     * Display-name resources by the same index; both storage entries share one name.
     */
    protected static int[] sOrigPermissionsDesc = new int[]{
            R.string.PermissionName_IMEI,
            R.string.PermissionName_Storage,
            R.string.PermissionName_Storage,
            R.string.PermissionName_Audio,
            R.string.PermissionName_CAMERA,
            R.string.PermissionName_SMS,
            R.string.PermissionName_Notice
    };

    private int m_permissionReqIndex = 0;

    /**
     * Returns the subset of the requested bits whose permissions are granted. Example: mask 9
     * (bits 0 and 3) with only RECORD_AUDIO granted returns 8. Bits at index 7 and above are never
     * examined.
     */
    protected int checkPermissions(int maskPermission) {
        int reqPermissionFinishedMask = 0;
        //检查目前的可知权限
        for (int i = 0; i < Permission_TOTAL_NUMBER; ++i) {
            int mask = (1 << i);
            if (0 == (maskPermission & mask)) {
                continue;
            }

            int state;
            try {
                state = ContextCompat.checkSelfPermission(this, sPermissions[i]);
            } catch (Exception e) {
                Log.e("xgame-log", e.toString());
                // Any exception discards bits already found and reports nothing granted.
                return 0;
            }

            if (PackageManager.PERMISSION_GRANTED == state) {
                reqPermissionFinishedMask |= mask;
            }
        }
        return reqPermissionFinishedMask;
    }

    public final static int SDK_INIT_ON_START = 1;
    public final static int SDK_INIT_ON_RESUME = 2;

    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT = 0x0;
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES = 0x1;
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER = 0x2;

    /**
     * Interval in milliseconds between safe-area inset refreshes: 500 + 150 = 650.
     */
    private static final int RunTimeMS = (500 + 150);

    public static final int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = 0x80000000;


    /**
     * Window flags and system-UI hiding are set before super.onCreate, and EvtHelper.init also
     * runs first, so they apply before the base class builds its surface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("xgame-log", "--->UIThreadId = " + Thread.currentThread().getId());

        // Lets content draw under the system bars, which the cutout mode and safe-area insets then
        // account for.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUI();
        setDisplayCutoutMode();
        Log.i("xgame-log", "Build.FINGERPRINT:" + Build.FINGERPRINT);
        Log.i("xgame-log", "Build.MODEL:" + Build.MODEL);
        Log.i("xgame-log", "Build.MANUFACTURER:" + Build.MANUFACTURER);
        Log.i("xgame-log", "Build.BRAND:" + Build.BRAND);
        Log.i("xgame-log", "Build.PRODUCT:" + Build.PRODUCT);
        Log.i("xgame-log", "Build.DEVICE:" + Build.DEVICE);
        Log.i("xgame-log", "Build.FINGERPRINT:" + Build.FINGERPRINT);
        Log.i("xgame-log", "Build.BOOTLOADER:" + Build.BOOTLOADER);
        Log.i("xgame-log", "Build.ID:" + Build.ID);
        Log.i("xgame-log", "Build.VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);

        EvtHelper.init(this, savedInstanceState);

        super.onCreate(savedInstanceState);
        mHandler = new EvtHandler(this);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The granted-permission mask is stored only when the mask from EvtHelper requests at
        // least one permission.
        int justMask = EvtHelper.capiGetReqPermissionMask();
        if (0 != justMask) {
            EvtHelper.mPermissionMask = checkPermissions(justMask);
        }

        EvtHelper.preInitPlatformSDK(this, savedInstanceState);


        // Half a second after creation, EvtHelper is told the UI is ready; mHandler is non-null
        // here because it was created above.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EvtHelper.onActivityUIInited();
                Log.i("xgame-log", "--->当前音频输出设备类型：" + mAudioPlugType);
            }
        }, 500);


    }

    /**
     * 0 means no listener is wanted, 1 means wanted but not registered (paused or after stop), and
     * 2 means registered with PowerManager.
     */
    private int mThermalListenState = 0;

    /**
     * On API 29 (Q) and later, registers at once when running, or marks state 1 while paused so
     * onResume registers it later.
     */
    public void initThermalListen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                if (!mIsPause) {
                    mThermalListener = new TemperatureListener();
                    powerManager.addThermalStatusListener(mThermalListener);
                    mThermalListenState = 2;
                } else {
                    mThermalListenState = 1;
                }
            }
        }
    }

    /**
     * Removes the listener only from state 2 and drops the instance; after onPause the state is
     * already 1, so this does nothing then.
     */
    public void uninitThermalListen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            if (mThermalListenState == 2) {
                mThermalListenState = 1;
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null) {
                    Log.i("xgame-log", "--->removeThermalStatusListener");
                    powerManager.removeThermalStatusListener(mThermalListener);
                    mThermalListener = null;
                }
            }
        }
    }

    /**
     * Refreshes safe-area insets and reposts itself every RunTimeMS until mDie is set. Setting
     * mDie is the only way to stop the chain; the queued run exits without reposting.
     */
    private class SafeAreaInsetsTask implements Runnable {
        public boolean mDie = false;

        public void run() {
            if (!mDie) {
                EvtHelper.updateSafeAreaInsets();
                //再次抛入队列中
                mHandler.postDelayed(this, RunTimeMS);
            }
        }
    }

    private SafeAreaInsetsTask mRunTask;

    /**
     * On API 28 (P) and later, sIsFullScreenDisplay picks between the ALWAYS and NEVER cutout
     * constants declared above; failures are logged and the window keeps its current mode.
     */
    public void setDisplayCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = (EvtHelper.sIsFullScreenDisplay) ? LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS : LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                Log.e("xgame-log", "set layoutInDisplayCutoutMode Exception" + e.toString());
            }
            catch (Error e) {
                Log.e("xgame-log", "set layoutInDisplayCutoutMode Exception" + e.toString());
            }
        }
    }

    /**
     * Uses the legacy system-UI visibility flags with sticky immersive mode to hide both the
     * navigation and status bars.
     */
    public void hideBottomUIMenu() {
        Log.i("xgame-log", "--->hideBottomUIMenu");
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Log.i("xgame-log", "--->hideBottomUIMenu2");
    }

    /**
     * Hides the bars through WindowInsetsControllerCompat; swiping shows them only transiently.
     * The cutout mode is written into the attributes object directly, without setAttributes.
     */
    private void hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), decorView);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        windowInsetsController.hide(WindowInsetsCompat.Type.displayCutout());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Clears the hide flags but keeps the layout-fullscreen ones, so bars reappear without content
     * being resized.
     */
    public void showSystemUI() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Empty here; onAttachedToWindow calls it at most once per activity instance.
     */
    protected void checkHeteromorphicScreen() {

    }

    /**
     * Schedules the package's launch intent 100 ms ahead with AlarmManager and then kills this
     * process, so the app starts again fresh. The one-shot, immutable pending intent fires once.
     */
    public void restartApplication() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean mIsCheckedHeteromorphicScreen = false;

    /**
     * The flag ensures the screen check runs only on the first attach, not on later
     * re-attachments.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsCheckedHeteromorphicScreen) {
            mIsCheckedHeteromorphicScreen = true;
            checkHeteromorphicScreen();
        }
    }

    /**
     * The gallery permission request is consumed here and retries the picker whatever the grant
     * results were; all other codes go to the delegate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSION_IMAGES) {
            selectFromGalleryImpl();
            return;
        }

        if (null != EvtHelper.getPSDK()) {
            EvtHelper.getPSDK().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The delegate may wrap or replace the base resources; a null answer falls back to the
     * activity's own.
     */
    @Override
    public Resources getResources() {
        if (null != EvtHelper.getPSDK()) {
            Resources res = EvtHelper.getPSDK().getResources(super.getResources());
            if (null != res) {
                return res;
            }
        }
        return super.getResources();
    }

    /**
     * Same pattern as getResources: the delegate may return a different loader built from the base
     * one.
     */
    @Override
    public ClassLoader getClassLoader() {
        ClassLoader res = super.getClassLoader();
        if (null != EvtHelper.getPSDK()) {
            ClassLoader sdkRes = EvtHelper.getPSDK().getClassLoader(res);
            if (null != sdkRes) {
                return sdkRes;
            }
        }
        return res;
    }

    /**
     * The delegate is notified first, and then the activity always starts the intent itself.
     */
    @Override
    public void startActivity(Intent intent) {
        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).startActivity(intent);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).startActivityForResult(intent, requestCode);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * If the delegate is absent, the missed start is recorded in mSdkMissingLifeFlags.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onStart();
        } else{
            mSdkMissingLifeFlags|=SDK_INIT_ON_START;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onRestart();
        }
    }

    /**
     * Receivers and the inset poll start before super.onResume, and processResume runs after it.
     * The delegate, sensor and thermal listener follow, and the back-press timer resets last.
     */
    protected void onResume() {
        Log.i("xgame-log", "--->EvtActivity.onResume");
        startBroadcastReceiver();
        registerHeadsetDetection();

        // A new task object is made each resume because onPause marked the previous one dead.
        if (mNeedRunTask) {
            mRunTask = new SafeAreaInsetsTask();
            //抛入队列中
            mHandler.postDelayed(mRunTask, RunTimeMS);
        }

        super.onResume();

        processResume();

        // A delegate without an activity counts as missing, and the resume is recorded in
        // mSdkMissingLifeFlags.
        if (null != EvtHelper.getPSDK()  && EvtHelper.getPSDK().getActivity() != null) {
            (EvtHelper.getPSDK()).onResume();
        }
        else{
            mSdkMissingLifeFlags|=SDK_INIT_ON_RESUME;
        }

        // mSensorDelay survives onPause, so a sensor the game asked for is registered again here.
        if (mSensorDelay != SensorDelayNone) {
            doStartOrientationSensor();
        }

        // Re-adds a listener deferred by initThermalListen or removed by onPause; one is created
        // if onStop dropped it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mThermalListenState == 1) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null) {
                    mThermalListenState = 2;
                    Log.i("xgame-log", "--->addThermalStatusListener");
                    if (mThermalListener == null) {
                        mThermalListener = new TemperatureListener();
                    }
                    powerManager.addThermalStatusListener(mThermalListener);
                }
            }
        }
        EvtHelper.resetDisplayModeId();
        // Start of the window in which onBackPressed counts presses when
        // sIsReturnKeyProcessingTwice is set.
        mLastActiveTime = System.currentTimeMillis();
        mOnBackPressedCount = 0;
    }

    /**
     * Undoes onResume: the sensor, the thermal listener, the inset poll and both receivers are
     * released before super.onPause.
     */
    @Override
    protected void onPause() {
        doStopOrientationSensor();
        EvtHelper.sIsActivate = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mThermalListenState == 2) {
                mThermalListenState = 1;
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null) {
                    Log.i("xgame-log", "--->removeThermalStatusListener");
                    powerManager.removeThermalStatusListener(mThermalListener);
                }
            }
        }

        // Marking the task dead stops it at its next run; the handler queue itself is not cleared.
        if (mRunTask != null) {
            mRunTask.mDie = true;
            mRunTask = null;
        }

        deregisterHeadsetDetection();
        stopBroadcastReceiver();

        super.onPause();
        if (EvtHelper.sNetwork != null) {
            EvtHelper.sNetwork.onPause();
        }

        mIsPause = true;
        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onPause();
        } else{
            // With no delegate, the pending-resume bit is cleared, since a later resume will set
            // it again.
            mSdkMissingLifeFlags &= (~SDK_INIT_ON_RESUME);
        }

        Log.i("xgame-log", "--->EvtActivity.onPause");

    }

    /**
     * Drops the thermal listener only if still registered; the delegate is told after
     * super.onStop.
     */
    @Override
    protected void onStop() {
        uninitThermalListen();

        super.onStop();

        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onStop();
        }
    }

    /**
     * Local listeners and EvtHelper are torn down before super.onDestroy, and the delegate is
     * notified last.
     */
    @Override
    protected void onDestroy() {
        if (mRunTask != null) {
            mRunTask.mDie = true;
            mRunTask = null;
        }
        doStopOrientationSensor();
        stopBroadcastReceiver();

        EvtHelper.uninit();
        // Any handler callback that reaches mHandler after this point would find it null.
        mHandler = null;

        EvtAudioToText.destroyInst();

        super.onDestroy();
        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onDestroy();
        }
    }


    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onNewIntent(intent);
        }
    }


    /**
     * Request codes for the gallery picker and its permission request; onActivityResult and
     * onRequestPermissionsResult branch on them.
     */
    public static final int SELECT_ORIGINAL_PIC = 1800;
    public static final int REQ_PERMISSION_IMAGES = 1801;


    /**
     * Resolves a picked image URI to a file path by its provider. Media and download document URIs
     * are mapped to a content query, other content URIs are queried directly, and file URIs give
     * their path. Other URIs yield null.
     */
    @SuppressLint({"NewApi", "LocalSuppress"})
    private String handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri, 则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The media document id has the form type:number, for example image:42, which
                // gives the selection _id=42 on external images.
                String id = docId.split(":")[1];//解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);

            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // For download documents, the whole id is parsed as a long and appended to the
                // public downloads URI; a non-numeric id throws, and onActivityResult catches it.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是 content 类型的 Uri
            imagePath = getImagePath(uri, null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是 file 类型的 Uri, 直接获取图片路径即可
            imagePath = uri.getPath();

        }
        return imagePath;

    }

    /**
     * Used below API 19 (KitKat), where the returned URI is queried directly.
     */
    private String handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();

        return getImagePath(uri, null);
    }

    /**
     * Returns the DATA column of the first row, or null when the query returns no cursor or no
     * rows; the cursor is closed in every case.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Gallery results are handled here and always posted to the native side, with a null path on
     * cancel or failure. All other request codes go to the delegate and the base class.
     */
    @SuppressLint({"NewApi", "LocalSuppress"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_ORIGINAL_PIC) {
            String filePath = null;
            if (resultCode == RESULT_OK) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        filePath = handleImageOnKitKat(data);
                    } else {
                        filePath = handleImageBeforeKitKat(data);
                    }

                } catch (Exception e) {
                    Log.e("xgame-log", e.toString());
                }
            }

            // The path is posted as a gallery-selection message; a null value here means no image.
            EvtHelper.nativeBeginPostMsg();
            EvtHelper.nativePostMsgInt(EvtHandler.PostMessage_SelectFromGallery);
            EvtHelper.nativePostMsgString(filePath);
            EvtHelper.nativeEndPostMsg();

        } else {
            if (null != EvtHelper.getPSDK()) {
                (EvtHelper.getPSDK()).onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After the delegate, a real size change notifies EvtHelper and may start the inset poll once.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("xgame-log", "---> onConfigurationChanged " + newConfig.toString());
        super.onConfigurationChanged(newConfig);

        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onConfigurationChanged(newConfig);
        }
        // A configuration that reports both width and height as 0 dp is treated as having no size
        // and skipped.
        if (!(newConfig.screenWidthDp == 0 && newConfig.screenHeightDp == 0)) {
            EvtHelper.onScreenSizeChanged();
            // Started only once; later changes rely on onResume restarting the task while
            // mNeedRunTask stays true.
            if (!mNeedRunTask && EvtHelper.isHasNotchInScreen()) {
                Log.d("xgame-log", "onConfigurationChanged start update updateSafeAreaInsets");
                mNeedRunTask = true;
                mRunTask = new SafeAreaInsetsTask();
                //抛入队列中
                mHandler.postDelayed(mRunTask, RunTimeMS);
            }

        }
    }

    /**
     * Each regained focus, for example after a dialog closes, hides the system bars again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (null != EvtHelper.getPSDK()) {
            (EvtHelper.getPSDK()).onWindowFocusChanged(hasFocus);
        }

        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Returns true only on the first call after a pause; it resumes the network and marks the game
     * active. Before any pause it does nothing and returns false.
     */
    public boolean processResume() {
        if (mIsPause) {
            Log.i("xgame-log", "--->EvtActivity.processResume");
            mIsPause = false;
            if (EvtHelper.sNetwork != null) {
                EvtHelper.sNetwork.onResume();
            }

            EvtHelper.sIsActivate = true;
            return true;
        }
        return false;

    }

    /**
     * Only ROTATION_270 maps to reverse landscape; rotations 0, 90 and 180 all report plain
     * landscape.
     */
    public int getDisplayOrientation() {
        final Display display = getWindowManager().getDefaultDisplay();
        if (display.getRotation() == Surface.ROTATION_270) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Falls back to 1 display if the display service is unavailable.
     */
    public int getScreenCount() {
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (null == dm) {
            return 1;
        } else {
            Display[] displays = dm.getDisplays();
            return displays.length;
        }
    }


    private long mLastActiveTime = 0;

    /**
     * Requested rates: None keeps the sensor off across resumes, Game selects SENSOR_DELAY_GAME,
     * and any other value selects SENSOR_DELAY_NORMAL.
     */
    public static final int SensorDelayNone = 0;
    public static final int SensorDelayGame = 1;
    public static final int SensorDelayNormal = 2;

    private Sensor mSensorAccel = null;
    private Sensor mSensorMagnetic = null;

    /**
     * Lazily allocated and then reused for every event, so the listener creates no arrays per
     * reading.
     */
    private float[] mAccelValues = null;
    private float[] mMagneticValues = null;
    private float[] mSensorRotMatrix = null;
    private float[] mSensorValues = null;
    private int mSensorDelay = SensorDelayNone;

    /**
     * Restarts with the new rate; the rate is stored so onResume can re-register after a pause.
     */
    public void startOrientationSensor(int delay) {
        doStopOrientationSensor();
        mSensorDelay = delay;
        doStartOrientationSensor();
    }

    /**
     * Clearing the rate to None also stops onResume from restarting the sensor.
     */
    public void stopOrientationSensor() {
        doStopOrientationSensor();
        mSensorDelay = SensorDelayNone;
    }

    /**
     * Registers one listener for both sensors. If either sensor is missing, both references are
     * cleared and nothing is registered.
     */
    private void doStartOrientationSensor() {
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (null == sm) {
            return;
        }

        mSensorAccel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMagnetic = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (null == mSensorAccel || null == mSensorMagnetic) {
            mSensorAccel = null;
            mSensorMagnetic = null;
            return;
        }

        sm.registerListener(mSensorListener, mSensorAccel, (mSensorDelay == SensorDelayGame) ? SensorManager.SENSOR_DELAY_GAME : SensorManager.SENSOR_DELAY_NORMAL);
        sm.registerListener(mSensorListener, mSensorMagnetic, (mSensorDelay == SensorDelayGame) ? SensorManager.SENSOR_DELAY_GAME : SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Caches the latest accelerometer and magnetic readings and, once both exist, derives
     * orientation from them.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (null == mAccelValues) {
                    mAccelValues = new float[3];
                }
                mAccelValues[0] = event.values[0];
                mAccelValues[1] = event.values[1];
                mAccelValues[2] = event.values[2];
            } else {
                if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
                    return;
                }
                if (null == mMagneticValues) {
                    mMagneticValues = new float[3];
                }
                mMagneticValues[0] = event.values[0];
                mMagneticValues[1] = event.values[1];
                mMagneticValues[2] = event.values[2];
            }

            // No orientation is sent until at least one reading of each sensor has arrived.
            if (null != mMagneticValues && null != mAccelValues) {
                if (null == mSensorRotMatrix) {
                    mSensorRotMatrix = new float[9];
                }
                if (null == mSensorValues) {
                    mSensorValues = new float[3];
                }
                // The rotation matrix is built without an inclination matrix, then converted to
                // azimuth, pitch and roll in radians.
                SensorManager.getRotationMatrix(mSensorRotMatrix, null, mAccelValues, mMagneticValues);
                SensorManager.getOrientation(mSensorRotMatrix, mSensorValues);

                //azimuth pitch roll
                EvtHelper.nativeSetOrientationSensorValues(mSensorValues[0], mSensorValues[1], mSensorValues[2]);
            }
        }
    };

    /**
     * Measures the content view for the render window, then either starts the repeating inset
     * refresh when a notch is present or reports all-zero insets.
     */
    public void startNotchScreenMonitor() {
        try {
            View view = findViewById(android.R.id.content);
            EvtHelper.updateRenderWindowSizeInner(view.getWidth(), view.getHeight());
        } catch (Exception | Error e) {
            // If measuring fails, the screen is treated as not full-screen display and its insets
            // are ignored.
            Log.e("xgame-log", "startNotchScreenMonitor error " + e.toString());
            EvtHelper.sIsFullScreenDisplay = false;
            EvtHelper.sIsIgnoreScreenSafeInsets = true;//抛异常了就认为无效
        }

        if (EvtHelper.isHasNotchInScreen()) {
            EvtHelper.updateSafeAreaInsets();
            mNeedRunTask = true;
            // A poll already started by onConfigurationChanged or an earlier call is stopped first.
            if (mRunTask != null) {
                mRunTask.mDie = true;
            }
            mRunTask = new SafeAreaInsetsTask();
            //抛入队列中
            mHandler.postDelayed(mRunTask, RunTimeMS);
        } else {
            // Without a notch, zero insets are sent once and no poll runs.
            EvtHelper.nativeNotifySafeAreaInsets(0, 0, 0, 0, 0, 0);
        }

    }

    /**
     * Unregisters each sensor still held and clears its reference; mSensorDelay is left unchanged.
     */
    public void doStopOrientationSensor() {
        if (null != mSensorMagnetic || null != mSensorAccel) {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (null == sm) {
                return;
            }

            if (null != mSensorMagnetic) {
                sm.unregisterListener(mSensorListener, mSensorMagnetic);
                mSensorMagnetic = null;
            }

            if (null != mSensorAccel) {
                sm.unregisterListener(mSensorListener, mSensorAccel);
                mSensorAccel = null;
            }
        }
    }

    /**
     * Makes the next back-key release be swallowed instead of reaching onBackPressed.
     */
    public void onEditBoxClose() {
        mBackKeyCounter = 1;
    }

    private int mBackKeyCounter = 0;

    /**
     * While no edit-box dialog is open, every back key event is consumed, and only the release is
     * acted on, subject to mBackKeyCounter.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null == EvtEditBoxDialog.sCurInst && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mBackKeyCounter <= 0) {
                    onBackPressed();
                } else {
                    --mBackKeyCounter;
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The delegate's requestExit may claim the exit; otherwise a non-cancelable dialog offers to
     * dismiss or to exit through mHandler.requestExitApp.
     */
    public void processSystemReturnKey() {
        if (null != EvtHelper.getPSDK()) {
            if ((EvtHelper.getPSDK()).requestExit()) {
                return;
            }
        }
        new AlertDialog.Builder(this).setTitle(R.string.TipsText)
                .setMessage(R.string.ExitTips)
                .setCancelable(false)
                .setPositiveButton(R.string.CancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.ExitText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.requestExitApp();
                    }
                })
                .create()
                .show();
    }

    /**
     * Back presses counted within 2000 ms of the last resume; it is reset on resume and before the
     * exit prompt.
     */
    private int mOnBackPressedCount = 0;

    /**
     * Several EvtHelper flags and open dialogs can each stop the press before it reaches the exit
     * prompt.
     */
    @Override
    public void onBackPressed() {
        if (EvtHelper.sIsBackPressed) {
            EvtHelper.sIsBackPressed = false;
            return;
        }

        if (null != EvtHelper.sAgreementDlg) {
            return;
        }

        if (FullscreenWebDlg.sInstance != null) {
            return;
        }

        // Example: resume at 0 ms, press at 500 ms gives count 1 and is ignored, press at 1200 ms
        // gives count 2 and continues. After 2000 ms, presses are not counted.
        if (EvtHelper.sIsReturnKeyProcessingTwice) {
            if ((System.currentTimeMillis() - mLastActiveTime) < 2000) {
                ++mOnBackPressedCount;
                if (mOnBackPressedCount < 2) {
                    return;
                }
            }
        }

        // When the game handles the return key, one callback message is posted and further presses
        // are ignored until EvtHelper.sIsWaitSystemReturnKeyCallback is cleared.
        if (EvtHelper.sIsSystemReturnKeyCallback) {
            if (!EvtHelper.sIsWaitSystemReturnKeyCallback) {
                Log.i("xgame-log", "--->PostMessage_SystemReturnKeyCallback");
                EvtHelper.sIsWaitSystemReturnKeyCallback = true;
                EvtHelper.nativeBeginPostMsg();
                EvtHelper.nativePostMsgInt(EvtHandler.PostMessage_SystemReturnKeyCallback);
                EvtHelper.nativeEndPostMsg();
            }
            return;
        }
        mOnBackPressedCount = 0;
        processSystemReturnKey();
    }

    /**
     * Non-cancelable dialog whose only button notifies the native side before debugging proceeds.
     */
    public void showDebugConfirm() {
        new AlertDialog.Builder(this)
                .setMessage("点击确定开始调试")
                .setCancelable(false)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EvtHelper.nativeNotifyDebugConfirmResult();
                    }
                }).create().show();
    }

    /**
     * Both version dialogs are non-cancelable and end the app through EvtHelper.forceExitApp once
     * acknowledged.
     */
    public void onApkVersionError() {
        new AlertDialog.Builder(this).setTitle(R.string.TipsText).setMessage(R.string.LowVersionTips)
                .setCancelable(false)
                .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EvtHelper.forceExitApp();
                    }
                }).create().show();
    }

    public void onMainVersionTooLow() {
        new AlertDialog.Builder(this).setTitle(R.string.TipsText).setMessage("主程序太老，与包体不匹配！")
                .setCancelable(false)
                .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EvtHelper.forceExitApp();
                    }
                }).create().show();
    }

    /**
     * Any failure to launch the picker is reported to the game as a gallery message with an empty
     * path, so the caller always gets an answer.
     */
    private void selectFromGalleryImpl() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // setDataAndType keeps the URI that setType alone would clear.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            startActivityForResult(intent, SELECT_ORIGINAL_PIC);
        } catch (Exception exception) {
            EvtHelper.nativeBeginPostMsg();
            EvtHelper.nativePostMsgInt(EvtHandler.PostMessage_SelectFromGallery);
            EvtHelper.nativePostMsgString("");
            EvtHelper.nativeEndPostMsg();
        } catch (Error error) {
            EvtHelper.nativeBeginPostMsg();
            EvtHelper.nativePostMsgInt(EvtHandler.PostMessage_SelectFromGallery);
            EvtHelper.nativePostMsgString("");
            EvtHelper.nativeEndPostMsg();
        }
    }

    /**
     * Public entry point; it also handles the retry after the gallery permission result.
     */
    public void selectFromGallery() {
        selectFromGalleryImpl();
    }

    public void EvtRequestPermissions(final int reqId, final int permissionsBitMask, final int showDlgBitMask, final int noReqPermissionMask, final String beginTitle, final int flags) {
    }


    private PluginBroadcastReceiver mPluginReceiver;

    /**
     * A new receiver is made on each resume and released by deregisterHeadsetDetection on pause.
     */
    private void registerHeadsetDetection() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mPluginReceiver = new PluginBroadcastReceiver();
        registerReceiver(mPluginReceiver, filter);
    }


    /**
     * The null check makes a second call safe, since the receiver is registered only while
     * resumed.
     */
    private void deregisterHeadsetDetection() {
        if (mPluginReceiver != null) {
            unregisterReceiver(mPluginReceiver);
            mPluginReceiver = null;
        }
    }
}
