/*
 * Default implementation of IPlatformSDK. Most of its hooks do nothing; the working parts handle
 * init sequencing, buffer game actions, and report results to native code. An SDK can report its
 * init outcome through preInitResult before init has run: the outcome is stored, and init replays
 * it once the activity is attached. Until onInitSuccess runs, submitGameActionHandle buffers
 * actions, and onInitSuccess then flushes them. Login, logout, pay, account-switch and
 * certification results are posted to native code as begin/end-framed messages through EvtHelper.
 * Exit notices go to the main handler.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.tg.jsxwkr.gp.R;

import java.io.InputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PlatformSDK implements IPlatformSDK
{
    /**
     * Static and shared by every instance. init overwrites it from the EnablePlatSDKLog boolean
     * resource, and it gates the verbose logs in the result callbacks.
     */
    public static boolean EnableDebugLog = false;

    protected Activity mActivity;
    protected boolean mIsExiting = false;

    protected boolean mIsHasAgreement = false;
    protected boolean mIsSupportShowWebPage = false;
    protected boolean mIsAppInited = false;
    protected boolean mAvailableSubmitGameAction = false;

    /**
     * These values are stored in mSDKInitState and mPlatSDKInitState. SDKInitNone means no result
     * has arrived yet.
     */
    public final static byte SDKInitNone     = 0;
    public final static byte SDKInitSuccessed= 1;
    public final static byte SDKInitFail     = 2;

    /**
     * Holds an init result that arrived through preInitResult before init ran. SDKInitNone means
     * nothing is waiting to be replayed.
     */
    protected  byte mSDKInitState = SDKInitNone;
    protected  int mSDKInitErrorCode = 0;
    protected  String mSDKInitErrorMsg;

    /**
     * Starts as SDKInitFail, which submitGameActionHandle treats as not ready and buffers against.
     * Only onInitSuccess moves it to SDKInitSuccessed; onInitFail leaves it unchanged. Being
     * volatile, writes to it are visible to readers on other threads.
     */
    protected volatile int mPlatSDKInitState = SDKInitFail;

    /**
     * A 32-slot buffer allocated on the first buffered action. mPendingGameActionNum counts the
     * used slots.
     */
    protected int[]  mPendingGameAction = null;
    protected int    mPendingGameActionNum = 0;

    protected int mPlatformId = 0;
    /**
     * Both stay at -1 if the config asset is missing or unreadable, or if a tag is absent.
     */
    protected int mGid = -1;
    protected int mPid = -1;

    /**
     * Walks the pull-parser events of the asset XML, remembering which of the two tags is open so
     * that the next TEXT event is parsed as an int. Example:
     * <gameid>100</gameid><partner>5</partner> gives mGid 100 and mPid 5. Any exception, such as a
     * missing asset or non-numeric text, is logged.
     */
    protected void readGidPid_37Shouyou()
    {
        try (InputStream inputStream = mActivity.getResources().getAssets().open("37wan_config.xml"))
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            String nodeName = "";
            int gid = -1;
            int pid = -1;
            int findType = 0;

            // Runs until the end of the document, or breaks early below once both values are set.
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next())
            {
                switch(eventType)
                {
                    case XmlPullParser.START_TAG:
                    {
                        nodeName = xmlPullParser.getName();
                        if(nodeName.equalsIgnoreCase("gameid"))
                        {
                            findType = 1;
                        }
                        else if(nodeName.equalsIgnoreCase("partner"))
                        {
                            findType = 2;
                        }
                        break;
                    }

                    case  XmlPullParser.TEXT:
                    {
                        if(findType == 1)
                        {
                            gid = Integer.valueOf(xmlPullParser.getText());
                        }
                        else if(findType == 2)
                        {
                            pid = Integer.valueOf(xmlPullParser.getText());
                        }
                        break;
                    }

                    // Resetting here stops text after a closing tag from being parsed as a number.
                    case XmlPullParser.END_TAG:
                    {
                        findType = 0;
                    }
                }

                // -1 doubles as the not-found marker, so the scan only ends early once both values
                // differ from -1.
                if(gid != -1 && pid != -1)
                    break;
            }
            // The fields are written only after the loop. An exception midway therefore leaves
            // both at their previous values, even if one of them was already read.
            mGid = gid;
            mPid = pid;
        }
        catch(Exception e)
        {
            Log.e("xgame-log", "readGidPid_37Shouyou Exception " + e.toString());
        }
    }

    public boolean isInitSuccess()
    {
        return (mPlatSDKInitState == SDKInitSuccessed);
    }

    public void submitGameAction(int action)
    {
    }

    public int getPlatformId()
    {
        return mPlatformId;
    }

    public boolean hasAgreement()
    {
        return mIsHasAgreement;
    }

    public boolean supportShowWebPage()
    {
        return mIsSupportShowWebPage;
    }

    public boolean availableSubmitGameAction()
    {
        return mAvailableSubmitGameAction;
    }

    public int getGid()
    {
        return mGid;
    }

    public int getPid()
    {
        return mPid;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The concrete SDK reports its init outcome here. If init has already run, the result is
     * dispatched now; otherwise it is stored and init replays it. A null errorMsg falls back to
     * the InitFail string resource.
     */
    protected void preInitResult(boolean bSuccess, int errorCode, String errorMsg)
    {
        if (mIsAppInited) {
            if (bSuccess) {
                onInitSuccess();
            }
            else {
                onInitFail(errorCode, errorMsg != null ? errorMsg : mActivity.getResources().getString(R.string.InitFail));
            }
        }
        else
        {
            // This branch does not touch mActivity, so it works before init has supplied the
            // activity.
            mSDKInitState = bSuccess ? SDKInitSuccessed : SDKInitFail;
            mSDKInitErrorCode = errorCode;
            mSDKInitErrorMsg = errorMsg;
        }
    }

    @Override
    public void init(Activity activity, Bundle savedInstanceState)
    {
        // mActivity and mIsAppInited must be set before the replay. onInitFail builds a dialog
        // from mActivity, and later preInitResult calls dispatch directly once mIsAppInited is
        // true.
        mActivity = activity;
        EnableDebugLog = activity.getResources().getBoolean(R.bool.EnablePlatSDKLog);
        mIsAppInited = true;
        // If no early result is stored, init returns without reporting, and the outcome arrives
        // later through preInitResult.
        if (mSDKInitState != SDKInitNone) {
            if (mSDKInitState == SDKInitSuccessed) {
                onInitSuccess();
            } else {
                onInitFail(mSDKInitErrorCode, mSDKInitErrorMsg != null ? mSDKInitErrorMsg : mActivity.getResources().getString(R.string.InitFail));
            }
            return;
        }
    }
    public void ItemShare(PlatformSDKItemShare data) {}
    public void callExtendFunc(String funcName, JSONObject data) {}
    public void showFloatView(boolean bInEffect) {    }
    public void destroyFloatView() {    }
    public void showCertificationView(boolean bInEffect) {    }
    public void getCertificationStatus() {
        // Without a certification SDK, this default reports adult status with age 18.
        onGetCertificationStatus(SDKCertification_Adult, 18);
    }
    public boolean reviewApp() {
        return false;
    }
    public void login() { }
    public void logout() { }
    public void swichLogin() { }
    public void pay(PlatformSDKPayParams payInfo) {}
    public void roleReport(PlatformSDKRoleReport data) {}
    public void payReport(PlatformSDKPayReport payData) {}
    public void showAgreement() {}
    public void showWebPage(String url) {}
    public void setTrialState(boolean bEnable) {}
    public void onAgeIconClick() { }
    public void onNaverButtonClick() {}
    public void onCSBtnClick() {}

    /**
     * An empty XAgeWarningImg string means no age icon, so nothing is posted to native code.
     */
    public void startExtension() {
        String imgUrl = mActivity.getString(R.string.XAgeWarningImg);
        if (imgUrl.length() != 0)
            setAgeIconUrl(imgUrl);
    }

    /**
     * mIsExiting is set first, then the main handler is told the SDK exited.
     */
    public void uninit()
    {
        mIsExiting = true;
        onUninitSuccess();
    }
    public String getWxAppId() {
        return mActivity.getPackageName();
    }

    /**
     * Routes a game action by init state. While the state is SDKInitFail (its initial value, which
     * onInitFail keeps), the action is buffered in up to 32 slots; beyond that it is only logged.
     * Once the state is SDKInitSuccessed, the action is forwarded at once. Any other state ignores
     * it.
     */
    public void submitGameActionHandle(int actionType)
    {
        if (mPlatSDKInitState == SDKInitFail) {
            if (mPendingGameAction == null) {
                mPendingGameAction = new int[32];
            }
            if (mPendingGameActionNum < 32) {
                mPendingGameAction[mPendingGameActionNum++] = actionType;
            }
            Log.i("xgame-log", "--->PlatformSDK.submitGameActionHandle 缓存 action " + actionType);
            return;
        }

        if (mPlatSDKInitState == SDKInitSuccessed) {
            submitGameAction(actionType);
            return;
        }
    }

    protected void onUninitSuccess() {
        // Both checks skip the notice when EvtHelper has no activity or no handler yet.
        if (EvtHelper.getActivity() != null && EvtHelper.getMainHandler() != null) {
            EvtHelper.getMainHandler().onPlatformSDKExit();
        }
    }

    protected void onExit()
    {
        if (EvtHelper.getActivity() != null && EvtHelper.getMainHandler() != null) {
            EvtHelper.getMainHandler().requestExitApp();
        }
    }

    /**
     * Buffered actions are replayed in arrival order by calling submitGameAction directly, so they
     * are not buffered again. The state flips to success only afterwards, and then EvtHelper is
     * told init finished.
     */
    protected void onInitSuccess() {
        Log.d("xgame-log", "PlatformSDK.onInitSuccess");
        if (mPendingGameAction != null) {
            for (int i = 0; i < mPendingGameActionNum; ++i) {
                int action = mPendingGameAction[i];
                Log.i("xgame-log", "--->PlatformSDK.onInitSuccess submitGameAction " + action);
                submitGameAction(action);
            }
            mPendingGameAction = null;
            mPendingGameActionNum = 0;
        }
        mPlatSDKInitState = SDKInitSuccessed;
        EvtHelper.onInitPlatformSDKFinal(true);
    }
    /**
     * Shows a non-cancelable dialog with the error code and message, whose OK button exits the
     * app. EvtHelper is told init failed right away, without waiting for the button.
     */
    protected void onInitFail(int errorCode, String errorMsg)
    {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.TipsText)
                .setMessage(mActivity.getResources().getString(R.string.InitSDKFail) + errorCode + ",msg:" + errorMsg)
                .setCancelable(false)
                .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EvtHelper.exitApp();
                    }
                })
                .create().show();
        EvtHelper.onInitPlatformSDKFinal(false);
    }
    protected void onSwitchAccountSuccess(PlatformSDKUserInfo userInfo)
    {
        if(EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.onSwitchAccountSuccess");

        // Each native message is built between nativeBeginPostMsg and nativeEndPostMsg. The type
        // code goes first, then uid and token in that order, so userInfo must be non-null.
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_SwitchAccountSuccess);
        EvtHelper.nativePostMsgString(userInfo.uid);
        EvtHelper.nativePostMsgString(userInfo.token);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Failure messages carry the type code, then the error number, then the message string. Login,
     * logout and pay failures use the same layout.
     */
    protected void onSwitchAccountFail(int errorno, String msg)
    {
        if(EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.onSwitchAccountFail");
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_SwitchAccountFail);
        EvtHelper.nativePostMsgInt(errorno);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Static, so it needs no SDK instance. It posts a message holding only SDKMsg_GotoLoginUI.
     */
    public static void gotoLoginUI() {
        if (EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.gotoLoginUI");
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_GotoLoginUI);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Static. It posts SDKMsg_ReturnAgeIconUrl followed by the url string; startExtension calls it
     * with the configured image url.
     */
    public static void setAgeIconUrl(String url) {
        Log.i("xgame-log", "--->PlatformSDK.setAgeIconUrl:" + url);
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_ReturnAgeIconUrl);
        EvtHelper.nativePostMsgString(url);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onLoginSuccess(PlatformSDKUserInfo userInfo)
    {
        if(EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.onLoginSuccess");

        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_LoginSuccess);
        EvtHelper.nativePostMsgString(userInfo.uid);
        EvtHelper.nativePostMsgString(userInfo.token);
        EvtHelper.nativeEndPostMsg();
    }
    protected void onLoginFail(int errorno, String msg)
    {
        if(EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.onLoginFail");

        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_LoginFail);
        EvtHelper.nativePostMsgInt(errorno);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }
    protected void onLogoutSuccess() {
        if(EnableDebugLog) Log.i("xgame-log", "----->XGameSDK.swichLogin");

        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_LogoutSuccess);
        EvtHelper.nativeEndPostMsg();
    }
    protected void onLogoutFail(int errorno, String msg)
    {
        if(EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.onLogoutFail");

        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_LogoutFail);
        EvtHelper.nativePostMsgInt(errorno);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }
    protected void onPaySuccess() {
        if(EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.onPaySuccess");

        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_PaySuccess);
        EvtHelper.nativeEndPostMsg();
    }
    protected void onPayFail(int errorno, String msg)
    {
        if(EnableDebugLog) Log.i("xgame-log", "--->PlatformSDK.onPayFail");
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_PayFail);
        EvtHelper.nativePostMsgInt(errorno);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }
    /**
     * Posts the status and then the age as two ints. The default getCertificationStatus sends
     * adult and 18 through here.
     */
    protected void onGetCertificationStatus(int openStatus, int age) {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_GetCertificationStatus);
        EvtHelper.nativePostMsgInt(openStatus);
        EvtHelper.nativePostMsgInt(age);
        EvtHelper.nativeEndPostMsg();
    }
    protected void onCertificationReturn(final int auth, final int age) {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(SDKMsg_CertificationReturn);
        EvtHelper.nativePostMsgInt(auth);
        EvtHelper.nativePostMsgInt(age);
        EvtHelper.nativeEndPostMsg();
    }
    /**
     * Both return null in this class, and the passed-in superResource and superClassLoader go
     * unused.
     */
    public Resources getResources(Resources superResource){
        return null;
    }
    public ClassLoader getClassLoader(ClassLoader superClassLoader) {
        return null;
    }
    protected void attachBaseContext(Context context) {
    }
    public void startActivity(Intent intent) {
    }
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    public void earlyInit(Activity activity) {
    }

    public void onStart() {
    }
    public void onRestart() {
    }
    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    public void onResume() {
    }
    public void onNewIntent(Intent intent) {
    }
    public void onConfigurationChanged(Configuration newConfig) {
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public void onWindowFocusChanged(boolean hsFocus) {
    }
    public boolean requestExit() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {}
}
