package com.dorrifen.sdk.modules.modulesmodels.comresponses;

/**
 * Plain model with no BaseResponse wrapper; the key is camelCase as the gateway sends it.
 */
public class PayMayaResponse {

    private String paymentTokenId;

    public String getPaymentTokenId() {
        return paymentTokenId;
    }
}
