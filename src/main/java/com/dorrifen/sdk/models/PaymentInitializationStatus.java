/*
 * A read-only Gson target for an order flow's trigger type, status string and order uuid; the int
 * trigger reads 0 when its key is absent.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public class PaymentInitializationStatus {
    @SerializedName("order_flow_trigger_type")
    private int orderFlowTrigger;

    @SerializedName("order_flow_status")
    private String orderFlowStatus;

    @SerializedName("order_uuid")
    private String orderId;

    public String getOrderFlowStatus() {
        return orderFlowStatus;
    }

    public int getOrderFlowTrigger() {
        return orderFlowTrigger;
    }

    public String getOrderId() {
        return orderId;
    }
}
