// Stand-in for the pelvodex channel SDK's user centre (a billing service not served here): pay always
// answers unpaid, through the trade callback; the floating button is a visible flag.
package com.pelvodex.paymentmain.ui;

import android.app.Activity;

public class PaymentUsercenterContro {
    private final PaymentCenterInstance center;
    public boolean floatVisible;
    public String lastPay;
    public int userStateChecks;

    PaymentUsercenterContro(PaymentCenterInstance center) {
        this.center = center;
    }

    public void pay(Activity activity, String productName, String price, String orderId) {
        lastPay = productName + " " + price + " " + orderId;
        center.tradeCallback.onTradeFail("pay", 0, null);
    }

    public void checkUserState(Activity activity) {
        userStateChecks++;
    }

    public void showFloat() {
        floatVisible = true;
    }

    public void closeFloat() {
        floatVisible = false;
    }
}
