/*
 * Gson model for the Amplitude API key, read from the "api_key" field; getApiKey returns null when
 * the field is absent.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

public class AmplitudeIntegration {
    @SerializedName("api_key")
    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }
}
