/*
 * Resolves the display name of a custom section and exposes its links. It chooses between a
 * branded per-language map and a configuration shape with "translations" and "default" entries,
 * depending on the hasBranding flag.
 */
package com.dorrifen.sdk.brandresources.customsection;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CCCustomSection extends CustomSection {
    private static final String EMPTY = "";

    /**
     * Untyped so that one field can hold either shape; each getter casts it to the shape it
     * expects.
     */
    private TreeMap<String, ?> names;
    private List<Link> links;

    @Override
    public String getAboutName(String language, boolean hasBranding) {
        if (!hasBranding && names != null) {
            return getAboutNameFromConfig(language, (TreeMap<String, Object>) names);
        } else if (names == null) {
            return EMPTY;
        } else {
            // Falls back to the first key in sorted order that has a non-empty value, e.g. {de:"",
            // en:"About"} asked for "de" gives "About".
            return !TextUtils.isEmpty((CharSequence) names.get(language)) ? (String) names.get(language) : (String) names.get(getNextAvailableLanguage((TreeMap<String, String>) names));
        }
    }

    @Override
    public List<Link> getLinks() {
        return links;
    }

    private String getNextAvailableLanguage(TreeMap<String, String> treeMap) {
        for (String key : treeMap.keySet()) {
            if (!TextUtils.isEmpty(treeMap.get(key))) {
                return key;
            }
        }

        return "en";
    }

    private String getAboutNameFromConfig(String language, TreeMap<String, Object> names) {
        if (names.containsKey("translations")) {
            Object object = names.get("translations");
            if (object instanceof Map) {
                Map<String, String> translations = (Map<String, String>) object;
                // A translation present for the language wins even if its text is empty.
                if (translations.containsKey(language)) {
                    return translations.get(language);
                }
            }
        }
        return (String) names.get("default");
    }

}
