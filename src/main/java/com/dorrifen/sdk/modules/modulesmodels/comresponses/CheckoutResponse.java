/*
 * Holds the card details returned after checkout, such as the token, expiry, scheme, last four
 * digits, BIN, issuer and product, each readable both as a public field and through a getter.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;

public class CheckoutResponse extends BaseResponse<CheckoutResponse> {

    /**
     * Unlike most sibling responses, these fields and getters are read on this object itself, not
     * on the inherited data field.
     */
    public String type;
    public String token;
    /**
     * Boxed Integer, so a missing expiry month or year stays null rather than becoming 0.
     */
    @SerializedName("expiry_month")
    public Integer expiryMonth;
    @SerializedName("expiry_year")
    public Integer expiryYear;
    @SerializedName("expires_on")
    public String expiresOn;
    /**
     * Fields without SerializedName, such as scheme, last4 and bin, use their Java name as the
     * JSON key unless the Gson instance sets a naming policy.
     */
    public String scheme;
    public String last4;
    public String bin;
    @SerializedName("card_type")
    public String cardType;
    @SerializedName("card_category")
    public String cardCategory;
    public String issuer;
    @SerializedName("issuer_country")
    public String issuerCountry;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("product_type")
    public String productType;

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getExpiresOn() {
        return expiresOn;
    }

    public Integer getExpiryMonth() {
        return expiryMonth;
    }

    public Integer getExpiryYear() {
        return expiryYear;
    }

    public String getScheme() {
        return scheme;
    }

    public String getLast4() {
        return last4;
    }

    public String getBin() {
        return bin;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardCategory() {
        return cardCategory;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getIssuerCountry() {
        return issuerCountry;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
