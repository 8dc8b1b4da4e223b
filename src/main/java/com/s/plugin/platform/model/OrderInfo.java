/*
 * Holds an order id and an optional notice from the order answer, with hasNotice worked out once
 * in the constructor.
 */
package com.s.plugin.platform.model;

/**
 * An order from the S server; a notice, when there is one, is shown instead of paying.
 */
public class OrderInfo {
    public final String orderId;
    public final boolean hasNotice;
    public final String notice;

    public OrderInfo(String orderId, String notice) {
        this.orderId = orderId;
        this.notice = notice;
        // null and "" both give false; OrderRequest passes "" when the server sends no notice.
        this.hasNotice = notice != null && notice.length() > 0;
    }
}
