/*
 * The one method the game implements to hear from the platform: an action number plus a string map
 * of results.
 */
package com.s.core.plugin.platform;

import java.util.Map;

/**
 * The game's end of the platform: it receives the numbered callbacks.
 */
public interface SIPlatformFinal {
    void _callback(int action, Map<String, String> result);
}
