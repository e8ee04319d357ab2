/*
 * Card-data request body assembled through the nested Builder. build() hands the builder to the
 * private constructor, which copies the card number, expiry and verification code and sets the
 * holder name to the fixed value "NONE". The JSON keys are the capitalized names given in the
 * annotations.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class SaferpayRequest extends RequestBody {

    @SerializedName("CardNumber")
    private String cardNumber;
    @SerializedName("VerificationCode")
    private String verificationCode;
    @SerializedName("ExpYear")
    private String expYear;
    @SerializedName("ExpMonth")
    private String expMonth;
    @SerializedName("HolderName")
    private String holderName;
    /**
     * Collects values before build(). Each setter returns the builder so calls can be chained, and
     * the last call that sets a field wins.
     */
    public static class Builder {
        private String cardNumber;
        private String expYear;
        private String expMonth;
        private String holderName;
        private String verificationCode;



        public Builder setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public Builder setExpYear(String expYear) {
            this.expYear = expYear;
            return this;
        }

        public Builder setExpMonth(String expMonth) {
            this.expMonth = expMonth;
            return this;
        }
        public Builder setVerificationCode(String cvv) {
            this.verificationCode = cvv;
            return this;
        }
        /**
         * Splits on "/" and takes the first two parts as month and year, so "07/29" gives month
         * "07" and year "29". It overwrites any earlier setExpMonth or setExpYear values. Input
         * without a slash makes list[1] throw ArrayIndexOutOfBoundsException, and null input
         * throws NullPointerException.
         */
        public Builder setExpDate(String date) {
            String[] list = date.split("/");
            expMonth = list[0];
            expYear = list[1];
            return this;
        }

        public SaferpayRequest build(){
            return new SaferpayRequest(this);
        }

    }
     /**
      * The holder name does not come from the builder; it is set to "NONE" whatever the builder
      * holds.
      */
     private SaferpayRequest(Builder builder){
        this.cardNumber = builder.cardNumber;
        this.expYear = builder.expYear;
        this.expMonth = builder.expMonth;
        this.holderName ="NONE";
        this.verificationCode = builder.verificationCode;
    }
}
