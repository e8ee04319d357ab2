/*
 * Single-method contract that passes a Volley request error to its implementer.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

import com.android.volley.VolleyError;

public interface OnVolleyError {
    void onVolleyError(VolleyError volleyError);
}
