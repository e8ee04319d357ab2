/*
 * Holds one legal page entry (its kind, localized titles and links) and resolves the title or link
 * for a requested localization. Titles come first from the titles map and then from the Title
 * object. Links come from the links map under a resolved key and then from the single link field.
 * Missing data yields an empty string rather than null.
 */
package com.dorrifen.sdk.models.legalpages;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.brandresources.legalsettings.Title;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class LegalSettings implements Serializable {

    /**
     * Gson maps each lowercase JSON value, such as privacy_policy, onto the matching constant.
     */
    public enum Type {
        @SerializedName("privacy_policy") PRIVACY_POLICY,
        @SerializedName("terms_of_service") TERMS_OF_SERVICE,
        @SerializedName("acknowledgements") ACKNOWLEDGEMENTS,
        @SerializedName("gdpr") GDPR,
        @SerializedName("other") OTHER,
    }

    private Type type;
    private Title title;
    private TreeMap<String, String> titles;
    private TreeMap<String, String> links;
    private String link;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * An exact-key match in titles wins. Otherwise the Title object resolves the localization, and
     * with neither present the result is empty.
     */
    public String getTitle(String localization) {
        if (titles != null && titles.containsKey(localization)) {
            return titles.get(localization);
        }

        return title != null ? title.getTitle(localization) : "";
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public String getLink(String localization) {
        if (links != null && links.containsKey(getLinkLocalization(localization))) {
            return links.get(getLinkLocalization(localization));
        }

        return  link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Map<String, String> getLinks() {
        return links;
    }

    public void setLinks(TreeMap<String, String> links) {
        this.links = links;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public void setTitles(TreeMap<String, String> titles) {
        this.titles = titles;
    }

    public String getDefaultTitle() {
        return title != null ? title.getDefaultTitle() : "";
    }

    /**
     * Keeps the requested localization when some link key equals it ignoring case, and otherwise
     * falls back to en. For links {en, de}, de stays de while fr becomes en.
     */
    private String getLinkLocalization(String localization) {
        if (links != null && !links.isEmpty()) {
            for (String linkLoc : links.keySet()) {
                if (linkLoc.equalsIgnoreCase(localization)) {
                    return localization;
                }
            }
        }

        return "en";
    }
}
