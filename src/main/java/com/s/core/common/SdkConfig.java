/*
 * Loads the S SDK's JSON settings from an app asset and answers the debug flag, server URL and app
 * identity from them; CoreService and ServerRequest build their URLs from getServerUrl plus
 * getAppInfo().appId. loadConfig must run before those getters, which read config without a null
 * check.
 */
package com.s.core.common;

import android.content.Context;
import android.util.Log;

import com.s.core.entity.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The S SDK settings, read from the asset SResources/config.json.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private JSONObject config;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public JSONObject loadConfig(Context context) {
        try {
            InputStream in = context.getAssets().open("SResources/config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, whether a missing asset or bad JSON, is only logged; config keeps its
            // earlier value, which is null if nothing was loaded yet.
            Log.e("SdkConfig", "loadConfig: " + e);
        }
        return config;
    }

    public boolean isDebug() {
        // False until a config is loaded, and also when the key is absent.
        return config != null && config.optBoolean("debug");
    }

    public String getServerUrl() {
        // optString gives "" for a missing key, so a built URL would then start with the app id.
        return config.optString("serverUrl");
    }

    public AppInfo getAppInfo() {
        return new AppInfo(config.optString("appId"), config.optString("name"));
    }
}
