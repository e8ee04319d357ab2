/*
 * Gson-mapped request body holding payment_processor_id and a nested auth_info object that carries
 * the payment token id and the customer id.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.AuthInfo;

public class ApprovalRequestBody extends RequestBody {
    @SerializedName("payment_processor_id")
    private int paymentProcessorId;

    @SerializedName("auth_info")
    private AuthInfo authInfo;

    public ApprovalRequestBody(int paymentProcessorId, String paymentTokenId, String customerId) {
        setPaymentProcessorId(paymentProcessorId);
        // The constructor always builds a fresh AuthInfo, so a later setAuthInfo call replaces
        // that whole object rather than editing its fields.
        AuthInfo authInfo = new AuthInfo();
        authInfo.setPaymentTokenId(paymentTokenId);
        authInfo.setCustomerId(customerId);
        setAuthInfo(authInfo);
    }

    public void setPaymentProcessorId(int id) {
        this.paymentProcessorId = id;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }
}
