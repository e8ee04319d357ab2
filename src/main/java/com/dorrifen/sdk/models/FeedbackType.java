/*
 * Feedback kinds read from JSON as "1" and "2"; toInt returns the same numbers, with 1 as an
 * unreachable fallback.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum FeedbackType {
    @SerializedName("1")
    GENERAL_FEEDBACK,

    @SerializedName("2")
    ORDER_FEEDBACK;

    public int toInt() {
        if (this == GENERAL_FEEDBACK) {
            return 1;
        } else if (this == ORDER_FEEDBACK) {
            return 2;
        }
        return 1;
    }
}
