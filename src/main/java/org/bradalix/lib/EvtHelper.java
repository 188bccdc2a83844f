/*
 * Static bridge between the native game engine and the Android activity. Native code calls these
 * public static methods, many prefixed capi, to read resource flags and app meta-data, to query
 * device, storage, display and audio state, and to ask for UI work. Requests that touch views,
 * dialogs or intents are wrapped in Messages for the activity's mHandler, and the matching
 * do/Impl/MT methods carry them out later on that handler's thread; results go back through the
 * native* JNI methods. Nearly all state is static and reached through sActivity, so init must run
 * before most calls, while uninit, exitApp and forceExitApp clear it. Startup steps are ordered by
 * flags: storage probing before initAndroidPaths, a two-flag handshake for UI readiness, and
 * network monitoring held back until platform SDK init is final.
 */
package org.bradalix.lib;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.jsxwkr.gp.R;

import dalvik.system.BaseDexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import quadalia.XGameSDKCreater;

/**
*
*  java 工具类，靠访问该类访问本地代码。
* 
*/

public class EvtHelper {


	/**
	 * Returns the platform SDK object built by earlyInitPlatformSDK; it is null before that call
	 * and after clearPSDK.
	 */
	public static IPlatformSDK getPSDK() {
		return sPlatformSDK;
	}

	/**
	 * Null before init and after uninit, exitApp or forceExitApp, so callers that may run late
	 * must check it.
	 */
	public static EvtActivity getActivity() {
		return sActivity;
	}

	/**
	 * Holds the bundle stored by init; uninit sets it back to null.
	 */
	public static Bundle getsSavedInstanceState() {
		return sSavedInstanceState;
	}

	/**
	 * Returns null once sActivity has been cleared, so shutdown-time callers get null rather than
	 * a NullPointerException.
	 */
	public static EvtHandler getMainHandler()
	{
		if (sActivity != null)
		{
			return sActivity.mHandler;
		}

		return null;
	}

	/**
	 * Int form of sIsActivate for native callers; the field starts true and nothing in this class
	 * changes it after its initializer.
	 */
	public static int capiIsActivate() { return sIsActivate?1:0; }

	public static void requestExitApp()
	{
		// The null check makes this a no-op after shutdown; the exit itself is done by whatever
		// handles HANDLER_REQUEST_EXIT_APP on the handler's thread.
		if (sActivity != null)
		{
			Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_REQUEST_EXIT_APP);
			sActivity.mHandler.sendMessage(msg);
		}
	}

	public static void capiRequestInitPlatformaSDK()
	{
		// Unlike requestExitApp this has no null check, so it requires init to have run and the
		// activity not yet cleared.
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_PLATFROMESDK_INIT);
		sActivity.mHandler.sendMessage(msg);
	}

	// 通过反射从 ClassLoader 的 nativeLibraries 中卸载指定的 so。
	public static synchronized void freeDll(String libName){
		// Walks the private nativeLibraries vector of this class's loader and, for each entry
		// whose private "name" field ends with libName, calls its finalize and removes it; the
		// method is synchronized on the class so two callers can't walk the vector at once. Any
		// reflection failure, such as the field missing on this runtime, is caught as Exception or
		// Error, logged, and ends the method.
		try{
			ClassLoader loader = EvtHelper.class.getClassLoader();
			Field NativeLibraries = ClassLoader.class.getDeclaredField("nativeLibraries");
			NativeLibraries.setAccessible(true);
			Vector<Object> libs = (Vector<Object>) NativeLibraries.get(loader);
			Iterator<Object> it = libs.iterator();
			while(it.hasNext()){
				Object object = it.next();
				Field[] fields = object.getClass().getDeclaredFields();
				boolean found = false;
				for(int i = 0;i < fields.length;i ++){
					if(fields[i].getName().equals("name")){
						fields[i].setAccessible(true);
						String path = fields[i].get(object).toString();
						// Plain suffix match: libName "game.so" matches both ".../libgame.so" and
						// ".../game.so", because endsWith does not check for a path separator.
						if(path.endsWith(libName)){
							found = true;
						}
					}
				}
				if(found){
					Method method;
					method = object.getClass().getDeclaredMethod("finalize");
					method.setAccessible(true);
					// finalize runs on the entry before the iterator drops it from the vector, so
					// the entry is released while still reachable here.
					method.invoke(object);
					it.remove();
					libs.remove(object);
				}
			}
		}
		catch(Exception | Error e){
			Log.e("xgame-log", e.toString());
		}
	}

	/**
	 * initFlag travels in arg1 and arch in arg2 of the posted message.
	 */
	public static void capiRequestInitUninitFMod(int initFlag, int arch)
	{
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_REQUEST_INIT_UNINIT_FMOD, initFlag, arch);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Maps the request to a state for native code: any nonzero initFlag reports FmodState_Error
	 * and zero reports FmodState_Close; FmodState_Inited is not sent from here.
	 */
	public static void initUninitFMod(int initFlag, int arch) {
		if (initFlag != 0) {
			nativeNotifyFmodState(FmodState_Error);
		}
		else {
			nativeNotifyFmodState(FmodState_Close);
		}
	}

	/**
	 * For builds where isGooglePlay is true, asks the activity's class loader where it would load
	 * the library named by the activity meta-data android.app.lib_name (default "xgame") and
	 * returns that file's directory; e.g. "/data/app/p/lib/arm64/libxgame.so" gives
	 * "/data/app/p/lib/arm64". If that lookup gives null or a path with no slash, it falls back to
	 * ApplicationInfo.nativeLibraryDir.
	 */
	public static String capiGetNativeLibraryDir() {

		if (isGooglePlay())
		{
			int c = 0;
			String soPath = "xgame";
			try {
				// A missing activity component becomes an unchecked RuntimeException here instead
				// of a fallback to nativeLibraryDir.
				ActivityInfo activityInfo = sActivity.getPackageManager().getActivityInfo(sActivity.getIntent().getComponent(), PackageManager.GET_META_DATA);
				if (activityInfo.metaData != null)
				{
					soPath = activityInfo.metaData.getString("android.app.lib_name");
					if (soPath == null)
						soPath = "xgame";
				}
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException("Error getting activity info", e);
			}
			ClassLoader classLoader = sActivity.getClassLoader();
			// The cast requires the activity's loader to be a BaseDexClassLoader; findLibrary
			// returns null when the name isn't on its library search path.
			String res =  ((BaseDexClassLoader)classLoader).findLibrary(soPath);
			if (res != null)
			{
				c = res.lastIndexOf('/');
				if (c >= 0)
				{
					res = res.substring(0, c);
				}
				else
				{
					res = null;
				}
			}

			if (res != null)
				return res;
		}

		String nativeLibraryDir = sActivity.getApplicationInfo().nativeLibraryDir;
		int l = nativeLibraryDir.length();
		// Removes one trailing slash, e.g. "/data/app/p/lib/" becomes "/data/app/p/lib"; the
		// length test keeps an empty string from being indexed at -1.
		if (l != 0 && nativeLibraryDir.charAt(l - 1) == '/') {
			nativeLibraryDir = nativeLibraryDir.substring(0, l - 1);
		}

		return nativeLibraryDir;
	}

	/**
	 * Returns ApplicationInfo.flags, but when the resource EnableDebugApk is true the
	 * FLAG_DEBUGGABLE bit is cleared, so native code sees the app as not debuggable; any exception
	 * gives 0.
	 */
	public static int capiGetAppInfoFlags()
	{
		int res = 0;
		try {
			res = sActivity.getApplicationContext().getApplicationInfo().flags;
			if (sActivity.getResources().getBoolean(R.bool.EnableDebugApk)) {
				res = res & (~ApplicationInfo.FLAG_DEBUGGABLE);
			}
		} catch (Exception e) {
		}

		return res;
	}

	/**
	 * Same flags as capiGetAppInfoFlags without the debuggable masking; 0 on any exception.
	 */
	public static int capiGetAppInfoFlags2()
	{
		int res = 0;
		try {
			res = sActivity.getApplicationContext().getApplicationInfo().flags;
		} catch (Exception e) {
		}

		return res;
	}

	/**
	 * Loads a library by absolute path; every failure, including link errors, is only logged, so
	 * the caller gets no success signal from this method.
	 */
	public static void capiLoadLibrary(String libFile)
	{
		try
		{
			System.load(libFile);
			Log.i("xgame-log", "capiLoadLibrary:" + libFile + " ok.");
		}
		catch (UnsatisfiedLinkError e)
		{
			Log.e("xgame-log", "libxgame.so not loaded: " + e.getMessage());
			Log.d("xgame-log", "capiLoadLibrary exception:" + e.toString());
		}
		catch (Exception e)
		{
			Log.e("xgame-log", "capiLoadLibrary exception:" + e.toString());
		}
		catch (Error e)
		{
			Log.e("xgame-log", "capiLoadLibrary error:" + e.toString());
		}
	}

	/**
	 * Joins Build.SUPPORTED_ABIS with a newline after each entry, e.g. {"arm64-v8a","armeabi-v7a"}
	 * gives "arm64-v8a\narmeabi-v7a\n"; an empty or missing list, or any failure, gives "".
	 */
	public static String capiGetSupportedABIs() {
		String res = "";
		try {
			if (Build.SUPPORTED_ABIS != null)
			{
				for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++)
				{
					res = res + Build.SUPPORTED_ABIS[i] + "\n";
				}
			}
		}
		catch (Exception | Error e) {

		}

		return res;
	}


	//	判断设备是否启用挖孔屏
	public static boolean isEnableDrillingScreen() {
		return sActivity.getResources().getBoolean(R.bool.EnableDrillingScreen);
	}

	/**
	 * Only the language code, e.g. "zh" for a zh_CN default locale, whereas getDefaultLanguage
	 * returns the full Locale.toString form "zh_CN".
	 */
	public static String getDefaultLanguageCategory() {
		return Locale.getDefault().getLanguage();
	}

	public static String getDefaultLanguage() {
		return Locale.getDefault().toString();
	}

	/**
	 * The four getMetaData* methods read the application's meta-data, not the activity's. This one
	 * returns null when the key is absent or not a String, and also when the app has no meta-data
	 * bundle at all, since that NullPointerException is caught.
	 */
	public static String getMetaDataString(String name) {
		try {
			Context appContext = sActivity;
			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			return appInfo.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("xgame-log", e.toString());
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		} catch (Error e) {
			Log.e("xgame-log", e.toString());
		}
		return null;
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so an absent key yields "0", not null; null comes
	 * only from failures such as a missing meta-data bundle.
	 */
	public static String getMetaDataInt(String name) {
		try {
			Context appContext = sActivity;
			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			return Integer.toString(appInfo.metaData.getInt(name));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("xgame-log", e.toString());
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		} catch (Error e) {
			Log.e("xgame-log", e.toString());
		}
		return null;
	}

	/**
	 * A missing key reads as false and yields "false"; null only on failure.
	 */
	public static String getMetaDataBool(String name) {
		try {
			Context appContext = sActivity;
			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			return Boolean.toString(appInfo.metaData.getBoolean(name));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("xgame-log", e.toString());
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		} catch (Error e) {
			Log.e("xgame-log", e.toString());
		}
		return null;
	}

	/**
	 * Type-agnostic: get plus toString turns an int 5 into "5" and a boolean into "true"; null
	 * when the key is absent or on failure.
	 */
	public static String getMetaData(String name) {
		try {
			Context appContext = sActivity;
			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get(name);
			if (value != null) {
				return value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("xgame-log", e.toString());
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		} catch (Error e) {
			Log.e("xgame-log", e.toString());
		}
		return null;
	}

	/**
	 * Permission level for IMEI access from resources: EnableReqIMEIA10 on API 29 and above,
	 * EnableReqIMEI below; values are compared against Permission_None to Permission_Necessary.
	 */
	public static int capiIsEnableReqIMEI() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return sActivity.getResources().getInteger(R.integer.EnableReqIMEIA10);
		}
		else {
			return sActivity.getResources().getInteger(R.integer.EnableReqIMEI);
		}
	}

	/**
	 * Below API 30, a DocumentDir resource containing "%sdcard" forces level 3
	 * (Permission_Necessary) whatever WriteSDCard says; otherwise the WriteSDCard integer resource
	 * is returned as is.
	 */
	public static int capiIsNeedWriteSDCard() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			String DocumentDir = sActivity.getResources().getString(R.string.DocumentDir);
			if (DocumentDir != null && DocumentDir.indexOf("%sdcard") != -1) {
				return 3;
			}
		}
		return sActivity.getResources().getInteger(R.integer.WriteSDCard);
	}

	/**
	 * The three mask builders read the same five levels and set the same bits, differing only in
	 * the test: any nonzero level here, level >= Permission_ShowDlg next, level ==
	 * Permission_Necessary last. Because Necessary (3) >= ShowDlg (2) > None (0), each necessary
	 * mask is a subset of the show-dialog mask, which is a subset of this one; e.g. a storage
	 * level of 2 with all others 0 gives 6, 6 and 0.
	 */
	static int capiGetReqPermissionMask()
	{
		int mask = 0;
		if (capiIsEnableReqIMEI() != Permission_None)
			mask |= 1;
		if (capiIsNeedWriteSDCard() != Permission_None) {
			// Storage sets two bits at once, 0x2 and 0x4.
			mask |= 6;
		}
		if (sActivity.getResources().getInteger(R.integer.EnablePostNotice) != Permission_None) {
			mask |= 0x40;
		}

		if (sActivity.getResources().getInteger(R.integer.SendSms) != Permission_None) {
			mask |= 0x20;
		}

		if (sActivity.getResources().getInteger(R.integer.AudioRecord) != Permission_None) {
			mask |= 8;
		}

		return mask;
	}

	/**
	 * Same five sources as capiGetReqPermissionMask, keeping only levels that ask for an
	 * explanation dialog.
	 */
	static int capiGetShowDlgPermissionMask()
	{
		int mask = 0;
		if (capiIsEnableReqIMEI() >= Permission_ShowDlg)
			mask |= 1;
		if (capiIsNeedWriteSDCard() >= Permission_ShowDlg)
		{
			mask |= 6;
		}
		if (sActivity.getResources().getInteger(R.integer.EnablePostNotice) >= Permission_ShowDlg) {
			mask |= 0x40;
		}

		if (sActivity.getResources().getInteger(R.integer.SendSms) >= Permission_ShowDlg) {
			mask |= 0x20;
		}

		if (sActivity.getResources().getInteger(R.integer.AudioRecord) >= Permission_ShowDlg) {
			mask |= 8;
		}

		return mask;
	}

	/**
	 * Same five sources, keeping only levels equal to Permission_Necessary.
	 */
	static int capiGetNecessaryPermissionMask()
	{
		int mask = 0;
		if (capiIsEnableReqIMEI() == Permission_Necessary)
			mask |= 1;
		if (capiIsNeedWriteSDCard() == Permission_Necessary)
		{
			mask |= 6;
		}
		if (sActivity.getResources().getInteger(R.integer.EnablePostNotice) == Permission_Necessary) {
			mask |= 0x40;
		}

		if (sActivity.getResources().getInteger(R.integer.SendSms) == Permission_Necessary) {
			mask |= 0x20;
		}

		if (sActivity.getResources().getInteger(R.integer.AudioRecord) == Permission_Necessary) {
			mask |= 8;
		}

		return mask;
	}

	/**
	 * These capi flags turn boolean resources into 1 or 0 for native callers.
	 */
	public static int capiIsNoUpdate() {
		return (sActivity.getResources().getBoolean(R.bool.NoUpdate)) ? 1 : 0;
	}

	public static int capiIsEnableProfiler() {
		return (sActivity.getResources().getBoolean(R.bool.EnableProfiler)) ? 1 : 0;
	}

	public static int capiIsForceOpenGLES20() {
		return (sActivity.getResources().getBoolean(R.bool.OpenGLES20)) ? 1 : 0;
	}

	public static int capiIsEnableGM() {
		return (sActivity.getResources().getBoolean(R.bool.EnableGM)) ? 1 : 0;
	}

	public static int capiIsLoadMemMgrDLL() {
		return (sActivity.getResources().getBoolean(R.bool.LoadMemMgrDLL)) ? 1 : 0;
	}

	/**
	 * Cached tri-state: sIsGooglePlay starts at 2 (unknown), the first call reads meta-data
	 * XGAME_IS_GOOGLE_PLAY and stores 1 or 0, and later calls use the cache. A missing key reads
	 * "false" and a failed lookup returns null, so both cache 0; since the field is public, it can
	 * also be set directly to skip the lookup.
	 */
	public static boolean isGooglePlay()
	{
		if (sIsGooglePlay == 2)
		{
			String str = getMetaDataBool("XGAME_IS_GOOGLE_PLAY");
			if (str != null && str.equalsIgnoreCase("true")) {
				sIsGooglePlay = 1;
			} else {
				sIsGooglePlay = 0;
			}
		}

		return sIsGooglePlay == 1;
	}

	public static int isDebugMode() {
		return (sActivity.getResources().getBoolean(R.bool.DebugMode)) ? 1 : 0;
	}

	public static int capiEnableEventThread() {
		return (sActivity.getResources().getBoolean(R.bool.EnableEventThread)) ? 1 : 0;
	}

	/**
	 * The EnableVulkan integer resource is passed through unchanged.
	 */
	public static int capiGetEnableVulkanLevel() {
		return sActivity.getResources().getInteger(R.integer.EnableVulkan);
	}

	/**
	 * Value cached by init from the default display, with readings below 10 replaced by 60.
	 */
	public static float getScreenRefreshRate() {
		return sScreenRefreshRate;
	}

	public static int capiIsEnableDebugVulkan() {
		return (sActivity.getResources().getBoolean(R.bool.EnableDebugVulkan)) ? 1 : 0;
	}

	/**
	 * Maps a null ROM version from SystemUtil to "", so native code always receives a non-null
	 * string.
	 */
	public static String getCustomizedROMVersion() {
		String romVersion = SystemUtil.getROMVersion();

		if (romVersion != null) {
			return romVersion;
		}

		return "";
	}

	public static String capiGetBugServerAddr() {
		return sActivity.getResources().getString(R.string.BugServerAddr);
	}

	/**
	 * Application meta-data XGAME_CONFIG_INI, or null when absent.
	 */
	public static String capiGetConfigIni()
	{
		return getMetaDataString("XGAME_CONFIG_INI");
	}

	public static int capiGetBugServerPort() {
		return sActivity.getResources().getInteger(R.integer.BugServerPort);
	}

	//	调转到应用商店
	public static boolean gotoAndroidMarket(String packageName, boolean canOpenWeb) {
		// The packageName argument only chooses which store app may handle the intent
		// (setPackage); the listing opened is always this app's own package from getPackageName().
		// If that store app can't handle it and canOpenWeb is true, the web listing is tried in
		// any viewer; true is returned only when an activity was actually started.
		try {
			final Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Checking resolveActivity first turns a missing handler into a false result instead
			// of an ActivityNotFoundException.
			if (intent.resolveActivity(sActivity.getPackageManager()) != null) { //可以接收
				sActivity.startActivity(intent);
				return true;
			} else {
				if (canOpenWeb) {
					final Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
					Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
					playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (playStoreIntent.resolveActivity(sActivity.getPackageManager()) != null) {
						sActivity.startActivity(playStoreIntent);
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.e("xgame-log", "gotoGooglePlay Exctption:" + e.toString());
		}

		return false;
	}

	/**
	 * Below API 28 this reads the int versionCode; from 28 on, getLongVersionCode, which also
	 * carries versionCodeMajor in its upper 32 bits. Any failure gives 0.
	 */
	public static long getApkVersionCode() {
		try {
			PackageManager manager = sActivity.getPackageManager();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				return manager.getPackageInfo(sActivity.getPackageName(), 0).versionCode;
			} else {
				return manager.getPackageInfo(sActivity.getPackageName(), 0).getLongVersionCode();
			}
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}

		return 0;
	}

	/**
	 * Returns "" if the package lookup fails; versionName itself can be null when the manifest
	 * sets none.
	 */
	public static String getApkVersionName() {
		try {
			PackageManager manager = sActivity.getPackageManager();
			return manager.getPackageInfo(sActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}

		return "";
	}

	/**
	 * @param ctx
	 * @return 前台进程名，获取不到时返回本应用包名
	 */
	public static String getTopActivityAppPkgName(Context ctx) {
		// Looks through running processes for the first one with IMPORTANCE_FOREGROUND whose
		// hidden processState field, read by reflection, equals 2, and returns its process name.
		// When none qualifies or any step fails, the activity's own package name is returned, so
		// the result is non-null while sActivity is set.
		String topPkgName = null;
		try {
			Field processStateField = null;
			try {
				// If this lookup fails, processStateField stays null; getInt then throws for every
				// candidate, the catch leaves processState null, and no process qualifies.
				processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ActivityManager activityManager = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.getRunningAppProcesses();
				List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

				ActivityManager.RunningAppProcessInfo foregroundProcess = null;
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

						Integer processState = null;
						try {
							processState = processStateField.getInt(process);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Only a processState of exactly 2 qualifies, and the loop stops at the
						// first match.
						if (processState != null && processState == 2) {
							foregroundProcess = process;
							break;
						}
					}
				}

				if (foregroundProcess != null) {
					topPkgName = foregroundProcess.processName;
				}
			} catch (Exception e) {
				Log.e("xgame-log", e.toString());
			}
		} catch (Error e) {
			Log.e("xgame-log", e.toString());
		}

		return topPkgName == null ? sActivity.getPackageName() : topPkgName;
	}


	/**
	 * Absolute path of the app-private internal files directory.
	 */
	public static String getInnerFileDir() {
		return sActivity.getFilesDir().getAbsolutePath();
	}

	/**
	 * Builds the newline-separated path list that native code reads through getAndroidPaths, then
	 * tells native code through nativeNotifyInitedAndroidPaths. Line order is: dataDir,
	 * publicSourceDir, library name, resource dir, cache dir, files dir, app label, and an
	 * optional extra APK path. It reads sEnableWriteSdcard, which testWriteToSdCard sets, and any
	 * failure ends the process with System.exit(0) instead of going on with partial paths.
	 */
	public static void initAndroidPaths() {
		Context appContext = sActivity.getApplicationContext();
		PackageManager pmManager = appContext.getPackageManager();
		ActivityInfo activityInfo = null;
		try {
			// A missing activity entry ends the process here.
			activityInfo = pmManager.getActivityInfo(sActivity.getIntent().getComponent(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("xgame-log", "--->InitAndroidPaths getActivityInfo exctption " + e.toString());
			System.exit(0);
		}

		String sLibUE4 = "";
		String dataDirLine = "";
		String sRes = "";
		String paths = "";
		String sFilesDir = "";
		String sCacheDir = "";
		String sExtraUefs = null;
		try {
			// A null activity meta-data bundle throws here; the catch at the end logs it and
			// exits.
			sLibUE4 = activityInfo.metaData.getString("android.app.lib_name");
			String DocumentDir = "";
			// From API 30 DocumentDir stays "", so the shared-storage branch below cannot be
			// chosen.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				DocumentDir = sActivity.getResources().getString(R.string.DocumentDir);
			}
			sFilesDir = appContext.getFilesDir().getAbsolutePath();
			sRes = DocumentDir;
			// With writable shared storage and a real DocumentDir (non-empty, not "false"),
			// resources stay in DocumentDir and the cache goes to DocumentDir + "/cache".
			// Otherwise app-specific external dirs are used when storage is mounted, and the
			// internal files and cache dirs when it is not.
			if (sEnableWriteSdcard && DocumentDir.length() != 0 && DocumentDir.compareToIgnoreCase("false") != 0) {
				sCacheDir = DocumentDir + "/cache";
			} else {
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					File ext = appContext.getExternalFilesDir(null);
					if (null != ext) {
						sRes = ext.getAbsolutePath();
					} else {
						// When getExternalFilesDir gives null, the standard app-data path is built
						// on the storage root and created, e.g. root "/sdcard" and package "a.b"
						// give "/sdcard/Android/data/a.b/files"; a package name shorter than two
						// characters ends the process.
						String packName = getPackageName();
						if (packName != null && packName.length() > 1) {
							sRes = getExternalSDCardPath() + "/Android/data/" + packName + "/files";
							createDirectory(sRes);
						} else {
							Log.e("xgame-log", "--->InitAndroidPaths getPath exctption no packName");
							System.exit(0);
						}
					}

					// Same fallback for the cache dir, ending in "/cache".
					ext = appContext.getExternalCacheDir();
					if (null != ext) {
						sCacheDir = ext.getAbsolutePath();
					} else {
						String packName = getPackageName();
						if (packName != null && packName.length() > 1) {
							sCacheDir = getExternalSDCardPath() + "/Android/data/" + packName + "/cache";
							createDirectory(sCacheDir);
						} else {
							Log.e("xgame-log", "--->InitAndroidPaths getPath exctption no packName");
							System.exit(0);
						}
					}

					String correctSRes = correctionExternalDir(sRes);
					if (correctSRes != sRes) {
						if (sCacheDir.indexOf(sEmulated0PathHead) == 0) {
							sCacheDir = "/sdcard/" + sCacheDir.substring(sEmulated0PathHead.length());
						}
						sRes = correctSRes;
					}
				} else {
					// Without mounted external storage both the cache and resource dirs are
					// internal.
					sCacheDir = appContext.getCacheDir().getAbsolutePath();
					sRes = sFilesDir;
				}
			}

			sActivity.getResources().getString(R.string.CustomAPK);

			dataDirLine = activityInfo.applicationInfo.dataDir + "\n";

			if (isGooglePlay())
			{
				String srcApkPath = "";
				// For builds where isGooglePlay is true, looks beside the base APK for
				// split_install_time_pack.apk, e.g. sourceDir "/data/app/x/base.apk" gives
				// "/data/app/x/split_install_time_pack.apk"; the eighth line is added only when
				// that file exists.
				int c = activityInfo.applicationInfo.sourceDir.lastIndexOf('/');
				if (c == -1) {
					srcApkPath = null;
				} else {
					srcApkPath = activityInfo.applicationInfo.sourceDir.substring(0, c) + "/split_install_time_pack.apk";
					if (!isExistFile(srcApkPath))
					{
						Log.e("xgame-log", "APK 不存在 " + srcApkPath);
						srcApkPath = null;
					}
				}
				sExtraUefs = srcApkPath;
			}

			// Each entry ends with "\n", so the result holds seven lines, or eight with the extra
			// APK, and an empty entry still takes its own line.
			paths += dataDirLine;
			paths += activityInfo.applicationInfo.publicSourceDir + "\n";
			paths += sLibUE4;
			paths += "\n";
			paths += sRes;
			paths += "\n";
			paths += sCacheDir;
			paths += "\n";
			paths += sFilesDir;
			paths += "\n";
			paths += getAppName();
			paths += "\n";

			if (sExtraUefs != null) {
				paths += sExtraUefs;
				paths += "\n";
			}

			// Stored before the native notification so a native read through getAndroidPaths after
			// it sees the new list.
			sAndroidPaths = paths;

			nativeNotifyInitedAndroidPaths();

		} catch (Exception e) {
			Log.e("xgame-log", "--->InitAndroidPaths getPath exctption" + e.toString());
			System.exit(0);
		}
	}

	/**
	 * Reads the application label through its resource id; "" on failure, including a label given
	 * as plain text (labelRes 0 makes getString throw).
	 */
	public static String getAppName() {
		try {
			Context appContext = sActivity.getApplicationContext();
			PackageManager packageManager = appContext.getPackageManager();
			int labelRes =
					packageManager.getPackageInfo(appContext.getPackageName(), 0).applicationInfo.labelRes;
			return appContext.getResources().getString(labelRes);
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}

		return "";

	}

	/**
	 * Data directory of the launching activity's application; a missing activity entry throws
	 * RuntimeException.
	 */
	public static String capiGetAppDir() {
		ActivityInfo activityInfo = null;
		try {
			activityInfo = sActivity.getPackageManager().getActivityInfo(sActivity.getIntent().getComponent(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Error getting activity info", e);
		}

		return activityInfo.applicationInfo.dataDir;
	}

	/**
	 * Null until initAndroidPaths has completed.
	 */
	public static String getAndroidPaths() {
		return sAndroidPaths;
	}

	public static void capiReqInitAndroidPaths() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_INIT_ANDROID_PATHS);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * False for null or empty input without touching the file system; otherwise true only for an
	 * existing directory.
	 */
	public static boolean isExistDir(String dirPath) {
		if (dirPath == null || dirPath.length() == 0) {
			return false;
		}

		try {
			File dir = new File(dirPath);
			return dir.exists() && dir.isDirectory();
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}

		return false;
	}

	/**
	 * Same checks as isExistDir, but true only for an existing regular file.
	 */
	public static boolean isExistFile(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return false;
		}

		try {
			File file = new File(filePath);
			return file.exists() && file.isFile();
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}

		return false;
	}

	/**
	 * Returns "/sdcard" once sIsUseDefaultInnerSDCardPath is set, which testWriteToSdCard does
	 * after a failed round. Otherwise uses the first non-removable volume from
	 * getStoragePath(false) if it exists as a directory, else "/sdcard".
	 */
	public static String getInnerSDCardPath() {

		String path = "/sdcard";

		if (sIsUseDefaultInnerSDCardPath) {
			return path;
		} else {

			String personalStoragePath = getStoragePath(false);

			if (isExistDir(personalStoragePath)) {
				path = personalStoragePath;
			}

			return path;
		}
	}

	/**
	 * While sIsHasExternalSDCard is true, tries the first removable volume and returns it if it is
	 * an existing directory; in every other case falls back to getInnerSDCardPath.
	 */
	public static String getExternalSDCardPath() {
		String extralSDCardPath = "";
		if (sIsHasExternalSDCard) {
			extralSDCardPath = getStoragePath(true);

			if (isExistDir(extralSDCardPath)) {
				sIsHasExternalSDCard = true;
				return extralSDCardPath;
			}
		}

		return getInnerSDCardPath();
	}

	public static String getSDCardSize(int SDCard) {
		long available = 0;
		long free = 0;
		return Long.toString(available) + "," + Long.toString(free);
	}

	public static String getTestDevID() {
		return sActivity.getResources().getString(R.string.TestDevID);
	}

	// 获取应用包名
	public static String getPackageName() {
		// Package name from PackageManager; null on failure, which initAndroidPaths treats as
		// fatal.
		String packageName = null;
		try {
			Context appContext = sActivity.getApplicationContext();
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (Exception e) {
			Log.i("xgame-log", "EvtHelper.getPackageName Exception : " + e.toString());
		}
		return packageName;
	}

	/**
	 * Creates missing parent directories too; returns false only when an exception is thrown.
	 */
	public static boolean createDirectory(String dirPath) {
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return true;
		} catch (Exception e) {
			Log.i("xgame-log", "EvtHelper.createDirectory Exception : " + e.toString());
		}
		return false;
	}

	/**
	 * uuidType travels in arg1.
	 */
	public static void capiRequestInitDeviceUUID(int uuidType) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_REQUEST_INIT_DEVICE_UUID, uuidType, 0);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Writes one byte as two lowercase hex digits, high nibble first, e.g. 0x3F gives "3f".
	 * Masking with 0xF0 before the unsigned shift keeps a negative byte such as -1 from
	 * sign-extending, so it gives "ff".
	 */
	private static void appendHexPair(byte b, StringBuffer sb) { // 参数用byte类型
		int highDigit = (b & 0xF0) >>> 4;
		int lowDigit = b & 0x0F;
		sb.append(hexDigits[highDigit]);
		sb.append(hexDigits[lowDigit]);
	}

	/**
	 * Hex-encodes n bytes starting at index m into exactly 2*n characters; the caller must keep m
	 * + n within the array.
	 */
	private static String bufferToHex(byte bytes[], int m, int n) {
		StringBuffer stringbuffer = new StringBuffer(2 * n);
		int k = m + n;
		for (int l = m; l < k; l++) {
			appendHexPair(bytes[l], stringbuffer);
		}
		return stringbuffer.toString();
	}

	private static String bufferToHex(byte bytes[]) {
		return bufferToHex(bytes, 0, bytes.length);
	}

	/**
	 * MD5 of the string's bytes in the platform default charset, returned as 32 lowercase hex
	 * characters; "" only when MD5 is unavailable.
	 */
	public static String calcuStringMD5(String s) {
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(s.getBytes());
			return bufferToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			Log.i("xgame-log", e.toString());
		}
		return "";
	}

	/**
	 * Returns the telephony device id, or "" when it is null or the call throws, for example
	 * without the phone permission.
	 */
	public static String getIMEI() {

		Context appContext = sActivity.getApplicationContext();
		String deviceId = null;
		try {
			TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

			deviceId = manager.getDeviceId();
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}

		if (deviceId == null) {
			deviceId = "";
		}

		return deviceId;
	}

	/**
	 * Removes the colons from EvtMac's address, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff";
	 * any exception gives the fixed fallback string.
	 */
	public static String getMac() {
		Context appContext = sActivity.getApplicationContext();

		String mac;
		try {
			mac = EvtMac.getMac(appContext).replace(":", "");
		} catch (Exception e) {
			mac = "020000000000";
		}

		return mac;
	}


	/**
	 * Calls StorageManager.getVolumeList by reflection and returns the path of the first volume
	 * whose isRemovable equals the argument, skipping paths containing "usbdisk" or "usbotg".
	 * Returns null when nothing matches or one of the four caught reflection exceptions occurs.
	 */
	private static String getStoragePath(boolean removable) {
		StorageManager storageManager = (StorageManager) sActivity.getApplicationContext()
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeListMethod = storageManager.getClass().getMethod("getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovableMethod = storageVolumeClazz.getMethod("isRemovable");
			Object resultObject = getVolumeListMethod.invoke(storageManager);
			int length = Array.getLength(resultObject);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(resultObject, i);
				String path = (String) getPath.invoke(storageVolumeElement);

				if (path.indexOf("usbdisk") != -1 || path.indexOf("usbotg") != -1) {
					continue;
				}

				boolean isRemovableResult = (Boolean) isRemovableMethod.invoke(storageVolumeElement);
				Log.d("xgame-log", "storage: " + path + " isremovale " + isRemovableResult);
				if (removable == isRemovableResult) {
					return path;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates only the last path element (mkdir, not mkdirs), so nothing is created when the
	 * parent is missing; errors are only logged.
	 */
	public static void makeDir(String dir) {
		try {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}
	}

	/**
	 * Probes whether shared storage is writable by creating, writing and deleting a random test
	 * file in a fixed folder under the storage root, setting sEnableWriteSdcard and returning on
	 * the first success. A failed first round clears sIsHasExternalSDCard and sets
	 * sIsUseDefaultInnerSDCardPath, so the second round retries under "/sdcard"; if both fail the
	 * flag stays false.
	 */
	public static void testWriteToSdCard() {

		sEnableWriteSdcard = false;
		for (int i = 0; i < 2; i++) {
			String sdcardPath;
			// 判断sd卡是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				sdcardPath = EvtHelper.getExternalSDCardPath();
			} else {
				sdcardPath = EvtHelper.getInnerSDCardPath();
			}

			// The do-while(false) lets break jump straight to the fallback flags when no storage
			// root was found.
			do
			{
				if (null == sdcardPath) {
					break;
				}

				String path = sdcardPath + "/com.ralravel.xgame/";

				makeDir(path);

				// num is in 1..1000, e.g. Math.random() giving 0.4567 yields 456 + 1 = 457 and the
				// file "test457.dat".
				int num = (int) (Math.random() * 1000.0) + 1;
				String fileName = "test" + num + ".dat";
				String sdpath = path + fileName;

				try {
					Log.d("xgame-log", "sdpath=" + sdpath);
					File file = new File(sdpath);
					if (!file.exists()) {
						file.createNewFile();
					}

					FileOutputStream fos = new FileOutputStream(file, false);
					byte b[] = "hello".getBytes();
					try {
						fos.write(b);
					} finally {
						// Closing and deleting in finally removes the test file even when the
						// write throws; the exception then skips setting sEnableWriteSdcard.
						fos.close();
						file.delete();
					}
					sEnableWriteSdcard = true;
					return;
				} catch (Exception e) {
					Log.e("xgame-log", e.toString());
				}
			}
			while (false);

			sIsHasExternalSDCard = false;
			sIsUseDefaultInnerSDCardPath = true;
		}
	}


	/**
	 * Passes the dialog text to native code as UTF-8 bytes together with the cookie and the cancel
	 * flag.
	 */
	public static void setEditTextDialogResult(int cookie, String text, int isCanceled)
	{
		try
		{
			nativeSetEditTextDialogResult(cookie, text.getBytes("UTF8"), isCanceled);
		}
		catch (UnsupportedEncodingException e)
		{

		}
	}

	public static void hideBottomUIMenu() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_hideBottomUIMenu);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Does nothing when there is no activity or its handler is null.
	 */
	public static void onGainedFocus() {
		EvtHandler handler = (sActivity != null) ? sActivity.mHandler : null;
		if (handler != null) {
			Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_GAINED_FOCUS);
			sActivity.mHandler.sendMessage(msg);
		}
	}

	/**
	 * Same handler as getMainHandler, but without the null check, so it requires a live activity.
	 */
	public static Handler getUIThreadHandler() {
		return sActivity.mHandler;
	}

	/**
	 * Title and message travel together as a DialogMessage in msg.obj.
	 */
	public static void showDialog(String title, String message) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SHOW_DIALOG,
				new EvtHandler.DialogMessage(title, message));
		sActivity.mHandler.sendMessage(msg);
	}

	public static void showEditTextDialog(int cookie, String title, String message,
										  String placeholder, int inputMode, int inputFlag,
										  int flags, int returnType, int maxLength, int caretIndex) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SHOW_EDITBOX_DIALOG,
				new EvtHandler.EditBoxMessage(cookie, title, message, placeholder, inputMode,
						inputFlag, flags, returnType, maxLength, caretIndex));
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * The cookie travels in arg1.
	 */
	public static void closeEditTextDialog(int cookie) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_CLOSE_EDITBOX_DIALOG, cookie, 0);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void capiRegisterNativeComplete() {
		// The flag is set when the posted message is handled on the UI thread, so
		// onActivityUIInited and onRegisterNativeComplete cannot both see the other side as done.
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_REGISTER_NATIVE_COMPLETE);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * One half of a handshake with onActivityUIInited: each sets its own flag and then checks the
	 * other's, so when both run on the UI thread exactly one of them calls
	 * nativeNotifyActivityUIInited, whichever order they arrive in. This side also sets the UI
	 * thread affinity mask first.
	 */
	public static void onRegisterNativeComplete() {
		sRegisterNativeComplete = true;
		nativeSetUIThreadAffinityMask();
		if (sActivityUIInited) {
			nativeNotifyActivityUIInited();
		}

	}

	/**
	 * Other half of the handshake described at onRegisterNativeComplete.
	 */
	public static void onActivityUIInited() {
		sActivityUIInited = true;
		if (sRegisterNativeComplete) {
			nativeNotifyActivityUIInited();
		}
	}

	/**
	 * Returns the public mPermissionMask field, which starts at 0 and is not written anywhere in
	 * this class.
	 */
	public static int getPermissionMask() {
		return mPermissionMask;
	}

	/**
	 * Hands out request ids 1 to 1000 and then wraps: after returning 1000 the counter resets to
	 * 0, so the next id is 1 again. The id and permission mask go in arg1 and arg2, the other
	 * masks, title and flags in a Bundle, with ReqPermissionFlag_EnableResetApp always added to
	 * the flags; the id is returned to the caller.
	 */
	public static int requestPermissions(int permissionMask, int showDlgMask, int necessaryMask, String title, int flags) {
		int requestId = mLastReqPermissionId + 1;
		mLastReqPermissionId = requestId;
		if (requestId >= 1000) {
			mLastReqPermissionId = 0;
		}

		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_REQUEST_PERMISSIONS, requestId, permissionMask);
		Bundle data = new Bundle();
		data.putInt("Flags", flags | ReqPermissionFlag_EnableResetApp);
		data.putInt("showDlgMask", showDlgMask);
		data.putInt("necessaryMask", necessaryMask);
		data.putString("title", title);
		msg.setData(data);
		sActivity.mHandler.sendMessage(msg);
		return requestId;
	}

	public static void capiShowDebugConfirm() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_DEBUG_CONFIRM);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Runs the request directly through the activity on the calling thread, without going through
	 * the handler.
	 */
	public static void requestPermissionsMT(int requestId, int permissionMask, int showDlgMask, int necessaryMask, String title, int flags) {
		sActivity.EvtRequestPermissions(requestId, permissionMask, showDlgMask, necessaryMask, title, flags);
	}

	/**
	 * Upper-cases name and reads a public static String field of android.os.Build by reflection; a
	 * dotted name selects a nested class, e.g. "version.release" reads
	 * android.os.Build$VERSION.RELEASE. Any failure, including a field that isn't a String, is
	 * logged and gives "".
	 */
	public static String getAndroidBuildProp(String name)
	{
		String res = "";

		try {
			name = name.toUpperCase();
			int c = name.lastIndexOf('.');
			String className = "android.os.Build";
			String fieldName = name;
			if (c != -1)
			{
				className += "$" + name.substring(0, c);
				fieldName = name.substring(c + 1);
			}

			Class<?> obj = Class.forName(className);
			Field field = obj.getField(fieldName);
			res = (String) field.get(null);
		}
		catch (Exception | Error ex)
		{
			Log.e("xgame-log", ex.toString());
		}


		return res;
	}

	/**
	 * Stores the new render window size and returns true only when width or height differs from
	 * the stored values; the log line fires only on a change.
	 */
	public static boolean updateRenderWindowSizeInner(int width, int height)
	{
		boolean bChanged = false;

		if (sRenderWindowWidth != width || sRenderWindowHeight != height)
		{
			sRenderWindowWidth = width;
			sRenderWindowHeight = height;

			Log.i("xgame-log", "---->updateRenderWindowSize (" + sRenderWindowWidth + "," + sRenderWindowHeight + ")");

			bChanged = true;
		}

		return bChanged;
	}

	public static void capiStartNotchScreenMonitor() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_START_NotchScreenMonitor);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * On API 28 and above returns the largest of the four display-cutout safe insets, e.g. left 0,
	 * right 0, top 88, bottom 0 gives 88. Returns 0 below API 28, when root insets are not yet
	 * available, when the cutout has no bounding rects, in multi-window mode, or on exception.
	 */
	private static int getNotchHeightAndroid9() {
		int res = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				WindowInsets inst = sActivity.getWindow().getDecorView().getRootWindowInsets();
				if (inst != null) {
					DisplayCutout cutout = inst.getDisplayCutout();
					if (cutout != null) {
						List<Rect> rects = cutout.getBoundingRects();
						if (rects != null && rects.size() > 0) {
							for (int i = 0; i < rects.size(); i++) {
								Rect rect = rects.get(i);
								if (rect != null) {
									Log.i("xgame-log", "---->Android9 Cutout Rect[" + i + "]: Left:" + rect.left + " Right:" + rect.right + " Top:" + rect.top + " Bottom:" + rect.bottom);
								}
							}

							if (!sActivity.isInMultiWindowMode()) {
								{
									int safeInsetLeft = cutout.getSafeInsetLeft();
									int safeInsetRight = cutout.getSafeInsetRight();
									int safeInsetTop = cutout.getSafeInsetTop();
									int safeInsetBottom = cutout.getSafeInsetBottom();

									Log.i("xgame-log", "---->Android9 安全区域 Left:" + safeInsetLeft + " Right:" + safeInsetRight + " Top:" + safeInsetTop + " Bottom:" + safeInsetBottom);

									res = Math.max(safeInsetLeft, safeInsetRight);
									res = Math.max(res, safeInsetTop);
									res = Math.max(res, safeInsetBottom);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("xgame-log", "getNotchHeightAndroid9 Exception" + e.toString());
			}
		}

		return res;
	}

	//手机是否存在刘海屏
	public static boolean isHasNotchInScreen() {
		// A notch is only looked for in full-screen mode with safe insets not ignored. On API 28
		// and above the answer comes from getNotchHeightAndroid9, whose value is also cached in
		// sNotchHeightAndroid9 for updateSafeAreaInsets; older versions ask ScreenMatching for the
		// detected system, and a system not listed gives false.
		if (sIsFullScreenDisplay && !sIsIgnoreScreenSafeInsets) {

			Point ScreenRealSize = new Point();
			DrillingScreenUtils.getScreenRealSize(sActivity, ScreenRealSize);
			// On SYS_VIVO, a render window narrower than the real screen is taken as having
			// no notch.
			if (SystemUtil.getSystem() == SystemUtil.SYS_VIVO && (sRenderWindowWidth < ScreenRealSize.x)) {
				return false;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				sNotchHeightAndroid9 = getNotchHeightAndroid9();
				Log.d("xgame-log", "NotchHeight:" + sNotchHeightAndroid9);
				return sNotchHeightAndroid9 != 0;
			} else {
				boolean ret = false;

				int system = SystemUtil.getSystem();

				if (system == SystemUtil.SYS_EMUI) {
					ret = ScreenMatching.hasNotchInScreenAtHw(sActivity.getApplicationContext());
				} else if (system == SystemUtil.SYS_MIUI) {
					ret = ScreenMatching.hasNotchInScreenAtMiui(sActivity.getApplicationContext());
				} else if (system == SystemUtil.SYS_OPPO) {
					ret = ScreenMatching.hasNotchInScreenAtOppo(sActivity.getApplicationContext());
				} else if (system == SystemUtil.SYS_VIVO) {
					// 宽高比小于 2.0 时视为没有刘海
					if ((float) ScreenRealSize.x / ScreenRealSize.y < 2.0f) {
						// The ratio is width over height of the real screen, so 2340x1080 gives
						// 2.17 and goes on to the vendor check, while the same panel reported as
						// 1080x2340 gives 0.46 and returns false.
						return false;
					}
					ret = ScreenMatching.hasNotchInScreenAtVivo(sActivity.getApplicationContext());
				} else if (system == SystemUtil.SYS_LENOVO) {
					ret = ScreenMatching.hasNotchInScreenAtLenovoOS(sActivity.getApplicationContext(), sRenderWindowWidth);
				} else if (system == SystemUtil.SYS_FREEME) {
					ret = ScreenMatching.hasNotchInScreenAtFreemeOS(sActivity.getApplicationContext(), sRenderWindowWidth);
				}

				return ret;
			}
		}

		return false;
	}

	/**
	 * Set by onScreenSizeChanged and reset by the next updateSafeAreaInsets, which only then
	 * re-measures the content view.
	 */
	private static boolean mScreenSizeChanged = false;

	public static void onScreenSizeChanged()
	{
		mScreenSizeChanged = true;
	}

	/**
	 * Notch size for devices below API 28, looked up once; updateSafeAreaInsets scales [0] against
	 * screen height and [1] against screen width.
	 */
	public static int[] mScreenNotchSize = null; // 额外的屏 高 宽
	/**
	 * Last safe-area depth sent to native code, in render window pixels.
	 */
	public static int mScreenNotchHeight = 0;

	/**
	 * -1 means no orientation seen yet, so the first updateSafeAreaInsets call always sends
	 * insets.
	 */
	private static int mLastOrient = -1;

	/**
	 * Real screen size adjusted to match the render window's orientation; created lazily by
	 * updateSafeAreaInsets.
	 */
	private static Point sScreenRealSize = null;

	/**
	 * Cutout depth from getNotchHeightAndroid9, refreshed on render size changes and by
	 * isHasNotchInScreen.
	 */
	private static int sNotchHeightAndroid9 = 0;

	/**
	 * Works only after native registration and while an activity exists. A pending size change
	 * re-measures the content view; if the render size really changed, the real screen size and
	 * cutout depth are read again. Then, when orientation or render size changed, the notch is
	 * converted to render window pixels and sent through nativeNotifySafeAreaInsets; otherwise
	 * nothing is sent.
	 */
	public static void updateSafeAreaInsets() {
		if (sRegisterNativeComplete && sActivity != null) {

			boolean bRenderWindowSizeChanged = false;
			if (EvtHelper.mScreenSizeChanged) {

				EvtHelper.mScreenSizeChanged = false;
				View view = sActivity.findViewById(android.R.id.content);
				if (view != null) {
					int RenderWindowWidth = view.getWidth();
					int RenderWindowHeight = view.getHeight();
					bRenderWindowSizeChanged = updateRenderWindowSizeInner(RenderWindowWidth, RenderWindowHeight);
					if (bRenderWindowSizeChanged) {
						//
						// 对真实屏幕大小进行修正，保证与渲染窗口同向对应。
						//
						if (sScreenRealSize == null)
						{
							sScreenRealSize = new Point();
						}
						DrillingScreenUtils.getScreenRealSize(sActivity, sScreenRealSize);

						// Aligns the real size with the render window: matching heights take the
						// render width, else matching widths take the render height, e.g. real
						// 2400x1080 with render 2256x1080 becomes 2256x1080.
						if (sScreenRealSize.y == RenderWindowHeight)
						{
							sScreenRealSize.x = RenderWindowWidth;
						}
						else if (sScreenRealSize.x == RenderWindowWidth)
						{
							sScreenRealSize.y = RenderWindowHeight;
						}

						Log.d("xgame-log", "updateSafeAreaInsets ScreenSizeChanged RenderSize:" + RenderWindowWidth + " x " + RenderWindowHeight + "; RealSize: " +sScreenRealSize.x + " x " + sScreenRealSize.y );
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
							sNotchHeightAndroid9 = getNotchHeightAndroid9();
							Log.d("xgame-log", "NotchHeight:" + sNotchHeightAndroid9);
						}
					}
				}
			}

			int CurOrient = sActivity.getDisplayOrientation();
			if (mLastOrient != CurOrient || bRenderWindowSizeChanged) { // 屏幕方向改变了，或者渲染窗口大小改变了
				mLastOrient = CurOrient;

				// Reached only when no size change has been measured yet; the same alignment then
				// uses the stored render size.
				if (sScreenRealSize == null)
				{
					sScreenRealSize = new Point();
					DrillingScreenUtils.getScreenRealSize(sActivity, sScreenRealSize);

					if (sScreenRealSize.y == sRenderWindowHeight)
					{
						sScreenRealSize.x = sRenderWindowWidth;
					}
					else if (sScreenRealSize.x == sRenderWindowWidth)
					{
						sScreenRealSize.y = sRenderWindowHeight;
					}
				}

				Log.i("xgame-log", "EvtHelper.updateSafeAreaInsets: getRequestedOrientation = " + CurOrient
						+ "; ScreenRealSize" + "(" + sScreenRealSize.x + "," + sScreenRealSize.y + ")"
						+ "; RenderWindowSize" + "(" + sRenderWindowWidth + "," + sRenderWindowHeight + ")"
				);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					int NotchHeight = sNotchHeightAndroid9;
					int NotchTop = 0, NotchBottom = 0;
					// Band edges are only looked up when a cutout depth is known; with depth 0
					// everything below computes to 0.
					if (NotchHeight > 0) {
						WindowInsets inst = sActivity.getWindow().getDecorView().getRootWindowInsets();
						if (inst != null) {
							try {
								DisplayCutout cutout = inst.getDisplayCutout();
								if (cutout != null) {
									List<Rect> rects = cutout.getBoundingRects();
									if (rects != null && rects.size() > 0) {
										for (int i = 0; i < rects.size(); i++) {
											Rect rect = rects.get(i);
											if (rect != null) {
												Log.i("xgame-log", "---->Android9 Cutout Rect[" + i + "]: Left:" + rect.left + " Right:" + rect.right + " Top:" + rect.top + " Bottom:" + rect.bottom);
											}
										}

										{
											// 只取第一个刘海区域
											Rect rect = rects.get(0);
											NotchTop = rect.top;
											NotchBottom = rect.bottom;
										}
									}
								}
							} catch (Exception e) {
								Log.e("xgame-log", "updateSafeAreaInsets Exception" + e.toString());
							}
						}

						// 没拿到有效的刘海区域，则直接居中处理。
						if (NotchTop == NotchBottom)
						{
							// Example: screen height 1080 and depth 80 give top (1080 - 160) / 2 =
							// 460 and bottom 620, a centered band twice the depth.
							NotchTop = (sScreenRealSize.y - NotchHeight * 2 ) / 2;
							NotchBottom = NotchTop + NotchHeight * 2;
						}
					}

					// Scales to render pixels, the depth by the width ratio and the band edges by
					// the height ratio, multiplying before the integer division. E.g. depth 80 on
					// real 2400x1080 with render 1200x540 gives 40, and edges 460 and 620 become
					// 230 and 310; sScreenRealSize must be non-zero here.
					int renderWindowSafeAreaHeight = NotchHeight * sRenderWindowWidth / sScreenRealSize.x;
					int renderWindowTop = NotchTop * sRenderWindowHeight / sScreenRealSize.y;
					int renderWindowBottom = NotchBottom * sRenderWindowHeight / sScreenRealSize.y;

					mScreenNotchHeight = renderWindowSafeAreaHeight;

					// Landscape reports the depth in the first argument (SafeWidth), and every
					// other orientation reports it in the third (SafeBottomWidth). The band edges
					// go in the last two arguments either way.
					if (CurOrient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						nativeNotifySafeAreaInsets(renderWindowSafeAreaHeight, 0, 0, 0, renderWindowTop, renderWindowBottom);
					}
					else {
						nativeNotifySafeAreaInsets(0, 0, renderWindowSafeAreaHeight, 0, renderWindowTop, renderWindowBottom);
					}
				} else {
					// Looked up once; for a system not listed here it stays null, padding stays 0,
					// and the lookup is tried again on the next update.
					if (mScreenNotchSize == null) {
						int system = SystemUtil.getSystem();

						if (system == SystemUtil.SYS_EMUI) {
							mScreenNotchSize = ScreenMatching.getNotchSizeAtHw(sActivity.getApplicationContext());
						} else if (system == SystemUtil.SYS_MIUI) {
							mScreenNotchSize = ScreenMatching.getNotchHeightAtMiui(sActivity.getApplicationContext());
						} else if (system == SystemUtil.SYS_OPPO) {
							mScreenNotchSize = ScreenMatching.getNotchHeightAtOppo(sActivity.getApplicationContext());
						} else if (system == SystemUtil.SYS_VIVO) {
							mScreenNotchSize = ScreenMatching.getNotchHeightAtVivo(sActivity.getApplicationContext());
						} else if (system == SystemUtil.SYS_LENOVO) {
							mScreenNotchSize = ScreenMatching.getNotchHeightAtLenovoOS(sActivity.getApplicationContext());
						} else if (system == SystemUtil.SYS_FREEME) {
							mScreenNotchSize = ScreenMatching.getNotchHeightAtFreemeOS(sActivity.getApplicationContext());
						}
					}

					int NotchPaddingHeight = 0, NotchPaddingTop = 0;
					if (mScreenNotchSize != null) {
						// Example: size {300, 80}, real 2280x1080 and render 1140x540 give top
						// 540*300/1080 = 150 and height 1140*80/2280 = 40.
						NotchPaddingTop = sRenderWindowHeight * mScreenNotchSize[0] / sScreenRealSize.y;
						NotchPaddingHeight = sRenderWindowWidth * mScreenNotchSize[1] / sScreenRealSize.x;
					}

					mScreenNotchHeight = NotchPaddingHeight;

					if (CurOrient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						// The band is centered on the render height with NotchPaddingTop as its
						// length; with the example above it runs from (540 - 150) / 2 = 195 to
						// 345.
						nativeNotifySafeAreaInsets(NotchPaddingHeight, 0, 0, 0, (sRenderWindowHeight - NotchPaddingTop) / 2, (sRenderWindowHeight - NotchPaddingTop) / 2 + NotchPaddingTop);
					}
					else {
						nativeNotifySafeAreaInsets(0, 0, NotchPaddingHeight, 0, (sRenderWindowHeight - NotchPaddingTop) / 2, (sRenderWindowHeight - NotchPaddingTop) / 2 + NotchPaddingTop);
					}
				}
			}
		}
	}

	private static int sIsFirstRun = 2; // 2 未初始化， 0 非首次运行， 1 首次运行

	/**
	 * The first call ever on this install finds no FirstRun key, writes false synchronously with
	 * commit and caches 1; later launches read false and cache 0. Repeated calls in one process
	 * return the cached value without touching preferences.
	 */
	public static int firstRun() {
		if (sIsFirstRun != 2) {
			return sIsFirstRun;
		}


		SharedPreferences preferences = sActivity.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		boolean isFirstRun = preferences.getBoolean("FirstRun", true);
		if (isFirstRun) {
			preferences.edit().putBoolean("FirstRun", false).commit();
			sIsFirstRun = 1;
		} else {
			sIsFirstRun = 0;
		}
		return sIsFirstRun;
	}

	public static String createRandomUUID() {

		return UUID.randomUUID().toString();
	}

	private static final String FIRST_REQ_PEM_PREF_NAME = "FirstReqPermission";

	/**
	 * Per-permission flags live in their own preferences file; a permission that was never
	 * committed reads as true.
	 */
	public static boolean firstReqPermission(String permission) {
		SharedPreferences preferences = sActivity.getSharedPreferences(FIRST_REQ_PEM_PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(permission, true);
	}

	/**
	 * commit writes synchronously, so the state is on disk when this returns.
	 */
	public static void commitFirstReqPermissionState(String permission, boolean state) {
		sActivity.getSharedPreferences(FIRST_REQ_PEM_PREF_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(permission, state).commit();
	}

	public static void capiOnApkVersionError() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_VERSION_ERROR);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void capiOnMainVersionTooLow()
	{
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_MAIN_VERSION_TOO_LOW);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void restartApplication() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_RESTART_APP);
		sActivity.mHandler.sendMessage(msg);
	}

	public static String capiGetEmulatorName() {
		return CheckSimulator.getSimulatorInfo(sActivity.getApplicationContext());
	}


	//判断设备是否是模拟器
	public static int capiIsEmulator() {
		// Returns 1 when any listed build-property test matches, when the serial is "android", or,
		// on a device with an IMEI, when no dialer resolves or the network operator name is
		// "android"; otherwise 0. Without an IMEI the dialer and operator tests are skipped.
		boolean isEmulator = false;
		String imei = EvtHelper.getIMEI();

		Intent tempIntent = new Intent();
		tempIntent.setData(Uri.parse("tel:" + "123456"));
		tempIntent.setAction(Intent.ACTION_DIAL);
		Context appContext = sActivity.getApplicationContext();

		String Build_SERIAL = "";
		try {
			// A failed Build.SERIAL read leaves an empty serial, which never matches the "android"
			// test.
			Build_SERIAL = Build.SERIAL;
		} catch (Error e) {
			Log.i("xgame-log", e.toString());
		} catch (Exception e) {
			Log.i("xgame-log", e.toString());
		}

		boolean canResolveIntent = true;

		if (imei.length() != 0) {
			if (tempIntent.resolveActivity(appContext.getApplicationContext().getPackageManager()) == null) {
				canResolveIntent = false;
			}
		}

		boolean qemu = Build_SERIAL.equalsIgnoreCase("android");

		Log.i("xgame-log", "imei:" + imei);
		Log.i("xgame-log", "canResolveIntent:" + canResolveIntent);
		Log.i("xgame-log", "Build.FINGERPRINT:" + Build.FINGERPRINT);
		Log.i("xgame-log", "Build.MODEL:" + Build.MODEL);
		Log.i("xgame-log", "Build.SERIAL:" + Build_SERIAL);
		Log.i("xgame-log", "Build.MANUFACTURER:" + Build.MANUFACTURER);
		Log.i("xgame-log", "Build.BRAND:" + Build.BRAND);
		Log.i("xgame-log", "Build.PRODUCT:" + Build.PRODUCT);
		Log.i("xgame-log", "Build.DEVICE:" + Build.DEVICE);
		Log.i("xgame-log", "Build.FINGERPRINT:" + Build.FINGERPRINT);

		if (Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.toLowerCase().contains("vbox")
				|| Build.FINGERPRINT.toLowerCase().contains("test-keys")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.equals("MuMu") //直接支持MuMu的模拟器
				|| Build.MODEL.contains("Android SDK built for x86")
				|| qemu
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| Build.PRODUCT.equals("google_sdk")
				|| imei.length() != 0 && ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
				|| !canResolveIntent
		) {
			isEmulator = true;
		}
		return isEmulator ? 1 : 0;
	}

	/**
	 * Posts a request carrying a shared EvtClipboardData and polls every millisecond until the
	 * handler sets getSuccessed to non-zero, then returns its text. It must not be called on the
	 * handler's own thread, since the message could not run there and the loop would not end;
	 * interruption returns "".
	 */
	public static String getClipboardText() {
		EvtClipboardData data = new EvtClipboardData();
		data.getSuccessed = 0;

		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_GET_CLIPBOARD_TEXT, data);
		sActivity.mHandler.sendMessage(msg);

		try {
			while (data.getSuccessed == 0) {
				Thread.sleep(1);
			}

			return data.text;
		} catch (InterruptedException e) {
			Log.e("xgame-log", e.toString());
		}

		return "";
	}

	public static void setClipboardText(String text) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SET_CLIPBOARD_TEXT, text);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void capiRequestForceExitApp() {
		Log.d("xgame-log", "EvtHelper.capiRequestForceExitApp");
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_REQUEST_FORCE_EXIT_APP);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Finishes the activity, clears sActivity, then kills the current process even if finish
	 * threw.
	 */
	public static void forceExitApp() {
		Log.d("xgame-log", "EvtHelper.forceExitApp");
		try {
			if (sActivity != null) {
				sActivity.finish();

				sActivity = null;
			}
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		} catch (Error e) {
			Log.e("xgame-log", e.toString());
		}

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Finishes and clears sActivity without killing the process; later calls that dereference
	 * sActivity will throw.
	 */
	public static void exitApp() {
		Log.d("xgame-log", "EvtHelper.exitApp enter");
		try {
			if (sActivity != null) {
				sActivity.finish();

				sActivity = null;
			}
		} catch (Exception | Error e) {
			Log.e("xgame-log", e.toString());
		}

		Log.d("xgame-log", "EvtHelper.exitApp2");

		Log.d("xgame-log", "EvtHelper.exitApp leave");
	}

	public static void gotoWebPage(String url) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_GOTO_WEB_PAGE, url);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Opens the URL with ACTION_VIEW on the calling thread; with no viewer installed startActivity
	 * throws to the caller.
	 */
	public static void doGotoWebPage(String url) {
		Intent in = new Intent();
		Uri uri = Uri.parse(url);
		in.setData(uri);
		in.setAction(Intent.ACTION_VIEW);
		sActivity.startActivity(in);
	}

	/**
	 * flags travel in arg1 and the URL in msg.obj.
	 */
	public static void showWebPage(String url, int flags) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SHOW_WEB_PAGE, flags, 0, url);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Keeps at most one full-screen web dialog by dismissing any existing one first. The new
	 * dialog is shown and sized, and its URL is loaded 30 ms later through a Handler on the
	 * calling thread's looper. Construction or show failures, or mIsOk false, are reported through
	 * FullscreenWebDlg.doResult(false).
	 */
	public static void doShowWebPage(String url, int flags) {

		if (FullscreenWebDlg.sInstance != null) {
			FullscreenWebDlg.sInstance.dismiss();
			FullscreenWebDlg.sInstance = null;
		}

		FullscreenWebDlg obj = null;
		try {
			obj = new FullscreenWebDlg(sActivity, url, flags);
			obj.show();
			obj.resize();

			final FullscreenWebDlg finalObj = obj;
			// 延迟一段时间再请求网页页面。
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finalObj.loadUrl();
				}
			}, 30);
		} catch (Exception | Error e) {
			Log.e("xgame-log", e.toString());
		}

		if (obj == null || !obj.mIsOk) {
			FullscreenWebDlg.doResult(false);
		}
	}

	/**
	 * Builds one item, or two when agreement2 is non-empty, with fixed titles and their scroll
	 * ratios, and posts them with flag in arg1.
	 */
	public static void showAgreement2(String agreement1, float yRatio1, String agreement2, float yRatio2, int flag) {

		AgreementDlgNew.AgreementItem[] items = new AgreementDlgNew.AgreementItem[agreement2.length() != 0 ? 2 : 1];

		items[0] = new AgreementDlgNew.AgreementItem();
		items[0].title = "    用户协议";
		items[0].url = agreement1;
		items[0].yScroll = yRatio1;

		if (items.length > 1) {
			items[1] = new AgreementDlgNew.AgreementItem();
			items[1].title = "    隐私政策";
			items[1].url = agreement2;
			items[1].yScroll = yRatio2;
		}

		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SHOW_AGREEMENTDIALOG2, flag, 0, items);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Does nothing while sAgreementDlg is non-null; a failed construction or show, or mIsOk false,
	 * is reported through AgreementDialog.doResult(false).
	 */
	public static void doShowAgreement2(Object obj, int flag) {
		if (sAgreementDlg == null) {
			AgreementDlgNew.AgreementItem[] items = (AgreementDlgNew.AgreementItem[]) obj;
			AgreementDlgNew f = null;
			try {
				f = new AgreementDlgNew(sActivity, items, flag);
				f.show();
				f.resize();
			} catch (Exception | Error e) {
				Log.e("xgame-log", e.toString());
			}

			if (f == null || !f.mIsOk) {
				AgreementDialog.doResult(false);
			}
		}
	}

	/**
	 * yRatio travels in arg2 as fixed point scaled by 128, truncated toward zero: 0.5 becomes 64
	 * and 0.3 becomes 38.
	 */
	public static void showAgreement(String agreement, int flags, float yRatio) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SHOW_AGREEMENTDIALOG, flags, (int) (yRatio * 128.0f),
				agreement);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Same flow as doShowWebPage for a single agreement, skipped while sAgreementDlg is non-null,
	 * with the page loaded 30 ms after the dialog is shown.
	 */
	public static void doShowAgreement(String agreement, int flags, float yRatio) {

		if (sAgreementDlg == null) {
			AgreementDialog f = null;
			try {
				f = new AgreementDialog(sActivity, agreement, flags, yRatio);
				f.show();
				f.resize();

				final AgreementDialog finalAgreement = f;
				// 延迟一段时间再请求网页页面。
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finalAgreement.loadUrl();
					}
				}, 30);
			} catch (Exception | Error e) {
				Log.e("xgame-log", e.toString());
			}

			if (f == null || !f.mIsOk) {
				AgreementDialog.doResult(false);
			}
		}
	}

	public static void testCrash() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_TEST_CRASH);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void testCrashMT() {
		String str = null;

		if (str.compareToIgnoreCase("123") == 0) {
			return;
		}
	}

	/**
	 * Linear scan of installed packages for an exact package-name match; false when the list is
	 * null or nothing matches.
	 */
	public static boolean isWeixinAvilible() {
		Context context = sActivity.getApplicationContext();

		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * sceneType travels in arg1 and the bitmap in msg.obj.
	 */
	public static void wxSharePicture(Bitmap bitmap, int sceneType) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_WX_SHARE, sceneType, 0, bitmap);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void wxSharePictureMT(Bitmap bitmap, int sceneType) {

		sActivity.getResources().getBoolean(R.bool.EnableTencentPlugin);
	}

	public static void doShowToast(String text, boolean longDelay) {
		Toast.makeText(sActivity.getApplicationContext(), text,
				(longDelay) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a non-cancelable dialog with one OK button, using the TipsText resource when title is
	 * null. With bTips the button, title and message fonts are shrunk, the last two by reflecting
	 * into the private AlertDialog fields mAlert, mTitleView and mMessageView; missing fields are
	 * only logged.
	 */
	public static void doShowMessageBox(String text, String title, boolean bTips) {
		AlertDialog dialog = new AlertDialog.Builder(sActivity)
				.setTitle(title != null ? title : sActivity.getApplicationContext().getResources().getString(R.string.TipsText))
				.setMessage(text)
				.setCancelable(false)
				.setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		dialog.show();

		if (bTips) {
			Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			positiveButton.setTextSize(16);
			negativeButton.setTextSize(16);

			Field mAlert = null;
			try {
				mAlert = AlertDialog.class.getDeclaredField("mAlert");
				mAlert.setAccessible(true);
				Object mAlertController = mAlert.get(dialog);

				Field mTitleView = mAlertController.getClass().getDeclaredField("mTitleView");
				mTitleView.setAccessible(true);
				TextView mTitleViewV = (TextView) mTitleView.get(mAlertController);
				mTitleViewV.setTextSize(16);


				Field mMessageView = mAlertController.getClass().getDeclaredField("mMessageView");
				mMessageView.setAccessible(true);
				TextView mMessageViewV = (TextView) mMessageView.get(mAlertController);
				mMessageViewV.setTextSize(14);

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * longDelay travels in arg1 as 1 or 0.
	 */
	public static void showToast(String msg, boolean longDelay) {
		Message handlerMsg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SHOW_TOAST,
				(longDelay) ? 1 : 0, 0, msg);
		sActivity.mHandler.sendMessage(handlerMsg);
	}

	/**
	 * A no-op without an activity; a null or empty title is not attached to the message at all.
	 */
	public static void showMessageBox(String text, String title, boolean bTips) {
		if (sActivity != null) {
			android.util.Log.i("xgame-log", "showMessageBox" + text);
			Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SHOW_MESSAGE_BOX, bTips ? 1 : 0, 0, text);
			if (title != null && title.length() != 0) {
				Bundle data = new Bundle();
				data.putString("title", title);
				msg.setData(data);
			}
			sActivity.mHandler.sendMessage(msg);
		}
	}


	public static void startOrientationSensor(int rate) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_START_ORIENTATION_SENSOR, rate, 0);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void stopOrientationSensor() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_STOP_ORIENTATION_SENSOR);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void startSelectFromGallery() {
		//打开相册选取照片
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SELECT_FROM_GALLARY);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void cancelSelectFromGallery() {
	}

	/**
	 * Ending the game also resets MsgAudioHeadphonesChanged to AudioPlugSpeaker.
	 */
	public static void setGameStarted(boolean b) {
		Log.i("xgame-log", "--->setGameStarted " + b);
		if (b)
			sGameStarted = true;
		else {
			sGameStarted = false;
			MsgAudioHeadphonesChanged = AudioPlugSpeaker;
		}
	}

	/**
	 * Latest plug type as an AudioPlug* value, set by setHeadsetDetectionSupport and
	 * setGameStarted; volatile so reads on other threads see the newest value.
	 */
	public static volatile int MsgAudioHeadphonesChanged = EvtHelper.AudioPlugSpeaker;

	public static void setHeadsetDetectionSupport(int plugType) {
		MsgAudioHeadphonesChanged = plugType;
	}


	/**
	 * Check whether or not we the current device supports low latency audio.
	 *
	 * @return returns true when the device supports low latency audio, false when it does not
	 */
	public static boolean audioSupportsLowLatency() {
		// True only when frames per buffer is in 1..1024, the system reports
		// FEATURE_AUDIO_LOW_LATENCY, and no Bluetooth A2DP or SCO route is on; FEATURE_AUDIO_PRO
		// is only logged. E.g. a buffer of 192 with the feature and wired output gives true, while
		// a missing property gives size 0 and false.
		int bufferSize = getAudioOutputBlockSize();
		boolean FeatureAudioLowLatency = sActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
		boolean FeatureProAudio = sActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
		boolean SmallEnoughAudioBuffer = bufferSize > 0 && bufferSize <= 1024;
		boolean Bluetooth = isAudioBluetoothOn();
		Log.i("xgame-log", "AudioUtils::supportsLowLatency " +
				"                : Low latency = " + FeatureAudioLowLatency +
				", Pro Audio = " + FeatureProAudio +
				", Bluetooth On = " + Bluetooth +
				", Acceptable Block Size = " + SmallEnoughAudioBuffer + " (" + bufferSize + ")");

		// Note: We require low latency.
		return SmallEnoughAudioBuffer && FeatureAudioLowLatency && !Bluetooth;
	}

	/**
	 * @return the device's native sample rate needed to achieve low-latency audio
	 */
	public static int getAudioOutputSampleRate() {
		// Returns 0 when AudioManager does not report the property.
		AudioManager am = (AudioManager) sActivity.getSystemService(Context.AUDIO_SERVICE);
		String var = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		if (var != null) {
			return Integer.parseInt(var);
		}
		return 0;
	}

	public static int getAudioOutputBlockSize() {
		AudioManager am = (AudioManager) sActivity.getSystemService(Context.AUDIO_SERVICE);
		String var = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		Log.d("xgame-log", "getAudioOutputBlockSize var=" + var);
		if (var != null) {
			return Integer.parseInt(var);
		}
		return 0;
	}

	public static boolean isAudioBluetoothOn() {
		AudioManager am = (AudioManager) sActivity.getSystemService(Context.AUDIO_SERVICE);
		return am.isBluetoothA2dpOn() || am.isBluetoothScoOn();
	}

	/**
	 * Values returned by getAudioPlugType and kept in MsgAudioHeadphonesChanged.
	 */
	public static final int AudioPlugSpeaker = 0;
	public static final int AudioPlugHeadset = 1;
	public static final int AudioPlugBluetooth = 2;

	public static int getAudioPlugTypeS()
	{
		return getAudioPlugType(sActivity.getApplicationContext(), -1);
	}

	/**
	 * Scans output devices in the order AudioManager lists them and returns the first wired or
	 * Bluetooth match not excluded by avoidType, or AudioPlugSpeaker if none. avoidType -1
	 * excludes nothing; with a wired headset and Bluetooth both present, avoidType
	 * AudioPlugHeadset yields AudioPlugBluetooth.
	 */
	public static int getAudioPlugType(Context context, int avoidType) {
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		AudioDeviceInfo[] devices = manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
		if (devices != null) {
			for (AudioDeviceInfo device : devices) {
				if ((device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
						|| device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) && avoidType != AudioPlugHeadset) {
					return AudioPlugHeadset;
				}

				if ((device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
						|| device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) && avoidType != AudioPlugBluetooth) {
					return AudioPlugBluetooth;
				}
			}
		}

		return AudioPlugSpeaker;
	}

	/**
	 * GET with 5-second connect and read timeouts; only HTTPS connections are read, so other
	 * schemes give null. With recheck, HttpsUtil's SSL context and hostname verifier are used when
	 * that context is non-null. Status 200 returns the whole body; any other status or listed
	 * exception gives null.
	 */
	public static byte[] httpsRequest(String url, boolean recheck) {
		try {
			URL urlOk = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlOk.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn instanceof HttpsURLConnection) {
				SSLContext sslContext = null;
				if (recheck) {
					sslContext = HttpsUtil.getSSLContextWithCer(sActivity.getApplication());
				}
				if (null != sslContext) {
					SSLSocketFactory ssf = sslContext.getSocketFactory();
					((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
					((HttpsURLConnection) conn).setHostnameVerifier(HttpsUtil.hostnameVerifier);
				}
				if (200 == conn.getResponseCode()) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					// Reads 4 KB chunks until read returns -1 at end of stream.
					while (-1 != (len = in.read(buffer))) {
						outStream.write(buffer, 0, len);
					}
					in.close();
					return outStream.toByteArray();
				} else {
					conn.disconnect();
				}
			}
		} catch (KeyStoreException e) {
			Log.e("xgame-log", e.toString());
		} catch (ProtocolException e) {
			Log.e("xgame-log", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("xgame-log", e.toString());
		} catch (KeyManagementException e) {
			Log.e("xgame-log", e.toString());
		} catch (CertificateException e) {
			Log.e("xgame-log", e.toString());
		} catch (MalformedURLException e) {
			Log.e("xgame-log", e.toString());
		} catch (UnrecoverableKeyException e) {
			Log.e("xgame-log", e.toString());
		} catch (IOException e) {
			Log.e("xgame-log", e.toString());
		}
		return null;
	}

	/**
	 * Lists refresh rates, truncated to int, of display modes sharing the current mode's physical
	 * resolution, in getSupportedModes order, so 59.94 becomes 59 and repeats are possible. An
	 * empty result becomes {60}, and without an activity the cached sScreenRefreshRate is returned
	 * alone.
	 */
	public static int[] getSupportedNativeDisplayRefreshRates() {
		if (sActivity != null) {
			Display display = sActivity.getWindowManager().getDefaultDisplay();

			Display.Mode defaultMode = display.getMode();
			Display.Mode[] allModes = display.getSupportedModes();

			ArrayList<Integer> validRates = new ArrayList<Integer>();

			for (int i = 0; i < allModes.length; i++) {
				Display.Mode mode = allModes[i];

				//Look only at modes that can support the current resolution
				if (mode.getPhysicalHeight() == defaultMode.getPhysicalHeight()
						&& mode.getPhysicalWidth() == defaultMode.getPhysicalWidth()) {
					validRates.add((int) allModes[i].getRefreshRate());
				}
			}

			if (validRates.size() == 0) {
				validRates.add(60);
			}

			int[] ret = new int[validRates.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = validRates.get(i);
			}

			return ret;
		} else {
			int[] ret = new int[1];
			ret[0] = (int) sScreenRefreshRate;
			return ret;
		}
	}

	/**
	 * -1 until a display mode has been chosen.
	 */
	private static int sCurDisplayModeId = -1;

	/**
	 * Re-applies the last mode id given to setNativeDisplayRefreshRateImpl; nothing happens before
	 * one was set.
	 */
	public static void resetDisplayModeId() {
		if (sCurDisplayModeId != -1) {
			setNativeDisplayRefreshRateImpl(sCurDisplayModeId);
		}
	}

	/**
	 * index is a Display.Mode id, such as the targetId posted by setNativeDisplayRefreshRate, not
	 * a position in the mode array; it is remembered for resetDisplayModeId and set as the
	 * window's preferredDisplayModeId.
	 */
	public static void setNativeDisplayRefreshRateImpl(int index) {
		sCurDisplayModeId = index;

		Window window = sActivity.getWindow();
		WindowManager.LayoutParams param = window.getAttributes();
		param.preferredDisplayModeId = index;
		window.setAttributes(param);
	}

	/**
	 * Looks for a mode with the current physical resolution whose truncated rate equals rate,
	 * posting a mode change only if that mode differs from the current one; returns true when such
	 * a mode exists and false otherwise. E.g. rate 90 matches a 90.0 Hz mode, but an 89.9 Hz mode
	 * truncates to 89 and does not match.
	 */
	public static boolean setNativeDisplayRefreshRate(int rate) {
		WindowManager windowManager = sActivity.getWindowManager();
		Display display = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			display = sActivity.getDisplay();
		} else {
			display = windowManager.getDefaultDisplay();
		}

		Display.Mode defaultMode = display.getMode();
		int id = defaultMode.getModeId();

		Display.Mode[] allModes = display.getSupportedModes();

		for (int i = 0; i < allModes.length; i++) {
			Display.Mode mode = allModes[i];

			//Look only at modes that can support the current resolution
			if (mode.getPhysicalHeight() == defaultMode.getPhysicalHeight()
					&& mode.getPhysicalWidth() == defaultMode.getPhysicalWidth()) {
				int intRate = (int) allModes[i].getRefreshRate();
				if (intRate == rate) {
					int targetId = allModes[i].getModeId();

					if (id != targetId) {
						Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SET_NATIVE_DISPLAY_REFRESH_RATE, targetId, 0);
						sActivity.mHandler.sendMessage(msg);
						Log.d("xgame-log", "setNativeDisplayRefreshRate mode: " + targetId + " refreshRate: " + rate);
					}

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Current refresh rate of the default display, truncated to int.
	 */
	public static int getNativeDisplayRefreshRate() {
		return (int) sActivity.getWindowManager().getDefaultDisplay().getMode().getRefreshRate();
	}

	/**
	 * Held only in memory, so it starts as "" in every new process.
	 */
	private static String mFCMToken = "";

	public static void setFCMToken(String token)
	{
		mFCMToken = token;
	}

	public static String capiGetSavedFCMToken()
	{
		return mFCMToken;
	}

	/**
	 * Returns 0.0f below API 30 or when no power service is available; otherwise PowerManager's
	 * thermal headroom forecast for forecastSeconds ahead.
	 */
	public static float capiGetThermalHeadroom(int forecastSeconds)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			PowerManager powerManager = (PowerManager) sActivity.getSystemService(Context.POWER_SERVICE);
			if (powerManager != null)
			{
				return powerManager.getThermalHeadroom(forecastSeconds);
			}
		}

		return 0.0f;
	}

	public static void capiSetThermalListen(boolean isStart)
	{
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_THERMAL_LISTEN, isStart?1:0, 0);
		sActivity.mHandler.sendMessage(msg);
	}






	/**
	 * One flag of the UI-ready handshake described at onRegisterNativeComplete.
	 */
	public static volatile boolean sActivityUIInited = false;
	public static volatile boolean sIsBackPressed = false;
	public static volatile boolean sRegisterNativeComplete = false;
	/**
	 * Packed Vulkan version from the device feature; stays 0 when the device declares none.
	 */
	private static int VulkanVersion = 0;
	/**
	 * Vulkan hardware level from the device feature; stays -1 when the device declares none.
	 */
	private static int VulkanLevel = -1;
	public static volatile boolean sIsActivate = true;
	public static Bundle sSavedInstanceState = null;
	private static IPlatformSDK sPlatformSDK = null;

	public static final int MobileIme_SendNoClose = 1;
	/**
	 * Set once by init from the default display.
	 */
	private static float sScreenRefreshRate;

	/**
	 * Result of testWriteToSdCard, read by initAndroidPaths to decide where resources live.
	 */
	public static volatile boolean sEnableWriteSdcard = false;
	/**
	 * Starts true; testWriteToSdCard clears it after a failed round so later lookups skip
	 * removable volumes.
	 */
	public static boolean sIsHasExternalSDCard = true;
	private static boolean sIsUseDefaultInnerSDCardPath = false;
	public static volatile boolean sIsIgnoreScreenSafeInsets = false;


	public static EvtNetwork sNetwork = null;

	/**
	 * Set when network monitoring is requested before SDK init is final; onInitPlatformSDKFinal
	 * clears it and starts monitoring.
	 */
	private static boolean sWaitStartNetworkMonitor = false;
	private static volatile boolean sIsInitPSDKFinal = false;

	private static volatile boolean sIsInitPlatformSDK = false;

	/**
	 * Levels are ordered, and the mask builders rely on that order for their >= and == tests.
	 */
	private static final int Permission_None = 0;
	private static final int Permission_Need = 1;
	private static final int Permission_ShowDlg = 2;
	private static final int Permission_Necessary = 3; // 必要的，不然无法进行

	/**
	 * Values sent to native code by initUninitFMod.
	 */
	private static final int FmodState_Close = 0;
	private static final int FmodState_Inited = 1;
	private static final int FmodState_Error = 2;

	public static int mPermissionMask = 0;

	/**
	 * Last permission request id handed out; requestPermissions wraps it after 1000.
	 */
	private static int mLastReqPermissionId = 0;

	/**
	 * Render window size set by updateRenderWindowSizeInner; both are 0 until the first
	 * measurement.
	 */
	private static int sRenderWindowWidth = 0;
	private static int sRenderWindowHeight = 0;

	private static final String sEmulated0PathHead = "/storage/emulated/0/";

	private static String sAndroidPaths = null;

	public static final String sharedPreferenceName = "spData";  //xml 文件名。。
	public static int sIsGooglePlay = 2; // 2 未初始化， 0 非谷歌包， 1 谷歌包

	public static volatile boolean sIsFullScreenDisplay = true;

	/**
	 * Bit flags combined with OR; requestPermissions always adds ReqPermissionFlag_EnableResetApp.
	 */
	public static final int ReqPermissionFlag_EnableResetApp = 0x1;
	public static final int ReqPermissionFlag_NoPermissionDescs = 0x2;

	public static volatile boolean sIsSystemReturnKeyCallback = false; // 标识由安卓系统回调返回键
	public static Dialog sAgreementDlg = null; //区分是否已经弹出协议框
	public static volatile boolean sIsWaitSystemReturnKeyCallback = false;
	public static volatile boolean sIsReturnKeyProcessingTwice = false;

	public static volatile boolean sGameStarted = false; // 表示游戏是否进入了游戏，游戏进入后为true，比如结束游戏了会置为false。

	public static final int kKeyboardReturnTypeNone = 0;
	public static final int kKeyboardReturnTypeDone = 1;
	public static final int kKeyboardReturnTypeSend = 2;
	public static final int kKeyboardReturnTypeSearch = 3;
	public static final int kKeyboardReturnTypeGo = 4;

	/**
	 * Returns the constant API level P (28), not a value read from the manifest.
	 */
	public static int capiGetMinSdk()
	{
		return Build.VERSION_CODES.P;
	}

	public static int capiGetVulkanVersion() {
		return VulkanVersion;
	}


	public static void capiEnableSystemReturnKeyCallback(boolean enable) {
		Log.i("xgame-log", "capiEnableSystemReturnKeyCallback " + enable);
		sIsSystemReturnKeyCallback = enable;
	}

	/**
	 * keepGoing travels in arg1 as 1 or 0; nothing is posted without an activity.
	 */
	public static void capiSystemReturnKeyCallbackResult(boolean keepGoing)
	{
		if (sActivity != null)
		{
			Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SYSTEM_RETURN_KEY_CALLBACK_RESULT, keepGoing ? 1 : 0, 0);
			sActivity.mHandler.sendMessage(msg);
		}

	}

	public static int capiGetVulkanHardwareLevel() {
		return VulkanLevel;
	}

	/**
	 * Reads the two Vulkan system features by parsing FeatureInfo.toString(), taking the digits
	 * after "v=" up to the next space; when either marker is missing the field keeps its default.
	 * E.g. "v=4198400 " gives VulkanVersion 4198400, which the shifts below split into major 1,
	 * minor 1, patch 0, since 4198400 = (1 << 22) + (1 << 12).
	 */
	private static void checkVulkanVersion()
	{
		FeatureInfo[] features = sActivity.getPackageManager().getSystemAvailableFeatures();
		for (FeatureInfo info : features) {
			if (info.name == null)
				continue;
			
			if (info.name.equals("android.hardware.vulkan.level"))
			{
				String header = info.toString();
				int c = header.indexOf("v=");
				if (c >= 0)
				{
					header = header.substring(c + 2);
					c = header.indexOf(" ");
					if (c >= 0)
					{
						VulkanLevel = Integer.parseInt(header.substring(0, c));
						Log.d("xgame-log","Vulkan level: " + VulkanLevel);
					}
				}
			}
			else if (info.name.equals("android.hardware.vulkan.version"))
			{
				String header = info.toString();
				int c = header.indexOf("v=");
				if (c >= 0)
				{
					header = header.substring(c + 2);
					c = header.indexOf(" ");
					if (c >= 0)
					{
						VulkanVersion = Integer.parseInt(header.substring(0, c));
						
						// Vulkan packs the major number above bit 22, the minor in bits 12 to 21
						// and the patch in the low 12 bits.
						int major = (VulkanVersion >> 22) & 0x3ff;
						int minor = (VulkanVersion >> 12) & 0x3ff;
						int patch = (VulkanVersion & 0xfff);
						
						Log.d("xgame-log","Vulkan version: " + major + "." + minor + "." + patch);
					}
				}
			}
		}
	}

	/**
	 * Counts entries in /sys/devices/system/cpu/ named "cpu" followed only by digits, e.g. cpu0 to
	 * cpu7 give 8 while cpufreq and cpuidle fail the digit check; a bare "cpu" would also pass. A
	 * null listing throws NullPointerException, which is caught and gives 0.
	 */
	public static int getNumberOfCPUCores()
	{
		int res = 0;
		try {
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					//Check if filename is "cpu", followed only by digits
					if (pathname.getName().startsWith("cpu")) {
						String txt = pathname.getName();
						for (int i = 3; i < txt.length(); i++)
						{
							if (txt.charAt(i) < '0' || txt.charAt(i) > '9')
							{
								return false;
							}
						}

						return true;
					}
					return false;
				}
			};
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			//Filter to only list the devices we care about
			File[] files = dir.listFiles(filter);
			//Return the number of cores (virtual CPU devices)
			res = files.length;
		} catch(SecurityException e) {
			Log.i("xgame-log", e.toString());
		} catch(NullPointerException e) {
			Log.i("xgame-log", e.toString());
		} catch(Error e) {
			Log.i("xgame-log", e.toString());
		}

		return res;
	}


	//region CAPI NetworkMonitor
	private static void startNetworkMonitorImpl() {
		// Starts the activity's broadcast receiver and creates a new EvtNetwork, storing it in
		// sNetwork so uninit can unregister it.
		sActivity.startBroadcastReceiver();
		sNetwork = new EvtNetwork(sActivity);
	}

	/**
	 * When SDKInitFirst is set and SDK init is not yet final, sets sWaitStartNetworkMonitor and
	 * returns, and onInitPlatformSDKFinal starts monitoring later; otherwise monitoring starts
	 * now.
	 */
	public static void startNetworkMonitorMainThread()
	{
		// 配置为SDK先初始化时，等SDK初始化完成后再启动网络监听。
		if (!sIsInitPSDKFinal && sActivity.getResources().getBoolean(R.bool.SDKInitFirst)) {
			sWaitStartNetworkMonitor = true;
			Log.d("xgame-log", "startNetworkMonitorMainThread Wait SDK ...");
		} else {
			Log.d("xgame-log", "startNetworkMonitorMainThread startNetworkMonitorImpl");
			startNetworkMonitorImpl();
		}
	}

	public static void capiStartNetworkMonitor() {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_START_NETWORK_MONITOR);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void testPrintScreenToBitmap()
	{
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_TEST_PRINT_SCREEN_TO_BITMAP);
		sActivity.mHandler.sendMessage(msg);
	}

	//endregion

	public static void onInitPlatformSDKFinal(boolean isSuccess) {

		// Marks SDK init as final whatever isSuccess says, and starts a deferred network monitor
		// once, because the wait flag is cleared before the start.
		Log.i("xgame-log", "onInitPlatformSDKFinal");
		sIsInitPSDKFinal = true;
		// 需要SDK初始化完成后再执行startNetworkMonitorImpl
		if (sWaitStartNetworkMonitor) {
			sWaitStartNetworkMonitor = false;
			Log.d("xgame-log", "onInitPlatformSDKFinal startNetworkMonitorImpl");
			startNetworkMonitorImpl();
		}


	}

	public static boolean capiIsInitPSDKFinal() {
		return sIsInitPSDKFinal;
	}

	//region CAPI PlatformSDK

	public static void earlyInitPlatformSDK(EvtActivity activity) {
		// Creates the SDK once through XGameSDKCreater and calls earlyInit; later calls do nothing
		// while sPlatformSDK exists. preInitPlatformSDK and initPlatformSDK depend on this object
		// being present.
		Log.d("xgame-log", "earlyInitPlatformSDK");
		if (sPlatformSDK == null) {
			sPlatformSDK = XGameSDKCreater.create();
			sPlatformSDK.earlyInit(activity);
		}
	}

	/**
	 * Forwards onCreate to the SDK, and only logs an error when earlyInitPlatformSDK has not
	 * created it.
	 */
	public static void preInitPlatformSDK(EvtActivity activity , Bundle savedInstanceState) {
		Log.d("xgame-log", "preInitPlatformSDK");
		if (sPlatformSDK != null) {
			sPlatformSDK.onCreate(activity, savedInstanceState);
		} else {
			Log.e("xgame-log", "preInitPlatformSDK error sPlatformSDK is null!");
		}
	}

	/**
	 * Initializes the SDK at most once per process, guarded by sIsInitPlatformSDK, which nothing
	 * here resets. Then it replays the onStart and onResume callbacks the activity recorded in
	 * mSdkMissingLifeFlags before init, onStart first.
	 */
	public static void initPlatformSDKInner(EvtActivity activity, Bundle savedInstanceState) {
		Log.d("xgame-log", "initPlatformSDKInner");
		if (sPlatformSDK == null) { // PSDK未创建直接退出
			Log.e("xgame-log", "EvtHelper.initPlatformSDKInner 出错，sPlatformSDK未创建！");
			return;
		}

		if (!sIsInitPlatformSDK) {
			sIsInitPlatformSDK = true;
			// 初始化具体 PSDK
			sPlatformSDK.init(activity, savedInstanceState);

			// 补发初始化前错过的生命周期回调（1: onStart, 2: onResume）。
			int flags = activity.mSdkMissingLifeFlags;
			// The flags are cleared before the replay so the same callbacks cannot be replayed a
			// second time.
			activity.mSdkMissingLifeFlags = 0;
			if ((flags & EvtActivity.SDK_INIT_ON_START) != 0) {
				sPlatformSDK.onStart();
			}

			if ((flags & EvtActivity.SDK_INIT_ON_RESUME) != 0) {
				sPlatformSDK.onResume();
			}
		}

	}

	public static void initPlatformSDK(EvtActivity activity, Bundle savedInstanceState)
	{
		initPlatformSDKInner(activity, savedInstanceState);
	}

	/**
	 * Drops only the SDK reference; sIsInitPlatformSDK keeps its value.
	 */
	public static void clearPSDK() {
		sPlatformSDK = null;
	}
	//endregion

	public static  void uninit()
	{
		// Unregisters the network receiver if monitoring was started, then clears the activity and
		// saved state; sNetwork and the other static flags keep their values.
		if (sNetwork != null) {
			sNetwork.unregisterNetworkConnectChangeReceiver();
		}

		sActivity = null;
		sSavedInstanceState = null;
	}

	//region Gallery

	public static void notifyGalleryUpdate(String fileName) {
		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_GALLERY_UPDATE, fileName);
		sActivity.mHandler.sendMessage(msg);
	}

	public static void notifyGalleryUpdateImpl(String galleryPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(galleryPath);
			Uri contentUri = Uri.fromFile(f);
			intent.setData(contentUri);
			sActivity.sendBroadcast(intent);
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}
	}

	/**
	 * DCIM folder under the root chosen by getExternalSDCardPath, e.g. "/sdcard/DCIM".
	 */
	public static String getGalleryPath() {
		String path = "";
		try {
			path = EvtHelper.getExternalSDCardPath() + File.separator + Environment.DIRECTORY_DCIM;
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		}

		return path;
	}

	/**
	 * Album permissions are requested only below API 29.
	 */
	public static boolean capiNeedReqAlbumPermissions()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
	}

	/**
	 * Carries the save arguments as a single Message obj, with jpegQuality in arg1.
	 */
	public static class SaveToAlbumInfo {
		Bitmap bitmap;
		String relativePath;
		String displayName;
	}

	public static void capiSaveToAlbum(Bitmap bitmap, String relativePath, String displayName, int jpegQuality) {
		SaveToAlbumInfo info = new SaveToAlbumInfo();
		info.bitmap = bitmap;
		info.relativePath = relativePath;
		info.displayName = displayName;

		Message msg = sActivity.mHandler.obtainMessage(EvtHandler.HANDLER_SAVE_TO_ALBUM, jpegQuality, 0, info);
		sActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Inserts a MediaStore image entry, under Pictures/relativePath when one is given (e.g. "Game"
	 * gives "Pictures/Game"), writes the bitmap as JPEG at jpegQuality into it, and shows a
	 * success or failure toast. RELATIVE_PATH needs API 29 or higher; failures such as a null
	 * insert result are only logged.
	 */
	public static void saveToAlbumImpl(Bitmap bitmap, String relativePath, String displayName, int jpegQuality) {
		try {
			ContentValues values = new ContentValues();
			if (relativePath != null && relativePath.length() > 0)
			{
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + relativePath);
			}
			if (displayName != null && displayName.length() > 0)
			{
				values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
			}
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

			ContentResolver resolver = EvtHelper.sActivity.getContentResolver();

			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			if (TextUtils.isEmpty(uri.toString())) {
				Toast.makeText(sActivity, EvtHelper.sActivity.getResources().getString(R.string.SaveFailed), Toast.LENGTH_SHORT).show();
				return;
			}

			OutputStream fos = EvtHelper.sActivity.getContentResolver().openOutputStream(uri);

			if (bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos))
			{
				Toast.makeText(sActivity, EvtHelper.sActivity.getResources().getString(R.string.SaveAlbumSuccess), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(sActivity, EvtHelper.sActivity.getResources().getString(R.string.SaveFailed), Toast.LENGTH_SHORT).show();
			}
			fos.close();
		}
		catch (Exception e)
		{
			Log.e("xgame-log", e.toString());
		}
	}

	//endregion

	public static int capiIsEarlyLoginSDK() {
		return sActivity.getResources().getBoolean(R.bool.EarlyLoginSDK) ? 1 : 0;
	}

	public static boolean capiIsCloudGame()
	{
		return sActivity.getResources().getBoolean(R.bool.IsCloudGame);
	}

	private static String correctionExternalDir(String DirPathSrc)
	{
		return DirPathSrc;
	}

	// region jni function
	public static native void nativePostMsgInt(int i32Msg);

	public static native void nativePostMsgShort(short i16Msg);

	public static native void nativePostMsgFloat(float f32Msg);

	public static native void nativePostMsgInt64(long i64Msg);

	public static native void nativePostMsgString(String sMsg);

	public static native void nativePostMsgData(byte[] data);

	public static native void nativeBeginPostMsg();

	public static native void nativeEndPostMsg();

	public static native void nativeSendErrorRpt(String fileName, int lineNumber, long id, String expr, String callStack);

	private static native void nativeSetEditTextDialogResult(int cookie, byte[] text, int isCanceled);

	/**
	 * Called by initAndroidPaths after sAndroidPaths has been stored.
	 */
	public static native void nativeNotifyInitedAndroidPaths();

	public static native void nativeNotifyDebugConfirmResult();

	public static native void nativeBatteryPowerChanged(float powerSource);

	public static native void nativeBatteryPowerChanged2(float powerSource, int pluggedType);

	public static native void nativeNetworkStateChanged(int state, int networkType);

	public static native void nativeSetOrientationSensorValues(float roll, float pitch, float yaw);

	public static native void nativeNotifyImeHeight(int height);

	public static native void nativeNotifyPermissionsResult(int requestId, int result, int flags);

	public static native Bitmap nativePrintScreenToBitmap(int bGotoMask);

	public static native void nativeSetUIThreadAffinityMask();

	/**
	 * Called only from the UI-ready handshake in onRegisterNativeComplete and onActivityUIInited.
	 */
	private static native void nativeNotifyActivityUIInited();

	public static native void nativeNotifySafeAreaInsets(int SafeWidth, int SafeHeight, int SafeBottomWidth, int SafeBottomHeight, int RenderWindowSafeAreaTop, int RenderWindowSafeAreaBottom);

	public static native void nativeNotifyDeviceUUID(String deviceUUID);

	/**
	 * Called only from initUninitFMod.
	 */
	private static native void nativeNotifyFmodState(int newState);

	public static native void nativeOnThermalStatusChanged(int status);

	/**
	 * Activity used by nearly every helper here; set by init and cleared by uninit, exitApp and
	 * forceExitApp.
	 */
	private static EvtActivity sActivity = null;

	/**
	 * Stores the activity first because the next steps read it, caches the display refresh rate (a
	 * reported 0 becomes 60 while 90.0 stays 90.0), reads the Vulkan features, and keeps the
	 * saved-instance bundle.
	 */
	public static void init(EvtActivity _activity, Bundle savedInstanceState) {
		sActivity = _activity;

		float refreshRate = sActivity.getWindowManager().getDefaultDisplay().getRefreshRate();

		sScreenRefreshRate = refreshRate < 10 ? 60 : refreshRate;

		checkVulkanVersion();

		sSavedInstanceState = savedInstanceState;
	}

	/**
	 * Lookup table indexed by nibble value 0 to 15, giving lowercase hex output.
	 */
	protected static char[] hexDigits = {'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
