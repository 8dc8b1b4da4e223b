// Stand-in for the game that loads the S plug-in and the game bridge (no game is served here): it starts
// the servers and the app under Robolectric, then runs one typed command a line and prints what came out.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.jalbefen.base.AccountPlatform;
import com.jalbefen.base.GameBase;
import com.loopj.android.http.RequestParams;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.s.core.entity.PlatformInfo;
import com.s.core.entity.SError;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.proxy.CallbackProxy;
import com.s.plugin.platform.SPlatformWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Host {
    private static final String USAGE = "usage: COMMAND [ARGS], one a line (README.md lists them); quit ends";

    public static void main(String[] args) throws Exception {
        // exec:java closes its class loader before shutdown hooks run; Robolectric's temp-dir hook needs this class.
        Class.forName("org.robolectric.util.TempDirectory$1");
        AtomicReference<Result> result = new AtomicReference<Result>();
        // Robolectric's main thread inherits this thread's daemon flag; exec:java waits for non-daemon threads.
        Thread runner = new Thread(() -> result.set(new JUnitCore().run(Host.class)), "host");
        runner.setDaemon(true);
        runner.start();
        runner.join();
        for (Failure f : result.get().getFailures()) {
            System.err.println(f.getTrace());
        }
        if (!result.get().wasSuccessful()) {
            throw new IllegalStateException("host failed");
        }
    }

    /** Runs the main looper, letting background work answer, until done says so or the time has passed. */
    public static boolean settle(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The manifest settings, read as a channel's subclass of the bridge reads them. */
    static class Settings extends AccountPlatform {
        static String read() {
            return "channel=" + getChannelId() + " platformID=" + getPlatformID() + " initCB=" + hasInitCallBack();
        }
    }

    private ActivityController<GameBase> controller;
    private final SPlatformWrapper wrapper = new SPlatformWrapper();
    private String shown = "";

    @Test
    public void run() throws Exception {
        System.out.println("game server: " + StubServer.start(RuntimeEnvironment.getApplication()));
        controller = Robolectric.buildActivity(GameBase.class).create();
        CallbackProxy.getInstance().register(SIPlatformFinal.class,
                (action, result) -> System.out.println("callback " + action + " " + result));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 2);
            try {
                if (!words[0].isEmpty() && !run(words[0], words.length > 1 ? words[1] : "")) {
                    System.out.println(USAGE);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle(() -> false, 600);
            report();
        }
    }

    private boolean run(String command, String rest) throws Exception {
        String[] a = rest.split(" ");
        GameBase activity = controller.get();
        PaymentCenterInstance sdk = PaymentCenterInstance.getInstance(activity);
        switch (command) {
            case "init":
                wrapper.init(activity);
                controller.start().resume();
                break;
            case "login":
                wrapper.doLogin();
                break;
            case "switch":
                wrapper.doAccountSwitch();
                break;
            case "role":
                wrapper.setRoleInfo(map(rest));
                break;
            case "level":
                wrapper.onRoleLevelUpgrade(Integer.parseInt(rest));
                break;
            case "rename":
                wrapper.onRoleNameUpdate(rest);
                break;
            case "pay":
                wrapper.doPay(map(rest));
                break;
            case "exit":
                wrapper.doExit();
                break;
            case "adult":
                wrapper.doAntiAddictionQuery();
                break;
            case "hover":
                wrapper.setHoverButtonLocation(Integer.parseInt(rest));
                break;
            case "user":
                System.out.println("user " + wrapper.getUser() + " extra " + wrapper.getExtraInfo() + " userCenter "
                        + wrapper.hasPlatformUserCenter() + " channel " + wrapper.getChannelName() + " sdk " + wrapper.getPlatformSDKVersion());
                break;
            case "info":
                wrapper.onInfoReceived(new PlatformInfo(map(rest)));
                break;
            case "core-logout":
                wrapper.onLogout();
                break;
            case "core-error":
                wrapper.onCallbackError(new SError(Integer.parseInt(a[0]), rest.substring(a[0].length()).trim()));
                break;
            case "stop":
                controller.pause().stop();
                break;
            case "start":
                controller.restart().resume();
                break;
            case "destroy":
                controller.pause().stop().destroy();
                break;
            case "dialog-ok":
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "sdk-login":
                sdk.loginCallback.onLoginSuccess(rest);
                break;
            case "sdk-login-fail":
                sdk.loginCallback.onLoginFail(a[0], rest.substring(a[0].length()).trim());
                break;
            case "sdk-logout":
                sdk.logoutCallback.onLogoutSuccess(rest);
                break;
            case "sdk-logout-fail":
                sdk.logoutCallback.onLogoutFail(rest);
                break;
            case "trade-fail":
                sdk.tradeCallback.onTradeFail("pay", 0, null);
                break;
            case "server-adult":
                StubServer.antiAddiction = Integer.parseInt(rest);
                break;
            case "server-error":
                StubServer.nextLoginError = Integer.parseInt(rest);
                break;
            case "server-notice":
                StubServer.nextNotice = rest;
                break;
            case "stats":
                System.out.println("stats " + StubServer.stats);
                break;
            case "init-result":
                if (a.length > 1) {
                    AccountPlatform.takeInitResult(Boolean.parseBoolean(a[0]), empty(a[1]));
                } else {
                    AccountPlatform.takeInitResult(Boolean.parseBoolean(a[0]));
                }
                break;
            case "login-result":
                AccountPlatform.takeLoginResult(Boolean.parseBoolean(a[0]), a.length > 1 ? a[1] : "");
                break;
            case "pay-result":
                AccountPlatform.takePayResult(Boolean.parseBoolean(a[0]));
                break;
            case "logout-result":
                AccountPlatform.takeLogout();
                break;
            case "game-event":
                AccountPlatform.onGameEvent(a[0], a.length > 1 ? a[1] : "");
                break;
            case "set-url":
                AccountPlatform.setURL(empty(a[0]), empty(a[1]), empty(a[2]));
                break;
            case "login-check":
                AccountPlatform.getInstance().LoginCheck(empty(rest));
                break;
            case "login-check-async":
                AccountPlatform.getInstance().LoginCheck(a[0], new RequestParams(map(a[1])), new AccountPlatform.ILoginCheck() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("login check " + result);
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        System.out.println("login check failed " + errCode + " " + msg);
                    }
                });
                break;
            case "order":
                AccountPlatform.getInstance().getOrder(a[0], bundle(a[1]), (AccountPlatform.IGetOrder) order -> System.out.println("order " + order));
                break;
            case "order-ext":
                AccountPlatform.getInstance().getOrder(a[0], bundle(a[1]),
                        (AccountPlatform.IGetOrderAndExt) (order, ext) -> System.out.println("order " + order + " ext " + ext));
                break;
            case "userinfo":
                System.out.println("userinfo " + AccountPlatform.getUserInfo());
                break;
            case "settings":
                System.out.println(Settings.read());
                break;
            case "device":
                Bundle device = AccountPlatform.getDeviceInfo();
                System.out.println("device " + AccountPlatform.bundle2ParamString(device));
                break;
            case "platform-name":
                if (rest.isEmpty()) {
                    AccountPlatform.setPlatformName();
                } else {
                    AccountPlatform.setPlatformName(rest);
                }
                break;
            case "md5":
                System.out.println("md5 " + AccountPlatform.md5(rest));
                break;
            default:
                return false;
        }
        return true;
    }

    /** Prints the latest toast and dialog texts and what the channel SDK was asked, when they changed. */
    private void report() {
        PaymentCenterInstance sdk = PaymentCenterInstance.getInstance(null);
        PaymentUsercenterContro center = sdk.usercenter;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String now = "toast: " + ShadowToast.getTextOfLatestToast()
                + "\ndialog: " + (dialog == null ? null : shadowOf(dialog).getMessage() + (dialog.isShowing() ? "" : " (closed)"))
                + "\nsdk: appkey=" + sdk.appKey + " name=" + sdk.appName + " testMode=" + sdk.testMode + " loginRequests=" + sdk.loginRequests
                + " area=" + sdk.area + " level=" + sdk.level + " userName=" + sdk.userName
                + (center == null ? "" : " float=" + center.floatVisible + " pay=" + center.lastPay + " userStateChecks=" + center.userStateChecks);
        for (String line : now.split("\n")) {
            if (!shown.contains(line + "\n")) {
                System.out.println(line);
            }
        }
        shown = now + "\n";
    }

    private static String empty(String word) {
        return word.equals("-") ? "" : word;
    }

    /** Reads "k=v,k=v" (a pair without "=" is left out). */
    public static Map<String, String> map(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : text.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(kv[0], kv[1]);
            }
        }
        return map;
    }

    private static Bundle bundle(String text) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : map(text).entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }
}
