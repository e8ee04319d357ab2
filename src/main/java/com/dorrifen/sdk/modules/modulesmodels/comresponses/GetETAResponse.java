/*
 * Standalone response, not a BaseResponse, holding a matrix of durations together with a message
 * and a code.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetETAResponse {

    @SerializedName("message")
    private String errorMessage;

    @SerializedName("code")
    private String code;

    @SerializedName("durations")
    private List<List<Double>> durations;

    public List<List<Double>> getDurations() {
        return durations;
    }

    /**
     * Returns the first value of the first row, or null when durations or its first row is null or
     * empty. For example, [[12.5, 30.0], [8.0]] gives 12.5, and [[]] gives null.
     */
    public Double getDuration() {
        return (!CollectionUtils.isEmpty(durations) &&
                !CollectionUtils.isEmpty(durations.get(0))
                ? durations.get(0).get(0)
                : null);
    }

}
