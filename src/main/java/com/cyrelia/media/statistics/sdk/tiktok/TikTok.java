/*
 * Forwards game analytics events to the TikTok Business SDK as a media reporter plugin. init reads
 * the TikTok app id from resources, fills the event-name map and initializes the SDK, and only
 * then sets mEnable. report and setUserConsent return early while mEnable is false, so init must
 * run first. report sends checkout and purchase events as the SDK's built-in event types, renames
 * a few known events to TikTok's standard names, and passes any other name through unchanged with
 * its params as properties.
 */
package com.cyrelia.media.statistics.sdk.tiktok;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.tools.report.media.IMediaReporter;
import com.cyrelia.common.util.ConfigUtil;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.plugin.core.Plugin;
import com.cyrelia.plugin.core.PluginType;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTCheckoutEvent;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers this class under the key tiktok_media as a MEDIA-type IMediaReporter.
 */
@Plugin(key = "tiktok_media" , clazz = IMediaReporter.class , desc = "TikTok媒体上报" , type = PluginType.MEDIA)
public class TikTok implements IMediaReporter {


    // TAG
    private static final String TAG = "【Advertising】";

    // 是否开启调试模式
    private static final boolean DEBUG = Log.isLoggable("cyrelia.debug.media", Log.DEBUG);


    /**
     * Becomes true only after the SDK was initialized with a valid app id, and stays false if init
     * was never called.
     */
    private boolean mEnable;

    /**
     * Maps internal event names to TikTok standard names. It is filled only when init finds a
     * valid app id, and names missing from it are sent as raw custom events.
     */
    private final Map<String, EventName> mEventConverter = new HashMap<>();

    /**
     * 初始化
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        // Builds the SDK config from the application context rather than the caller's context,
        // which may be shorter-lived.
        context = context.getApplicationContext();

        String appId = SqResUtilEx.getStringById(R.string.__sq_tiktok_media_app_id);
        // With an invalid id, the SDK is never initialized and the reporter stays disabled.
        if (ConfigUtil.isValidParameter(appId)) {

            // Calling init again only overwrites the same keys with the same values.
            initConverter();

            // The app's package name serves as the app id, while the TikTok id comes from the
            // string resource.
            TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(context)
                    .setAppId(context.getPackageName()) // 使用包名作为app id
                    .setTTAppId(appId); // 设置 TikTok app id
            if (DEBUG) {
                SqLogUtil.d(TAG+getName() + "开启Debug模式");
                ttConfig.openDebugMode()
                        .setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
            }
            // The SDK is initialized before mEnable is set, so report never reaches an
            // uninitialized SDK.
            TikTokBusinessSdk.initializeSdk(ttConfig);
            mEnable = true;
        } else {
            SqLogUtil.e(TAG+ "Tiktok的app id配置异常");
            mEnable = false;
        }
    }


    /**
     * 初始化转换器
     */
    private void initConverter() {
        // 登录
        mEventConverter.put("event_login", EventName.LOGIN);
        // 注册
        mEventConverter.put("reg", EventName.REGISTRATION);
        // 创建角色
        mEventConverter.put("event_create_role", EventName.CREATE_ROLE);
        // 是否完成了新手教程
        mEventConverter.put("event_completed_tutorial", EventName.COMPLETE_TUTORIAL);
        // 角色等级达到时
        mEventConverter.put("event_level_achieved", EventName.ACHIEVE_LEVEL);
        // 加入游戏联盟
        mEventConverter.put("join_group", EventName.JOIN_GROUP);
    }

    /**
     * 事件上报
     *
     * @param event  事件id
     * @param params 事件参数
     */
    @Override
    public void report(String event, Map<String, String> params) {

        if (!mEnable) {
            SqLogUtil.w(TAG+"TikTok无效, 无法上报: " + event);
            return;
        }

        if (TextUtils.isEmpty(event)) {
            SqLogUtil.e(TAG+"-->TikTok : 无法上报"+ event);
            return;
        }
        // Checkout and purchase skip the name map. Checkout ignores params entirely, and purchase
        // reads only af_currency and af_revenue.
        if ("event_initiated_checkout".equals(event)) {
            reportCheckout(params);
        } else if ("event_purchased".equals(event)) {
            reportPurchase(params);
        } else {
            final EventName eventName = mEventConverter.get(event);
            TTBaseEvent.Builder builder;
            if (eventName != null) {
                // A mapped name is sent as the EventName's string form. For example, "reg" becomes
                // REGISTRATION's name.
                builder = TTBaseEvent.newBuilder(eventName.toString());
            } else {
                builder = TTBaseEvent.newBuilder(event);
            }
            // With null params, the event is sent with no properties.
            if (params != null) {
                for (String key : params.keySet()) {
                    builder.addProperty(key, params.get(key));
                }
            }
            TikTokBusinessSdk.trackTTEvent(builder.build());
            SqLogUtil.i(TAG+"-->TikTok : " + builder.eventName + " , params : " + builder.properties);
        }
    }

    /**
     * 上报发起付费请求
     *
     * @param params 一些可能需要上报的参数
     */
    private void reportCheckout(Map<String, String> params) {
        // sdk内置
        TikTokBusinessSdk.trackTTEvent(TTCheckoutEvent
                .newBuilder()
                .build());
        // Flushes the SDK's queue right after tracking the checkout.
        TikTokBusinessSdk.flush();
        SqLogUtil.i(TAG+"-->TikTok : sdk内置CheckoutEvent");
    }

    /**
     * 上报付款成功的请求
     *
     * @param params
     */
    private void reportPurchase(Map<String, String> params) {
        Currency currency = null;
        // Stays -1 when af_revenue is missing or not a number, and the purchase is then reported
        // without a value. For example, "abc" gives no value and "4.99" gives 4.99.
        double price = -1;
        if (params != null) {
            // 尝试将参数转换成货币
            if (params.get("af_currency") != null) {
                try {
                    // An unknown code such as "XYZ" throws, which leaves currency null so USD is
                    // used below.
                    currency = Currency.getInstance(params.get("af_currency"));
                } catch (Exception ignored) {
                }
            }

            // 价格
            String priceStr = params.get("af_revenue");
            if (priceStr != null) {
                try {
                    price = Double.parseDouble(priceStr);
                } catch (Exception ignored) {
                }
            }
        }

        // sdk内置
        TTContentsEventConstants.Currency ttCurrency;
        if (currency != null) {
            // 将一般意义上的货币转换成tt支持的货币
            try {
                // A valid ISO code that TikTok's Currency enum lacks also falls back to USD.
                ttCurrency = TTContentsEventConstants.Currency.valueOf(currency.getCurrencyCode().toUpperCase());
            } catch (Exception ignored) {
                SqLogUtil.w(TAG+ getName() + "货币转换异常: " + currency.getCurrencyCode() + ", 使用USD");
                ttCurrency = TTContentsEventConstants.Currency.USD;
            }
        } else {
            ttCurrency = TTContentsEventConstants.Currency.USD;
        }
        TTPurchaseEvent.Builder purchase = TTPurchaseEvent
                .newBuilder();
        // -1 marks that no parsed revenue exists, so the value is left unset.
        if (price != -1) {
            purchase.setValue(price);
        }
        TikTokBusinessSdk.trackTTEvent(purchase
                .setCurrency(ttCurrency)
                .build());
        // Flushed right away, the same as the checkout event.
        TikTokBusinessSdk.flush();
        SqLogUtil.i(TAG+"-->TikTok : sdk内置PurchaseEvent , price=" + price + ", currency=" + currency);
    }


    /**
     * 不支持获取唯一标识
     *
     * @param context
     * @return
     */
    @Override
    public String getUniqueId(Context context) {
        // Callers must not rely on this method, because it always throws.
        throw new UnsupportedOperationException("tiktok不支持获取唯一标识");
    }

    /**
     * 名称
     *
     * @return 名称
     */
    @Override
    public String getName() {
        return "TikTok";
    }

    /**
     * 不支持获取refer
     *
     * @return null
     */
    @Override
    public String getRefer(Context ctx) {
        // No referrer is available from this reporter.
        return null;
    }

    /**
     * @param consent 同意协议内容
     */
    @Override
    public void setUserConsent(Map<String, Boolean> consent) {
        // Before a successful init, consent is ignored and tracking is never started.
        if (!mEnable) {
            return;
        }

        SqLogUtil.i(TAG+"-->TikTok : 同意协议, 开始上报, " + consent);
        // The consent map is only logged, not inspected, so any call on an enabled reporter starts
        // tracking.
        TikTokBusinessSdk.startTrack();
    }

    /**
     * 不做处理
     *
     * @param context
     * @param customId 自定义ID
     */
    @Override
    public void setCustomId(Context context, String customId) {
        // do nothing
    }

    @Override
    public String toString() {
        // Logs show the reporter's name, "TikTok".
        return getName();
    }
}
