/*
 * Stores whether ordering is enabled, read from the "enabled" key of the "ordering" block.
 */
package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;

/**
 * This class stores ordering feature settings
 */
public class OrderEnabledFeature {

    /**
     * Stays false when the key is missing.
     */
    @SerializedName("enabled")
    private boolean isOrderingEnabled;

    public boolean isOrderingEnabled() {
        return isOrderingEnabled;
    }

    public void setOrderingEnabled(boolean orderingEnabled) {
        isOrderingEnabled = orderingEnabled;
    }
}
