/*
 * Maps the numeric channel type codes in JSON to constants through Gson.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/** Identifiers for Menu supported checkout channels
 */
public enum ChannelType {
    @SerializedName("1")
    POSCHANEL_DISCOUNT,

    @SerializedName("2")
    KIOSK_DISCOUNT,

    @SerializedName("3")
    MOBILE_DISCOUNT,

    @SerializedName("5")
    POS_INTEGRATION;

    /**
     * Returns the same number as each constant's serialized name. MOBILE_DISCOUNT takes the final
     * branch, as would any constant added without a branch of its own.
     */
    public int toInt() {
        if (this == POSCHANEL_DISCOUNT) {
            return 1;
        } else if (this == KIOSK_DISCOUNT) {
            return 2;
        } else if (this == POS_INTEGRATION) {
            return 5;
        } else {
            return 3;
        }
    }
}
