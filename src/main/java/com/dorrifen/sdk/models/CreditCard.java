package com.dorrifen.sdk.models;

/**
 * Card data entered by the user, handed to the payment processors for tokenization; or, for
 * processors that tokenize in a web page, only the resulting tokens.
 */
public class CreditCard {

    private String firstName;
    private String lastName;
    private String number;
    private String verificationValue;
    private String month;
    private String year;
    private PaymentMethod.Type paymentMethodType;
    private String billingCountryCode;
    private String billingZipCode;
    private String cardToken;
    private String oneTimeToken;

    /**
     * For token-only cards: every card field stays null until tokens are set.
     */
    public CreditCard() {
    }

    /**
     * A card known by number and security code only, such as a gift card or a lunch check.
     */
    public CreditCard(String number, String verificationValue, PaymentMethod.Type paymentMethodType) {
        this.number = number;
        this.verificationValue = verificationValue;
        this.paymentMethodType = paymentMethodType;
    }

    /**
     * The year has four digits, e.g. "2029".
     */
    public CreditCard(String firstName, String lastName, String number, String verificationValue, String month,
                      String year, PaymentMethod.Type paymentMethodType, String billingCountryCode,
                      String billingZipCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.number = number;
        this.verificationValue = verificationValue;
        this.month = month;
        this.year = year;
        this.paymentMethodType = paymentMethodType;
        this.billingCountryCode = billingCountryCode;
        this.billingZipCode = billingZipCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNumber() {
        return number;
    }

    public String getVerificationValue() {
        return verificationValue;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public PaymentMethod.Type getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getBillingCountryCode() {
        return billingCountryCode;
    }

    public String getBillingZipCode() {
        return billingZipCode;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getOneTimeToken() {
        return oneTimeToken;
    }

    public void setOneTimeToken(String oneTimeToken) {
        this.oneTimeToken = oneTimeToken;
    }
}
