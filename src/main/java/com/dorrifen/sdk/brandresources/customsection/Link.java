/*
 * Resolves a link's title and URL for a language, preferring the per-language maps and falling
 * back to the single-value fields when a map is null or empty.
 */
package com.dorrifen.sdk.brandresources.customsection;

import android.text.TextUtils;

import com.dorrifen.sdk.brandresources.legalsettings.Title;

import java.util.TreeMap;

public class Link {
    private String link;
    private Title title;
    private TreeMap<String, String> titles;

    private TreeMap<String, String> links;

    public String getTitle(String language) {
        if (titles == null || titles.isEmpty()) {
            // Returns "" rather than null when neither the map nor the title gives any text.
            return (title != null && !TextUtils.isEmpty(title.getTitle(language))) ? title.getTitle(language) : "";
        } else if (!TextUtils.isEmpty(titles.get(language))) {
            return titles.get(language);
        } else {
            return titles.get(getNextAvailableLanguage(titles));
        }
    }

    public String getLink(String language) {
        if (links == null || links.isEmpty()) {
            // The single link is used only when the links map is absent or empty.
            return (TextUtils.isEmpty(this.link)) ? "" : this.link;
        } else if (!TextUtils.isEmpty(links.get(language))) {
            return links.get(language);
        } else {
            return links.get(getNextAvailableLanguage(links));
        }
    }

    /**
     * Picks the first key in sorted order with non-empty text, or "en" when no key has any.
     */
    private String getNextAvailableLanguage(TreeMap<String, String> titles) {
        for (String key : titles.keySet()) {
            if (!TextUtils.isEmpty(titles.get(key))) {
                return key;
            }
        }

        return "en";
    }
}
