/*
 * Checks, under Robolectric, the SDK helpers that sit beside the app: the TikTok reporter as the
 * platform SDK starts it and feeds it role reports and payments, and the UrlUtil builders and
 * checks for web, pay and customer-service addresses. Each test runs on the activity that
 * AppTestBase provides, with a TestPlatform installed in the beforeStart hook so that a payment
 * outcome can be switched through its paid flag. Results are read back from log lines captured by
 * ShadowLog, from messages sent to the engine, and from the query strings of the built URLs.
 */
package com.ralravel.xgame;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.Uri;

import com.cyrelia.common.other.UrlUtil;
import com.cyrelia.media.statistics.sdk.tiktok.TikTok;
import com.cyrelia.platform37.TestPlatform;
import com.privoza.official.SeaOfficialApplication;

import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.PlatformSDKNativeInterface;
import org.bradalix.lib.PlatformSDKPayParams;
import org.bradalix.lib.PlatformSDKRoleReport;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The SDK code beside the app: TikTok as the SDK loads it, and UrlUtil. */
public class PluginsTest extends AppTestBase {

    /**
     * A new instance is made for each test in beforeStart; setting its paid field makes later pay
     * calls succeed, and the purchase test relies on that.
     */
    private TestPlatform platform;

    @Override
    protected void beforeStart() {
        platform = TestPlatform.install();
    }


    /**
     * Builds a map from alternating key and value arguments, so params("x", "2", "q", "a b&c")
     * gives {x=2, q=a b&c}. An odd count throws ArrayIndexOutOfBoundsException on the last key,
     * and a repeated key keeps its later value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Returns a reporter that has been initialised on the test activity and given ad-tracking
     * consent. The log is cleared afterwards so assertions see only what the test itself reports.
     */
    private TikTok startedTikTok() {
        TikTok tiktok = new TikTok();
        tiktok.init(activity);
        tiktok.setUserConsent(Collections.singletonMap("ad_tracking", true));
        ShadowLog.clear();
        return tiktok;
    }

    // 47
    @Test
    public void sdkLoadsTikTokWhichTracksRoleEventsCheckoutsAndOnlyPaidPurchases() {
        // Starting the platform SDK must itself bring up the reporter. The log line names the
        // package and the app id from the TikTok module's string resource.
        EvtHelper.capiRequestInitPlatformaSDK();
        idle();
        assertTrue(logged("TikTokBusinessSdk", "initialized for " + activity.getPackageName() + " / "
                + activity.getString(com.cyrelia.media.statistics.sdk.tiktok.R.string.__sq_tiktok_media_app_id)));

        // A type 2 role report is turned into a LOGIN event, with roleId 7 carried as the string
        // "7".
        PlatformSDKRoleReport login = new PlatformSDKRoleReport();
        login.type = 2;
        login.roleId = 7L;
        PlatformSDKNativeInterface.roleReport(login);
        // While the platform is unpaid, this order yields a Checkout event only, and no Purchase
        // may be sent.
        PlatformSDKPayParams order = PlatformSdkTest.order();
        order.money = 55000f;
        PlatformSDKNativeInterface.pay(order);
        idle();
        assertTrue(logged("TikTokBusinessSdk", "sent LOGIN {"));
        assertTrue(logged("TikTokBusinessSdk", "\"role_id\":\"7\""));
        assertTrue(logged("TikTokBusinessSdk", "sent Checkout"));
        assertFalse(logged("TikTokBusinessSdk", "sent Purchase"));

        // After payment, the same order sends message 1006 to the engine and a Purchase whose
        // value is the money 55000, in KRW.
        platform.paid = true;
        PlatformSDKNativeInterface.pay(order);
        idle();
        assertEquals(msg(1006), lastMessage());
        assertTrue(logged("TikTokBusinessSdk", "sent Purchase {\"value\":55000,\"currency\":\"KRW\"}"));
    }

    @Test
    public void tiktokPurchaseFallsBackForBadPriceAndUnknownCurrency() {
        TikTok tiktok = startedTikTok();
        // A revenue that does not parse is dropped from the event. A currency the reporter cannot
        // convert is logged under sqsdk and replaced by USD.
        tiktok.report("event_purchased", params("af_revenue", "abc", "af_currency", "CZK"));
        assertTrue(logged("sqsdk", "货币转换异常: CZK, 使用USD"));
        assertTrue(logged("TikTokBusinessSdk", "sent Purchase {\"currency\":\"USD\"}"));

        ShadowLog.clear();
        // A valid revenue "2" is kept as value 2, while the unknown currency still falls back to
        // USD.
        tiktok.report("event_purchased", params("af_revenue", "2", "af_currency", "NOPE"));
        assertTrue(logged("TikTokBusinessSdk", "sent Purchase {\"value\":2,\"currency\":\"USD\"}"));

        // An empty event name with null parameters is logged as unreportable and not sent.
        // getUniqueId is unsupported here and throws.
        tiktok.report("", null);
        assertTrue(logged("sqsdk", "无法上报"));
        assertThrows(UnsupportedOperationException.class, () -> tiktok.getUniqueId(activity));
    }

    @Test
    public void tiktokWithAPlaceholderAppIdTracksNothing() {
        Context app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        // Only the TikTok app id reads as the placeholder; every other string comes from the real
        // resources.
        Resources placeholder = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == com.cyrelia.media.statistics.sdk.tiktok.R.string.__sq_tiktok_media_app_id
                        ? "YOUR_TIKTOK_APP_ID" : super.getString(id);
            }
        };
        // sContext is swapped by reflection before init so the reporter reads its app id through
        // the wrapped resources.
        ReflectionHelpers.setStaticField(SeaOfficialApplication.class, "sContext", new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return placeholder;
            }
        });
        TikTok tiktok = new TikTok();
        tiktok.init(activity);
        tiktok.setUserConsent(Collections.singletonMap("ad_tracking", true));
        // With the placeholder id the reporter counts as invalid: the login is logged as
        // unreportable and no LOGIN line follows.
        tiktok.report("event_login", null);
        assertTrue(logged("sqsdk", "TikTok无效, 无法上报: event_login"));
        assertFalse(logged("sqsdk", "-->TikTok : LOGIN"));
    }

    // 48
    @Test
    public void constructUrlParamAddsReplacesAndEncodes() {
        // The existing x=1 is replaced rather than duplicated and keep is left alone. The new q
        // value is percent-encoded, space as %20 and & as %26, so it decodes back to "a b&c".
        String url = UrlUtil.constructUrlParam("https://a.test/p?x=1&keep=k", params("x", "2", "q", "a b&c"));
        HttpUrl parsed = HttpUrl.parse(url);
        assertEquals("2", parsed.queryParameter("x"));
        assertEquals(1, parsed.queryParameterValues("x").size());
        assertEquals("k", parsed.queryParameter("keep"));
        assertEquals("a b&c", parsed.queryParameter("q"));
        assertTrue(url, url.contains("q=a%20b%26c"));

        // For a custom scheme the pair is appended without encoding. A URL that has no query gains
        // one starting with ?.
        assertEquals("game://open?id=1&a=b c", UrlUtil.constructUrlParam("game://open?id=1", params("a", "b c")));
        assertEquals("game://open?a=1", UrlUtil.constructUrlParam("game://open", params("a", "1")));
        // Text that is not a URL comes back unchanged when there are no parameters. With an empty
        // map the very same String instance is returned, as assertSame checks.
        assertEquals("not a url", UrlUtil.constructUrlParam("not a url", null));
        assertSame("x y", UrlUtil.constructUrlParam("x y", new HashMap<>()));
    }

    @Test
    public void customerServiceUrls() {
        // Only an http or https address with a listed host and path matches. A listed address
        // inside another host's query, another scheme, the empty string and null all give false.
        assertTrue(UrlUtil.isCustomerServiceUrl("https://user.privoza.com/service/ticket"));
        assertTrue(UrlUtil.isCustomerServiceUrl("http://www.37mobile.com/wap/CustomerService?id=1"));
        assertTrue(UrlUtil.isCustomerServiceUrl("https://www.37mobile.com/CustomerService"));
        assertFalse(UrlUtil.isCustomerServiceUrl("https://evil.test/?u=https://user.privoza.com/service"));
        assertFalse(UrlUtil.isCustomerServiceUrl("ftp://user.privoza.com/service"));
        assertFalse(UrlUtil.isCustomerServiceUrl(""));
        assertFalse(UrlUtil.isCustomerServiceUrl(null));
    }

    @Test
    public void webAndInlinePayUrlsCarryTheConfigAndTheUsersToken() {
        Uri before = Uri.parse(UrlUtil.constructWebUrlParam(activity, "https://support.test/faq"));
        assertEquals("", before.getQueryParameter("token"));

        // Logging in sends the engine a message whose element at index 2 is the user token. Both
        // builders must then carry that token along with pid 2002, gid 1001, refer and version.
        PlatformSDKNativeInterface.login();
        idle();
        String token = (String) lastMessage().get(2);
        Uri web = Uri.parse(UrlUtil.constructWebUrlParam(activity, "https://support.test/faq"));
        assertEquals("2002", web.getQueryParameter("pid"));
        assertEquals("1001", web.getQueryParameter("gid"));
        assertEquals("local_refer", web.getQueryParameter("refer"));
        assertEquals(token, web.getQueryParameter("token"));
        assertEquals("1.0", web.getQueryParameter("version"));

        // The inline pay builder adds the product id, the moid and the app's package name to the
        // same pid, gid and token.
        Uri pay = Uri.parse(UrlUtil.constructInlinePayUrlParam(activity, "https://pay.test/buy", "gems_100", "m-1"));
        assertEquals("2002", pay.getQueryParameter("pid"));
        assertEquals("1001", pay.getQueryParameter("gid"));
        assertEquals(token, pay.getQueryParameter("token"));
        assertEquals("gems_100", pay.getQueryParameter("product_id"));
        assertEquals("m-1", pay.getQueryParameter("moid"));
        assertEquals(activity.getPackageName(), pay.getQueryParameter("package_name"));
    }

    @Test
    public void commonParamsHaveTheRoleAfterARoleLogin() {
        // Before any role report the role and server fields are empty strings, while version and
        // os are fixed.
        Map<String, String> before = UrlUtil.getCommonParam(activity);
        assertEquals("", before.get("role_id"));
        assertEquals("", before.get("server_name"));
        assertEquals("1", before.get("version"));
        assertEquals("android", before.get("os"));

        // A type 2 report fills role_id, role_name, server_id and server_name, with the numbers
        // turned into decimal strings.
        PlatformSDKRoleReport report = new PlatformSDKRoleReport();
        report.type = 2;
        report.zoneId = 3;
        report.zoneName = "Zone3";
        report.roleId = 77L;
        report.roleName = "Hero";
        PlatformSDKNativeInterface.roleReport(report);
        idle();
        Map<String, String> after = UrlUtil.getCommonParam(activity);
        assertEquals("77", after.get("role_id"));
        assertEquals("Hero", after.get("role_name"));
        assertEquals("3", after.get("server_id"));
        assertEquals("Zone3", after.get("server_name"));
    }
}
