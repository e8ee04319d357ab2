/*
 * Response listing payment tokens, with one lookup that picks the Braintree token out of them. The
 * payment processors are not read from the nested data object; they live on this object and hold
 * only what a caller passes to the setter.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

import java.util.List;

public class GetGenerateTokensResponse extends BaseResponse<GetGenerateTokensResponse> {

    private List<PaymentToken> tokens;

    private List<PaymentProcessor> paymentProcessors;

    public List<PaymentToken> getTokens() {
        return data.tokens;
    }

    public void setPaymentProcessors(List<PaymentProcessor> paymentProcessors) {
        this.paymentProcessors = paymentProcessors;
    }

    public List<PaymentProcessor> getPaymentProcessors() {
        return paymentProcessors;
    }

    /**
     * Returns the first token whose processor type is BRAINTREE and null when none matches, so
     * later Braintree entries are ignored; with two Braintree tokens, only the first one is
     * returned.
     */
    public String getBraintreeToken() {
        // Iterates the tokens parsed into the nested data object; throws if that list is null.
        for (PaymentToken paymentToken : getTokens()) {
            if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.BRAINTREE) {
                return paymentToken.getToken();
            }
        }
        return null;
    }
}
