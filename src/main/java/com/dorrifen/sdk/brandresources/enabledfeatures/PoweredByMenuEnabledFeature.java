/*
 * Holds the on/off flag and the title for the powered-by menu entry.
 */
package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.brandresources.home.MenuString;

/**
 * This class describes the 'Powered by Menu' feature.
 */
public class PoweredByMenuEnabledFeature {

    /**
     * False when "enabled" is missing.
     */
    @SerializedName("enabled")
    private boolean isPoweredByMenuEnabled;
    /**
     * Has no SerializedName, so Gson reads it from the "title" key beside "enabled"; it is null if
     * that key is absent.
     */
    private MenuString title;

    public boolean isPoweredByMenuEnabled() {
        return isPoweredByMenuEnabled;
    }

    public void setPoweredByMenuEnabled(boolean poweredByMenuEnabled) {
        isPoweredByMenuEnabled = poweredByMenuEnabled;
    }

    public MenuString getTitle() {
        return title;
    }

    public void setTitle(MenuString poweredByTitle) {
        this.title = poweredByTitle;
    }
}
