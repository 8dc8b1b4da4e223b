/*
 * Base for channel platforms. init stores the game activity and registers lifecycle callbacks on
 * it, which turn start, resume and stop into the onStart, onResume and onStop hooks and turn
 * destruction into release. Subclasses answer the abstract queries and override the do-methods
 * they support. Results go back through _callback, which forwards to whatever SIPlatformFinal the
 * game has registered with CallbackProxy. Before init, getActivity returns null.
 */
package com.s.core.plugin.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.s.core.entity.PlatformInfo;
import com.s.core.entity.SError;
import com.s.core.proxy.CallbackProxy;

import java.util.Map;

/**
 * Base of every channel platform: keeps the game's activity, follows its lifecycle and passes
 * callbacks on to the game's SIPlatformFinal. The hooks with empty bodies are for channels to fill.
 */
public abstract class CorePlatform {
    private Activity activity;

    /**
     * Call once per activity: every call adds another set of callbacks, and each set would run the
     * hooks again.
     */
    public void init(final Activity activity) {
        this.activity = activity;
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Created, paused and save-state events are not passed on, and the activity argument
            // is ignored in every callback.
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                onStart();
            }

            @Override
            public void onActivityResumed(Activity a) {
                onResume();
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
                onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            // release runs on destruction, but the stored activity is not cleared.
            @Override
            public void onActivityDestroyed(Activity a) {
                release();
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A proxy is fetched on every call, so a target the game registers later is still reached;
     * while none is registered the callback is silently dropped.
     */
    public void _callback(int action, Map<String, String> result) {
        CallbackProxy.getInstance().get(SIPlatformFinal.class)._callback(action, result);
    }

    public abstract Map<String, String> getExtraInfo();

    public abstract Map<String, String> getUser();

    public abstract boolean hasPlatformUserCenter();

    public abstract void doAntiAddictionQuery();

    public abstract String getChannelName();

    public abstract String getPlatformSDKVersion();

    public abstract void onInfoReceived(PlatformInfo info);

    public abstract void onLogout();

    public abstract void onCallbackError(SError error);

    /**
     * A no-op by default, like the hooks below; a channel without the feature leaves it as is.
     */
    public void setRoleInfo(Map<String, String> info) {
    }

    public void onRoleLevelUpgrade(int newLevel) {
    }

    public void onRoleNameUpdate(String newName) {
    }

    public void setHoverButtonLocation(int location) {
    }

    public void doPay(Map<String, String> info) {
    }

    public void doLogin() {
    }

    public void doAccountSwitch() {
    }

    public void doExit() {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    protected void release() {
    }
}
