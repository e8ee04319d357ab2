/*
 * Payment states mapped from JSON strings; "Voided" maps to CANCELLED. isRefundPaymentStatus is
 * true only for the two refund states.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum PaymentStatus {
    @SerializedName("Unpaid") UNPAID,
    @SerializedName("Paid") PAID,
    @SerializedName("RefundedFully") REFUNDED_FULLY,
    @SerializedName("RefundedPartially") REFUNDED_PARTIALLY,
    @SerializedName("Voided") CANCELLED,
    @SerializedName("Reserved") RESERVED;

    public boolean isRefundPaymentStatus() {
        return this == REFUNDED_PARTIALLY || this == REFUNDED_FULLY;
    }
}
