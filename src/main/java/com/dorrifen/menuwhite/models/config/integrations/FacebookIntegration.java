/*
 * Holds the Facebook API key and the analytics flag. A missing has_analytics_enabled key leaves
 * the flag false.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

public class FacebookIntegration {
    @SerializedName("api_key")
    private String apiKey;
    @SerializedName("has_analytics_enabled")
    private boolean isEnabledAnalytics;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean isEnabledAnalytics() {
        return isEnabledAnalytics;
    }

    public void setEnabledAnalytics(boolean enabledAnalytics) {
        isEnabledAnalytics = enabledAnalytics;
    }
}
