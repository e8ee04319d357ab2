/*
 * Holds the Branch settings read from JSON: a live key, a test key, a main link host, an alternate
 * link host, and two flags. Gson sets the booleans to false when their keys are missing and the
 * strings to null. No method here chooses between the live and test keys. isTestMode is exposed so
 * that the caller can make that choice.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

public class BranchIntegration {
    @SerializedName("has_analytics_enabled")
    private boolean hasAnalyticsEnabled;
    @SerializedName("live_key")
    private String liveKey;
    @SerializedName("test_key")
    private String testKey;
    @SerializedName("link_host")
    private String linkHost;
    @SerializedName("alternate_link_host")
    private String alternateLinkHost;
    /**
     * Gson matches fields by the SerializedName value, so the mismatch between this field name and
     * setTestMode does not affect parsing.
     */
    @SerializedName("is_test_mode")
    private boolean isTestMode;

    public String getLiveKey() {
        return liveKey;
    }

    public void setLiveKey(String liveKey) {
        this.liveKey = liveKey;
    }

    public String getTestKey() {
        return testKey;
    }

    public void setTestKey(String testKey) {
        this.testKey = testKey;
    }

    public String getLinkHost() {
        return linkHost;
    }

    public void setLinkHost(String linkHost) {
        this.linkHost = linkHost;
    }

    public String getAlternateLinkHost() {
        return alternateLinkHost;
    }

    public void setAlternateLinkHost(String alternateLinkHost) {
        this.alternateLinkHost = alternateLinkHost;
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public void setTestMode(boolean testMode) {
        isTestMode = testMode;
    }

    public boolean isHasAnalyticsEnabled() {
        return hasAnalyticsEnabled;
    }

    public void setHasAnalyticsEnabled(boolean hasAnalyticsEnabled) {
        this.hasAnalyticsEnabled = hasAnalyticsEnabled;
    }
}
