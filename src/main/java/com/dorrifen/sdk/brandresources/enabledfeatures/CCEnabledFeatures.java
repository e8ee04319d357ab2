/*
 * Supplies the custom tab text for a language from a map read under "custom_tab". It uses the
 * requested language when its value is non-empty and otherwise another filled entry.
 */
package com.dorrifen.sdk.brandresources.enabledfeatures;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

/**
 * Enabled features whose custom tab value is given per language.
 */

public class CCEnabledFeatures extends EnabledFeatures {

    @SerializedName("custom_tab")
    private LinkedTreeMap<String, String> customTab;

    @Override
    public String getCustomTab(String language) {
        return !TextUtils.isEmpty(customTab.get(language)) ? customTab.get(language) : customTab.get(getNextAvailableLanguage(customTab));
    }

    /**
     * LinkedTreeMap keeps insertion order, so this picks the first filled key in the order the
     * JSON listed it, not alphabetically.
     */
    private String getNextAvailableLanguage(LinkedTreeMap<String, String> titles) {
        for (String key : titles.keySet()) {
            if (!TextUtils.isEmpty(titles.get(key))) {
                return key;
            }
        }

        return "en";
    }

}
