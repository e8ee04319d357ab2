/*
 * Holds the brand configuration that Gson maps from JSON, filling each field from the key in its
 * SerializedName annotation or, where none is given, from a key equal to the field name.
 * BrandResourceManager receives it from the remote request, hands each non-null section to its own
 * resource manager, and stores the whole object back as JSON in preferences.
 */
package com.dorrifen.sdk.brandresources;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.brandresources.customsection.CCCustomSection;
import com.dorrifen.sdk.brandresources.customtab.CustomTab;
import com.dorrifen.sdk.brandresources.enabledfeatures.CCEnabledFeatures;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;
import com.dorrifen.sdk.brandresources.typography.IconFont;
import com.dorrifen.sdk.brandresources.typography.Typography;

import java.util.List;
import java.util.Map;

public class BrandConfig {

    @SerializedName("custom_tab")
    private CustomTab customTab;

    /**
     * Values stay as raw JSON so ColorResourceManager.convertColors can walk the nested contrast
     * objects; a missing colors key leaves this null.
     */
    @SerializedName("colors")
    private Map<String, JsonElement> colors;

    @SerializedName("typography")
    private Typography fonts;

    @SerializedName("legal_pages")
    private List<LegalSettings> legalSettings;

    @SerializedName("features")
    private CCEnabledFeatures enabledFeatures;

    @SerializedName("social_networks")
    private List<SocialNetwork> socialNetworks;

    @SerializedName("custom_section")
    private CCCustomSection ccCustomSection;

    @SerializedName("icon_fonts")
    private IconFont iconFont;

    /**
     * With no annotation, Gson reads these two maps from the icons and illustrations keys.
     */
    private Map<String, JsonElement> icons;

    private Map<String, JsonElement> illustrations;

    public CustomTab getCustomTab() {
        return customTab;
    }

    public Typography getFonts() {
        return fonts;
    }

    public Map<String, JsonElement> getColors() {
        return colors;
    }

    public List<LegalSettings> getLegalSettings() {
        return legalSettings;
    }

    public CCEnabledFeatures getEnabledFeatures() {
        return enabledFeatures;
    }

    public List<SocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    public Map<String, JsonElement> getIcons() {
        return icons;
    }

    public Map<String, JsonElement> getIllustrations() {
        return illustrations;
    }

    public CCCustomSection getCustomSection() {
        return ccCustomSection;
    }

    public IconFont getIconFont() { return iconFont; }
}
