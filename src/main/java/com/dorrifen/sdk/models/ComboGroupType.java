/*
 * Gson reads group codes "1" and "2" as MAIN and SIDE; UNKNOWN has no code.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum ComboGroupType implements Serializable {
    @SerializedName("1")
    MAIN,
    @SerializedName("2")
    SIDE,
    UNKNOWN
}
