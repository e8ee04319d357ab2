/*
 * Read-only holder of a stored card's token and display details. It stands alone rather than
 * extending BaseResponse, so each getter returns its own field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

public class PostFreedomPayDirectResponse {
    private String token;
    private String tokenExpirationDate;
    private String maskedCardNumber;
    private String cardType;
    private String nickname;
    private boolean isPreferred;
    /**
     * Expiry year and month are separate ints and stay 0 when never assigned.
     */
    private int expiryYear;
    private int expiryMonth;
    private String nameOnCard;

    public String getToken() {
        return token;
    }

    public String getTokenExpirationDate() {
        return tokenExpirationDate;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isPreferred() {
        return isPreferred;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }
}
