/*
 * Gives a base for Facebook login callbacks that handles the failure cases itself and leaves the
 * rest to subclasses. Cancel and Facebook errors show a one-button alert built from string keys.
 * Volley server errors go to ErrorHelper. The success, social-data and logged-in hooks are empty,
 * so a subclass overrides only the ones it needs.
 */
package com.dorrifen.menuwhite.callbacks;

import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.sdk.models.FBResponse;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class FacebookResultCallback implements BaseFacebookResultCallback {
    /**
     * Used as the host for alert dialogs and error handling, so it must still be a live activity
     * when a result arrives.
     */
    private BaseActivity context;
    /**
     * Set once, when the object is constructed.
     */
    private StringResourceManager resources = StringResourceManager.get();

    public FacebookResultCallback(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

    }

    @Override
    public void onCancel() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(context,
                resources.getString("facebook_failed_dialog_title"),
                resources.getString("facebook_failed_dialog_message"));
    }

    @Override
    public void onError(FacebookException exception) {
        // Does the same as onCancel; the exception is not read, so the user sees the same message
        // for both.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(context,
                resources.getString("facebook_failed_dialog_title"),
                resources.getString("facebook_failed_dialog_message"));
    }

    @Override
    public void onServerError(VolleyError error) {
        ErrorHelper.handleError(context, error);
    }

    @Override
    public void onSocialDataNeeded(FBResponse fbResponse) {

    }

    @Override
    public void onUserLoggedIn() {

    }
}
