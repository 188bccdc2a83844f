/*
 * Adapts the game's platform interface to the Platform SDK. onCreate initialises Platform with
 * this object as the result listener, and login, account switch, payment and share requests are
 * forwarded to Platform.getInstance(). Outcomes come back later through onResult, which maps
 * request codes 0, 1, 2, 3 and 1000 onto base class callbacks such as preInitResult,
 * onLoginSuccess or onPayFail. The mIsAccountSwitching flag is shared between swichLogin and
 * onResult, so that a cancel (code 1000) is reported as a failed switch rather than a failed
 * login. Role and payment data are copied into the SDK's bean types, with numeric ids turned into
 * strings.
 */
package quadalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.constants.BundleConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.data.share.ShareWebBean;
import com.cyrelia.platform37.Platform;

import org.bradalix.lib.PlatformDict;
import org.bradalix.lib.PlatformSDK;
import org.bradalix.lib.PlatformSDKItemShare;
import org.bradalix.lib.PlatformSDKPayParams;
import org.bradalix.lib.PlatformSDKRoleReport;
import org.bradalix.lib.PlatformSDKUserInfo;

public class XGameSDK extends PlatformSDK implements SqResultListener
{
    /**
     * Most recent report passed to roleReport, stored after its event is dispatched whatever the
     * report type.
     */
    private PlatformSDKRoleReport mLastRoleReport;

    private final String appkey = "YOUR_APP_KEY";

    /**
     * True from the moment swichLogin calls changeAccount until a switch result (code 3) or a
     * cancel (code 1000) arrives. onResult reads it to tell a cancelled switch from a cancelled
     * login, so it must be set before the SDK call.
     */
    private boolean mIsAccountSwitching = false;    // 是否正在切换账号
    private boolean mIsExited = false;

    /**
     * Package-private, so instances come from XGameSDKCreater.create. Sets the platform id and the
     * capability flags: no agreement screen, web pages supported, and submitGameAction calls
     * accepted.
     */
    XGameSDK()
    {
        mPlatformId = PlatformDict.c37shouyouHw;
        mIsHasAgreement = false;
        mIsSupportShowWebPage = true;
        mAvailableSubmitGameAction = true;
    }

    /**
     * Single listener for the SDK's results: requestCode picks the flow, and the code treats
     * resultCode 0 as success for init and payment. Codes other than 0, 1, 2, 3 and 1000 fall
     * through the switch and are ignored.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Bundle data) {
        switch (requestCode) {
            /**
             * 初始化回调
             */
            case 0: {
            	 Log.i("xgame-log", "--->SDK init state " + resultCode);
                 readGidPid_37Shouyou();
            	 // Init succeeds only when resultCode is 0. For example, resultCode 5 becomes
            	 // preInitResult(false, 5, null), with no message.
            	 preInitResult(resultCode == 0, resultCode, null);
            }
            break;
            /**
             * 登录回调
             */
            case 1: {
                // A missing bundle counts as a failed login, as does a null or empty token;
                // loginType is only logged.
                if(data != null)
                {
	                String loginType = data.getString(BundleConstants.KeyBundle.KEY_PLATFORM_LOGIN_TYPE);
	                String openId = data.getString(BundleConstants.KeyBundle.KEY_PLATFORM_USER_ID);
	                String token = data.getString(BundleConstants.KeyBundle.KEY_PLATFORM_TOKEN);
	
	                if(EnableDebugLog)
	                {
	                	Log.i("xgame-log", "登录回调:\n loginType:" + loginType + "\n uid:" + openId);
	                }
	
	               if(token == null || token.length() == 0) {
		                //"로그인 실패"
		                onLoginFail(requestCode, "로그인 실패");
	                }
	                else {
		                    // Only the token and the user id are carried into the user info passed
		                    // to the base class.
		                    PlatformSDKUserInfo userInfo = new PlatformSDKUserInfo();
		                    userInfo.token = token;
		                    userInfo.uid = openId;
		                    onLoginSuccess(userInfo);
		                }
                }
                else {
	                //"로그인 실패"
	                onLoginFail(requestCode, "로그인 실패");
	            }
            }
            break;
            /**
             * 支付回调
             */
            case 2: {
                // Any non-zero resultCode is reported as a failed payment; the data bundle is not
                // read here.
                if (resultCode == 0)
                    onPaySuccess();
                else
                    //"지불 실패"
                    onPayFail(requestCode, "지불 실패");
            }
            break;
            /**
             * 切换账号回调
             */
            case 3: {

                // Cleared first, so that every switch result, success or failure, ends the
                // switching state before the base class is notified.
                mIsAccountSwitching = false;

                if(data != null) {
                    String loginType = data.getString(BundleConstants.KeyBundle.KEY_PLATFORM_LOGIN_TYPE);
                    String openId = data.getString(BundleConstants.KeyBundle.KEY_PLATFORM_USER_ID);
                    String token = data.getString(BundleConstants.KeyBundle.KEY_PLATFORM_TOKEN);

                    if(EnableDebugLog) {
                        Log.i("xgame-log", "切换账号成功:\n loginType:" + loginType + "\n uid:" + openId);
                    }

                    // Same token rule as login: null or empty means the switch failed.
                    if(token == null || token.length() == 0) {
                        Log.i("xgame-log", "切换账号失败");
                        //"계정 전환 실패"
                        onSwitchAccountFail(requestCode, "계정 전환 실패");
                    } else {
                        PlatformSDKUserInfo userInfo = new PlatformSDKUserInfo();
                        userInfo.uid = openId;
                        userInfo.token = token;
                        onSwitchAccountSuccess(userInfo);
                    }
	            }
	            else{
                    Log.i("xgame-log", "切换账号失败");
                    //"계정 전환 취소"
	            	onSwitchAccountFail(requestCode, "계정 전환 취소");
	            }
            }
            break;
            /**
             * 取消回调（登录或切换账号）
             */
            case 1000: {
                // A cancel has no flow of its own, so the flag set by swichLogin decides whether
                // it ends an account switch or a login. The flag is cleared so that a later login
                // cancel is not taken for a switch.
                if(mIsAccountSwitching) {
                    mIsAccountSwitching = false;
                    Log.i("xgame-log", "切换账号取消");
                    //"계정 전환 실패"
                    onSwitchAccountFail(requestCode, "계정 전환 실패");
                } else {
                    Log.i("xgame-log", "登陆取消");
                    //"로그인 취소"
                    onLoginFail(requestCode, "로그인 취소");
                }
            }
            break;

        }
    }

	/**
	 * Copies a role report into a RoleInfoBean and sends it through reportGameEvent with the given
	 * event type and name. Zone id, role id and balance become decimal strings, and the creation
	 * and level-up times are cast to int.
	 */
	private void submitRoleEvent(PlatformSDKRoleReport roleReport, String sandboxRoleReportType, String reportName)
	{
		RoleInfoBean roleInfoBean = new RoleInfoBean();
		roleInfoBean    .setServerId(Integer.toString(roleReport.zoneId))
						.setServerName(roleReport.zoneName)
						.setPartyName(roleReport.partyName)
						.setRoleId(Long.toString(roleReport.roleId))
						.setRoleName(roleReport.roleName)
						.setRoleBalance(Long.toString(roleReport.balance))
						.setRoleCreateTime((int)roleReport.roleCreateTime)
						.setRoleLevel(roleReport.roleLevel)
						.setRoleLevelUpTime((int)roleReport.roleUpdateTime)
						.setVipLevel(roleReport.vipLevel);

		Platform.getInstance().reportGameEvent(true, sandboxRoleReportType, roleInfoBean, reportName);
	}

    /**
     * 游戏内数据采集接口
     * 2: 游戏初始化
     * 3: 游戏初始化成功，热更新开始
     * 4: 游戏热更新成功
     */
	@Override
	public void submitGameAction(int sceneId) {

		// Maps the game's lifecycle scenes onto SDK agent calls; any other sceneId is ignored.
		switch (sceneId) {
			case SDKEvent_GameInitBegin: {
				Log.i("xgame-log", "reportGameEvent EVENT_GAME_INIT");

				Platform.getInstance().getSdkAgent().gameInit();
				break;
			}
			case SDKEvent_GameInitEnd: {
				Log.i("xgame-log", "reportGameEvent EVENT_GAME_INIT_SUCC");

				// The end of game init is also the start of hotfixing, so init success is reported
				// first and hotfix start second.
				Platform.getInstance().getSdkAgent().gameInitSuccess();
				Platform.getInstance().getSdkAgent().gameHotfixStart();
				break;
			}
			case SDKEvent_UpdateEnd: {
				Log.i("xgame-log", "reportGameEvent EVENT_GAME_Hotfix_SUCC");

				Platform.getInstance().getSdkAgent().gameHotfixSuccess();
				break;
			}
		}
	}

    @Override
    public void login() {
        try {
            // An exception here is logged and reported as a failed login.
            Platform.getInstance().login();
        } catch (Exception e) {
            Log.e("xgame-log", "登录异常：" + e.toString());
            // Uses request code 1, the same code onResult uses for login, so the base class sees
            // one code for the login flow.
            onLoginFail(1, "로그인 실패");
        }
    }

    @Override
    public void swichLogin() {
        try {
            // The flag is set before the call so the result handler reads it as a switch. It is
            // reset if the call throws, and the switch is reported as failed.
            mIsAccountSwitching = true;
            Platform.getInstance().changeAccount();
        } catch (Exception e) {
            mIsAccountSwitching = false;
            Log.e("xgame-log", "切换帐号异常：" + e.toString());
            // Code 3 matches the code onResult uses for switch-account results.
            onSwitchAccountFail(3, "계정 전환 실패");
        }
    }

    @Override
    public void logout(){
        // Logout has no flow of its own: it runs an account switch, so its outcome arrives through
        // onResult as code 3, or as a cancel (1000) with the switching flag set.
        swichLogin();
    }

    /**
     * 提交角色信息到SDK
     */
    @Override
    public void roleReport(PlatformSDKRoleReport roleReport)
    {
        // The bean is built before the type is checked, even for the pre-create type that does not
        // use it.
        RoleInfoBean roleInfoBean = new RoleInfoBean();

        roleInfoBean   .setServerId(Integer.toString(roleReport.zoneId))
                .setServerName(roleReport.zoneName)
                .setPartyName(roleReport.partyName)
                .setRoleId(Long.toString(roleReport.roleId))
                .setRoleName(roleReport.roleName)
                .setRoleBalance(Long.toString(roleReport.balance))
                .setRoleCreateTime((int)roleReport.roleCreateTime)
                .setRoleLevel(roleReport.roleLevel)
                .setRoleLevelUpTime((int)roleReport.roleUpdateTime)
                .setVipLevel(roleReport.vipLevel);
        
        if(EnableDebugLog)
        {
        	Log.i("xgame-log", "SDK roleReport info:");
        	Log.i("xgame-log", "type=" + roleReport.type);
        	Log.i("xgame-log", "zoneId=" + roleReport.zoneId);
        	Log.i("xgame-log", "roleId=" + roleReport.roleId);
        	Log.i("xgame-log", "roleName=" + roleReport.roleName);
        	Log.i("xgame-log", "roleLevel=" + roleReport.roleLevel);
        	Log.i("xgame-log", "roleCreateTime=" + (roleReport.roleCreateTime));
        	Log.i("xgame-log", "roleUpdateTime=" + (roleReport.roleUpdateTime));
        }

        // Each report type maps to one agent call; an unknown type sends nothing but is still
        // stored as the last report.
        switch (roleReport.type) {
            case RoleReportPreCreateRole:
            {
                // The role-page event carries no role data.
                Platform.getInstance().getSdkAgent().gameRolePage();
		        break;
            }
            case RoleReportCreateRole:
            {
                Platform.getInstance().getSdkAgent().roleCreated(roleInfoBean);
                break;
            }
            case RoleReportEnterGame:
            {
                Platform.getInstance().getSdkAgent().roleLogin(roleInfoBean);
                break;
            }
            case RoleReportRoleLevelUp:
            {
                Platform.getInstance().getSdkAgent().roleLevelUp(roleInfoBean);
                break;
            }
            case RoleReportRoleTutorialCompletion:
            {
		        Log.i("xgame-log", "reportGameEvent EVENT_GAME_TUTORIAL_COMPLETION");

                Platform.getInstance().getSdkAgent().completeTutorial(roleInfoBean);
                break;
            }
            case RoleReportRoleLeave:
            {
                Log.i("xgame-log", "reportGameEvent EVENT_EXIT_GAME");

                Platform.getInstance().getSdkAgent().roleLogout(roleInfoBean);
                break;
            }

            default:
                break;
        }

	    // Stored after dispatch for every type, including unmatched ones.
	    this.mLastRoleReport = roleReport;
    }

    /**
     * 提交充值信息实现方法
     */
    @Override
    public void pay(PlatformSDKPayParams orderInfo) {
        // A null cp_param is replaced by an empty string, so the debug log and setExtend never
        // receive null.
        if(orderInfo.cp_param == null)
        	orderInfo.cp_param = "";
        
        if(EnableDebugLog)
        {
        	Log.i("xgame-log", "SDK pay info:");
        	Log.i("xgame-log", "sid=" + orderInfo.sid);
        	Log.i("xgame-log", "serverName=" + orderInfo.serverName);
        	Log.i("xgame-log", "cp_param=" + orderInfo.cp_param);
        	Log.i("xgame-log", "roleId=" + orderInfo.roleId);
        	Log.i("xgame-log", "roleName=" + orderInfo.roleName);
        	Log.i("xgame-log", "roleLevel=" + orderInfo.roleLevel);
        	Log.i("xgame-log", "money=" + orderInfo.money);
        	Log.i("xgame-log", "radio=" + orderInfo.radio);
        	Log.i("xgame-log", "product_name=" + orderInfo.subject);
        	Log.i("xgame-log", "product_desc=" + orderInfo.product_desc);
        	Log.i("xgame-log", "cp_param=" + orderInfo.cp_param);
        }

        SqPayBean payBean = new SqPayBean();

        // Server id and order time are turned into decimal strings. Other fields, including the
        // sign, are copied as the caller gave them.
        payBean.setOrderId(orderInfo.order_no)
                .setProductName(orderInfo.subject)
                .setServerId(Integer.toString(orderInfo.sid))
                .setServerName(orderInfo.serverName)
                .setExtend(orderInfo.cp_param)
                .setRoleId(orderInfo.roleId)
                .setRoleName(orderInfo.roleName)
                .setProductDesc(orderInfo.product_desc)
                .setProductId(orderInfo.product_id)
                .setCurrencyName(orderInfo.currency)
                .setMoney(orderInfo.money)
                .setTime(Long.toString(orderInfo.orderTime))
                .setRadio(orderInfo.radio)
                .setRoleLevel(orderInfo.roleLevel)
                .setSign(orderInfo.sign);
        Platform.getInstance().pay(payBean);
    }

    /**
     * 游戏约定初始化方法
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        // Kept for reviewApp, which needs an Activity; it depends on onCreate having run first.
        mActivity = activity;

		// Adjust-resize makes the window shrink above the soft keyboard instead of being covered
		// by it.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Registers this object as the result listener, so the SDK's outcomes, starting with init,
        // are delivered to onResult.
        Platform.getInstance().init(activity, appkey, this);
	    Log.i("xgame-log", "reportGameEvent EVENT_GAME_OPEN");

	    // gameInit is reported here at launch, and again if the game later submits
	    // SDKEvent_GameInitBegin. The game_open event is sent with a null role bean.
	    Platform.getInstance().getSdkAgent().gameInit();
	    Platform.getInstance().reportGameEvent(false, "game_open", null, "CP调用上报游戏启动");
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passed through unchanged, so the SDK receives every activity result the host activity
		// gets.
		Platform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are passed through the same way.
		Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    /**
     * 显示网页
     */
	@Override
	public void showWebPage(String url) {
		// Opens the URL in the SDK's web view, which the constructor advertises through
		// mIsSupportShowWebPage.
		Platform.getInstance().openActionWebView(url);
	}

    /**
     * 显示游戏大厅主页
     */
    @Override
    public void onNaverButtonClick() {
        // This button only opens the SDK's game hall home page.
        Platform.getInstance().showGameHallHome();
    }

    /**
     * 年龄标识
     */
    @Override
    public void onAgeIconClick() {
    }

    /**
     * 展示协议
     */
	@Override
	public void showAgreement() {
	}

	/**
     * 开始推广
     */
	@Override
	public void startExtension() {
	}

	@Override
	public boolean requestExit() {
		// Always false, so this class never handles an exit request itself.
		return false;
	}

	/**
	 * 进入应用商店评分
	 */
	@Override
	public boolean reviewApp() {
		// Uses the Activity stored in onCreate and a null second argument. Returns true once the
		// review is started, without waiting for its outcome.
		Platform.getInstance().startAppReview(mActivity,null);
		return true;
	}

	/**
	 * 分享
	 */
	@Override
	public void ItemShare(PlatformSDKItemShare info) {
		// Every share is sent as a link holding only the share URL. This object is passed as the
		// listener, so share results also reach onResult, where codes outside its cases are
		// dropped.
		ShareWebBean shareWebBean = new ShareWebBean();
		shareWebBean.setWebPageUrl(info.shareUrl);

		// Four share types map to SDK platforms; any other type builds the bean but shares
		// nothing.
		switch (info.type) {
			case SDKShareTypeFacebook:{
				Log.i("xgame-log", "ItemShare 调起Facebook分享页面");
				Platform.getInstance().share(SharePlatformType.FACEBOOK, ShareContentType.LINK, shareWebBean, this);
				break;
			}
			case SDKShareTypeKakaoTalk:{
				Log.i("xgame-log", "ItemShare 调起KAKAO分享页面");
				Platform.getInstance().share(SharePlatformType.KAKAO, ShareContentType.LINK, shareWebBean, this);
				break;
			}
			case SDKShareTypeInstagram: {
				Log.i("xgame-log", "ItemShare 调起INSTAGRAM分享页面");
				Platform.getInstance().share(SharePlatformType.INSTAGRAM, ShareContentType.LINK, shareWebBean, this);
				break;
			}
			case SDKShareTypeLine: {
				Log.i("xgame-log", "ItemShare 调起LINE分享页面");
				Platform.getInstance().share(SharePlatformType.LINE, ShareContentType.LINK, shareWebBean, this);
				break;
			}
		}
	}
}
