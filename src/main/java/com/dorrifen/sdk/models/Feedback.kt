/*
 * Gson-mapped record pairing an id with its feedback app URL.
 */
package com.dorrifen.sdk.models

import com.google.gson.annotations.SerializedName

data class Feedback(
    var id: Long,
    @SerializedName("feedback_app_url")
    var feedbackAppUrl: String
)
