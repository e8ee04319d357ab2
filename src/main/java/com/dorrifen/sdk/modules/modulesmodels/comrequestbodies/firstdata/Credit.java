/*
 * Card details for the request, set field by field with no getters; with no SerializedName, each
 * JSON key is the field name, such as cardNumber, and expiryDate is written as a nested object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata;

/**
 * Card data; number, expiry and security code arrive already encrypted.
 */
public class Credit {

    private String cardNumber;
    private String cardType;
    private ExpiryDate expiryDate;
    private String securityCode;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setExpiryDate(ExpiryDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
