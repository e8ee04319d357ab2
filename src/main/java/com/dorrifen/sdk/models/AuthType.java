/*
 * Authentication kinds that Gson reads from the JSON values "1" to "3".
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum AuthType {

    @SerializedName("1")
    EMAIL,
    @SerializedName("2")
    PASSWORDLESS,
    @SerializedName("3")
    PHONE_NUMBER;
}
