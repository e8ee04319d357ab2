/*
 * Mutable holder of a token's id, provider and type, with a getter and a setter for each.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;

public class Token {

    /**
     * The annotations pin the camelCase JSON keys "tokenId", "tokenProvider" and "tokenType", so
     * renaming a field would not change the keys it is read from.
     */
    @SerializedName("tokenId")
    private String tokenId;

    @SerializedName("tokenProvider")
    private String tokenProvider;

    @SerializedName("tokenType")
    private String tokenType;

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getTokenProvider() {
        return tokenProvider;
    }

    public void setTokenProvider(String tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
