/*
 * Identifies which vendor ROM the device runs by probing vendor-specific system properties in a
 * fixed order. It caches both the detected constant and the matching version string in static
 * fields. Properties are read by reflection on android.os.SystemProperties, with a fallback to the
 * getprop command when reflection fails. Missing properties come back as empty strings, or as null
 * from the command path when it prints nothing.
 */
package org.bradalix.lib;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtil {
	/**
	 * Filled only as a side effect of getSystem's probes, so getROMVersion returns null before the
	 * first getSystem call.
	 */
	private static String sVersion;
	private static String sName;

    public final static int SYS_Unknown = -1;
    public final static int SYS_Other = 0; 
    
    public final static int SYS_EMUI = 1; // 华为
    public final static int SYS_MIUI = 2;// 小米
    public final static int SYS_OPPO = 3;
    public final static int SYS_SMARTISAN = 4; //锤子
    public final static int SYS_VIVO = 5;
    public final static int SYS_QIKU = 6; // 奇酷
    public final static int SYS_FLYME = 7;
    public final static int SYS_FREEME = 8; //金立
    public final static int SYS_LENOVO = 9; //联想&摩托罗拉
    
    /**
     * SYS_Unknown means only "not yet detected". After the first getSystem call this holds another
     * constant, even when detection threw.
     */
    private static int s_curSys = SYS_Unknown;
    public static int getSystem(){
    	if(s_curSys!=SYS_Unknown){
    		return s_curSys;
    	}
    	// Each condition assigns sVersion before testing it, so probe order decides priority: a
    	// device reporting several of these properties is classed by the first one. When none
    	// match, sVersion keeps the last probed value.
    	try {
    		Log.i("xgame-log","Build.MODEL="+Build.MODEL);
    		Log.i("xgame-log","Build.BRAND="+Build.BRAND);
	        //OS版本
	        if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
	            Log.i("xgame-log","KEY_VERSION_CODE_MIUI :" + getProp(KEY_VERSION_CODE_MIUI));
	            s_curSys = SYS_MIUI;
	        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_EMUI))) {
	        	s_curSys = SYS_EMUI;
	        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_OPPO))) {
	        	s_curSys = SYS_OPPO;
	        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_VIVO))) {
	        	s_curSys = SYS_VIVO;
	        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_SMARTISAN))) {
	        	s_curSys = SYS_SMARTISAN;
	        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_FREEME))) {
	        	s_curSys = SYS_FREEME;
	        } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
	        	s_curSys = SYS_FLYME;
	        } else {
		        String strDisplay = getProp("ro.product.manufacturer");
		        // The trailing spaces in the model checks require another word after the brand
		        // name. A null manufacturer throws and ends as SYS_Other through the handler
		        // below.
		        if (   strDisplay.equalsIgnoreCase("LENOVO") 
		        	|| strDisplay.equalsIgnoreCase("MOTOROLA")
		        	|| Build.MODEL.toUpperCase().contains("LENOVO ")
		        	|| Build.MODEL.toUpperCase().contains("MOTO ")
		        	|| Build.BRAND.toUpperCase().contains("MOTOROLA")
		        	) {
		        	s_curSys = SYS_LENOVO;
		        } else {
		        	s_curSys = SYS_Other;
		        }
	        }
        } catch (Exception e) {
			Log.e("xgame-log", e.toString());
        	s_curSys = SYS_Other;
		} catch (Error e) {
			Log.e("xgame-log", e.toString());
        	s_curSys = SYS_Other;
		}
        Log.i("xgame-log","---->SystemUtil.s_curSys = "+String.valueOf(s_curSys));
        return s_curSys;
    }

    public static String getROMVersion(){
    	return sVersion;
    }
    
	/**
	 * Reads the same property as KEY_VERSION_EMUI independently of getSystem, using
	 * getDeclaredMethod and no command-line fallback. It returns "" when reflection fails.
	 */
	public static String getEMUIVersion() {
		String version = "";
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
			version = (String) getMethod.invoke(systemPropertiesClass, KEY_VERSION_EMUI);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
    
    /**
     * 小米miui版本
     */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    
    private static final String KEY_VERSION_CODE_MIUI = "ro.miui.ui.version.code";
    
    /**
     * HUAWEI Rom版本号
     */
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";

    //Oppo
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";

    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    
    //金立
    private static final String KEY_VERSION_FREEME = "ro.build.freeme.version";

    /**
     * A plain alias of getSystemProp that passes on the same "" or null results.
     */
    public static String getProp(String key) {
    	String version = getSystemProp(key);
        return version;
    }
    
    //此方法采用命令行方式获取
    private static String getSystemProp2(String key) {
        String propVal = null;
        BufferedReader bufferedReader = null;
        try {
            // The key goes as a separate argument, and only the first output line is kept. No
            // output, or an IOException, leaves null.
            Process p = Runtime.getRuntime().exec(new String[]{"getprop", key});
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            propVal = bufferedReader.readLine();
            bufferedReader.close();
            p.destroy();
        } catch (IOException e) {
            Log.e("xgame-log", "Unable to read prop " + key, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return propVal;
    }
    
    //此方法采用反射去获取系统属性
    /**
     * 获取系统属性
     * 注意：需处理getSystemProp(key)取不到值的情况
     */
    public static String getSystemProp(String key) {
        // When the reflective call yields null, "" is returned. Only the five listed reflection
        // failures fall through to the command-line read.
        String value = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // 反射：SystemProperties ----> get(String key)
            Method get = systemProperties.getMethod("get", new Class[]{String.class});
            Object propVal = get.invoke(null, new Object[]{key});
            if (propVal != null) value = (String) propVal;
            return value;
        } catch (ClassNotFoundException e) {
        	Log.e("xgame-log", "get error() ", e);
        } catch (NoSuchMethodException e) {
        	Log.e("xgame-log", "get error() ", e);
        } catch (IllegalAccessException e) {
        	Log.e("xgame-log", "get error() ", e);
        } catch (IllegalArgumentException e) {
        	Log.e("xgame-log", "get error() ", e);
        } catch (InvocationTargetException e) {
        	Log.e("xgame-log", "get error() ", e);
        }
        //反射失败时改用命令行方式
        return getSystemProp2(key);
    }
    
    /**
     * A missing or non-numeric value gives 0: "" or null makes parseInt throw, while "2340" gives
     * 2340.
     */
    public static int getSystemPropInt(String key) {
    	int value = 0;
    	try{
    		String v = SystemUtil.getSystemProp(key);
    		value = Integer.parseInt(v);
    	}catch(Exception e){
			Log.e("xgame-log", e.toString());
		}
        return value;
    }
    
}
