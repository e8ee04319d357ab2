/*
 * Gson model for the Forter site id, read from the "site_id" field; getSiteId returns null when
 * the field is absent.
 */
package com.dorrifen.menuwhite.models.config.integrations;

import com.google.gson.annotations.SerializedName;

public class ForterIntegration {
    @SerializedName("site_id")
    private String siteId;

    public String getSiteId() {
        return siteId;
    }
}
