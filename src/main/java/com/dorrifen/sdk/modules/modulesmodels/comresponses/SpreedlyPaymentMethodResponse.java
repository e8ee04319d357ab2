/*
 * Holds one SpreedlyTransaction under "transaction"; unlike most sibling responses, getTransaction
 * returns this instance's own field instead of reading data.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.SpreedlyTransaction;

public class SpreedlyPaymentMethodResponse extends BaseResponse<SpreedlyPaymentMethodResponse> {

    @SerializedName("transaction")
    private SpreedlyTransaction transaction;

    public SpreedlyTransaction getTransaction() {
        return transaction;
    }

    public SpreedlyPaymentMethodResponse() {
    }

}
