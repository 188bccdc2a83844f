/*
 * Declares what a platform SDK implementation provides to the game: forwarded Activity lifecycle
 * and result callbacks, login, logout and payment, reporting, web pages, agreements and identity
 * lookups. Integer constants name the codes exchanged with it, and FullscreenWebDlg.doResult posts
 * SDKMsg_FullScreenWebPageClosed as a message id.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import org.json.JSONObject;

public interface IPlatformSDK 
{

/**
 * Message codes run from 1000 to 1014 without gaps, above every other group of codes here.
 */
int SDKMsg_LoginSuccess = 1000; 
int SDKMsg_LoginFail = 1001; 
int SDKMsg_SwitchAccountSuccess = 1002; 
int SDKMsg_SwitchAccountFail = 1003; 
int SDKMsg_LogoutSuccess = 1004; 
int SDKMsg_LogoutFail = 1005; 
int SDKMsg_PaySuccess = 1006; 
int SDKMsg_PayFail = 1007; 
int SDKMsg_PrintScreenToBitmap = 1008; 
int SDKMsg_GetCertificationStatus = 1009; //getCertificationStatus 返回
int SDKMsg_CertificationReturn = 1010; //实名认证返回
int SDKMsg_AgreementClosed = 1011; //同意协议窗口被关闭
int SDKMsg_FullScreenWebPageClosed = 1012; // 全屏网页被关闭
int SDKMsg_GotoLoginUI = 1013; // SDK退回登录界面
int SDKMsg_ReturnAgeIconUrl = 1014; // 返回切换年龄提示图标地址

/**
 * The groups from here on restart near zero and overlap one another, e.g. RoleReportEnterGame and
 * SDKEvent_GameInitBegin are both 2, so a code only has meaning together with its group.
 */
int RoleReportPreCreateRole = 0; //customEvent角色创建前预上报
int RoleReportCreateRole = 1; //customEvent新建角色上报
int RoleReportEnterGame = 2; //customEvent角色登入上报
int RoleReportRoleLevelUp = 3; //customEvent角色升级上报
int RoleReportRoleTutorialCompletion  = 4; //customEvent新手教程完成上报
int RoleReportRoleLeave = 5; //customEvent退回角色UI上报
int RoleReportLoading = 6; //customEvent进入游戏加载页面上报

int SDKEvent_GameInitBegin = 2;
int SDKEvent_GameInitEnd = 3;
int SDKEvent_UpdateEnd = 4;
int SDKEvent_ClickCreateRoleBtn = 5;
int SDKEvent_ClickEnterGameBtn = 6;
int SDKEvent_ServerPage = 7;

/**
 * Certification status codes, where 0 means the lookup failed and 1 to 3 are results.
 */
int SDKCertification_Error = 0;
int SDKCertification_None = 1; //无
int SDKCertification_Minor = 2; //未成年
int SDKCertification_Adult = 3; //成年

/**
 * Share target codes numbered 0 to 3.
 */
int SDKShareTypeFacebook = 0;
int SDKShareTypeKakaoTalk = 1;
int SDKShareTypeInstagram = 2;
int SDKShareTypeLine = 3;

/**
 * Lifecycle calls the host makes on the implementation, in step with its Activity.
 */
void init(Activity activity, Bundle savedInstanceState);
void uninit();
void onStart();
void onStop();
void onPause();
void onResume();
void onDestroy();
void onRestart();
void onNewIntent(Intent intent);

void login();
void logout();
void pay(PlatformSDKPayParams payParams);
void swichLogin();

void setTrialState(boolean isTrial);
void showCertificationView(boolean bIsMobile);

void getCertificationStatus();
void showFloatView(boolean bShow);
void destroyFloatView();
boolean availableSubmitGameAction();
void submitGameActionHandle(int action);
boolean requestExit();
void ItemShare(PlatformSDKItemShare param);
void payReport(PlatformSDKPayReport payReport);
void roleReport(PlatformSDKRoleReport roleReport);

boolean supportShowWebPage();
void showWebPage(String url);
void onNaverButtonClick();
void onAgeIconClick();
void onCSBtnClick();
void callExtendFunc(String name, JSONObject data);

int getGid(); 
int getPid(); 
int getPlatformId(); 
String getWxAppId();
Resources getResources(Resources res);
ClassLoader getClassLoader(ClassLoader loader);
Activity getActivity();
void earlyInit(Activity act);
boolean hasAgreement(); //是否有显示协议view
void showAgreement();
void startExtension();
boolean isInitSuccess();

void startActivity(Intent intent);
void startActivityForResult(Intent intent, int requestCode);

boolean reviewApp(); //评价APP

/** 
 * 转发的Activity回调
 */
void onActivityResult(int requestCode, int resultCode, Intent data);
void onWindowFocusChanged(boolean hasFocus);
void onConfigurationChanged(Configuration newConfig);
void onCreate(Activity activity, Bundle savedInstanceState);
void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults);

}
