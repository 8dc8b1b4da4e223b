/*
 * Shared base for channel plugins. init loads config, builds the pay URL, shows an optional splash
 * and starts the subclass SDK. After that, login, role, pay and anti-addiction events become
 * numbered callbacks through CallbackProxy and stat events through StatAgent. A login from the
 * subclass goes to verifyToken, and the server reply fills loginVerify and loginUser, which later
 * role and pay calls check. doPay validates and completes the pay info, requests a server order
 * and passes the result to handleOrder, which either shows a notice or calls the subclass pay.
 * resetState clears login, role and pay state together on logout or release.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.s.core.common.ParamMap;
import com.s.core.common.SdkConfig;
import com.s.core.common.UiUtil;
import com.s.core.entity.AppInfo;
import com.s.core.entity.PlatformInfo;
import com.s.core.entity.SError;
import com.s.core.plugin.platform.CorePlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.proxy.CallbackProxy;
import com.s.core.res.LocaleStrings;
import com.s.core.service.CoreService;
import com.s.core.stat.StatAgent;
import com.s.plugin.platform.model.ErrorFactory;
import com.s.plugin.platform.model.LoginVerifyResult;
import com.s.plugin.platform.model.OrderInfo;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.request.LoginVerifyListener;
import com.s.plugin.platform.request.LoginVerifyRequest;
import com.s.plugin.platform.request.OrderListener;
import com.s.plugin.platform.request.OrderRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class PlatformBase extends CorePlatform implements SIPlatformFinal, LoginVerifyListener, OrderListener {
    /**
     * Channel settings from SdkConfig.loadConfig, set in init and nulled by release. Subclasses
     * read keys such as appkey from it.
     */
    protected JSONObject config;
    /**
     * Becomes true in onInitComplete. SPlatformWrapper.doLogin uses it to choose between running
     * setup and opening the login screen.
     */
    protected boolean sdkReady;
    protected String payUrl;
    protected boolean loginRequested;
    protected int hoverLocation = 1;
    /**
     * Records whether error 30000 has already triggered its one retry login. resetState clears it,
     * so each logout allows a fresh retry.
     */
    private boolean adultPending;
    protected boolean initialized;
    protected LoginVerifyResult loginVerify;
    protected UserInfo loginUser;
    protected RoleInfo roleInfo;
    protected PayInfo payInfo;
    /**
     * Closes the server's notice dialog; null just closes it.
     */
    protected DialogInterface.OnClickListener noticeListener;

    /**
     * Read once at construction. setRoleInfo uses it to throw instead of showing a toast on bad
     * role data.
     */
    protected final boolean debugMode = SdkConfig.getInstance().isDebug();

    @Override
    public void init(final Activity activity) {
        super.init(activity);
        showSplash();
        config = SdkConfig.getInstance().loadConfig(getActivity());
        // Example: appId 100 on channel "pelvodex" gives server url + "100/pay/pelvodex".
        payUrl = SdkConfig.getInstance().getServerUrl() + getPlatformConfig().appId + "/pay/" + getChannelName();
        if (SdkConfig.getInstance().isDebug()) {
            UiUtil.showToast(getActivity(), "现在正在使用调试模式");
        }
        // The subclass hook must run after config and payUrl are set, because the subclass reads
        // config keys during its setup.
        initSdk();
        reportEvent("init", null);
        CoreService.getInstance().attach(getActivity());
        CoreService.getInstance().start();
    }

    protected abstract void pay(final OrderInfo order);

    protected abstract void initSdk();

    @Override
    public Map<String, String> getExtraInfo() {
        return null;
    }

    @Override
    public final Map<String, String> getUser() {
        // Null until a login has been verified, and null again after resetState. doPay and
        // setRoleInfo treat null as not logged in.
        return (loginUser != null ? loginUser.toMap() : null);
    }

    @Override
    public void setRoleInfo(Map<String, String> info) {
        super.setRoleInfo(info);
        // roleInfo is stored before validation, so even invalid role data replaces the previous
        // role and is used by later pay and stat calls.
        roleInfo = new RoleInfo(info);
        // Checks run in order and each failure overwrites message, so only the last failing rule
        // is reported. For example, a missing roleId together with a missing zoneName reports only
        // the zone-name message.
        String message = null;
        if (null == getUser()) {
            message = "还未登录成功?";
        }
        if (null == info || null == roleInfo) {
            message = "角色信息为空";
        }
        if (null == roleInfo.roleId || 0 >= roleInfo.roleId.length()) {
            message = "角色信息->角色ID为空";
        }
        if (null == roleInfo.roleName || 0 >= roleInfo.roleName.length()) {
            message = "角色信息->角色名为空";
        }
        if (0 >= roleInfo.roleLevel) {
            message = "角色信息->角色等级小于或等于0";
        }
        if (0 > roleInfo.vipLevel) {
            message = "角色信息->角色VIP等级小于0";
        }
        if (null == roleInfo.zoneId || 0 >= roleInfo.zoneId.length()) {
            message = "角色信息->区服ID为空";
        }
        if (null == roleInfo.zoneName || 0 >= roleInfo.zoneName.length()) {
            message = "角色信息->区服名为空";
        }
        if (0 > roleInfo.balance) {
            message = "角色信息->用户游戏币余额不能小于0";
        }
        if (null == info || null == info.get("isNewRole")) {
            message = "角色信息->是否新角色为空";
        } else {
            int isNewRole = -1;
            try {
                // For example, "1" passes, while "2" leaves a value other than 0 or 1 and sets the
                // message.
                isNewRole = Integer.parseInt(info.get("isNewRole"));
            } catch (NumberFormatException e) {
                // A non-numeric isNewRole fails the 0-or-1 check below.
            }
            if (0 != isNewRole && 1 != isNewRole) {
                message = "角色信息->是否新角色只能传0或1";
            }
        }
        // In debug mode the exception ends the call, so no role stat event is sent. Otherwise a
        // toast is shown and the event is still reported.
        if (null != message) {
            // 调试模式下直接抛出，否则仅提示
            if (debugMode) {
                throw new RuntimeException(message);
            } else {
                UiUtil.showToast(getActivity(), message);
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        if (roleInfo != null) {
            params.put("level", roleInfo.roleLevel + "");
            params.put("isnew", roleInfo.isNewRole ? "1" : "0");
        }
        reportEvent("role", params);
    }

    @Override
    public void onRoleLevelUpgrade(int newLevel) {
        super.onRoleLevelUpgrade(newLevel);
        // Level and name updates change the stored role only if setRoleInfo has run. The stat
        // event is sent either way, and reportEvent attaches the updated values to it.
        if (roleInfo != null)
            roleInfo.roleLevel = newLevel;
        reportEvent("gamelevelchange", null);
    }

    @Override
    public void onRoleNameUpdate(String newName) {
        super.onRoleNameUpdate(newName);
        if (roleInfo != null)
            roleInfo.roleName = newName;
        reportEvent("rolenamechange", null);
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    @Override
    protected void release() {
        super.release();
        this.config = null;
        // Drops config along with all login, role and pay state.
        resetState();
    }

    @Override
    public final void setHoverButtonLocation(int location) {
        super.setHoverButtonLocation(location);
        this.hoverLocation = location;
    }

    public final void verifyToken(Map<String, String> params) {
        // The result returns through this class's listener methods, such as onLoginVerified.
        new LoginVerifyRequest(getActivity(), params, this);
    }

    @Override
    public void onLoginVerified(LoginVerifyResult verify) {
        loginVerify = verify;
        loginUser = verify.user;
        // The full verification is kept for the anti-addiction checks and the user for getUser,
        // then action 3 carries the user map.
        dispatchCallback(3, loginUser.toMap());
    }

    @Override
    public final void handleError(SError error) {
        // Error 30000 gets one automatic retry. The first time, doLogin is called and adultPending
        // is set. A second 30000 before resetState shows the message and dispatches login failure
        // (action 4). Every other code goes straight to action 4.
        switch (error.code) {
            case 30000: {
                // 首次出现时重新登录一次，再次出现才回调登录失败
                if (!adultPending) {
                    doLogin();
                    adultPending = true;
                } else {
                    UiUtil.showToast(getActivity(), error.message);
                    dispatchCallback(4, (error == null ? null : error.toMap()));
                }
                break;
            }
            default:
                dispatchCallback(4, (error == null ? null : error.toMap()));
        }
    }

    @Override
    public void onInfoReceived(PlatformInfo info) {
        dispatchCallback(12, info == null ? null : info.toMap());
    }

    @Override
    public final void onLogout() {
        // A platform-side logout sends action 9 without clearing state, unlike logout(), which
        // resets state and sends action 5.
        notifyLogout();
    }

    @Override
    public final void doPay(Map<String, String> info) {
        super.doPay(info);
        // payInfo is replaced before the checks, so a rejected request still overwrites the
        // previous pay info. As in setRoleInfo, only the last failing check is reported, here
        // through notifyError (action 8).
        payInfo = new PayInfo(info);
        String tip = null;
        if (null == info) {
            tip = "支付信息为空";
        }
        if (null == getUser()) {
            tip = "未登录状态不能支付";
        }
        if (0.0f >= payInfo.productPrice) {
            tip = "支付信息中productPrice必须大于0";
        }
        if (0 >= payInfo.productCount) {
            tip = "支付信息中productCount必须大于0";
        }
        if (0 >= payInfo.coinRate) {
            tip = "支付信息中coinRate必须大于0";
        }
        if (null == roleInfo) {
            tip = "角色信息为空，未调用setRoleInfo?";
        }
        if (null != tip) {
            notifyError(ErrorFactory.messageError(tip));
        } else {
            if (null == payInfo.productId || 0 >= payInfo.productId.length()) {
                // The default id appends the float product of price and count. For example, appId
                // 100, payType 0, price 6.0 and count 2 give "100_0_12.0".
                payInfo.productId = getPlatformConfig().appId + "_" + payInfo.payType + "_" + (payInfo.productPrice * payInfo.productCount);
            }
            if (null == payInfo.productName || 0 >= payInfo.productName.length()) {
                // 按付费类型生成默认商品名
                switch (payInfo.payType) {
                    case 0: {
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount * payInfo.coinRate) + payInfo.coinName;
                        break;
                    }
                    case 1: {
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元月卡";
                        payInfo.coinName = "月卡";
                        break;
                    }
                    case 2: {
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元周卡";
                        payInfo.coinName = "周卡";
                        break;
                    }
                    case 3: {
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元季卡";
                        payInfo.coinName = "季卡";
                        break;
                    }
                    case 4: {
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元年卡";
                        payInfo.coinName = "年卡";
                        break;
                    }
                    case 5: {
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元终身卡";
                        payInfo.coinName = "终身卡";
                        break;
                    }
                    case 6: {
                        payInfo.productName = "福利";
                        payInfo.coinName = "福利";
                    }
                }
            }
            if (null == payInfo.productDesc || 0 >= payInfo.productDesc.length()) {
                // The description is built after the default name is filled in, so it uses that
                // name after the localized "buy" prefix.
                payInfo.productDesc = LocaleStrings.getInstance().getString("buy") + payInfo.productName;
            }
            Map<String, String> params = buildPayParams();
            // Nothing is paid on the client until the server order comes back through handleOrder.
            new OrderRequest(getActivity(), params, this);
        }
    }

    protected Map<String, String> buildPayParams() {
        ParamMap<String, String> params = new ParamMap<String, String>();
        if (loginUser != null)
            params.add("uid", loginUser.uid);
        if (roleInfo != null) {
            // A zone id on the pay request overrides the role's zone, but psname always comes from
            // the role.
            String psId = payInfo.zoneId;
            if (psId == null || psId.length() <= 0) {
                psId = roleInfo.zoneId;
            }
            params.add("roleid", roleInfo.roleId);
            params.add("rolename", roleInfo.roleName);
            params.add("level", roleInfo.roleLevel + "");
            params.add("psid", psId);
            params.add("psname", roleInfo.zoneName);
        }
        if (payInfo != null) {
            // The amount is price times count as a float string, so 6.0 and 2 give "12.0".
            // coinRate is only used for the default name and is not sent.
            params.add("amount", (payInfo.productPrice * payInfo.productCount) + "");
            params.add("extinfo", payInfo.extInfo);
            params.add("paytype", payInfo.payType + "");
        }
        return params.toMap();
    }

    @Override
    public final void handleOrder(OrderInfo order) {
        // When the server sends a notice, it is shown instead of starting the pay for this order,
        // and noticeListener decides what closing the dialog does. A null listener only closes it.
        if (order.hasNotice) {
            UiUtil.showDialog(getActivity(), order.notice, noticeListener);
        } else {
            pay(order);
        }
    }

    @Override
    public void onCallbackError(SError error) {
        notifyError(error);
    }

    public final void onLoginFailed(SError error) {
        dispatchCallback(4, (error == null ? null : error.toMap()));
    }

    public final void logout() {
        // State is cleared before action 5 is dispatched, so a listener reacting to the logout
        // already sees getUser return null.
        resetState();
        dispatchCallback(5, null);
    }

    protected final void onPayFailed(SError error) {
        dispatchCallback(6, (error == null ? null : error.toMap()));
    }

    public final void onPaySuccess() {
        dispatchCallback(7, null);
    }

    protected abstract void onAdultVerified();

    /**
     * Action 8 is the general error channel. The wrapper sends pay cancel, pay failure and logout
     * failure through it, separately from onPayFailed's action 6.
     */
    public final void notifyError(SError error) {
        dispatchCallback(8, (error == null ? null : error.toMap()));
    }

    protected final void notifyLogout() {
        dispatchCallback(9, null);
    }

    protected final void onExitCallback() {
        dispatchCallback(10, null);
    }

    protected final void onInitComplete() {
        // sdkReady must be set before the login is replayed. Otherwise the subclass's doLogin
        // would call initSdk again instead of opening login.
        sdkReady = true;
        dispatchCallback(1, null);
        // 初始化前已请求登录则补登录
        if (loginRequested) {
            doLogin();
        }
    }

    @Override
    public void doAntiAddictionQuery() {
        // Nothing is dispatched before a login has been verified. With antiAddiction 1 the
        // subclass decides the result; otherwise result 2 is reported.
        if (null != loginVerify) {
            if (1 == loginVerify.antiAddiction) {
                onAdultVerified();
            } else {
                reportAdultCertification(2);
            }
        }
    }

    protected final void reportAdultCertification(int result) {
        // The certification stat is sent only for a verified user flagged antiAddiction 1. Action
        // 13 with the result is dispatched in every case.
        if (loginUser != null && loginVerify != null && 1 == loginVerify.antiAddiction) {
            Map<String, String> p = new HashMap<String, String>();
            p.put("uid", loginUser.uid);
            p.put("is_adult", result + "");
            reportEvent("certification", p);
        }
        Map<String, String> r = new HashMap<String, String>();
        r.put("result", result + "");
        dispatchCallback(13, r);
    }

    private void reportEvent(String event, Map<String, String> params) {
        // Several events pass null params. Role and user fields are added whenever they are known,
        // so every stat event carries the current login and role.
        ParamMap<String, String> p = new ParamMap<String, String>(params);
        if (roleInfo != null) {
            p.add("roleid", roleInfo.roleId);
            p.add("rolename", roleInfo.roleName);
            p.add("psid", roleInfo.zoneId);
            p.add("psname", roleInfo.zoneName);
            p.add("rolelevel", roleInfo.roleLevel + "");
        }
        if (loginUser != null) {
            p.add("uid", loginUser.uid);
            p.add("puid", loginUser.platformUid);
        }
        StatAgent.onEvent(getActivity(), event, p.toMap());
    }

    protected final AppInfo getPlatformConfig() {
        return SdkConfig.getInstance().getAppInfo();
    }

    protected void resetState() {
        loginVerify = null;
        loginUser = null;
        roleInfo = null;
        payInfo = null;
        adultPending = false;
    }

    private void dispatchCallback(int action, Map<String, String> result) {
        // Every callback goes through the SIPlatformFinal proxy's _callback with a numeric action
        // code. This class uses 1, 3 to 10, 12 and 13.
        CallbackProxy.getInstance().get(SIPlatformFinal.class)._callback(action, result);
    }

    private void showSplash() {
        // If the splash asset is missing, the IOException is ignored and init continues without a
        // splash.
        InputStream is = null;
        try {
            is = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
        }
        if (is != null) {
            Bitmap bm = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
            // The splash covers the whole screen in a dialog that the user cannot cancel. The
            // dialog closes itself after 2000 ms, while init carries on meanwhile.
            getActivity().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            final ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bm);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.show();
            dialog.setCancelable(false);
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.setContentView(imageView, params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 2000);
        }
    }
}
