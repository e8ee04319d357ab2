/*
 * Error response whose data is a BaseDataResponse; the info message and error id are read from
 * that nested object instead of the outer object's own fields.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.modules.modulesmodels.commodels.InfoMessage;

public class ErrorResponse extends BaseDataResponse<BaseDataResponse> {

    @Override
    public InfoMessage getInfoMessage() {
        return data.getInfoMessage();
    }

    @Override
    public String getErrorId() {
        return data.getErrorId();
    }

    public BaseDataResponse getData(){
        return this.data;
    }
}
