/*
 * Passes an Intent response on to the component that handles the redirect.
 */
package com.dorrifen.menuwhite.callbacks;

import android.content.Intent;

public interface ThreeDRedirectCallback {
    void notifyRedirectComponent(Intent response);
}
