/*
 * The game's launcher activity stores itself in a static field on every create, so helpers without
 * a Context can reach it, and it makes the account bridge once per process.
 */
package com.jalbefen.base;

import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity; it starts the bridge to the engine.
 */
public class GameBase extends Cocos2dxActivity {
    /**
     * Null until the first onCreate; each new instance overwrites it.
     */
    public static GameBase MAIN_ACTIVITY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the bridge is made, so getContext already returns this activity while the
        // bridge is built.
        MAIN_ACTIVITY = this;
        // One bridge for the process: a recreated activity keeps the first.
        if (AccountPlatform.getInstance() == null) {
            new AccountPlatform();
        }
    }

    public static Context getContext() {
        return MAIN_ACTIVITY;
    }
}
