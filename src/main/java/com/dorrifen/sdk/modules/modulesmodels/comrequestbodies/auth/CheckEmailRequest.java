/*
 * Request body holding one email string. With no annotation, Gson writes it under the field name
 * "email".
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class CheckEmailRequest extends RequestBody {
    private String email;

    public CheckEmailRequest(String email) {
        this.email = email;
    }
}
