/*
 * Holds the app configuration that Gson reads from JSON. It keeps the API key, legal pages,
 * third-party integrations, feature flags, the smart-order interval, the URL scheme and the
 * layout. Feature questions are passed on to the parsed MenuEnabledFeatures. The three show*
 * methods check each level for null and return false when any part is missing. getCustomTab,
 * getSocialNetworks and getMarketingCampaignUrl read enabledFeatures directly, so they need the
 * enabled_features section to be present. The home fragment is not part of the JSON and is created
 * on demand.
 */
package com.dorrifen.menuwhite.models.config;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.home.HomeFragment;
import com.dorrifen.sdk.brandresources.enabledfeatures.EnabledFeatures;
import com.dorrifen.sdk.brandresources.enabledfeatures.MenuEnabledFeatures;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;

import java.util.List;

public class Config {
    @SerializedName("menu_api_key")
    private String apiKey;
    @SerializedName("legal_pages")
    private List<LegalSettings> legalList;
    private Integrations integrations;
    @SerializedName("enabled_features")
    private MenuEnabledFeatures enabledFeatures;
    /**
     * This is a boxed Long, so a missing smart_order_interval key leaves it null instead of 0, and
     * callers must check for null before unboxing.
     */
    @SerializedName("smart_order_interval")
    private Long smartOrdersInterval;
    @SerializedName("url_scheme")
    private String urlScheme;
    @SerializedName("layout")
    private MenuLayoutConfig menuLayoutConfig;

    /**
     * Gson skips transient fields by default, so this reference is never read from or written to
     * the config JSON.
     */
    private transient HomeFragment homeFragment;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }


    /**
     * There is no null check here, unlike the show* methods, so a config parsed without
     * enabled_features must not reach this call.
     */
    public String getCustomTab(String customTabKey) {
        return enabledFeatures.getCustomTab(customTabKey);
    }

    /**
     * Because && short-circuits, each getter runs only after the object it is called on has been
     * checked for null. A config with no "order" section returns false instead of failing.
     */
    public boolean showOrderTab() {
        return enabledFeatures != null
                && enabledFeatures.getOrderEnabledFeature() != null
                && enabledFeatures.getOrderEnabledFeature().isOrderingEnabled();
    }

    public boolean showReceipts() {
        return enabledFeatures != null
                && enabledFeatures.getReceiptsEnabledFeature() != null
                && enabledFeatures.getReceiptsEnabledFeature().isReceiptsEnabled();
    }

    public boolean showPaymentMethods() {
        return enabledFeatures != null
                && enabledFeatures.getPaymentsEnabledFeature() != null
                && enabledFeatures.getPaymentsEnabledFeature().isPaymentsEnabled();
    }

    public List<LegalSettings> getLegalList() {
        return legalList;
    }

    public void setLegalList(List<LegalSettings> legalList) {
        this.legalList = legalList;
    }

    public List<SocialNetwork> getSocialNetworks() {
        return enabledFeatures.getSocialNetworks();
    }

    public Integrations getIntegrations() {
        return integrations;
    }

    public void setIntegrations(Integrations integrations) {
        this.integrations = integrations;
    }

    /**
     * Returns the field typed as EnabledFeatures, which MenuEnabledFeatures must extend or
     * implement for this to compile.
     */
    public EnabledFeatures getEnabledFeatures() {
        return enabledFeatures;
    }

    public Long getSmartOrdersInterval() {
        return smartOrdersInterval;
    }

    public void setSmartOrdersInterval(Long smartOrdersInterval) {
        this.smartOrdersInterval = smartOrdersInterval;
    }

    /**
     * Builds a new HomeFragment on every call and overwrites the stored field, including one given
     * through setHomeFragment. Two calls therefore return two different instances.
     */
    public BaseFragment getHomeFragment() {
        homeFragment = new HomeFragment();
        return homeFragment;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public String getMarketingCampaignUrl() {
        return enabledFeatures.getMarketingCampaignUrl();
    }

    public MenuLayoutConfig getMenuLayoutConfig() {
        return menuLayoutConfig;
    }
}
