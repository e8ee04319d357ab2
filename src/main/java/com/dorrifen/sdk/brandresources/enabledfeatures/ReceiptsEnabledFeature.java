package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;

/**
 * This class describes the settings regarding the receipts feature.
 */
public class ReceiptsEnabledFeature {

    /**
     * Bound to "enabled"; receipts stay off when the key is missing.
     */
    @SerializedName("enabled")
    private boolean isReceiptsEnabled;

    public boolean isReceiptsEnabled() {
        return isReceiptsEnabled;
    }

    public void setReceiptsEnabled(boolean receiptsEnabled) {
        isReceiptsEnabled = receiptsEnabled;
    }
}
