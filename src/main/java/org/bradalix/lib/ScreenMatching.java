/*
 * Detects a display notch and reports its size in pixels through a pair of static methods per
 * vendor ROM, probing vendor-only classes, system properties, framework resources or fixed
 * per-model tables. Every size getter returns a two-element array of width then height and shares
 * the one cache s_vNotchSize. Whichever getter runs first in the process fixes the value that all
 * later getters return, even another vendor's. hasNotchInScreenAtFreemeOS and
 * hasNotchInScreenAtLenovoOS call their own size getter and so also fill that cache. Most failed
 * lookups are logged and give false or zeros.
 */
package org.bradalix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ScreenMatching {
	/**
	 * Null until the first size getter runs and never reset. Each later call returns this same
	 * array instance, so a caller that writes into it changes the value every getter reports.
	 */
	private static int[] s_vNotchSize;
	//华为适配
	public static boolean hasNotchInScreenAtHw(Context context) {
		// The result stays false unless the helper class loads and its static method returns true.
		// Because the return sits inside finally, every caught failure also ends with false.
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			if (HwNotchSizeUtil != null) {
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				ret = (boolean) get.invoke(HwNotchSizeUtil);
			}
		} catch (ClassNotFoundException e) {
			Log.e("xgame-log","hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("xgame-log","hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("xgame-log","hasNotchInScreen Exception");
		} finally {
			return ret;
		}
	}
	//华为适配
	public static int[] getNotchSizeAtHw(Context context) {
		// A size cached by any earlier getter wins here, including one filled by another vendor's
		// getter.
		if(s_vNotchSize != null){
			return s_vNotchSize;
		}
		// Unlike getNotchHeightAtOppo, the cache is set only after the attempt. On success the
		// array returned by the vendor method itself becomes the cache.
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			if (HwNotchSizeUtil != null) {
				Method get = HwNotchSizeUtil.getMethod("getNotchSize");
				ret = (int[]) get.invoke(HwNotchSizeUtil);
			}
		} catch (ClassNotFoundException e) {
			Log.e("xgame-log","getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("xgame-log","getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("xgame-log","getNotchSize Exception");
		}
		s_vNotchSize = ret;
		return ret;
	}
	// 华为：给窗口加上允许显示到刘海区域的标志
	public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
	/**
	 * Wraps the window's current layout params in the vendor extension class and adds the notch
	 * flag through it. A null window is ignored, and where the class is absent only a log line is
	 * written.
	 */
	public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		try {
			Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
			Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
			Object layoutParamsExObj = con.newInstance(layoutParams);
			Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
			method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
		} catch (ClassNotFoundException e) {
			Log.e("xgame-log", "hw notch screen flag api error");
		} catch (NoSuchMethodException e) {
			Log.e("xgame-log", "hw notch screen flag api error");
		} catch (IllegalAccessException e) {
			Log.e("xgame-log", "hw notch screen flag api error");
		} catch (InstantiationException e) {
			Log.e("xgame-log", "hw notch screen flag api error");
		} catch (InvocationTargetException e) {
			Log.e("xgame-log", "hw notch screen flag api error");
		} catch (Exception e) {
			Log.e("xgame-log", "other Exception");
		}
	}
	
	//OPPO FEATURE_SCREEN_HETEROMORPHISM = "com.oppo.feature.screen.heteromorphism";
	public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
	// oppo适配
	public static int[] getNotchHeightAtOppo(Context context) {
		if(s_vNotchSize != null){
			return s_vNotchSize;
		}
		// The cache is set before parsing, so a failure still leaves {0, 0} cached, and any field
		// written before the failure stays in it.
		int[] ret = new int[]{0, 0};
		s_vNotchSize = ret;
		try{
			String sNotchSize = SystemUtil.getSystemProp("ro.oppo.screen.heteromorphism");
			Log.i("xgame-log", "ro.oppo.screen.heteromorphism : "+sNotchSize);
			// An empty property gives -1 here and leaves zeros. A null one throws and is caught
			// below, with the same result.
			int nFirst = sNotchSize.lastIndexOf(",");
			if (nFirst != -1) {
				// Height is the number after the last comma. For "378,0:702,80", the last comma is
				// at index 9, so height is 80. The backward search for ':' from index 8 finds
				// index 5, so right is "702". The first comma is at index 3, so left is "378" and
				// width is 702 - 378 = 324.
				int nSizeH = Integer.parseInt(sNotchSize.substring(nFirst+1)); 
				s_vNotchSize[1] = nSizeH;
				if (nFirst > 0){
					int nRightStart = nFirst - 1;
					// When no ':' precedes the last comma, the comma before it marks where the
					// right-edge number starts.
					int nRightEnd = sNotchSize.lastIndexOf(":", nRightStart);
					if (nRightEnd == -1){
						nRightEnd = sNotchSize.lastIndexOf(",", nRightStart);
					}
					if (nRightEnd != -1){
						int nSizeRight = Integer.parseInt(sNotchSize.substring(nRightEnd+1, nFirst)); 
						int nLeft = sNotchSize.indexOf(",");
						if (nLeft != -1){
							int nSizeLeft = Integer.parseInt(sNotchSize.substring(0, nLeft)); 
							s_vNotchSize[0] = nSizeRight - nSizeLeft;
						}
					}
				}
				// This also covers a right edge not greater than the left: "500,0:500,80" gives
				// width 0, which then becomes 160.
				if (s_vNotchSize[0] <= 0){
					//获取不到宽度，使用高度的2倍
					s_vNotchSize[0] = s_vNotchSize[1] * 2;
				}
			}
		}catch(Exception e){
			 Log.i("xgame-log", "getNotchHeightAtOppo Exception: "+e.getMessage());
		}catch(Error e){
			 Log.i("xgame-log", "getNotchHeightAtOppo Exception: "+e.getMessage());
		}
		return s_vNotchSize;
	}
	
	//vivo适配
	private static boolean isVivoFeatureSupport(int nFS, Context context) {
		// Any Exception or Error during the reflective lookup yields false.
		boolean ret = false;
		try{
			ClassLoader cl = context.getClassLoader();
			Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
			if (FtFeature != null) {
				Method get = FtFeature.getMethod("isFeatureSupport", int.class);
				ret = (boolean) get.invoke(FtFeature,nFS);
				Log.i("xgame-log", "isVivoFeatureSupport: "+ret);
			}
		}catch(Exception e){
			 Log.i("xgame-log", "isVivoFeatureSupport Exception: "+e.getMessage());
		}catch(Error e){
			 Log.i("xgame-log", "isVivoFeatureSupport Exception: "+e.getMessage());
		}
		return ret;
	}
	//vivo适配
	public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
	public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
	//android.util.FtFeature
	public static boolean hasNotchInScreenAtVivo(Context context) {
		return isVivoFeatureSupport(NOTCH_IN_SCREEN_VOIO, context);
	}
	//vivo适配，使用固定尺寸
	public static int[] getNotchHeightAtVivo(Context context) {
		// The size is fixed and the device is not queried. A size already cached by another getter
		// still takes precedence.
		if(s_vNotchSize != null){
			return s_vNotchSize;
		}
		s_vNotchSize = new int[]{300,53};
		return s_vNotchSize;
	}
	
	//小米适配
	public static boolean hasNotchInScreenAtMiui(Context context) {
		// A read or parse failure falls through to false. For example, "1" gives true, while "0"
		// or "" gives false.
		try{
			//ro.miui.notch 1表示是刘海屏 0表示不是刘海屏
			String sNotch = SystemUtil.getSystemProp("ro.miui.notch");
			if(sNotch.length() != 0){
				return (Integer.parseInt(sNotch)==1);
			}
		}catch(Exception e){
			 Log.i("xgame-log", "hasNotchInScreenAtMiui Exception: "+e.getMessage());
		}catch(Error e){
			 Log.i("xgame-log", "hasNotchInScreenAtMiui Exception: "+e.getMessage());
		}
		return false;
	}
	//arr[0] 宽度，arr[1] 高度
	public static int[] getNotchHeightAtMiui(Context context) {
		// getIdentifier returns 0 when a dimen name is absent, so that dimension stays 0.
		if(s_vNotchSize != null){
			return s_vNotchSize;
		}
		s_vNotchSize = new int[]{0,0};
		try {
			int notchWidth = 0;
			int notchHeight = 0;
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("notch_height", "dimen", "android");
			if (resourceId > 0) {
				notchHeight = context.getResources().getDimensionPixelSize(resourceId);
				s_vNotchSize[1] = notchHeight;
			}
			resourceId = res.getIdentifier("notch_width", "dimen", "android");
			if (resourceId > 0) {
				notchWidth = context.getResources().getDimensionPixelSize(resourceId);
				s_vNotchSize[0] = notchWidth;
			}
		} catch (Error e) {
		}
		return s_vNotchSize;
	}
	
	//FreemeOS 适配
	public static boolean hasNotchInScreenAtFreemeOS(Context context,int nScreenH) {
		// A notch is reported only when the panel height property equals nScreenH exactly and the
		// cached width is nonzero. A missing property reads as 0, so the check fails for any
		// positive height.
		int nH = SystemUtil.getSystemPropInt("ro.sf.lcd_height");
		if(nH == nScreenH){
			int[] vSize = getNotchHeightAtFreemeOS(context);
			if(vSize[0] != 0){
				return true;
			}
		}
		return false;
	}
	//ro.freeme.lcd.notch_rect 格式: left-top-right-bottom
	public static int[] getNotchHeightAtFreemeOS(Context context) {
		if(s_vNotchSize != null){
			return s_vNotchSize;
		}
		s_vNotchSize = new int[]{0, 0};
		// "100-0-500-80" gives {400, 80}. An empty property splits into one empty field, parseInt
		// throws, and all four values stay 0. Fields parsed before a failure keep their values.
		String rect[] = SystemUtil.getSystemProp("ro.freeme.lcd.notch_rect").split("-");
		int left = 0,top = 0,right = 0,bottom = 0;
		if (rect != null){
			try {
				if (rect.length > 0 ) {
					left = Integer.parseInt(rect[0]);
				}
				if (rect.length > 1 ) {
					top = Integer.parseInt(rect[1]);
				}
				if (rect.length > 2 ) {
					right = Integer.parseInt(rect[2]);
				}
				if (rect.length > 3 ) {
					bottom = Integer.parseInt(rect[3]);
				}
			} catch (Exception e){
				Log.e("xgame-log",e.toString());
			}
			s_vNotchSize[0] = right - left;
			s_vNotchSize[1] = bottom - top;
		}
		return s_vNotchSize;
	}
	
	public static boolean hasNotchInScreenAtLenovoOS(Context context,int nScreenH) {
		// h starts as the caller's height and is replaced by a table height only for a matched
		// model.
		int h = nScreenH;
		try {
			//Build.MODEL xt1941-2
			String sMODEL = Build.MODEL.toLowerCase();
			if(sMODEL.contains("xt1941-2")){
				h = 1520;
			}else if(sMODEL.contains("xt1943-1")){
				h = 2246;
			}else{
				//ro.product.display
				String sM = SystemUtil.getProp("ro.product.display").toLowerCase();
				// The longer name must be tested before the shorter one it contains, since
				// contains() on the shorter name would also match it.
				if(sM.contains("lenovo z5 s")){
					h = 2340;
				}else if(sM.contains("lenovo z5")){
					h = 2246;
				}else if(sM.contains("lenovo s5 pro")){
					h = 2246;
				}else if(sM.contains("lenovo z6 pro")){
					h = 2340;
				}
			} 
		}catch (Exception e){
			Log.e("xgame-log",e.toString());
		}catch (Error e){
			Log.e("xgame-log",e.toString());
		}
		// With a table height of 1520 the threshold is 1510, so screen heights from 1511 up go on
		// to the size check. For an unmatched model the threshold is nScreenH - 10, which an
		// ordinary height always passes, so the size getter decides.
		h -= 10;
		boolean isNotch = false;
		if(nScreenH > h){
			int[] vSize = getNotchHeightAtLenovoOS(context);
			// Only the height is tested. For an unmatched model it is 0, unless another getter
			// cached a size first.
			if(vSize[1] != 0){
				isNotch = true;
			}
		}
		Log.i("xgame-log","hasNotchInScreenAtLenovoOS return "+String.valueOf(isNotch));
		return isNotch;
	}
	//arr[0] 宽度，arr[1] 高度
	public static int[] getNotchHeightAtLenovoOS(Context context) {
		// The width/height pairs are fixed per model string, in the same match order as
		// hasNotchInScreenAtLenovoOS. Unmatched models keep {0, 0}.
		if(s_vNotchSize != null){
			return s_vNotchSize;
		}
		s_vNotchSize = new int[]{0,0};
		try {
			//Build.MODEL xt1941-2
			String sMODEL = Build.MODEL.toLowerCase();
			if(sMODEL.contains("xt1941-2")){
				s_vNotchSize[0] = 378;
				s_vNotchSize[1] = 62;
			}else if(sMODEL.contains("xt1943-1")){
				s_vNotchSize[0] = 558;
				s_vNotchSize[1] = 91;
			}else{
				//ro.product.display
				String sM = SystemUtil.getProp("ro.product.display").toLowerCase();
				if(sM.contains("lenovo z5 s")){
					s_vNotchSize[0] = 160;
					s_vNotchSize[1] = 86;
				}else if(sM.contains("lenovo z5")){
					s_vNotchSize[0] = 360;
					s_vNotchSize[1] = 86;
				}else if(sM.contains("lenovo s5 pro")){
					s_vNotchSize[0] = 528;
					s_vNotchSize[1] = 86;
				}else if(sM.contains("lenovo z6 pro")){
					s_vNotchSize[0] = 100;
					s_vNotchSize[1] = 86;
				}
			} 
		}catch (Exception e){
			Log.e("xgame-log",e.toString());
		}catch (Error e){
			Log.e("xgame-log",e.toString());
		}
		Log.i("xgame-log","getNotchHeightAtLenovoOS "+String.valueOf(s_vNotchSize[0])+","+String.valueOf(s_vNotchSize[1]));
		return s_vNotchSize;
	}

}
