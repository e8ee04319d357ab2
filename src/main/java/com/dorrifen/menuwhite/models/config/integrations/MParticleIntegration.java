/*
 * Holds the mParticle data-plan settings and an android block with the credentials. Each
 * credential getter returns a fallback when that block is missing.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

public class MParticleIntegration {
    private MParticleAndroid android;
    @SerializedName("data_plan_id")
    private String dataPlanId;
    /**
     * This is a primitive int, so a missing data_plan_version key gives 0.
     */
    @SerializedName("data_plan_version")
    private int dataPlanVersion;

    /**
     * Returns an empty string when android is missing, while getSenderId returns null in the same
     * case, so callers must handle both kinds of fallback.
     */
    public String getApiKey() {
        return android != null ? android.getApiKey() : "";
    }

    public String getApiSecret() {
        return android != null ? android.getApiSecret() : "";
    }

    public String getSenderId() {
        return android != null ? android.getSenderId() : null;
    }

    public String getDataPlanId() {
        return dataPlanId;
    }

    public int getDataPlanVersion() {
        return dataPlanVersion;
    }
}
