/*
 * Gives both callback methods empty bodies, so subclasses override only the ones they need.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

import com.android.volley.VolleyError;

/**
 * base payment process Callback
 */
public abstract class PaymentProcessorsCallback implements BasePaymentProcessorscallback {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(VolleyError err) {

    }
}
