package com.dorrifen.sdk.modules.modulescallbacks.customercallbacks;

import com.android.volley.VolleyError;

/**
 * Receives the Volley error raised when token validation fails.
 */
public interface TokenValidationErrorCallback {
    //This callback is for when the validate token fails so we can handle that error and logout user.
    void tokenError(VolleyError error);

}
