package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata;

/**
 * The account part of the request: its type (e.g. "CREDIT") and the card data.
 */
public class Account {

    /**
     * Both fields stay null until their setter is called, and there are no getters.
     */
    private String type;
    private Credit credit;

    public void setType(String type) {
        this.type = type;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }
}
