/*
 * Serves app settings from several sources and caches the parsed results in static fields. Config
 * comes from the bundled app_config.json, and home screen entries come from preferences or a
 * bundled asset. Brand settings come from preferences and from the bundled branding.json. Feature,
 * legal, social and custom-section lookups take the runtime value from BrandResourceManager first,
 * then the preference brand config, then the Config fields. Several lookups read the config field
 * directly when their earlier sources are empty, so getConfig must already have run. resetConfig
 * drops the caches so the next getter parses again.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.dorrifen.menuwhite.models.config.Config;
import com.dorrifen.menuwhite.models.config.MenuLayoutConfig;
import com.dorrifen.sdk.brandresources.BrandConfig;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.brandresources.customsection.CustomSection;
import com.dorrifen.sdk.brandresources.customtab.CustomTab;
import com.dorrifen.sdk.brandresources.enabledfeatures.EnabledFeatures;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;
import com.dorrifen.sdk.brandresources.typography.IconFont;
import com.dorrifen.sdk.brandresources.typography.Typography;
import com.dorrifen.sdk.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Utils class for reading application and menu data configurations
 *
 */
public class ConfigUtils {

    /**
     * Lazily parsed from app_config.json by getConfig and kept until resetConfig; null means not
     * parsed yet or the parse gave nothing.
     */
    private static Config config;
    /**
     * Home screen entries parsed on the first getHomeConfig; if neither source yields JSON it
     * stays null and the next call parses again.
     */
    private static HomeConfig[] homeConfig;
    /**
     * Brand settings from preferences, filled by initBrandConfig; while preferences hold nothing
     * it stays null and every lookup tries again.
     */
    private static BrandConfig brandConfig;
    /**
     * Set by parseBrandingInternalConfig from branding.json; overwritten on every parse and not
     * cleared by resetConfig.
     */
    private static BrandConfig brandInternalConfig;

    public static Config getConfig(Context context){
        return config == null ? parseConfig(context) : config;
    }
    public static HomeConfig[] getHomeConfig(Context context){
        return homeConfig == null ? parseHomeScreenConfig(context) : homeConfig;
    }
    private static void initBrandConfig(Context context){
        brandConfig = brandConfig == null ? parseBrandingConfig(context) : brandConfig;
    }

    /**
     * Re-reads branding.json on every call, and the parse also stores its result in
     * brandInternalConfig. Both branches therefore return the fonts of the fresh parse, or null
     * when the asset is missing.
     */
    public static Typography getTypography(Context context){
        BrandConfig brandConfig = parseBrandingInternalConfig(context);
        return brandInternalConfig == null ? (brandConfig != null ? brandConfig.getFonts() : null) :  brandInternalConfig.getFonts();
    }

    /**
     * Reuses an already parsed branding.json and parses it otherwise; a missing fonts, heading or
     * transformation at any level gives an empty string.
     */
    public static String getHeadingTransformation(Context context){
        BrandConfig brandConfig = brandInternalConfig != null ? brandInternalConfig : parseBrandingInternalConfig(context);
        String transformation = "";
        if (brandConfig != null && brandConfig.getFonts() != null && brandConfig.getFonts().getHeading() != null && brandConfig.getFonts().getHeading().getTransformation() != null) {
            transformation = brandConfig.getFonts().getHeading().getTransformation();
        }
        return transformation;
    }

    /**
     * Same pattern as getTypography: branding.json is parsed on each call and its icon font is
     * returned, or null without the asset.
     */
    public static IconFont getIconFont(Context context){
        BrandConfig brandConfig = parseBrandingInternalConfig(context);
        return brandInternalConfig == null ? (brandConfig != null ? brandConfig.getIconFont() : null) :  brandInternalConfig.getIconFont();
    }


    /**
     * The runtime brand resources win, then the preference brand config, then the legal list of
     * Config. initBrandConfig runs before the checks even when the first source wins, so the
     * preference config is cached as a side effect.
     */
    public static List<LegalSettings> getLegalSettings(Context context) {
        List<LegalSettings> legalSettingsList = BrandResourceManager.get().getLegalSettings();
        initBrandConfig(context);
        if (legalSettingsList != null) return legalSettingsList;
        if (brandConfig != null && brandConfig.getLegalSettings() != null) return brandConfig.getLegalSettings();
        return config.getLegalList();
    }


    /**
     * Same three-level precedence as getLegalSettings; the feature checks below and
     * getCustomSection all rely on this result.
     */
    public static EnabledFeatures getEnabledFeatures(Context context) {
        EnabledFeatures enabledFeatures = BrandResourceManager.get().getEnabledFeatures();
        initBrandConfig(context);
        if (enabledFeatures != null) return enabledFeatures;
        if (brandConfig != null && brandConfig.getEnabledFeatures() != null) return brandConfig.getEnabledFeatures();
        return config.getEnabledFeatures();
    }

    public static List<SocialNetwork> getSocialNetworkList(Context context) {
        List<SocialNetwork>  socialNetworks = BrandResourceManager.get().getSocialNetworks();
        initBrandConfig(context);
        if (socialNetworks != null) return socialNetworks;
        if (brandConfig != null && brandConfig.getSocialNetworks() != null) return brandConfig.getSocialNetworks();
        return config.getSocialNetworks();
    }

    /**
     * True only for a non-null, non-empty list taken from the same precedence.
     */
    public static boolean hasSocialNetworks(Context context) {
        return !CollectionUtils.isEmpty(getSocialNetworkList(context));
    }

    public static CustomSection getCustomSection(Context context) {
        CustomSection customSection = BrandResourceManager.get().getCustomSection();
        initBrandConfig(context);
        if (customSection != null) return customSection;
        if (brandConfig != null && brandConfig.getCustomSection() != null) return brandConfig.getCustomSection();
        // Last fallback goes through getEnabledFeatures; a missing feature block gives null.
        EnabledFeatures enabledFeatures = getEnabledFeatures(context);
        return enabledFeatures == null ? null : enabledFeatures.getAbout();
    }

    /**
     * True when getCustomTab yields a non-empty link for the key.
     */
    public static boolean hasCustomTab(String tabKey){
        return !TextUtils.isEmpty(getCustomTab(tabKey));
    }

    /**
     * When the runtime custom tab has a links map, its entry for the key is returned even if it is
     * null, and Config is not consulted. Config is used only when the tab or its map is missing.
     */
    public static String getCustomTab(String link){
        CustomTab customTab = BrandResourceManager.get().getCustomTab();
        if (customTab != null && customTab.getLinks() != null) return customTab.getLinks().get(link);
        return config.getCustomTab(link);
    }

    /**
     * Missing feature data counts as enabled: the result is true when the features or the receipts
     * entry are null, and the stored flag otherwise.
     */
    public static boolean areReceiptsEnabled(Context context) {
        EnabledFeatures enabledFeatures = getEnabledFeatures(context);
        return enabledFeatures == null || enabledFeatures.getReceiptsEnabledFeature() == null ||
                enabledFeatures.getReceiptsEnabledFeature().isReceiptsEnabled();
    }

    /**
     * Payments default to enabled in the same way as receipts.
     */
    public static boolean arePaymentMethodsEnabled(Context context) {
        EnabledFeatures enabledFeatures = getEnabledFeatures(context);
        return enabledFeatures == null || enabledFeatures.getPaymentsEnabledFeature() == null ||
                enabledFeatures.getPaymentsEnabledFeature().isPaymentsEnabled();
    }

    /**
     * Ordering defaults to enabled when the features or the order entry are absent.
     */
    public static boolean isOrderTabEnabled(Context context) {
        EnabledFeatures enabledFeatures = getEnabledFeatures(context);
        return enabledFeatures == null || enabledFeatures.getOrderEnabledFeature() == null ||
                enabledFeatures.getOrderEnabledFeature().isOrderingEnabled();
    }

    /**
     * Unlike the checks above this defaults to disabled; the features, the expandable-groups entry
     * and its flag must all be present and true.
     */
    public static boolean isExpandableGroupsEnabled(Context context) {
        EnabledFeatures enabledFeatures = getEnabledFeatures(context);
        return enabledFeatures != null && enabledFeatures.getExpandableGroupsEnabledFeature() != null &&
                enabledFeatures.getExpandableGroupsEnabledFeature().isEnabled();
    }

    /**
     * Returns a new default MenuLayoutConfig when Config has none; it reads config directly, so
     * getConfig must have been called first.
     */
    public static MenuLayoutConfig getMenuLayoutConfig() {
        return config.getMenuLayoutConfig() == null ? new MenuLayoutConfig() : config.getMenuLayoutConfig();
    }

    /**
     * used to clear preparsed config files to be able get fresh copies of config.
     *
     */
    public static void resetConfig(){
        // brandInternalConfig is left alone here; getTypography and getIconFont re-parse it on
        // each call anyway.
        ConfigUtils.config = null;
        ConfigUtils.homeConfig = null;
        ConfigUtils.brandConfig = null;
    }

    /**
     * parse app_config file that located in assets folder
     */
    private static Config parseConfig(Context context){
        String jsonString = loadJSONFromAsset(context, "app_config.json");
        // The assignment inside the return fills the cache. A missing asset gives a null string,
        // which Gson turns into null, so the next getConfig tries again.
        return config = new Gson().fromJson(jsonString, Config.class);
    }

    /**
     * parse home screen config stored in preferences, falling back to home_screen_config file in assets folder
     */
    private static HomeConfig[] parseHomeScreenConfig(Context context){
        // A stored preference value wins over the bundled asset; a null or empty stored value
        // falls through to home_screen_config.json.
        String jsonString = Preferences.getHomeConfig(context);
        if(TextUtils.isEmpty(jsonString))
            jsonString =  loadJSONFromAsset(context, "home_screen_config.json");
        return homeConfig = new Gson().fromJson(jsonString, HomeConfig[].class);
    }



    /**
     * parse brand config stored in preferences
     */
    private static BrandConfig parseBrandingConfig(Context context){
        // There is no asset fallback here; if preferences yield null or an empty string, Gson
        // returns null and brandConfig stays unset.
        String jsonString = Preferences.getBrandConfig(context);
        return brandConfig  = new Gson().fromJson(jsonString, BrandConfig.class);
    }

    private static BrandConfig parseBrandingInternalConfig(Context context){
        String jsonString = loadJSONFromAsset(context, "branding.json");
        // A null from loadJSONFromAsset short-circuits to null without calling Gson.
        brandInternalConfig = jsonString == null ? null :  new Gson().fromJson(jsonString, BrandConfig.class);
        return brandInternalConfig;
    }

    /**
     * load string data from assets dir, or null if it cannot be read
     */
    private static String loadJSONFromAsset(Context context, String fileName) {
        String json;
        try {
            InputStream is = context.getAssets().open(fileName);
            // available() is used as the full asset size, and a single read fills the buffer
            // before the bytes are decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
