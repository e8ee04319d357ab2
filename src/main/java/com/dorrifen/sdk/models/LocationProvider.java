/*
 * Gson reads the JSON string "Google" as GOOGLE.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum LocationProvider {
    UNKNOWN,

    @SerializedName("Google")
    GOOGLE
}
