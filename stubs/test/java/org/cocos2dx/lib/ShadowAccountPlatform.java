// Stand-in for the game engine's native side of AccountPlatform (j2cOnEvent, j2cSetParam): a Robolectric
// shadow that records and prints each call.
package org.cocos2dx.lib;

import com.jalbefen.base.AccountPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AccountPlatform.class)
public class ShadowAccountPlatform {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void j2cOnEvent(String requestType, String data) {
        record("j2cOnEvent " + requestType + " " + data);
    }

    @Implementation
    protected static void j2cSetParam(String paramName, String paramValue) {
        record("j2cSetParam " + paramName + " " + paramValue);
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("engine " + call);
    }
}
