/*
 * Request body that sends a single code string under the key "code".
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class FoodspotCodeRequestBody extends RequestBody {

    @SerializedName("code")
    private String code;

    public FoodspotCodeRequestBody(final String code) {
        this.code = code;
    }
}
