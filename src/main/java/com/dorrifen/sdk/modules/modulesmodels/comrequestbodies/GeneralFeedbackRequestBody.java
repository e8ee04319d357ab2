/*
 * Request body for sending general feedback: a numeric type id under type_id and free text under
 * feedback_body, both set in the constructor and changeable through setters.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class GeneralFeedbackRequestBody extends RequestBody {

    @SerializedName("type_id")
    private int typeId;
    @SerializedName("feedback_body")
    private String feedbackBody;

    public GeneralFeedbackRequestBody(int typeId, String feedbackBody) {
        this.typeId = typeId;
        this.feedbackBody = feedbackBody;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getFeedbackBody() {
        return feedbackBody;
    }

    public void setFeedbackBody(String feedbackBody) {
        this.feedbackBody = feedbackBody;
    }
}
