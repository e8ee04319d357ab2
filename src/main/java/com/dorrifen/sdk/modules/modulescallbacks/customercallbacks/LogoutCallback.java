package com.dorrifen.sdk.modules.modulescallbacks.customercallbacks;

/**
 * Logout hook implemented by the host app.
 */
public interface LogoutCallback {
    //This callback is to handle from the app if you want, send message to user or even
    //send user to the login page.
    void logout();
}
