/*
 * Wraps a string map for onInfoReceived; toMap returns the very map given to the constructor, not
 * a copy, so changes show both ways.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * Information the S core passes on to the game (callback 12).
 */
public class PlatformInfo {
    private final Map<String, String> values;

    public PlatformInfo(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> toMap() {
        return values;
    }
}
