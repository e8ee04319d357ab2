/*
 * Empty RequestBody subtype that gives the two payment-method request classes a shared parent
 * type.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class AddPaymentMethodRequestBody extends RequestBody {

    public AddPaymentMethodRequestBody() {
    }
}
