/*
 * Connects the payment center SDK to the shared platform flow in PlatformBase. initSdk creates the
 * payment center, registers the login, trade and logout callbacks, fetches the user center and
 * then calls onInitComplete, and the initialized flag keeps it from doing so twice. onInitComplete
 * marks the SDK ready and replays any pending login. A successful SDK login goes to server token
 * verification with uid and token. Trade and logout results are mapped onto the base class's pay,
 * error and logout callbacks. paymentCenter and userCenter are only assigned inside initSdk, so
 * the role, pay and lifecycle methods depend on it having run.
 */
package com.s.plugin.platform;

import android.content.Intent;
import android.util.Log;

import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.s.core.common.SdkConfig;
import com.s.plugin.platform.base.PlatformBase;
import com.s.plugin.platform.model.ErrorFactory;
import com.s.plugin.platform.model.OrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPlatformWrapper extends PlatformBase {

	// 创建支付中心实例对象变量
	private PaymentCenterInstance paymentCenter = null;

	/**
	 * 用户中心实例对象变量
	 */
	private PaymentUsercenterContro userCenter = null;

	@Override
	public String getChannelName() {
		return "pelvodex";
	}

	@Override
	public String getPlatformSDKVersion() {
		return "3.4.9";
	}

	@Override
	protected void initSdk() {
		// initialized guards against repeated setup, because doLogin calls initSdk again whenever
		// sdkReady is false. Without this flag, the instance and its callbacks would be created
		// twice.
		if (!initialized) {
			initialized = true;
			// Closing the server's notice dialog cancels the pay (callback 8).
			noticeListener = new DismissClickListener(this);
			// 初始化SDK，获取支付中心实例对象
			paymentCenter = PaymentCenterInstance.getInstance(getActivity());

			// 传递渠道的appkey和名称
			try {
				// The appkey comes from the channel config loaded in PlatformBase.init. A missing
				// key throws JSONException, which is caught and logged so the rest of setup still
				// runs.
				paymentCenter.initial(config.getString("appkey"), getPlatformConfig().name);
				Log.d("1111", "初始化appkey:" + config.getString("appkey"));
			} catch (Exception e) {
				Log.d("1111", "初始化异常:" + e.toString());
				e.printStackTrace();
			}

			// 配置测试模式：仅调试配置下开启
			paymentCenter.setTestMode(SdkConfig.getInstance().isDebug());

			// 登录回调函数定义
			paymentCenter.setLoginCallBack(new ILoginCallback() {
				@Override
				public void onLoginSuccess(String loginSuccess) {
					try {
						JSONObject loginobject = new JSONObject(loginSuccess);
						String loginState = loginobject.getString("login_state");
						Log.d("1111", "登陆状态是：--->" + loginState);
						// Only the "success" state leads to server verification, and only uid and
						// token are sent. Any other state, or a missing key (JSONException), is
						// reported as a login failure (callback 4).
						if (loginState != null && loginState.equals("success")) {
							String uname = loginobject.getString("uname");
							String uid = loginobject.getString("uid");
							String token = loginobject.getString("token");
							String session = loginobject.getString("session");
							Log.d("1111", "用户的uid-->" + uid + " 用户名-->" + uname);
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", uid);
							params.put("token", token);
							// verifyToken starts a server request whose reply comes back through
							// onLoginVerified, which stores the user and dispatches login success
							// as action 3.
							verifyToken(params);
						} else {
							onLoginFailed(ErrorFactory.loginFailedError());
						}
					} catch (JSONException e) {
						Log.d("1111", "解析登陆回调异常" + e.toString());
						e.printStackTrace();
						onLoginFailed(ErrorFactory.loginFailedError());
					}
				}

				@Override
				public void onLoginFail(String status, String loginFail) {
					Log.d("1111", "这是登陆失败的回调数据  status ----->" + status);
					Log.d("1111", "这是登陆失败的回调数据  loginFail ----->" + loginFail);
					onLoginFailed(ErrorFactory.loginFailedError());
				}

			});

			// 支付回调函数定义
			paymentCenter.setTradeCallback(new ITradeCallback() {

				@Override
				public void onTradeSuccess(String tradeType, int tradeCode, Intent data) {
					// tradeCode 1 refreshes the user state and then sends pay success (action 7).
					// Code 0 is reported through notifyError (action 8). Any other code dispatches
					// nothing.
					if (tradeCode == 1) {
						userCenter.checkUserState(getActivity());
						onPaySuccess();
					} else if (tradeCode == 0) {
						notifyError(ErrorFactory.payFailedError());
					}
				}

				@Override
				public void onTradeFail(String tradeType, int tradeCode, Intent data) {
					notifyError(ErrorFactory.payFailedError());
				}
			});

			paymentCenter.setLogoutCallback(new ILogoutCallback() {

				@Override
				public void onLogoutSuccess(String logoutSuccess) {
					try {
						JSONObject mSuccJson = new JSONObject(logoutSuccess);
						String loginOutCode = mSuccJson.getString("loginOutCode");
						// Only the "success" code clears local state, reports logout (action 5)
						// and reopens login. Other codes and parse errors produce no callback.
						if (loginOutCode.equals("success")) {
							String uid = mSuccJson.getString("uid");
							String name = mSuccJson.getString("uname");
							Log.d("1111", "注销账号：" + name + " uid:" + uid);
							logout();
							doLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLogoutFail(String logoutFail) {
					notifyError(ErrorFactory.logoutFailedError());
				}
			});

			paymentCenter.findUserInfo();

			// 获取用户中心
			userCenter = paymentCenter.getUsercenterApi(getActivity());
			// This must come last: it sets sdkReady and, if a login was requested earlier, calls
			// doLogin, which needs paymentCenter already configured.
			onInitComplete();
		}
	}

	@Override
	public void doLogin() {
		super.doLogin();
		// The flag is set before the readiness check so that, when the SDK is not ready yet,
		// onInitComplete sees the request and calls doLogin again once setup finishes.
		loginRequested = true;
		if (!sdkReady) {
			initSdk();
		} else {
			Log.d("1111", "调用登陆1");
			// The login screen is always opened on the UI thread, whatever thread doLogin is
			// called from.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					paymentCenter.go2Login(getActivity());
				}
			});
			Log.d("1111", "调用登陆2");
		}
	}

	@Override
	public void doAccountSwitch() {
		super.doAccountSwitch();
		// An account switch clears local state and reports logout (action 5) before reopening
		// login.
		logout();
		doLogin();
	}

	@Override
	public void setRoleInfo(Map<String, String> info) {
		super.setRoleInfo(info);
		// These calls run after the base class has stored info in roleInfo. Outside debug mode,
		// failed validation only shows a toast, so these setters can still receive empty or
		// default values.
		paymentCenter.setUserArea(roleInfo.zoneId);
		paymentCenter.setUserLevel(roleInfo.roleLevel);
		paymentCenter.setUserName(roleInfo.roleName);
	}

	@Override
	protected void pay(final OrderInfo order) {
		Log.d("1111", "支付:" + payInfo.productPrice);
		// Uses the payInfo that doPay stored and completed before the order request, together with
		// the server order id. The price is passed to the SDK as a string.
		userCenter.pay(getActivity(), payInfo.productName, payInfo.productPrice + "", order.orderId);
	}

	@Override
	public void doExit() {
		super.doExit();
		// SDK没有退出界面，直接回调退出
		onExitCallback();
	}

	@Override
	protected void onAdultVerified() {
		// doAntiAddictionQuery calls this when the verified login has antiAddiction 1. It reports
		// result 2, the same value the other branch reports, so both paths end in result 2 here.
		reportAdultCertification(2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The floating user-center button is shown on start and closed on stop. Both calls depend
		// on userCenter having been assigned in initSdk.
		userCenter.showFloat();
	}

	@Override
	protected void onStop() {
		super.onStop();
		userCenter.closeFloat();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("1111", "调用onResume");
	}

}
