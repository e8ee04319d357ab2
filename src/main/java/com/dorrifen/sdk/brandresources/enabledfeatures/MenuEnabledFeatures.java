package com.dorrifen.sdk.brandresources.enabledfeatures;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.brandresources.customtab.CustomTab;

/**
 * Enabled features whose custom tab value is a single link.
 */

public class MenuEnabledFeatures extends EnabledFeatures {
    /**
     * Holds a single link rather than a per-language map.
     */
    @SerializedName("custom_tab")
    private CustomTab customTab;

    /**
     * Retrieve the custom tab link
     *
     * @param language - the language (not used)
     * @return String, or null when no link is set
     */
    @Override
    public String getCustomTab(String language) {
        // Empty links are reported as null, unlike the other subclass.
        return (customTab != null && !TextUtils.isEmpty(customTab.getLink())) ? customTab.getLink() : null;
    }
}
