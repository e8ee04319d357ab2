package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;

/**
 * This class holds information about whether payments are enabled.
 */
public class PaymentsEnabledFeature {

    /**
     * Bound to "enabled"; false when the key is missing.
     */
    @SerializedName("enabled")
    private boolean isPaymentsEnabled;

    public boolean isPaymentsEnabled() {
        return isPaymentsEnabled;
    }

    public void setPaymentsEnabled(boolean paymentsEnabled) {
        isPaymentsEnabled = paymentsEnabled;
    }
}
