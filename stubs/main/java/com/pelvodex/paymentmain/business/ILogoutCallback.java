// Stand-in for the pelvodex channel SDK (a sign-in and billing service not served here): its logout callback.
package com.pelvodex.paymentmain.business;

public interface ILogoutCallback {
    void onLogoutSuccess(String logoutSuccess);

    void onLogoutFail(String logoutFail);
}
