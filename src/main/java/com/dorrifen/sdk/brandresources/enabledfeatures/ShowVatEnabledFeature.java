package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;

/**
 * This class describes a setting used to toggle showing VAT within this environment.
 */
public class ShowVatEnabledFeature {

    /**
     * Bound to "enabled"; missing key means VAT is not shown.
     */
    @SerializedName("enabled")
    private boolean isShowingVatEnabled;

    public boolean isShowingVatEnabled() {
        return isShowingVatEnabled;
    }

    public void setShowingVatEnabled(boolean showingVatEnabled) {
        isShowingVatEnabled = showingVatEnabled;
    }
}
