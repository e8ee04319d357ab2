/*
 * Gson maps the JSON values "1" and "2" to the two display modes; UNKNOWN matches only its literal
 * name.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum AnnouncementType implements Serializable {
    UNKNOWN,

    @SerializedName("1")
    SHOW_ON_FIRST_LOAD,

    @SerializedName("2")
    SHOW_ON_EVERY_PAGE

}
