// Stand-in for the pelvodex channel SDK (a sign-in and billing service not served here): its trade callback.
package com.pelvodex.paymentmain.business;

import android.content.Intent;

public interface ITradeCallback {
    void onTradeSuccess(String tradeType, int tradeCode, Intent data);

    void onTradeFail(String tradeType, int tradeCode, Intent data);
}
