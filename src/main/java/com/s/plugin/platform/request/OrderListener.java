/*
 * Gets exactly one call per OrderRequest, on the main thread: either an order or an error.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.model.OrderInfo;

/**
 * Receives the answer of an OrderRequest.
 */
public interface OrderListener {
    void handleOrder(OrderInfo order);

    void handleError(SError error);
}
