/*
 * Base of the plug-in's calls to the S server: a subclass constructor calls send, the client posts
 * in the background, and both the success and failure callbacks go through answer, which picks
 * onData or onError exactly once. Because the handler is bound to the main looper, subclasses and
 * their listeners run on the UI thread.
 */
package com.s.plugin.platform.request;

import android.app.Activity;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.s.core.common.SdkConfig;
import com.s.core.entity.SError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs params to serverUrl + appId + path and answers on the UI thread: {"code":0,"data":{...}}
 * goes to onData, any other code to onError with the server's code and message, a failure without
 * one to onError with the given error.
 */
abstract class ServerRequest extends AsyncHttpResponseHandler {
    /**
     * Set by send before the request starts, and used whenever the answer has no code of its own.
     */
    private SError failure;

    ServerRequest() {
        // Binds the callbacks to the main looper, whichever thread created the request.
        super(Looper.getMainLooper());
    }

    protected final void send(Activity activity, String path, Map<String, String> params, SError failure) {
        this.failure = failure;
        SdkConfig config = SdkConfig.getInstance();
        // Each request uses a new client, and params are sent as form fields.
        new AsyncHttpClient().post(activity, config.getServerUrl() + config.getAppInfo().appId + path, new RequestParams(params), this);
    }

    protected abstract void onData(JSONObject data) throws JSONException;

    protected abstract void onError(SError error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        answer(responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed status may still carry the server's JSON, so it is parsed the same way as a
        // success.
        answer(responseBody);
    }

    private void answer(byte[] body) {
        SError error = failure;
        try {
            // A null body becomes "", which JSONObject rejects, so the fallback error is used.
            JSONObject json = new JSONObject(body == null ? "" : new String(body, "UTF-8"));
            int code = json.getInt("code");
            if (code == 0) {
                // If onData throws JSONException, for instance on a missing required field, the
                // catch below sends the fallback error to onError.
                onData(json.getJSONObject("data"));
                return;
            }
            // For example {"code":3,"message":"x"} gives SError(3,"x"), while {"code":3} keeps
            // code 3 with the fallback's message.
            error = new SError(code, json.optString("message", failure.message));
        } catch (JSONException | UnsupportedEncodingException e) {
            // no body, or not the server's form: the failure error stands; what the listener
            // throws is not turned into a second answer
        }
        onError(error);
    }
}
