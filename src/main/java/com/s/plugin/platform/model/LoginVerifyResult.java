/*
 * The verified user and the anti-addiction value from the login answer; that value is 0 when the
 * server omits it.
 */
package com.s.plugin.platform.model;

/**
 * The S server's answer to a login verification.
 */
public class LoginVerifyResult {
    public final UserInfo user;
    public final int antiAddiction;

    public LoginVerifyResult(UserInfo user, int antiAddiction) {
        this.user = user;
        this.antiAddiction = antiAddiction;
    }
}
