/*
 * Builds query strings for web pages the SDK opens and a shared map of device, app, user and role
 * fields for requests, and tells whether a URL is a customer service page. Both web builders read
 * the same singletons for config, SDK info and the current user, then pass the map to
 * constructUrlParam. constructUrlParam merges through OkHttp's HttpUrl when the URL parses, and
 * falls back to plain string joining when it does not.
 */
package com.cyrelia.common.other;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.tool.util.AppUtils;
import com.sq.sdk.tool.util.DeviceUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqInfoBean;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.disk.DevManager;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqLanguageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * Description : URL统一管理类
 */
public class UrlUtil {

    /**
     * The ^ anchor ties the match to the URL start even though isCustomerServiceUrl uses find(),
     * and the trailing .* accepts any path or query after the prefix; http and https both match.
     */
    private static final Pattern CUSTOMER_SERVICE_URL_PATTERN_1 = Pattern.compile("^https?://user\\.privoza\\.com/service.*");
    private static final Pattern CUSTOMER_SERVICE_URL_PATTERN_2 = Pattern.compile("^https?://www\\.37mobile\\.com/(wap/)?CustomerService.*");

    /**
     * 当前URL是否是客服工单URL
     */
    public static boolean isCustomerServiceUrl(String requestUrl) {
        // Null or empty input returns false before either pattern runs; otherwise a match on
        // either pattern is enough.
        return requestUrl != null && !requestUrl.isEmpty()
                && (CUSTOMER_SERVICE_URL_PATTERN_1.matcher(requestUrl).find() || CUSTOMER_SERVICE_URL_PATTERN_2.matcher(requestUrl).find());
    }

    /**
     * 构造web使用的Url参数
     */
    public static String constructWebUrlParam(Context context, String webUrl) {
        SqWanConfigBean sqWanConfig = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        SqInfoBean sqInfo = SqSdkCommonDataRam.getInstance().getSqInfo();
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        // With no logged-in user the token is sent as an empty value, not left out.
        String token = userInfo != null ? userInfo.token : "";

        Map<String, String> urlParams = new HashMap<>();

        urlParams.put("pid", sqWanConfig.getPartner());
        urlParams.put("gid", sqWanConfig.getGameId());
        urlParams.put("refer", sqWanConfig.getRefer());
        urlParams.put("dev", DevManager.getDev());
        urlParams.put("version", AppUtils.getAppVersionName(context));
        urlParams.put("sversion", sqInfo.sdkVersion);
        urlParams.put("locale", SqLanguageUtil.getLanguageAndCountry(context));
        // Unix time in whole seconds, so a millisecond clock of 1700000000123 gives 1700000000.
        urlParams.put("time", (System.currentTimeMillis() / 1000) + "");
        urlParams.put("token", token);

        // The real URL is built first because the same map is then changed to mask the token;
        // building after that line would send the masked value.
        String resultUrl = UrlUtil.constructUrlParam(webUrl, urlParams);

        // 日志中隐藏用户 token
        urlParams.put("token", "***");
        // The masked map is turned into a second URL only for the log, so the logged URL and the
        // returned one differ only in the token.
        SqLogUtil.e("web Url: " + UrlUtil.constructUrlParam(webUrl, urlParams));

        return resultUrl;
    }

    /**
     * 构造内嵌式支付使用的 URL 参数
     */
    public static String constructInlinePayUrlParam(Context context, String webUrl, String productId, String moid) {
        // Uses the same base fields as constructWebUrlParam plus order and device fields for
        // payment; version here is the version name, unlike getCommonParam.
        SqWanConfigBean sqWanConfig = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        SqInfoBean sqInfo = SqSdkCommonDataRam.getInstance().getSqInfo();
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        String token = userInfo != null ? userInfo.token : "";

        Map<String, String> urlParams = new HashMap<>();

        urlParams.put("pid", sqWanConfig.getPartner()); // partner_id
        urlParams.put("gid", sqWanConfig.getGameId()); // game_id
        urlParams.put("refer", sqWanConfig.getRefer());
        urlParams.put("dev", DevManager.getDev()); // 设备标识符
        urlParams.put("version", AppUtils.getAppVersionName(context)); // 应用版本名
        urlParams.put("sversion", sqInfo.sdkVersion);
        urlParams.put("locale", SqLanguageUtil.getLanguageAndCountry(context)); // 系统语言
        urlParams.put("time", (System.currentTimeMillis() / 1000) + "");
        urlParams.put("token", token); // 用户 token
        urlParams.put("product_id", productId); // 产品 ID
        urlParams.put("moid", moid); // moid
        urlParams.put("package_name", context.getPackageName()); // 包名
        urlParams.put("android_id", DevManager.getAndroidId()); // Android id
        urlParams.put("afid", DevManager.getAfId()); // afid

        String resultUrl = UrlUtil.constructUrlParam(webUrl, urlParams);

        // 日志中隐藏用户 token
        urlParams.put("token", "***");
        // The token is masked again before logging, just as for the plain web URL.
        SqLogUtil.e("InlinePay Url: " + UrlUtil.constructUrlParam(webUrl, urlParams));

        return resultUrl;
    }

    /**
     * 强制构造URL请求参数
     */
    @Deprecated
    private static String constructUrlParamForce(String originUrl, Map<String, String> params) {
        // Joins pairs as raw text with no URL encoding, in HashMap order, which is unspecified; a
        // null value is written as the text null.
        if (params != null) {
            String paramsStr = "";
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                paramsStr = paramsStr + key + "=" + value + "&";
            }

            // Removes the one trailing & left by the loop, so pairs a=1 and b=2 give a=1&b=2.
            if (paramsStr.endsWith("&")) {
                paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
            }

            if (!TextUtils.isEmpty(paramsStr)) {
                // A URL that already holds ? gets the new pairs after &, so page?x=1 with a=1
                // becomes page?x=1&a=1, and page alone becomes page?a=1.
                if (originUrl.contains("?")) {
                    // 已经包含有参数，放在后面
                    originUrl = originUrl + "&" + paramsStr;
                } else {
                    originUrl = originUrl + "?" + paramsStr;
                }
            }
        }

        return originUrl;
    }

    /**
     * 构造Url请求参数
     */
    public static String constructUrlParam(String originUrl, Map<String, String> params) {
        // With nothing to add the URL comes back unchanged, null included.
        if (params == null || params.isEmpty()) {
            return originUrl;
        }

        if (originUrl == null || originUrl.isEmpty()) {
            // A null URL is treated as empty, so the result is just ? and the joined pairs.
            return constructUrlParamForce(originUrl == null ? "" : originUrl, params);
        }

        // HttpUrl.parse returns null for text it cannot read as an http or https URL, which then
        // goes to plain string joining.
        HttpUrl httpUrl = HttpUrl.parse(originUrl);
        if (httpUrl == null) {
            return constructUrlParamForce(originUrl, params);
        }

        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // HashMap allows one null key; it is skipped because a query name cannot be null.
            if (key == null) {
                continue;
            }
            // setQueryParameter drops any existing values of the same name first, so a URL already
            // holding pid=1 ends with only the new pid, and the value is encoded.
            urlBuilder.setQueryParameter(key, params.get(key));
        }

        return urlBuilder.build().toString();
    }

    /**
     * Returns the fields as a map rather than a URL, so callers choose how to send them; version
     * here is the numeric version code.
     */
    public static Map<String, String> getCommonParam(Context context) {
        SqWanConfigBean sqWanConfig = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        SqInfoBean sqInfo = SqSdkCommonDataRam.getInstance().getSqInfo();
        TimeZone timeZone = TimeZone.getDefault();

        Map<String, String> urlParams = new HashMap<>();

        int appVersionCode = AppUtils.getAppVersionCode(context, context.getPackageName());

        urlParams.put("pid", sqWanConfig.getPartner());
        urlParams.put("gid", sqWanConfig.getGameId());
        urlParams.put("refer", sqWanConfig.getRefer());
        urlParams.put("dev", DevManager.getDev()); // 设备标识符
        urlParams.put("android_id", DevManager.getAndroidId()); // Android id
        urlParams.put("gaid", DevManager.getGaid()); // GAID
        urlParams.put("afid", DevManager.getAfId()); // afid
        urlParams.put("version", "" + appVersionCode); // 应用版本号
        urlParams.put("sversion", sqInfo.sdkVersion);
        urlParams.put("os", DeviceUtils.getOS()); // 操作系统类型
        urlParams.put("over", DeviceUtils.getOver()); // 操作系统版本号
        urlParams.put("brand", DeviceUtils.getBrand());// 设备品牌
        urlParams.put("time", (System.currentTimeMillis() / 1000) + "");
        // getRawOffset leaves out daylight saving, so a zone eight hours ahead of UTC always gives
        // 28800.
        urlParams.put("timezone", (timeZone.getRawOffset() / 1000) + "");// 时区,秒为单位
        urlParams.put("locale", SqLanguageUtil.getLanguageAndCountry(context)); // 系统语言
        urlParams.put("country_code", SqLanguageUtil.getCountry(context));// 国家代码
        urlParams.put("uname", UserInfo.getUname(UserInfoManager.getInstance().getCurrentUser())); // 用户名

        RoleInfoBean roleInfo = UserInfoManager.getInstance().getCurrentRoleInfo();
        // With no current role, all four role and server fields are empty strings, not missing
        // keys.
        urlParams.put("role_id", roleInfo != null ? roleInfo.getRoleId() : ""); // 角色id
        urlParams.put("role_name", roleInfo != null ? roleInfo.getRoleName() : ""); // 角色名称
        urlParams.put("server_id", roleInfo != null ? roleInfo.getServerId() : ""); // 服务器id
        urlParams.put("server_name", roleInfo != null ? roleInfo.getServerName() : ""); // 服务器名称

        return urlParams;
    }

}
