package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * The social sign-in provider, e.g. type "facebook", and the user's id there.
 */
public class Provider {

    private String type;

    /**
     * Provider is not Parcelable, so it only travels through Gson, where this field is named
     * social_id.
     */
    @SerializedName("social_id")
    private String socialId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }
}
