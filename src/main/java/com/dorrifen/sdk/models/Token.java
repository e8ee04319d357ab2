/*
 * Holds an access token value with its ttl and refresh_ttl counts, filled by Gson and editable
 * through setters. Nothing here checks expiry or converts the minutes.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * An access token with its lifetimes in minutes.
 */
public class Token {

    private String value;

    /**
     * Stays 0 when the JSON has no ttl.
     */
    private int ttl;

    @SerializedName("refresh_ttl")
    private int refreshTtl;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getRefreshTtl() {
        return refreshTtl;
    }

    public void setRefreshTtle(int refreshTtl) {
        this.refreshTtl = refreshTtl;
    }
}
