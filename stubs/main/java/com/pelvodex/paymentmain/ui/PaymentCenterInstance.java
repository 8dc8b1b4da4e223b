// Stand-in for the pelvodex channel SDK (a sign-in and billing service not served here). It keeps what
// it is given and records the login requests; the host or a test delivers the SDK's answers through the
// stored callbacks.
package com.pelvodex.paymentmain.ui;

import android.app.Activity;
import android.content.Context;

import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ITradeCallback;

public class PaymentCenterInstance {
    private static PaymentCenterInstance instance;
    public String appKey;
    public String appName;
    public boolean testMode;
    public ILoginCallback loginCallback;
    public ILogoutCallback logoutCallback;
    public ITradeCallback tradeCallback;
    public int loginRequests;
    public String area;
    public int level;
    public String userName;
    public PaymentUsercenterContro usercenter;

    public static synchronized PaymentCenterInstance getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentCenterInstance();
        }
        return instance;
    }

    public void initial(String appKey, String appName) {
        this.appKey = appKey;
        this.appName = appName;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setLoginCallBack(ILoginCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setTradeCallback(ITradeCallback callback) {
        tradeCallback = callback;
    }

    public void findUserInfo() {
    }

    public PaymentUsercenterContro getUsercenterApi(Context context) {
        usercenter = new PaymentUsercenterContro(this);
        return usercenter;
    }

    public void go2Login(Activity activity) {
        loginRequests++;
    }

    public void setUserArea(String area) {
        this.area = area;
    }

    public void setUserLevel(int level) {
        this.level = level;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
