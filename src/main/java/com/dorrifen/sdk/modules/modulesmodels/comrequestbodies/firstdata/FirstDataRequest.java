/*
 * Mutable request body with plain getters and setters for an account, a reference token and a
 * customer id string; each field stays null until its setter is called.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata;

import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class FirstDataRequest extends RequestBody {

    private Account account;
    private ReferenceToken referenceToken;
    /**
     * This field has no SerializedName, so Gson writes it under the key fdCustomerId unless the
     * Gson instance sets a naming policy.
     */
    private String fdCustomerId;


    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public ReferenceToken getReferenceToken() {
        return referenceToken;
    }

    public void setReferenceToken(ReferenceToken referenceToken) {
        this.referenceToken = referenceToken;
    }

    public String getFdCustomerId() {
        return fdCustomerId;
    }

    public void setFdCustomerId(String fdCustomerId) {
        this.fdCustomerId = fdCustomerId;
    }
}
