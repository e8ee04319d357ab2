/*
 * Describes one legal document entry read by Gson (its kind, title and link) and resolves a title
 * or link for a requested localization key. The per-language maps titles and links take precedence
 * over the single Title object and link string. When a map exists but has no non-empty entry for
 * the key, the first key in map order with a non-empty value is used instead. The Title and link
 * fallbacks turn missing values into empty strings.
 */
package com.dorrifen.sdk.brandresources.legalsettings;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.Map;

public class LegalSettings implements Serializable {
    private Title title;
    private Type type;
    private String link;

    private LinkedTreeMap<String, String> titles = null;
    private LinkedTreeMap<String, String> links = null;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle(String localization) {
        if (titles != null && !titles.isEmpty()) {
            if (!TextUtils.isEmpty(titles.get(localization))) {
                return titles.get(localization);
            } else {
                // Example: with titles {"de": "", "fr": "Mentions"} and the key "de", the first
                // non-empty key is "fr", so "Mentions" is returned.
                return titles.get(getNextAvailableLanguage(titles));
            }
        }

        // Reached only when there is no titles map. Title returns its default for an untranslated
        // key, and a null or empty result becomes "".
        return (title != null && !TextUtils.isEmpty(title.getTitle(localization))) ? title.getTitle(localization) : "";
    }

    public String getLink(String localization) {
        if (links != null && !links.isEmpty()) {
            if (!TextUtils.isEmpty(links.get(localization))) {
                return links.get(localization);
            } else {
                return links.get(getNextAvailableLanguage(links));
            }
        }

        return TextUtils.isEmpty(link) ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public void setTitles(LinkedTreeMap<String, String> titles) {
        this.titles = titles;
    }

    public String getDefaultTitle() {
        return title != null ? title.getDefaultTitle() : "";
    }

    /**
     * Walks keys in the LinkedTreeMap's insertion order and returns the first with a non-empty
     * value. When every value is empty it returns "en", whose lookup may itself be null or empty.
     */
    private String getNextAvailableLanguage(LinkedTreeMap<String, String> data) {
        for (String key : data.keySet()) {
            if (!TextUtils.isEmpty(data.get(key))) {
                return key;
            }
        }

        return "en";
    }

    /**
     * Gson maps the JSON strings in the annotations to these constants.
     */
    public enum Type {
        @SerializedName("privacy_policy")
        PRIVACY_POLICY,

        @SerializedName("terms_of_service")
        TERMS_OF_SERVICE,

        @SerializedName("acknowledgements")
        ACKNOWLEDGEMENTS,

        @SerializedName("gdpr")
        GDPR,

        @SerializedName("other")
        OTHER;

        Type() {
        }
    }
}
