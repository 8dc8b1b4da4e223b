/*
 * Builds the plug-in's fixed SErrors, codes 1001 to 1005 in the order below; messageError carries
 * any given text under 1001, and the others carry a fixed Chinese message. LoginVerifyRequest and
 * OrderRequest use the 1002 and 1003 errors as their fallback.
 */
package com.s.plugin.platform.model;

import com.s.core.entity.SError;

/**
 * The plug-in's own errors.
 */
public final class ErrorFactory {
    public static SError messageError(String message) {
        return new SError(1001, message);
    }

    public static SError loginFailedError() {
        return new SError(1002, "登录失败");
    }

    public static SError payFailedError() {
        return new SError(1003, "支付失败");
    }

    public static SError logoutFailedError() {
        return new SError(1004, "注销失败");
    }

    public static SError cancelError() {
        return new SError(1005, "用户取消");
    }
}
