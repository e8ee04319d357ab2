package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.firstdata;

/**
 * Names the kind of token asked for, e.g. "CLAIM_CHECK_NONCE".
 */
public class ReferenceToken {

    /**
     * Stays null until setTokenType is called; there is no getter.
     */
    private String tokenType;

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
