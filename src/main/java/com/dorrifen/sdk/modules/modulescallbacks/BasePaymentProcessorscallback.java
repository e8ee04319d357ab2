/*
 * Package-private contract reporting success, or failure with a Volley error.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

import com.android.volley.VolleyError;

interface BasePaymentProcessorscallback {
    void onSuccess ();
    void onError (VolleyError err);
}
