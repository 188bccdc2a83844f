/*
 * Static entry points that forward requests to the platform SDK held by EvtHelper. Query methods
 * read the SDK directly and return fallbacks (-1, false, or true for isInitSuccessed) when none is
 * registered. Action methods post a message to the main EvtHandler and do nothing when there is no
 * handler. Boolean arguments travel as arg1 set to 1 or 0, and objects travel as the message's
 * obj. showAgreement and showWebPage also check an SDK capability flag and return whether they
 * posted.
 */
package org.bradalix.lib;

import android.util.Log;

public class PlatformSDKNativeInterface
{
    /**
     * getVersion reports the current value, which is PLAT_SDK_VERSION1.
     */
    public final static int PLAT_SDK_VERSION1 = 1;
    public final static int PLAT_SDK_VERSION = PLAT_SDK_VERSION1;

    /**
     * With no SDK registered this returns true, so callers carry on as though init had succeeded.
     */
    public static boolean isInitSuccessed()
    {
        return (EvtHelper.getPSDK() == null || EvtHelper.getPSDK().isInitSuccess());
    }

    /**
     * Returns -1 when there is no SDK, the same value PlatformSDK keeps when the gid was never
     * read.
     */
    public static int getGid()
    {
        return EvtHelper.getPSDK() != null ? EvtHelper.getPSDK().getGid() : -1;
    }
    public static int getPid()
    {
        return EvtHelper.getPSDK() != null ? EvtHelper.getPSDK().getPid() : -1;
    }

    public static boolean hasAgreement()
    {
        return (EvtHelper.getPSDK() != null && EvtHelper.getPSDK().hasAgreement());
    }

    /**
     * The name and the raw JSON string go into an Object[] as msg.obj, funcName first. Nothing is
     * posted unless both the handler and the SDK exist.
     */
    public static void callExtendFunc(final String funcName, final String jsonData)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null && EvtHelper.getPSDK() != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_CallExtendFunc, new Object[]{funcName, jsonData}));
        }
    }

    public static boolean availableSubmitGameAction()
    {
        IPlatformSDK sdk = EvtHelper.getPSDK();
        return sdk != null && sdk.availableSubmitGameAction();
    }

    /**
     * Unlike most senders here, this drops the action unless the SDK reports
     * availableSubmitGameAction. actionType rides in arg1.
     */
    public static void submitGameAction(int actionType)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            IPlatformSDK sdk = EvtHelper.getPSDK();
            if (sdk != null && sdk.availableSubmitGameAction())
                handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_SubmitGameEvent, actionType, 0));
        }
    }

    /**
     * Returns true only when the request was queued, and false when the handler or SDK is missing
     * or there is no agreement. Posting is asynchronous, so true does not mean the agreement was
     * displayed.
     */
    public static boolean showAgreement()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null && EvtHelper.getPSDK() != null && EvtHelper.getPSDK().hasAgreement()) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_ShowAgreement));
            return true;
        }
        return false;
    }
    /**
     * Follows the same pattern, gated on supportShowWebPage, with the url sent as msg.obj.
     */
    public static boolean showWebPage(final String url)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null && EvtHelper.getPSDK() != null && EvtHelper.getPSDK().supportShowWebPage()) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_ShowWebPage, url));
            return true;
        }
        return false;
    }

    /**
     * Posted without any SDK or init check, with payParams as msg.obj.
     */
    public static void pay(final PlatformSDKPayParams payParams)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_PAY, payParams));
        }
    }

    public static void roleReport(final PlatformSDKRoleReport data)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            Log.i("xgame-log", "PlatformSDKNativeInterface.roleReport");
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_ROLE_REPORT, data));
        }
    }

    public static void onAgeIconClick()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            Log.i("xgame-log", "PlatformSDKNativeInterface.onAgeIconClick");
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_AgeIconClick));
        }
    }

    public static void onCSBtnClick()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            Log.i("xgame-log", "PlatformSDKNativeInterface.onCSBtnClick");
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_CSBtnClick));
        }
    }

    public static void onNaverButtonClick()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            Log.i("xgame-log", "PlatformSDKNativeInterface.onNaverButtonClick");
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_onNaverButtonClick));
        }
    }

    public static void startExtension()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_StartExtension));
        }
    }

    public static void login()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_LOGIN));
        }
    }
    public static void logout()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_LOGOUT));
        }
    }
    public static void swichLogin()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_SWICH_LOGIN));
        }
    }
    /**
     * bInEffect is encoded as arg1 (1 or 0), and arg2 is unused. showCertificationView and
     * setTrialState use the same encoding.
     */
    public static void showFloatView(boolean bInEffect)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_SHOW_FLOAT_VIEW, bInEffect ? 1 : 0, 0));
        }
    }
    public static void destroyFloatView()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_DESTROY_FLOAT_VIEW));
        }
    }
    public static void showCertificationView(boolean bInEffect)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_ShowCertificationView, bInEffect ? 1 : 0, 0));
        }
    }

    public static void getCertificationStatus()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_GetCertificationStatus));
        }
    }

    /**
     * Returns nothing; it only posts the request to the handler.
     */
    public static void reviewApp()
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_reviewApp));
        }
    }

    public static void setTrialState(boolean bEnable)
    {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_setTrialState, bEnable ? 1 : 0, 0));
        }
    }

    public static void ItemShare(final PlatformSDKItemShare data) {
        EvtHandler handler = EvtHelper.getMainHandler();
        if (handler != null) {
            Log.i("xgame-log", "PlatformSDKNativeInterface.ItemShare");
            handler.sendMessage(handler.obtainMessage(EvtHandler.HANDLER_PSDK_ItemShare, data));
        }
    }
    public static int getVersion()
    {
        return PLAT_SDK_VERSION;
    }

    /**
     * Builds "gid_pid"; for example, 100 and 5 give "100_5". Returns null when either value is
     * zero or negative, which covers both the no-SDK case and the -1 left by an unread config.
     */
    public static String getGidPidMarker()
    {
        int gid = getGid();
        int pid = getPid();
        if (gid <= 0 || pid <= 0) {
            return null;
        }
        return String.valueOf(getGid()) + "_" +  String.valueOf(getPid());
    }
}
