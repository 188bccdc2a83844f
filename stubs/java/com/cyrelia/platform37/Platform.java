/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.platform37;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.constants.BundleConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.data.share.ShareWebBean;
import com.cyrelia.common.other.UrlUtil;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.permission.SqPermissionUtil;
import com.cyrelia.plugin.core.Plugin;
import com.cyrelia.social.hall.IHall;
import com.sq.sdk.tool.util.SpUtils;
import com.sq.tools.report.media.IMediaReporter;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's entry point. Sign-in is a local account kept on the device; billing answers unpaid;
 * events go to the plug-ins marked with @Plugin.
 */
public class Platform {
    private static final String TAG = "Platform";
    private static final String PREFS = "sq_platform_account";
    /** The plug-ins this SDK build carries. */
    private static final String[] PLUGINS = {
            "com.cyrelia.social.navergame.NaverSdk",
            "com.cyrelia.media.statistics.sdk.tiktok.TikTok",
    };

    static Platform sInstance;

    private Activity mActivity;
    private SqResultListener mListener;
    private IHall mHall;
    private final List<IMediaReporter> mReporters = new ArrayList<>();
    private final SdkAgent mAgent = new SdkAgent(this);

    public static synchronized Platform getInstance() {
        if (sInstance == null) {
            sInstance = new Platform();
        }
        return sInstance;
    }

    public void init(Activity activity, String appKey, SqResultListener listener) {
        mActivity = activity;
        mListener = listener;
        if (TextUtils.isEmpty(appKey)) {
            listener.onResult(0, 1, null);
            return;
        }
        readConfig();
        loadPlugins();
        if (mHall != null) {
            mHall.init(activity);
        }
        Map<String, Boolean> consent = new HashMap<>();
        consent.put("ad_tracking", true);
        for (IMediaReporter reporter : mReporters) {
            reporter.init(activity);
            reporter.setUserConsent(consent);
        }
        listener.onResult(0, 0, null);
    }

    private void readConfig() {
        SqWanConfigBean config = new SqWanConfigBean();
        try (InputStream in = mActivity.getAssets().open("37wan_config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String tag = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (type == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (type == XmlPullParser.TEXT && tag != null) {
                    String text = parser.getText().trim();
                    if ("gameid".equalsIgnoreCase(tag)) {
                        config.setGameId(text);
                    } else if ("partner".equalsIgnoreCase(tag)) {
                        config.setPartner(text);
                    } else if ("refer".equalsIgnoreCase(tag)) {
                        config.setRefer(text);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "37wan_config.xml: " + e);
        }
        SqSdkCommonDataRam.getInstance().setSqWanConfig(config);
    }

    private void loadPlugins() {
        mHall = null;
        mReporters.clear();
        for (String name : PLUGINS) {
            try {
                Class<?> cls = Class.forName(name);
                Plugin plugin = cls.getAnnotation(Plugin.class);
                if (plugin == null) {
                    continue;
                }
                Object instance = cls.getDeclaredConstructor().newInstance();
                if (plugin.clazz() == IHall.class) {
                    mHall = (IHall) instance;
                } else if (plugin.clazz() == IMediaReporter.class) {
                    mReporters.add((IMediaReporter) instance);
                }
                Log.i(TAG, "plugin " + plugin.key() + " loaded");
            } catch (Exception e) {
                Log.e(TAG, "plugin " + name + ": " + e);
            }
        }
    }

    /** The local account signed in last, or the first one on this device. */
    public void login() {
        signIn(1, SpUtils.getInstance().getInt(PREFS, "account", 0));
    }

    /** Signs in the next local account. */
    public void changeAccount() {
        int account = SpUtils.getInstance().getInt(PREFS, "account", 0) + 1;
        SpUtils.getInstance().putInt(PREFS, "account", account);
        signIn(3, account);
    }

    private void signIn(int requestCode, int account) {
        String key = "uid_" + account;
        String uid = SpUtils.getInstance().getString(PREFS, key, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            SpUtils.getInstance().putString(PREFS, key, uid);
        }
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.uname = "local" + account;
        user.token = UUID.randomUUID().toString();
        UserInfoManager.getInstance().setCurrentUser(user);

        Bundle data = new Bundle();
        data.putString(BundleConstants.KeyBundle.KEY_PLATFORM_LOGIN_TYPE, "local");
        data.putString(BundleConstants.KeyBundle.KEY_PLATFORM_USER_ID, user.uid);
        data.putString(BundleConstants.KeyBundle.KEY_PLATFORM_TOKEN, user.token);
        mListener.onResult(requestCode, 0, data);
    }

    public void pay(SqPayBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", bean.getOrderId());
        params.put("product_id", bean.getProductId());
        params.put("server_id", bean.getServerId());
        params.put("role_id", bean.getRoleId());
        params.put("af_revenue", Float.toString(bean.getMoney()));
        params.put("af_currency", bean.getCurrencyName());
        report("event_initiated_checkout", params);
        int result = purchase(bean);
        if (result == 0) {
            report("event_purchased", params);
        }
        mListener.onResult(2, result, null);
    }

    /** Billing: no store is reachable, so no order is ever paid (result 1). */
    protected int purchase(SqPayBean bean) {
        return 1;
    }

    public void reportGameEvent(boolean needRole, String event, RoleInfoBean role, String desc) {
        Map<String, String> params = new HashMap<>();
        if (role != null) {
            params.put("server_id", role.getServerId());
            params.put("server_name", role.getServerName());
            params.put("party_name", role.getPartyName());
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("role_balance", role.getRoleBalance());
            params.put("role_level", Integer.toString(role.getRoleLevel()));
            params.put("vip_level", Integer.toString(role.getVipLevel()));
            params.put("role_create_time", Integer.toString(role.getRoleCreateTime()));
            params.put("role_level_up_time", Integer.toString(role.getRoleLevelUpTime()));
        }
        if (desc != null) {
            params.put("desc", desc);
        }
        report(event, params);
    }

    private void report(String event, Map<String, String> params) {
        for (IMediaReporter reporter : mReporters) {
            reporter.report(event, params);
        }
    }

    public SdkAgent getSdkAgent() {
        return mAgent;
    }

    /** Shares the page URL through the system's share sheet, titled with the platform's name. */
    public void share(SharePlatformType platform, ShareContentType type, ShareWebBean bean, SqResultListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, bean.getWebPageUrl());
        mActivity.startActivity(Intent.createChooser(send, platform.name()));
    }

    public void openActionWebView(String url) {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtil.constructWebUrlParam(mActivity, url))));
    }

    public void showGameHallHome() {
        if (mHall != null) {
            mHall.startHome(mActivity);
        }
    }

    /** Opens the app's store page. */
    public void startAppReview(Activity activity, SqResultListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SqPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
