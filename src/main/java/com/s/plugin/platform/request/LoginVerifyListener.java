/*
 * For each request one of these two methods is called once, on the main thread, since
 * ServerRequest delivers answers there.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.model.LoginVerifyResult;

/**
 * Receives the answer of a LoginVerifyRequest.
 */
public interface LoginVerifyListener {
    void onLoginVerified(LoginVerifyResult verify);

    void handleError(SError error);
}
