/*
 * Card payment request body put together by a Builder. None of the fields has @SerializedName, so
 * Gson uses the camelCase field names as keys, such as "cardNumber" and "expiryMonth". Every value
 * is a string passed through unchanged, with no validation of number, CVV or expiry. Fields that
 * are never set stay null.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

public class FreedomPayRequestBody extends RequestBody {

    private String cardNumber;
    private String tokenType;
    private String cvv;
    private String expiryYear;
    private String expiryMonth;
    private String merchantReferenceCode;
    private String nameOnCard;

    /**
     * Private, so a body can only be created through Builder.build().
     */
    private FreedomPayRequestBody(Builder build) {
        this.cardNumber = build.cardNumber;
        this.tokenType = build.tokenType;
        this.cvv = build.cvv;
        this.expiryYear = build.expiryYear;
        this.expiryMonth = build.expiryMonth;
        this.merchantReferenceCode = build.merchantReferenceCode;
        this.nameOnCard = build.nameOnCard;
    }

    public static class Builder {
        private String cardNumber;
        private String tokenType;
        private String cvv;
        private String expiryYear;
        private String expiryMonth;
        private String merchantReferenceCode;
        private String nameOnCard;

        public Builder() {
        }

        public Builder setCardNumber(String number) {
            this.cardNumber = number;
            return this;
        }

        public Builder setTokenType(String type) {
            this.tokenType = type;
            return this;
        }

        public Builder setCvv(String cvv) {
            this.cvv = cvv;
            return this;
        }

        public Builder setExpiryYear(String year) {
            this.expiryYear = year;
            return this;
        }

        public Builder setExpiryMonth(String month) {
            this.expiryMonth = month;
            return this;
        }

        /**
         * The order code given here is stored and sent as merchantReferenceCode.
         */
        public Builder setMerchantReferenceCode(String orderCode) {
            this.merchantReferenceCode = orderCode;
            return this;
        }

        public Builder setNameOnCard(String name) {
            this.nameOnCard = name;
            return this;
        }

        /**
         * Each call creates a new body from the builder's current values, so one builder can
         * produce several bodies.
         */
        public FreedomPayRequestBody build() {
            return new FreedomPayRequestBody(this);
        }

    }
}
