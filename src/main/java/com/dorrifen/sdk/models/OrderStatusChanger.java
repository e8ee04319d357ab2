/*
 * Names who changed an order's status; Gson reads it from JSON.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum OrderStatusChanger {
    UNKNOWN,
    @SerializedName("System")
    SYSTEM,
    @SerializedName("Customer")
    CUSTOMER,
}
