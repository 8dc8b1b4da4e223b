/*
 * An immutable pair of the game's appId and name; SdkConfig builds a new one on each getAppInfo
 * call.
 */
package com.s.core.entity;

/**
 * The game's id and name at the S server.
 */
public class AppInfo {
    public final String appId;
    public final String name;

    public AppInfo(String appId, String name) {
        this.appId = appId;
        this.name = name;
    }
}
