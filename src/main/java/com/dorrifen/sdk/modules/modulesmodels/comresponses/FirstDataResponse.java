package com.dorrifen.sdk.modules.modulesmodels.comresponses;

/**
 * Plain model with no BaseResponse wrapper: the gateway's top-level "token" object.
 */
public class FirstDataResponse {

    /**
     * The field name is the "token" key. Renaming it without an annotation would stop it from
     * being filled.
     */
    private Token token;

    public Token getToken() {
        return token;
    }
}
