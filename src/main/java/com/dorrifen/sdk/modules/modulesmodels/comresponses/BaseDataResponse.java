/*
 * Generic response base that adds an info message and an error id, read from the keys info_message
 * and error_id, to whatever BaseResponse already carries.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.modules.modulesmodels.commodels.InfoMessage;

public class BaseDataResponse<T> extends BaseResponse<T> {

    @SerializedName("info_message")
    private InfoMessage infoMessage;
    @SerializedName("error_id")
    public String errorId;

    public InfoMessage getInfoMessage() {
        return infoMessage;
    }

    public String getErrorId() {
        return errorId;
    }
}
