/*
 * Holds a menu label read by Gson, with a default string and an optional map from language code to
 * translated text, and returns the text that matches the device's current default locale.
 */
package com.dorrifen.sdk.brandresources.home;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

public class MenuString {

    @SerializedName("default")
    private String defaultString;

    private Map<String, String> translations;

    public String getString() {
        Locale deviceLocale = Locale.getDefault();

        // Only the bare language code is looked up, so a locale such as German in Switzerland uses
        // the "de" entry. A null or empty map, or no entry for that language, returns the default.
        if (translations == null || translations.isEmpty() || !translations.containsKey(deviceLocale.getLanguage())) {
            return defaultString;
        }

        if (translations.containsKey(deviceLocale.getLanguage())) {
            return translations.get(deviceLocale.getLanguage());
        } else {
            return defaultString;
        }
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
    }
}
