// Stand-in for the pelvodex channel SDK (a sign-in and billing service not served here): its login callback.
package com.pelvodex.paymentmain.business;

public interface ILoginCallback {
    void onLoginSuccess(String loginSuccess);

    void onLoginFail(String status, String loginFail);
}
