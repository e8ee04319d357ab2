/*
 * Request body holding one email string, set in the constructor and serialized by Gson under
 * "email".
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class ResetPasswordRequest extends RequestBody {
    private String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
