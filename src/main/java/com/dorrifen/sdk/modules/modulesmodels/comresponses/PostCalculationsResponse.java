/*
 * Wraps the calculation result read from data, and exposes the inherited serverDate as
 * getServerTime, taken from this instance rather than from data.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Calculations;

import java.util.Date;

public class PostCalculationsResponse extends BaseResponse<PostCalculationsResponse> {

    private Calculations calculations;

    public PostCalculationsResponse() {
    }

    public Calculations getCalculations() {
        return data.calculations;
    }

    public Date getServerTime() {
        return serverDate;
    }
}
