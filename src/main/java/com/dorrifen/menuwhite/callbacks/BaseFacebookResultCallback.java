/*
 * Package-private contract for the results of a Facebook login: success, cancel, Facebook errors,
 * Volley server errors, a response needing more social data, and a completed login.
 */
package com.dorrifen.menuwhite.callbacks;

import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.dorrifen.sdk.models.FBResponse;

interface BaseFacebookResultCallback {
    void onSuccess(LoginResult loginResult);
    void onCancel();
    void onError(FacebookException exception);
    void onServerError(VolleyError error);
    void onSocialDataNeeded(FBResponse fbResponse);
    void onUserLoggedIn();
}
