/*
 * Sends the order request from its constructor and hands the answer's orderId and notice to the
 * listener as an OrderInfo; a missing orderId, or any failure without a server code, reports the
 * pay-failed error, code 1003.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.entity.SError;
import com.s.plugin.platform.model.ErrorFactory;
import com.s.plugin.platform.model.OrderInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the S server (POST serverUrl + appId + "/order") for an order.
 */
public class OrderRequest extends ServerRequest {
    private final OrderListener listener;

    public OrderRequest(Activity activity, Map<String, String> params, OrderListener listener) {
        this.listener = listener;
        send(activity, "/order", params, ErrorFactory.payFailedError());
    }

    @Override
    protected void onData(JSONObject data) throws JSONException {
        // optString gives "" when no notice is sent, so hasNotice is false.
        listener.handleOrder(new OrderInfo(data.getString("orderId"), data.optString("notice")));
    }

    @Override
    protected void onError(SError error) {
        listener.handleError(error);
    }
}
