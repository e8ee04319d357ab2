/*
 * Holds a Volley error and a parsed error response; either may be null.
 */
package com.dorrifen.menuwhite.models.feedback

import com.android.volley.VolleyError
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse

data class FeedbackError(var volleyError: VolleyError?,
                         var errorMessage: ErrorResponse?)
