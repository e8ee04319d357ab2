/*
 * Discount kinds read from JSON as the strings "1" to "3"; toInt returns the same numbers, and its
 * final 1 is never reached.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum DiscountType {
    @SerializedName("1")
    COUPON,

    @SerializedName("2")
    REWARD,

    @SerializedName("3")
    PROMOTION;

    public int toInt() {
        if (this == COUPON) {
            return 1;
        } else if (this == REWARD) {
            return 2;
        } else if (this == PROMOTION) {
            return 3;
        }
        return 1;
    }
}
