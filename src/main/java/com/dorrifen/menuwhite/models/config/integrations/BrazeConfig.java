package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

/**
 * Braze settings of one platform block (android or huawei).
 */
public class BrazeConfig {
    /**
     * Filled by Gson. Both strings stay null when their keys are missing from the block.
     */
    @SerializedName("api_key")
    private String apiKey;
    @SerializedName("sender_id")
    private String senderId;
    /**
     * A primitive, so a missing key leaves location collection off.
     */
    @SerializedName("has_location_collection_enabled")
    private boolean isEnabledLocationCollection;

    public String getApiKey() {
        return apiKey;
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isEnabledLocationCollection() {
        return isEnabledLocationCollection;
    }
}
