/*
 * Lists the order lifecycle states. Gson reads them from their JSON names, and value() returns
 * those same strings. isActiveDeliveryOrderStatus groups the in-progress ones.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Order status
 */

public enum  OrderStatus {
    UNKNOWN,
    @SerializedName("Init")
    INIT,
    @SerializedName("SendDelayed")
    SEND_DELAYED,
    @SerializedName("SendTried")
    SEND_TRIED,
    @SerializedName("Sent")
    SENT,
    @SerializedName("Ready")
    READY,
    @SerializedName("Final")
    FINAL,
    @SerializedName("Canceled")
    CANCELED,
    @SerializedName("Failed")
    FAILED,
    @SerializedName("Paid")
    PAID;

    /**
     * Get the raw value of order status
     */
    public String value() {
        switch (this) {
            case INIT:
                return "Init";
            case SEND_DELAYED:
                return "SendDelayed";
            case SEND_TRIED:
                return "SendTried";
            case SENT:
                return "Sent";
            case READY:
                return "Ready";
            case FINAL:
                return "Final";
            case CANCELED:
                return "Canceled";
            case FAILED:
                return "Failed";
            case PAID:
                return "Paid";
            case UNKNOWN:
            default:
                return "Unknown";
        }
    }

    /**
     * Active order status for Delivery.
     */
    public boolean isActiveDeliveryOrderStatus() {
        // Accepts the same four statuses as Order.isPending: sent or awaiting sending, plus READY.
        return this == SENT
                || this == SEND_TRIED
                || this == SEND_DELAYED
                || this == READY;
    }
}
