/*
 * Fronts the brand resource managers for colors, legal pages, features, social networks, custom
 * tab, assets and custom section, and refreshes them from a remote brand configuration. init
 * builds the instance, which fetches each sub-manager and starts loading stored colors, and the
 * getters then delegate to those sub-managers. loadBrandResourcesByTime queues a Volley request.
 * On success it pushes every non-null section of the returned config into its manager and persists
 * the config. On error it wipes stored and cached colors and cached assets.
 */
package com.dorrifen.sdk.brandresources;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dorrifen.sdk.brandresources.assets.AssetsResourceManager;
import com.dorrifen.sdk.brandresources.colors.ColorResourceManager;
import com.dorrifen.sdk.brandresources.customsection.CCCustomSection;
import com.dorrifen.sdk.brandresources.customsection.CustomSectionResourceManager;
import com.dorrifen.sdk.brandresources.customtab.CustomTab;
import com.dorrifen.sdk.brandresources.customtab.CustomTabResourceManager;
import com.dorrifen.sdk.brandresources.enabledfeatures.EnabledFeatures;
import com.dorrifen.sdk.brandresources.enabledfeatures.EnabledFeaturesResourceManager;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettingsResourceManager;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetwork;
import com.dorrifen.sdk.brandresources.socialnetworks.SocialNetworksResourceManager;
import com.dorrifen.sdk.data.local.ColorResource;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.GetBrandConfigRequest;
import com.dorrifen.sdk.utils.Preferences;

import java.util.List;

public class BrandResourceManager {

    private final Context context;

    /**
     * Stays null until init runs, so get returns null before that; each init call replaces it.
     */
    private static BrandResourceManager brandResourceManager;

    /**
     * These references are static but set by the constructor, so each new instance reassigns them
     * for all callers.
     */
    private static ColorResourceManager colorResourceManager;

    private static LegalSettingsResourceManager legalSettingsResourceManager;

    private static EnabledFeaturesResourceManager enabledFeaturesResourceManager;

    private static SocialNetworksResourceManager socialLinksResourceManager;

    private static CustomTabResourceManager customTabResourceManager;

    private static AssetsResourceManager assetsResourceManager;

    private static CustomSectionResourceManager customSectionResourceManager;

    public synchronized static BrandResourceManager get() {
        return brandResourceManager;
    }

    public static void init(Context context) {
        brandResourceManager = new BrandResourceManager(context);
    }

    BrandResourceManager(Context context) {
        this.context = context;
        colorResourceManager = ColorResourceManager.get(context);
        legalSettingsResourceManager = LegalSettingsResourceManager.get();
        enabledFeaturesResourceManager = EnabledFeaturesResourceManager.get();
        socialLinksResourceManager = SocialNetworksResourceManager.get();
        customTabResourceManager = CustomTabResourceManager.Companion.get();
        assetsResourceManager = AssetsResourceManager.Companion.get();
        customSectionResourceManager = CustomSectionResourceManager.Companion.get();

        // Stored colors load on a background thread, so getColor can return null for a short time
        // after construction.
        initData();
    }

    private void initData() {
        colorResourceManager.loadLocalColorResources();
    }

    /**
     * Looks only in the in-memory color cache; null means the key is absent or the cache is not
     * yet, or no longer, filled.
     */
    public String getColor(String key) {
        return colorResourceManager.getColor(key);
    }

    public List<LegalSettings> getLegalSettings() {
        return legalSettingsResourceManager.getUpdatedLegalSettings();
    }

    public EnabledFeatures getEnabledFeatures() {
        return enabledFeaturesResourceManager.getUpdatedEnabledFeatures();
    }

    public List<SocialNetwork> getSocialNetworks() {
        return socialLinksResourceManager.getUpdatedSocialNetworks();
    }

    public CCCustomSection getCustomSection() { return customSectionResourceManager.getCustomSection(); }

    public String getAsset(Context context, String key) { return assetsResourceManager.getAsset(context, key); }

    public CustomTab getCustomTab() {
        return customTabResourceManager.getCustomTab();
    }

    /**
     * Passes straight through to loadRemoteBrandResources; the customization set id goes to
     * GetBrandConfigRequest, and either listener may be null.
     */
    public void loadBrandResourcesByTime(String customizationSetId, Response.Listener responseListener, Response.ErrorListener errorListener) {
        loadResources(customizationSetId, responseListener, errorListener);
    }

    private void loadResources(String customizationSetId, Response.Listener responseListener, Response.ErrorListener errorListener) {
        loadRemoteBrandResources(customizationSetId, responseListener, errorListener);
    }

    private void loadRemoteBrandResources(String customizationSetId, Response.Listener responseListener, Response.ErrorListener errorListener) {
        VolleySingleton.getInstance(context).addToRequestQueue(new GetBrandConfigRequest(context, customizationSetId, response -> {
            // A null response skips every update and both preference writes, but the response
            // listener is still called with null.
            if (response != null) {
                if (response.getColors() != null) {
                    // The cache is replaced before the database work so getColor sees new values
                    // at once; saving and pruning then run on their own background threads. For
                    // example, stored keys A and B with new keys B and C leave B and C saved and A
                    // removed.
                    List<ColorResource> colorResources = colorResourceManager.convertColors(response.getColors());
                    colorResourceManager.updateCache(colorResourceManager.convertToMap(colorResources));
                    colorResourceManager.saveLocalColorResources(colorResources);
                    colorResourceManager.removeOldColorResources(colorResources);
                }
                // Each section is updated only when present, so a config that omits a section
                // keeps the earlier values for it.
                if (response.getLegalSettings() != null) {
                    legalSettingsResourceManager.updateList(response.getLegalSettings());
                }
                if (response.getEnabledFeatures() != null) {
                    enabledFeaturesResourceManager.updateEnabledFeatures(response.getEnabledFeatures());
                }
                if (response.getCustomTab() != null) {
                    customTabResourceManager.updateCustomTab(response.getCustomTab());
                }
                if (response.getSocialNetworks() != null) {
                    socialLinksResourceManager.updateSocialNetworks(response.getSocialNetworks());
                }
                if (response.getCustomSection() != null) {
                    customSectionResourceManager.updateCustomSection(response.getCustomSection());
                }
                // The fetch time and the full config, serialized back to JSON with Gson, are
                // stored only after a non-null response.
                Preferences.setLastDateUpdateBrandResources(context, System.currentTimeMillis());
                Preferences.saveBrandConfig(context, new Gson().toJson(response));
            }
            if (responseListener != null) {
                responseListener.onResponse(response);
            }
        }, error -> {
            // A failed request deletes stored colors and empties the color and asset caches, so
            // getColor returns null until a later request succeeds or stored colors are reloaded.
            if (colorResourceManager.hasColors()) {
                colorResourceManager.removeAllColorResources();
            }
            colorResourceManager.clearCacheMap();
            assetsResourceManager.clearCacheMap();
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        }));
    }
}
