/*
 * Gson model carrying the one-time token string from the OneTimeToken key; it stays null when that
 * key is absent.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.aurus;

import com.google.gson.annotations.SerializedName;

public class ECommerceInfo
{
    @SerializedName("OneTimeToken")
    private String token;

    public String getToken()
    {
        return token;
    }
}
