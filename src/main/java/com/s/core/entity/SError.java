/*
 * An immutable code and message; toMap turns it into the string map the game's callbacks take,
 * writing the code in decimal, so 1002 becomes "1002", and keeping a null message as null.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * An error code and message, as the game receives it in a callback.
 */
public class SError {
    public final int code;
    public final String message;

    public SError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code + "");
        map.put("message", message);
        return map;
    }
}
