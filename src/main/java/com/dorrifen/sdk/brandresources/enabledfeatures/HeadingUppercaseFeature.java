package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;

/**
 * This holds a setting on whether headings are shown in upper case
 *
 */
public class HeadingUppercaseFeature {
    /**
     * Maps the "enabled" JSON key; defaults to false when absent.
     */
    @SerializedName("enabled")
    private boolean isHeadingUpperCased;

    public boolean isHeadingUpperCased() {
        return isHeadingUpperCased;
    }

    public void setHeadingUpperCased(boolean headingUpperCased) {
        isHeadingUpperCased = headingUpperCased;
    }
}
