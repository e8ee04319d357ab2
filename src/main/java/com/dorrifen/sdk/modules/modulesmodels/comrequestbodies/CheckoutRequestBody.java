/*
 * Request body for a card, filled through setters and read only by serialisation, since it has no
 * getters.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

/**
 * Card sent to the processor's token endpoint; month and year go as numbers.
 */
public class CheckoutRequestBody extends RequestBody {

    private String type;
    private String number;
    /**
     * The expiry fields are ints, so an unset month or year stays 0, and a month is written as 3,
     * not "03".
     */
    @SerializedName("expiry_month")
    private int expiryMonth;
    @SerializedName("expiry_year")
    private int expiryYear;

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }
}
