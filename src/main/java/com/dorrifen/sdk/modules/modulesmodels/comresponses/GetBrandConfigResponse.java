/*
 * Brand configuration snapshot covering typography, colors, legal pages, enabled features, social
 * networks, a custom section and tab, icon fonts, and maps of icons and illustrations. It can be
 * built from a BrandConfig or read from JSON. Unlike its siblings, every getter here reads this
 * object's own fields rather than the inherited data.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.brandresources.BrandConfig;
import com.dorrifen.sdk.brandresources.customsection.CCCustomSection;
import com.dorrifen.sdk.brandresources.customtab.CustomTab;
import com.dorrifen.sdk.brandresources.enabledfeatures.CCEnabledFeatures;
import com.dorrifen.sdk.brandresources.enabledfeatures.EnabledFeatures;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;
import com.dorrifen.sdk.brandresources.typography.IconFont;
import com.dorrifen.sdk.brandresources.typography.Typography;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBrandConfigResponse extends BaseResponse<GetBrandConfigResponse> {

    @SerializedName("typography")
    private final Typography fonts;

    /**
     * Colors, icons and illustrations are kept as raw JsonElement values keyed by name, so the
     * caller decides how to read their inner shape.
     */
    private final Map<String, JsonElement> colors;

    @SerializedName("legal_pages")
    private final List<LegalSettings> legalSettings;

    @SerializedName("features")
    private final CCEnabledFeatures enabledFeatures;

    @SerializedName("social_networks")
    private final List<SocialNetwork> socialNetworks;

    @SerializedName("custom_section")
    private final CCCustomSection ccCustomSection;

    private final Map<String, JsonElement> icons;

    private final Map<String, JsonElement> illustrations;

    @SerializedName("custom_tab")
    private final CustomTab customTab;

    @SerializedName("icon_fonts")
    private final IconFont iconFont;

    /**
     * Stores whatever each brandConfig getter returns into the final fields; no copy is made here,
     * so these maps and lists are the same references brandConfig returned.
     */
    public GetBrandConfigResponse(BrandConfig brandConfig) {
        fonts = brandConfig.getFonts();
        colors = brandConfig.getColors();
        legalSettings = brandConfig.getLegalSettings();
        enabledFeatures = brandConfig.getEnabledFeatures();
        socialNetworks = brandConfig.getSocialNetworks();
        ccCustomSection = brandConfig.getCustomSection();
        icons = brandConfig.getIcons();
        illustrations = brandConfig.getIllustrations();
        customTab = brandConfig.getCustomTab();
        iconFont = brandConfig.getIconFont();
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

    /**
     * Returns the stored CCEnabledFeatures through its EnabledFeatures type.
     */
    public EnabledFeatures getEnabledFeatures() {
        return enabledFeatures;
    }

    public List<SocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    public CCCustomSection getCustomSection() {
        return ccCustomSection;
    }

    /**
     * Builds a new HashMap with icons first and illustrations second, so an illustration wins on a
     * shared key. For example, icons {a:1, b:2} and illustrations {b:3} give {a:1, b:3}.
     * HashMap.putAll throws NullPointerException if either map is null.
     */
    public Map<String, JsonElement> getAllAssets() {
        Map<String, JsonElement> map = new HashMap<>();
        map.putAll(icons);
        map.putAll(illustrations);
        return map;
    }

    public CustomTab getCustomTab(){
        return customTab;
    }

    public IconFont getIconFont(){
        return iconFont;
    }

}
