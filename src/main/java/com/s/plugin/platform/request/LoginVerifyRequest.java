/*
 * Sends the request from its constructor and turns the answer's data object into a
 * LoginVerifyResult for the listener. Data without uid or puid makes getString throw, and
 * ServerRequest then reports the login-failed error, code 1002, instead.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.entity.SError;
import com.s.plugin.platform.model.ErrorFactory;
import com.s.plugin.platform.model.LoginVerifyResult;
import com.s.plugin.platform.model.UserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the S server (POST serverUrl + appId + "/login") to verify the channel's login.
 */
public class LoginVerifyRequest extends ServerRequest {
    private final LoginVerifyListener listener;

    public LoginVerifyRequest(Activity activity, Map<String, String> params, LoginVerifyListener listener) {
        // Assigned before send, so the listener is in place before the request goes out.
        this.listener = listener;
        send(activity, "/login", params, ErrorFactory.loginFailedError());
    }

    @Override
    protected void onData(JSONObject data) throws JSONException {
        UserInfo user = new UserInfo(data.getString("uid"), data.getString("puid"));
        // optInt yields 0 when antiAddiction is absent or not a number.
        listener.onLoginVerified(new LoginVerifyResult(user, data.optInt("antiAddiction")));
    }

    @Override
    protected void onError(SError error) {
        listener.handleError(error);
    }
}
