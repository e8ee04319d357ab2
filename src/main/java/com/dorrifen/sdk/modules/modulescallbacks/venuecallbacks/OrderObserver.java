/*
 * Single-method contract that receives an updated Order object.
 */
package com.dorrifen.sdk.modules.modulescallbacks.venuecallbacks;

import com.dorrifen.sdk.models.Order;

public interface OrderObserver {
    void onOrderUpdated(Order order);
}
