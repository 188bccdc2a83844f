/*
 * Tests make the calls the engine would make through PlatformSDKNativeInterface and EvtHelper,
 * then check two records: what reached the TestPlatform recorder (events, roles, orders) and the
 * messages ShadowEvtHelper logged for the engine. Tests steer the platform's answers with its paid
 * and switchPending flags. They also fake SDK answers by calling onResult on the XGameSDK
 * instance, where the first argument picks the kind of answer and the second carries a code. Most
 * tests call initSdk first so their assertions see only their own traffic. The tests that skip it
 * check answers that need no finished init.
 */
package com.ralravel.xgame;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyrelia.common.constants.BundleConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.platform37.TestPlatform;

import org.bradalix.engine.ShadowEvtHelper;
import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.PlatformSDKItemShare;
import org.bradalix.lib.PlatformSDKNativeInterface;
import org.bradalix.lib.PlatformSDKPayParams;
import org.bradalix.lib.PlatformSDKRoleReport;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import quadalia.XGameSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform SDK as the engine asks for it through PlatformSDKNativeInterface. */
public class PlatformSdkTest extends AppTestBase {

    /**
     * The recorder for this test, holding the lists events, roles and orders and the answer flags
     * paid and switchPending.
     */
    private TestPlatform platform;

    @Override
    protected void beforeStart() {
        // The recorder is installed in this hook rather than in each test, so events reported
        // during start-up, such as event_game_init, are already recorded when a test body begins.
        platform = TestPlatform.install();
    }

    private XGameSDK sdk() {
        // The cast lets tests reach onResult and the private field mLastRoleReport; it throws
        // ClassCastException if the installed SDK object is of another type.
        return (XGameSDK) EvtHelper.getPSDK();
    }

    /**
     * Init is requested and run first, and then the recorder lists are emptied, so a test that
     * asserts exact event or role lists is not polluted by init-time reports.
     */
    private void initSdk() {
        EvtHelper.capiRequestInitPlatformaSDK();
        idle();
        platform.events.clear();
        platform.roles.clear();
    }


    /**
     * Robolectric hands out each started intent once and returns null when none is left, which the
     * share test relies on.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    // 12
    @Test
    public void initCompletionSendsHeldActionsAndStartsTheDeferredNetworkMonitor() {
        // This event is present with no initSdk call, so it was recorded while the app started.
        assertTrue(platform.events.contains("event_game_init")); // reported at start
        PlatformSDKNativeInterface.submitGameAction(4);
        EvtHelper.capiStartNetworkMonitor();
        // Writing 3 marks SDK init as outstanding again, so action 4 and the network monitor start
        // are held back instead of sent, as the next two assertions check.
        activity.mSdkMissingLifeFlags = EvtActivity_SDK_INIT_BOTH;
        idle();
        assertFalse(platform.events.contains("event_game_hotfix_success"));
        assertTrue(ShadowEvtHelper.calls("nativeNetworkStateChanged").isEmpty());

        EvtHelper.capiRequestInitPlatformaSDK();
        idle();
        assertTrue(platform.events.contains("event_game_hotfix_success"));
        assertEquals(1, ShadowEvtHelper.calls("nativeNetworkStateChanged").size());
        assertEquals(0, activity.mSdkMissingLifeFlags);
        assertTrue(EvtHelper.capiIsInitPSDKFinal());
    }

    /**
     * This value is written into mSdkMissingLifeFlags; the test expects a later init answer to
     * clear the field to 0.
     */
    private static final int EvtActivity_SDK_INIT_BOTH = 3;

    @Test
    public void failedInitShowsTheCodeAndOkEndsTheApp() {
        // The failure with code 7 is set up before the init request, so the request ends in
        // failure.
        sdk().onResult(0, 7, null);
        EvtHelper.capiRequestInitPlatformaSDK();
        idle();
        assertFalse(PlatformSDKNativeInterface.isInitSuccessed());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        // The message is passed as the assertion text so that a mismatch shows the real dialog
        // text; for code 7 the text must start with the InitSDKFail string followed by "7".
        assertTrue(text, text.startsWith(activity.getString(R.string.InitSDKFail) + 7));
        assertTrue(EvtHelper.capiIsInitPSDKFinal());

        // Init counts as final even after a failure; only the positive button finishes the
        // activity.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureAfterInitShowsTheDialogAtOnce() {
        initSdk();
        // When init has already succeeded, a later failure with code 9 still brings up the same
        // dialog after idle.
        sdk().onResult(0, 9, null);
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(activity.getString(R.string.InitSDKFail) + 9));
    }

    // 13
    @Test
    public void loginSendsUidAndTokenKeepingTheUidOnTheDevice() {
        initSdk();
        PlatformSDKNativeInterface.login();
        idle();
        // The message holds three items: 1000, a uid and a token. The second login must keep the
        // uid but get a new token.
        List<Object> first = lastMessage();
        assertEquals(1000, first.get(0));
        assertFalse(((String) first.get(1)).isEmpty());
        assertFalse(((String) first.get(2)).isEmpty());

        PlatformSDKNativeInterface.login();
        idle();
        List<Object> second = lastMessage();
        assertEquals(first.get(1), second.get(1));
        assertNotEquals(first.get(2), second.get(2));
    }

    @Test
    public void loginFailures() {
        // A bundle with a user id but no token counts as a failed login, like a null bundle, and
        // both report 1001 with code 1.
        Bundle noToken = new Bundle();
        noToken.putString(BundleConstants.KeyBundle.KEY_PLATFORM_USER_ID, "u1");
        sdk().onResult(1, 0, noToken);
        assertEquals(Arrays.asList(1001, 1), lastMessage().subList(0, 2));

        // Clearing the log first means the next assertion can only pass on a message newly sent by
        // the null-bundle answer, not on the one left from the first answer.
        ShadowEvtHelper.clear();
        sdk().onResult(1, 0, null);
        assertEquals(Arrays.asList(1001, 1), lastMessage().subList(0, 2));

        sdk().onResult(1000, 0, null);
        // When the first argument is 1000, it is passed back as the failure code: 1001 with 1000.
        assertEquals(Arrays.asList(1001, 1000), lastMessage().subList(0, 2));
    }

    // 14
    @Test
    public void switchAccountAndLogoutSignInAnotherAccount() {
        initSdk();
        PlatformSDKNativeInterface.login();
        idle();
        Object firstUid = lastMessage().get(1);

        // The method is called by its name as spelled. A switch reports 1002 with a uid that
        // differs from the first login.
        PlatformSDKNativeInterface.swichLogin();
        idle();
        List<Object> switched = lastMessage();
        assertEquals(1002, switched.get(0));
        assertNotEquals(firstUid, switched.get(1));

        PlatformSDKNativeInterface.logout();
        idle();
        // Logout also ends with 1002, so a logout signs in another account rather than leaving the
        // user signed out.
        assertEquals(1002, lastMessage().get(0));
    }

    @Test
    public void switchCancelAndEmptyAnswer() {
        initSdk();
        // Holding the switch unanswered lets the next onResult arrive while the switch is still in
        // progress.
        platform.switchPending = true;
        PlatformSDKNativeInterface.swichLogin();
        idle();
        sdk().onResult(1000, 0, null);
        assertEquals(Arrays.asList(1003, 1000), lastMessage().subList(0, 2));

        // the switch is over: a second cancel is a cancelled login
        sdk().onResult(1000, 0, null);
        assertEquals(Arrays.asList(1001, 1000), lastMessage().subList(0, 2));

        sdk().onResult(3, 0, null);
        // With a first argument of 3 the report is 1003 with code 3, even though no switch is
        // pending any more.
        assertEquals(Arrays.asList(1003, 3), lastMessage().subList(0, 2));
    }

    // 15
    static PlatformSDKPayParams order() {
        // sid and orderTime are numbers here but reach the SDK bean as strings: 12 becomes "12"
        // and 1700000000123L becomes "1700000000123".
        PlatformSDKPayParams p = new PlatformSDKPayParams();
        p.order_no = "ORD-1";
        p.subject = "Gems";
        p.sid = 12;
        p.serverName = "S12";
        p.roleId = "r9";
        p.roleName = "Hero";
        p.roleLevel = 30;
        p.money = 4.99f;
        p.radio = 10;
        p.product_id = "gems_100";
        p.product_desc = "100 gems";
        p.currency = "KRW";
        p.orderTime = 1700000000123L;
        p.sign = "sig";
        return p;
    }

    @Test
    public void payHandsTheOrderToTheSdkAndUnpaidFails() {
        initSdk();
        PlatformSDKPayParams params = order();
        PlatformSDKNativeInterface.pay(params);
        idle();
        SqPayBean bean = platform.orders.get(0);
        assertEquals("ORD-1", bean.getOrderId());
        assertEquals("12", bean.getServerId());
        assertEquals("1700000000123", bean.getTime());
        assertEquals("", bean.getExtend());
        // cp_param is left empty in the params and reaches the bean's extend field as "".
        assertEquals("", params.cp_param);
        assertEquals("gems_100", bean.getProductId());
        assertEquals(4.99f, bean.getMoney(), 0f);
        // The platform's paid flag is false by default, so the order ends as 1007 with 2.
        assertEquals(Arrays.asList(1007, 2), lastMessage().subList(0, 2));
    }

    @Test
    public void paidOrderSends1006() {
        initSdk();
        platform.paid = true;
        PlatformSDKNativeInterface.pay(order());
        idle();
        // With paid set, the engine gets 1006 and nothing more.
        assertEquals(msg(1006), lastMessage());
    }

    // 16
    private static PlatformSDKRoleReport role(int type) {
        // Every field is set, so the test can check each conversion, such as roleId 77L becoming
        // "77" and balance 500L becoming "500".
        PlatformSDKRoleReport r = new PlatformSDKRoleReport();
        r.type = type;
        r.zoneId = 3;
        r.zoneName = "Zone3";
        r.partyName = "Guild";
        r.roleId = 77L;
        r.roleName = "Hero";
        r.balance = 500L;
        r.roleLevel = 12;
        r.roleCreateTime = 1700000000L;
        r.roleUpdateTime = 1700000100L;
        r.vipLevel = 2;
        return r;
    }

    @Test
    public void roleReportsReachTheMatchingAgentCalls() {
        initSdk();
        for (int type = 0; type <= 5; type++) {
            PlatformSDKNativeInterface.roleReport(role(type));
        }
        idle();
        assertEquals(Arrays.asList("event_game_role_page", "event_create_role", "event_login",
                "event_level_achieved", "event_completed_tutorial", "event_role_logout"), platform.events);
        // Index 1 is the type-1 report, the role creation. Index 2, the type-2 login report, must
        // become the current role in UserInfoManager. The log check shows that the creation also
        // reached a plug-in's log under the sqsdk tag.
        RoleInfoBean bean = platform.roles.get(1);
        assertEquals("3", bean.getServerId());
        assertEquals("Zone3", bean.getServerName());
        assertEquals("Guild", bean.getPartyName());
        assertEquals("77", bean.getRoleId());
        assertEquals("Hero", bean.getRoleName());
        assertEquals("500", bean.getRoleBalance());
        assertEquals(12, bean.getRoleLevel());
        assertEquals(1700000000, bean.getRoleCreateTime());
        assertEquals(1700000100, bean.getRoleLevelUpTime());
        assertEquals(2, bean.getVipLevel());
        assertSame(platform.roles.get(2), UserInfoManager.getInstance().getCurrentRoleInfo());
        // the TikTok plug-in got the role creation under its own name
        assertTrue(logged("sqsdk", "-->TikTok : CREATE_ROLE"));
    }

    @Test
    public void unknownRoleReportTypeSendsNothingButIsKept() {
        initSdk();
        // Type 9 is outside the handled range 0 to 5. It sends no event, but the same report
        // instance is kept as the last report.
        PlatformSDKRoleReport report = role(9);
        PlatformSDKNativeInterface.roleReport(report);
        idle();
        assertTrue(platform.events.isEmpty());
        assertSame(report, ReflectionHelpers.getField(sdk(), "mLastRoleReport"));
    }

    // 17
    @Test
    public void gameActionsReachTheAgentInOrder() {
        initSdk();
        // Five actions give only four events in the same order, so one of these actions sends no
        // event.
        for (int action : new int[]{2, 3, 4, 5, 7}) {
            PlatformSDKNativeInterface.submitGameAction(action);
        }
        idle();
        assertEquals(Arrays.asList("event_game_init", "event_game_init_success", "event_game_hotfix_start",
                "event_game_hotfix_success"), platform.events);
    }

    // 18
    @Test
    public void shareSendsTheUrlToEachPlatform() {
        // Each share runs and is checked before the next one starts, so the single started intent
        // read back belongs to that type. Type 4 starts no activity.
        initSdk();
        String[] names = {"FACEBOOK", "KAKAO", "INSTAGRAM", "LINE"};
        for (int type = 0; type < 4; type++) {
            PlatformSDKItemShare share = new PlatformSDKItemShare();
            share.type = type;
            share.shareUrl = "https://game.test/invite/" + type;
            PlatformSDKNativeInterface.ItemShare(share);
            idle();
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(names[type], chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://game.test/invite/" + type, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        PlatformSDKItemShare other = new PlatformSDKItemShare();
        other.type = 4;
        other.shareUrl = "https://game.test/x";
        PlatformSDKNativeInterface.ItemShare(other);
        idle();
        assertNull(nextStarted());
    }

    // 19
    @Test
    public void sdkWebPageOpensWithTheSdkParameters() {
        // The test logs in first so that a token exists. The page must then carry it along with
        // pid 2002 and gid 1001.
        initSdk();
        PlatformSDKNativeInterface.login();
        idle();
        String token = (String) lastMessage().get(2);

        assertTrue(PlatformSDKNativeInterface.showWebPage("https://support.test/faq"));
        idle();
        Uri page = nextStarted().getData();
        assertEquals("support.test", page.getHost());
        assertEquals("2002", page.getQueryParameter("pid"));
        assertEquals("1001", page.getQueryParameter("gid"));
        assertEquals(token, page.getQueryParameter("token"));
    }

    // 20
    @Test
    public void naverButtonOpensTheLoungeAskingPermissionsOnlyTheFirstTime() {
        // The first click requests CAMERA and ACCESS_MEDIA_LOCATION. After the second click the
        // last request is still the same object, so no new request was made, while the lounge log
        // count grows on each click.
        initSdk();
        PlatformSDKNativeInterface.onNaverButtonClick();
        idle();
        Object asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, countLogs("NNGLink", "local_lounge: home"));

        PlatformSDKNativeInterface.onNaverButtonClick();
        idle();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, countLogs("NNGLink", "local_lounge: home"));
    }


    // 21
    @Test
    public void reviewOpensTheStorePage() {
        // No initSdk here: the store intent is checked without the SDK being initialised.
        PlatformSDKNativeInterface.reviewApp();
        idle();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    // 22
    @Test
    public void certificationMarkerVersionAndAgreement() {
        PlatformSDKNativeInterface.getCertificationStatus();
        idle();
        // 1009 arrives with 3 and 18. The marker joins the same gid and pid values the web page
        // carries, 1001 and 2002.
        assertEquals(msg(1009, 3, 18), lastMessage());
        assertEquals("1001_2002", PlatformSDKNativeInterface.getGidPidMarker());
        assertEquals(1, PlatformSDKNativeInterface.getVersion());
        assertFalse(PlatformSDKNativeInterface.hasAgreement());
        assertFalse(PlatformSDKNativeInterface.showAgreement());
        assertTrue(PlatformSDKNativeInterface.availableSubmitGameAction());
    }
}
