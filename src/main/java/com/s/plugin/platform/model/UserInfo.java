/*
 * The two ids from the login answer, both taken as given. toMap writes the channel uid under the
 * short key "puid", as the server's answer names it, and keeps null ids as null values.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The user the S server verified: its own uid and the channel's uid.
 */
public class UserInfo {
    public final String uid;
    public final String platformUid;

    public UserInfo(String uid, String platformUid) {
        this.uid = uid;
        this.platformUid = platformUid;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("puid", platformUid);
        return map;
    }
}
