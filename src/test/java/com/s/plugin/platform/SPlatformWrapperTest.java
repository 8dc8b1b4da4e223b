/*
 * Drives SPlatformWrapper against PaymentCenterInstance and StubServer under Robolectric, checking
 * the numbered callbacks the game receives through CallbackProxy. Every test starts from setUp,
 * which creates the GameBase activity, starts the server, registers a listener that turns each
 * callback into an "action result" string, and inits the wrapper before the activity starts and
 * resumes. Tests play the SDK's answers by calling the callbacks the wrapper stored on the
 * PaymentCenterInstance singleton. Answers that pass through the server arrive later, so tests
 * wait with Host.settle, which idles the main looper every 20 ms until a condition holds or the
 * time runs out.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Host.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.jalbefen.base.GameBase;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.s.core.common.SdkConfig;
import com.s.core.entity.PlatformInfo;
import com.s.core.entity.SError;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.proxy.CallbackProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest {
    /**
     * SDK login answer with every field the wrapper needs; from its uid 42 the wrapper builds the
     * user uid=s42, puid=42 that login() waits for.
     */
    private static final String LOGIN = "{\"login_state\":\"success\",\"uname\":\"amy\",\"uid\":\"42\",\"token\":\"t\",\"session\":\"s\"}";
    /**
     * Complete role map as read by Host.map; tests blank or break single fields of it with replace
     * to trip chosen checks.
     */
    private static final String ROLE = "roleId=r1,roleName=Amy,roleLevel=3,vipLevel=0,zoneId=z1,zoneName=Zone1,balance=0,isNewRole=1";
    /**
     * Shared by the registered listener and await; each entry is the action number, a space and
     * the result's toString, as in "8 {code=1003, message=...}".
     */
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    private ActivityController<GameBase> controller;
    private SPlatformWrapper wrapper;
    private PaymentCenterInstance sdk;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(GameBase.class).create();
        StubServer.start(controller.get());
        StubServer.stats.clear();
        // Registered before init so that init's "1 null" is caught as the first entry, which the
        // first test checks.
        CallbackProxy.getInstance().register(SIPlatformFinal.class, (action, result) -> callbacks.add(action + " " + result));
        wrapper = new SPlatformWrapper();
        // init comes after create but before start and resume, so those steps reach a wrapper
        // already bound to the activity; the first test checks that the floating button follows
        // them.
        wrapper.init(controller.get());
        controller.start().resume();
        // getInstance keeps one static instance whatever context is passed, so this reads the
        // object the wrapper set up, whose appKey the first test checks.
        sdk = PaymentCenterInstance.getInstance(controller.get());
    }

    /**
     * Waits up to 5000 ms for an exact callback string; on timeout the failure message lists every
     * callback received so far.
     */
    private void await(String callback) throws Exception {
        boolean got = Host.settle(() -> callbacks.contains(callback), 5000);
        assertTrue(callbacks + " lacks " + callback, got);
    }

    /**
     * Asks for a login, then plays the SDK's success answer; the wrapper checks it with the
     * server, and only the resulting callback 3 with the user map ends the wait.
     */
    private void login() throws Exception {
        wrapper.doLogin();
        sdk.loginCallback.onLoginSuccess(LOGIN);
        await("3 {uid=s42, puid=42}");
    }

    /**
     * True once the server has recorded a report whose "event" equals event and whose key equals
     * value; the list is streamed under its own lock while reports may still be added.
     */
    private static boolean statArrived(String event, String key, String value) throws Exception {
        return Host.settle(() -> {
            synchronized (StubServer.stats) {
                return StubServer.stats.stream().anyMatch(s -> event.equals(s.get("event")) && value.equals(s.get(key)));
            }
        }, 5000);
    }

    @Test
    public void initShowsSplashInitialisesSdkAndFollowsTheActivity() throws Exception {
        // Init's callback 1 reaches the listener before anything else.
        assertEquals("1 null", callbacks.get(0));
        assertEquals("pelvodex-appkey-100", sdk.appKey);
        assertEquals("Security", sdk.appName);
        assertFalse(sdk.testMode);
        // The splash is the latest dialog; it closes once 2000 ms of main-looper time have passed.
        AlertDialog splash = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(splash.isShowing());
        assertTrue(statArrived("init", "event", "init"));
        // The floating button follows the activity: it is shown after resume, closed on stop, and
        // shown again on restart.
        assertTrue(sdk.usercenter.floatVisible);
        controller.pause().stop();
        assertFalse(sdk.usercenter.floatVisible);
        controller.restart().resume();
        assertTrue(sdk.usercenter.floatVisible);
        login();
        // Destroying the activity drops the logged-in user.
        controller.pause().stop().destroy();
        assertNull(wrapper.getUser());
    }

    @Test
    public void debugConfigThrowsOnBadRoleInfo() throws Exception {
        // debug is put into the loaded config before the new wrapper is made, so that wrapper
        // reads debug mode; with only roleId given, the thrown message is the new-role-empty
        // check, the last failing one, as in the toast test below.
        SdkConfig.getInstance().loadConfig(controller.get()).put("debug", true);
        SPlatformWrapper debug = new SPlatformWrapper();
        try {
            debug.setRoleInfo(map("roleId=r1"));
            fail("bad role info must throw in debug mode");
        } catch (RuntimeException e) {
            assertEquals("角色信息->是否新角色为空", e.getMessage());
        }
    }

    @Test
    public void loginVerifiedByServerGivesUser() throws Exception {
        // One doLogin gives exactly one go2Login on the SDK, counted from the value read first.
        int asked = sdk.loginRequests;
        login();
        assertEquals(asked + 1, sdk.loginRequests);
        assertEquals("s42", wrapper.getUser().get("uid"));
    }

    @Test
    public void loginFailuresGiveCallback4() throws Exception {
        // Each of these three answers fails with code 1002: an SDK failure, a success that lacks
        // uname, token and session, and a login_state other than success.
        sdk.loginCallback.onLoginFail("-1", "cancelled");
        await("4 {code=1002, message=登录失败}");
        // Cleared so that the next await cannot be met by the earlier identical callback.
        callbacks.clear();
        sdk.loginCallback.onLoginSuccess("{\"login_state\":\"success\",\"uid\":\"42\"}");
        await("4 {code=1002, message=登录失败}");
        callbacks.clear();
        sdk.loginCallback.onLoginSuccess("{\"login_state\":\"fail\"}");
        await("4 {code=1002, message=登录失败}");
        // An error code from the server passes through as the callback code, with message "login
        // error 7".
        StubServer.nextLoginError = 7;
        sdk.loginCallback.onLoginSuccess(LOGIN);
        await("4 {code=7, message=login error 7}");
        assertNull(wrapper.getUser());
    }

    @Test
    public void error30000LogsInOnceMoreThenFails() throws Exception {
        int asked = sdk.loginRequests;
        // The first 30000 makes the wrapper ask the SDK to log in once more, with no failure
        // callback; the second 30000 fails with a toast and no further request, so the count stays
        // at asked + 1.
        StubServer.nextLoginError = 30000;
        sdk.loginCallback.onLoginSuccess(LOGIN);
        assertTrue(Host.settle(() -> sdk.loginRequests == asked + 1, 5000));
        assertFalse(callbacks.toString().contains("4 "));
        StubServer.nextLoginError = 30000;
        sdk.loginCallback.onLoginSuccess(LOGIN);
        await("4 {code=30000, message=login error 30000}");
        assertEquals("login error 30000", ShadowToast.getTextOfLatestToast());
        assertEquals(asked + 1, sdk.loginRequests);
    }

    @Test
    public void accountSwitchAndChannelLogoutStartANewLogin() throws Exception {
        login();
        int asked = sdk.loginRequests;
        // Switching accounts clears the user and gives callback 5.
        wrapper.doAccountSwitch();
        await("5 null");
        assertNull(wrapper.getUser());
        login();
        callbacks.clear();
        sdk.logoutCallback.onLogoutSuccess("{\"loginOutCode\":\"success\",\"uid\":\"42\",\"uname\":\"amy\"}");
        await("5 null");
        // Three new login requests since asked: one each from the switch, from the doLogin inside
        // login(), and from the channel logout.
        assertEquals(asked + 3, sdk.loginRequests);
        // A failed channel logout is reported as callback 8 with code 1004.
        sdk.logoutCallback.onLogoutFail("busy");
        await("8 {code=1004, message=注销失败}");
    }

    @Test
    public void roleInfoReachesSdkAndStats() throws Exception {
        login();
        // zoneId, roleLevel and roleName reach the SDK as area, level and userName, and
        // isNewRole=1 reaches the role stat as isnew.
        wrapper.setRoleInfo(map(ROLE));
        assertEquals("z1", sdk.area);
        assertEquals(3, sdk.level);
        assertEquals("Amy", sdk.userName);
        assertTrue(statArrived("role", "isnew", "1"));
        wrapper.onRoleLevelUpgrade(5);
        assertTrue(statArrived("gamelevelchange", "rolelevel", "5"));
        wrapper.onRoleNameUpdate("Bea");
        assertTrue(statArrived("rolenamechange", "rolename", "Bea"));
    }

    @Test
    public void badRoleInfoToastsTheLastFailingCheck() throws Exception {
        login();
        // Two checks fail in each call (empty roleName with isNewRole x, then empty zoneName with
        // vipLevel -1); the toast shows the later one, so isNewRole is checked after roleName and
        // zoneName after vipLevel.
        wrapper.setRoleInfo(map(ROLE.replace("roleName=Amy", "roleName=").replace("isNewRole=1", "isNewRole=x")));
        assertEquals("角色信息->是否新角色只能传0或1", ShadowToast.getTextOfLatestToast());
        wrapper.setRoleInfo(map(ROLE.replace("zoneName=Zone1", "zoneName=").replace("vipLevel=0", "vipLevel=-1")));
        assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOrdersFromServerAndReportsTradeResult() throws Exception {
        login();
        wrapper.setRoleInfo(map(ROLE));
        // Amount 6 × 2 = 12, times coinRate 10, gives 120.0, which with payType 0 makes the name
        // "120.0金币"; the price sent stays the unit price 6.0, and the order id is S plus digits.
        // PaymentUsercenterContro.pay always calls onTradeFail, so code 1003 follows.
        wrapper.doPay(map("productPrice=6,productCount=2,coinRate=10,coinName=金币,payType=0"));
        await("8 {code=1003, message=支付失败}");
        assertTrue(sdk.usercenter.lastPay, sdk.usercenter.lastPay.matches("120\\.0金币 6\\.0 S\\d+"));
        int checks = sdk.usercenter.userStateChecks;
        // A trade success with code 1 gives callback 7 and one user-state check; code 0 counts as
        // a failure.
        sdk.tradeCallback.onTradeSuccess("pay", 1, null);
        await("7 null");
        assertEquals(checks + 1, sdk.usercenter.userStateChecks);
        callbacks.clear();
        sdk.tradeCallback.onTradeSuccess("pay", 0, null);
        await("8 {code=1003, message=支付失败}");
    }

    @Test
    public void defaultProductNameFollowsPayType() throws Exception {
        login();
        wrapper.setRoleInfo(map(ROLE));
        // Names for payTypes 1 to 6 with amount 6 × 2 × coinRate 1 = 12.0: types 1 to 5 put the
        // amount and 元 before the card kind, and type 6 is a fixed name.
        String[] names = {"12.0元月卡", "12.0元周卡", "12.0元季卡", "12.0元年卡", "12.0元终身卡", "福利"};
        for (int type = 1; type <= 6; type++) {
            callbacks.clear();
            wrapper.doPay(map("productPrice=6,productCount=2,coinRate=1,payType=" + type));
            await("8 {code=1003, message=支付失败}");
            assertTrue(sdk.usercenter.lastPay, sdk.usercenter.lastPay.startsWith(names[type - 1] + " 6.0 S"));
        }
    }

    @Test
    public void payTipsGiveCallback8WithoutOrder() throws Exception {
        // Read before any order so that the end can show no pay reached the SDK.
        String paid = sdk.usercenter.lastPay;
        // Without login and role info the pay stops at the role check with code 1001.
        wrapper.doPay(map("productPrice=6,productCount=2,coinRate=1"));
        await("8 {code=1001, message=角色信息为空，未调用setRoleInfo?}");
        login();
        wrapper.setRoleInfo(map(ROLE));
        // productCount 0 fails its own check, also with code 1001.
        wrapper.doPay(map("productPrice=0,productCount=0,coinRate=1"));
        await("8 {code=1001, message=支付信息中productCount必须大于0}");
        // The condition is never true, so this only runs the looper for 300 ms, giving any stray
        // order time to appear.
        Host.settle(() -> false, 300);
        assertEquals(paid, sdk.usercenter.lastPay);
    }

    @Test
    public void serverNoticeIsShownInsteadOfPayAndClosingItCancels() throws Exception {
        login();
        wrapper.setRoleInfo(map(ROLE));
        String paid = sdk.usercenter.lastPay;
        // A notice from the server replaces the pay: it shows as a dialog, lastPay is unchanged,
        // and pressing the positive button cancels with code 1005.
        StubServer.nextNotice = "维护中";
        wrapper.doPay(map("productPrice=6,productCount=1,coinRate=1"));
        assertTrue(Host.settle(() -> "维护中".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 5000));
        assertEquals(paid, sdk.usercenter.lastPay);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("8 {code=1005, message=用户取消}");
    }

    @Test
    public void exitAndCoreNotificationsReachTheGame() throws Exception {
        wrapper.doExit();
        wrapper.onInfoReceived(new PlatformInfo(map("notice=hi")));
        wrapper.onLogout();
        wrapper.onCallbackError(new SError(9, "bad"));
        // These four calls answer at once, with no wait: exit gives 10, info gives 12 with its
        // map, core logout gives 9, and a core error gives 8 with its code and message.
        assertEquals("[1 null, 10 null, 12 {notice=hi}, 9 null, 8 {code=9, message=bad}]", callbacks.toString());
    }

    @Test
    public void antiAddictionAnswersAfterLogin() throws Exception {
        // Before login the query gives no callback at all.
        wrapper.doAntiAddictionQuery();
        assertEquals("[1 null]", callbacks.toString());
        // The server's setting is 1 during login and 0 before the query; the query then answers
        // callback 13 with result 2, and a certification stat carries is_adult 2.
        StubServer.antiAddiction = 1;
        login();
        StubServer.antiAddiction = 0;
        wrapper.doAntiAddictionQuery();
        await("13 {result=2}");
        assertTrue(statArrived("certification", "is_adult", "2"));
    }

    @Test
    public void queriesDescribeTheChannel() throws Exception {
        // Before login the wrapper has no user and no extra info, and the channel has no user
        // centre of its own.
        assertNull(wrapper.getUser());
        assertNull(wrapper.getExtraInfo());
        assertFalse(wrapper.hasPlatformUserCenter());
        assertEquals("pelvodex", wrapper.getChannelName());
        assertEquals("3.4.9", wrapper.getPlatformSDKVersion());
        // This call only has to run without throwing; nothing it does is checked.
        wrapper.setHoverButtonLocation(2);
    }
}
