/*
 * Holds a legal document title with a default text and an optional map of translations keyed by
 * localization.
 */
package com.dorrifen.sdk.brandresources.legalsettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Title implements Serializable {

    @SerializedName("default")
    private String defaultTitle;

    private Map<String, String> translations;

    public String getTitle(String localization) {
        // A key that is present but maps to null returns null rather than the default.
        if (translations != null && translations.containsKey(localization)) {
            return translations.get(localization);
        } else {
            return defaultTitle;
        }
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }
}
