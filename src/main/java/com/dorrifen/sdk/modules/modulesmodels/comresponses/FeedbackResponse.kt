/*
 * Returns the feedback_request object read from the nested data instance rather than from this
 * one.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.Feedback

class FeedbackResponse: BaseResponse<FeedbackResponse>() {

    @SerializedName("feedback_request")
    private lateinit var feedback: Feedback

    fun getFeedback() = data.feedback
}
