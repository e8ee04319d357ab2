/*
 * Carries a response object that Gson fills from JSON: approval, redirect and checkout links, an
 * actions object, currency, country and amount as strings, a JWT, a CVV approval link, an
 * authentication transaction id, a CVV recollection flag and a session id. Callers read it through
 * getters, and only the CVV approval link and the recollection flag can be changed afterwards.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public class InitAditionalInfo {

    @SerializedName("approval_action")
    private String approvalAction;
    @SerializedName("approval_url")
    private String approvalUrl;
    @SerializedName("redirect_url")
    private String redirectURl;
    private Action actions;

    @SerializedName("checkout_url")
    private String checkoutUrl;
    private String currency;
    private String country;
    private String amount;

    /**
     * These three fields are package-private, so other classes in this package can read and write
     * them directly, not only through the getters.
     */
    @SerializedName("init_jwt")
    String initJWT;
    @SerializedName("cvv_approval_url")
    String cvvApprovalURL;

    @SerializedName("authentication_transaction_id")
    String authenticationTransactionId;
    @SerializedName("cvv_recollection")
    private boolean isCvvRecollectionMexico;

    private String sessionId;

    public String getApprovalUrl() {
        return approvalUrl;
    }

    public String getApprovalAction() {
        return approvalAction;
    }

    public String getRedirectURl() {
        return redirectURl;
    }

    public Action getActions() {
        return actions;
    }

    public String getInitJWT() {
        return initJWT;
    }

    public String getCvvApprovalURL() {
        return cvvApprovalURL;
    }

    public String getAuthenticationTransactionId() {
        return authenticationTransactionId;
    }

    public void setCvvApprovalURL(String cvvApprovalURL) {
        this.cvvApprovalURL = cvvApprovalURL;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }

    public String getAmount() {
        return amount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isCvvRecollectionMexico() {
        return isCvvRecollectionMexico;
    }

    public void setCvvRecollectionMexico(boolean cvvRecollectionMexico) {
        isCvvRecollectionMexico = cvvRecollectionMexico;
    }
}
