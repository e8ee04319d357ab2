/*
 * Holds the Radar ETA flag, read from has_eta_enabled. It defaults to false when the key is
 * missing.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

public class RadarIntegration {
    @SerializedName("has_eta_enabled")
    private boolean hasETAEnabled;

    public boolean isHasETAEnabled() {
        return hasETAEnabled;
    }

    public void setHasETAEnabled(boolean hasETAEnabled) {
        this.hasETAEnabled = hasETAEnabled;
    }
}
