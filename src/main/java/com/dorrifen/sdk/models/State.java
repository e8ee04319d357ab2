package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON strings "1" to "4" to these states. Venue and News parcel the ordinal, so the
 * constant order must stay fixed.
 */
public enum State {
    /**
     * Any string other than "1" to "4" leaves the field null after parsing.
     */
    @SerializedName("1") ACTIVE,
    @SerializedName("2") DISABLED,
    @SerializedName("3") AUTO_DISABLED,
    @SerializedName("4") ORDERING_DISABLED
}
