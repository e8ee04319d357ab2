/*
 * Request body that holds one card object for a payment call.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.dorrifen.sdk.models.PayMayaCard;

public class PayMayaRequestBody extends RequestBody{

    /**
     * Package-private with no annotation; Gson writes it under the key "card".
     */
    PayMayaCard card;

    public void setCard(PayMayaCard card) {
        this.card = card;
    }
}
