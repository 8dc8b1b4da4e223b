/*
 * Robolectric tests of the account bridge between the game engine and the channel. Each test
 * starts GameBase, a test game server and a cleared record of engine calls, then drives
 * AccountPlatform's static and instance entry points and checks the engine calls, toasts, alerts
 * and listener answers that follow. Results that arrive later are awaited with Host.settle before
 * asserting.
 */
package com.jalbefen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.ShadowAccountPlatform;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPlatformTest {
    /**
     * Listener callbacks add here while the test thread reads, so the list is synchronized.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    private String gameUrl;

    @Before
    public void setUp() throws Exception {
        // Creating the activity sets GameBase.MAIN_ACTIVITY and the bridge instance that the tests
        // call.
        Robolectric.buildActivity(GameBase.class).create().start().resume();
        // The returned base URL is joined with paths such as "login" and "order" below.
        gameUrl = StubServer.start(GameBase.getContext());
        // Calls made during setup are cleared, so each test sees only its own.
        ShadowAccountPlatform.calls.clear();
    }

    private void engineGets(String... calls) throws Exception {
        for (String call : calls) {
            // Each expected call must show up within the 5000 limit; the failure message lists the
            // calls recorded so far.
            boolean got = Host.settle(() -> ShadowAccountPlatform.calls.contains(call), 5000);
            assertTrue(ShadowAccountPlatform.calls + " lacks " + call, got);
        }
    }

    private void shown(String toast) throws Exception {
        assertTrue(toast, Host.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private static Bundle order(String roleId) {
        // Role_Id is set apart from the parsed fields so a test can pass null for it.
        Bundle bd = AccountPlatform.paramString2Bundle("Product_Id:p1,Server_Id:w1,extInfo:x9");
        bd.putString("Role_Id", roleId);
        return bd;
    }

    @Test
    public void initResultSetsEngineParamsOrAlerts() throws Exception {
        // A successful init must set the platform name and three support flags and then send
        // initSuccess; a failed one with "ch2" sets platformSupportUpdate to 0.
        AccountPlatform.takeInitResult(true);
        engineGets("j2cSetParam platformName pelvodex", "j2cSetParam platformSupportLogin 1",
                "j2cSetParam platformSupportIAP 1", "j2cSetParam platformSupportUpdate 1", "j2cOnEvent initSuccess ");
        assertEquals("pelvodex", AccountPlatform.getUserInfo().getPlatformID());
        AccountPlatform.takeInitResult(false, "ch2");
        engineGets("j2cSetParam platformSupportUpdate 0");
        // An empty second argument must raise the alert, whose text is checked after a short wait.
        AccountPlatform.takeInitResult(true, "");
        Host.settle(() -> false, 100);
        assertEquals("渠道标识为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void loginPayAndLogoutResultsReachTheEngine() throws Exception {
        AccountPlatform.takeLoginResult(true, "42");
        AccountPlatform.takeLoginResult(false, "42");
        AccountPlatform.takePayResult(true);
        AccountPlatform.takeLogout();
        // The exact order is checked: login success carries userID, failure only result:0, then
        // pay and logout, each as a j2cOnEvent call.
        assertEquals("[j2cOnEvent login result:1,userID:42,, j2cOnEvent login result:0,, j2cOnEvent pay result:1,, j2cOnEvent logout ]",
                ShadowAccountPlatform.calls.toString());
    }

    @Test
    public void loginCheckAsksTheGameServer() throws Exception {
        AccountPlatform.takeLoginResult(true, "42");
        ShadowAccountPlatform.calls.clear();
        // A token that StubServer accepts gives login result 1 with the userID from the earlier
        // login, and an empty token gives result 0.
        AccountPlatform.getInstance().LoginCheck(gameUrl + "login?token=abc");
        engineGets("j2cOnEvent login result:1,userID:42,");
        AccountPlatform.getInstance().LoginCheck(gameUrl + "login?token=");
        engineGets("j2cOnEvent login result:0,");
        ShadowAccountPlatform.calls.clear();
        // An unusable URL also gives result 0, while an empty one gives only a toast.
        AccountPlatform.getInstance().LoginCheck("nourl");
        engineGets("j2cOnEvent login result:0,");
        AccountPlatform.getInstance().LoginCheck("");
        shown("login check url ... 不存在");
        // The three-argument form posts the params and hands the server's text, here "SUCCESS", to
        // the listener.
        AccountPlatform.getInstance().LoginCheck(gameUrl + "login", new RequestParams("token", "abc"), new AccountPlatform.ILoginCheck() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                answers.add(errCode + " " + msg);
            }
        });
        assertTrue(answers.toString(), Host.settle(() -> answers.contains("SUCCESS"), 5000));
    }

    @Test
    public void gameEventsFillUserInfo() throws Exception {
        AccountPlatform.onGameEvent("analytics", "pid:7,name:Amy,level:3,wid:w1,wname:One,vip:2,balance:9,partyName:P,lv_up_time:5,createTime:4,type:login");
        // The assertion expects this second login, for pid 8, to leave the name Amy and level 3
        // from the first event as they were.
        AccountPlatform.onGameEvent("analytics", "pid:8,name:NewPlayer8,level:1,type:login");
        // The pay event supplies the product fields: Product_Count 2 becomes amount=2 and
        // Product_Price 6 becomes price=6.
        AccountPlatform.onGameEvent("pay", "Product_Id:p1,Product_Name:Gems,Product_Price:6,Product_Count:2,Role_Id:7,Server_Id:w1");
        Host.settle(() -> false, 100);
        String info = AccountPlatform.getUserInfo().toString();
        assertTrue(info, info.startsWith("productId=p1,productName=Gems,price=6,amount=2,roleId=7,roleName=Amy,roleLevel=3,serverId=w1,"
                + "serverName=One,vipLevel=2,gameBalance=9,partyName=P,createTime=4,lvUpTime=5,"));
    }

    @Test
    public void ordersComeFromTheGameServerWhenSigned() throws Exception {
        // Both listener forms get an answer: the order id, which StubServer starts with "G", and,
        // for IGetOrderAndExt, the extInfo "x9".
        AccountPlatform.getInstance().getOrder(gameUrl + "order", order("7"), (AccountPlatform.IGetOrder) answers::add);
        AccountPlatform.getInstance().getOrder(gameUrl + "order", order("7"), (AccountPlatform.IGetOrderAndExt) (o, ext) -> answers.add(ext));
        assertTrue(answers.toString(), Host.settle(() -> answers.size() == 2, 5000));
        assertTrue(answers.toString(), answers.remove("x9") && answers.get(0).startsWith("G"));
        // Without a Role_Id no answer is added and the engine gets pay result 0, so answers keeps
        // a single entry.
        AccountPlatform.getInstance().getOrder(gameUrl + "order", order(null), (AccountPlatform.IGetOrder) answers::add);
        engineGets("j2cOnEvent pay result:0,");
        ShadowAccountPlatform.calls.clear();
        // A '|' in the path also ends in pay result 0 with no answer.
        AccountPlatform.getInstance().getOrder(gameUrl + "or|der", order("7"), (AccountPlatform.IGetOrder) answers::add);
        engineGets("j2cOnEvent pay result:0,");
        assertEquals(1, answers.size());
    }

    @Test
    public void settingsAndUrlsAndDevice() throws Exception {
        // Channel id 7 and platform id "pelvodex" are the values this test setup yields.
        assertEquals(7, AccountPlatform.getChannelId());
        assertEquals("pelvodex", AccountPlatform.getPlatformID());
        assertTrue(AccountPlatform.hasInitCallBack());
        // An empty order URL makes setURL toast all three URLs, so the missing one shows.
        AccountPlatform.setURL(gameUrl + "login", "", gameUrl + "cb");
        shown("初始化参数不完整 ...login_check_URL: " + gameUrl + "login,order_URL: ,callback_URL: " + gameUrl + "cb");
        Bundle device = AccountPlatform.getDeviceInfo();
        assertTrue(device.keySet().toString(), device.keySet().containsAll(List.of("ip", "mac", "imei", "imsi")));
        // With no argument, setPlatformName sends the configured id "pelvodex" again.
        AccountPlatform.setPlatformName("named");
        AccountPlatform.setPlatformName();
        engineGets("j2cSetParam platformName named", "j2cSetParam platformName pelvodex");
    }

    @Test
    public void stringHelpers() {
        // md5 must return 32 lower-case hex digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AccountPlatform.md5("a"));
        // formatString strips U+FEFF marks at both ends.
        assertEquals("ab", AccountPlatform.formatString("\uFEFFab\uFEFF"));
        // Only pieces with exactly one colon become keys, so "bad" and "c:3:4" are dropped.
        Bundle bd = AccountPlatform.paramString2Bundle("a:1,b:2,bad,c:3:4");
        assertEquals("[a, b]", new java.util.TreeSet<String>(bd.keySet()).toString());
        // bundle2ParamString and paramString2Bundle must round-trip a bundle unchanged.
        assertEquals(bd.toString(), AccountPlatform.paramString2Bundle(AccountPlatform.bundle2ParamString(bd)).toString());
    }
}
