/*
 * Gson model for three strings read from "api_key", "api_secret" and "sender_id". Each getter
 * returns null when its field is missing from the JSON.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

/**
 * The android block of the mParticle settings.
 */
public class MParticleAndroid {
    @SerializedName("api_key")
    private String apiKey;
    @SerializedName("api_secret")
    private String apiSecret;
    @SerializedName("sender_id")
    private String senderId;

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getSenderId() {
        return senderId;
    }
}
