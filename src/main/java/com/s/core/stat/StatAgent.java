/*
 * Forwards a stat event and its params to CoreService's queue; nothing reaches the server until
 * CoreService has been started.
 */
package com.s.core.stat;

import android.content.Context;

import com.s.core.service.CoreService;

import java.util.Map;

/**
 * Reports stat events to the S server through CoreService.
 */
public final class StatAgent {
    public static void onEvent(Context context, String event, Map<String, String> params) {
        CoreService.getInstance().report(event, params);
    }
}
