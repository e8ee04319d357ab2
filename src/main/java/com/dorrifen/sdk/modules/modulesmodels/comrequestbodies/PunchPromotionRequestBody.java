/*
 * Request body whose single field is serialized under the key "code". The constructor and
 * accessors use the promoCodes name, but the JSON key comes from the annotation, not from the
 * method names.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class PunchPromotionRequestBody extends RequestBody {
    @SerializedName("code")
    private String code;

    public PunchPromotionRequestBody(String promoCodes) {
        this.code = promoCodes;
    }

    public String getPromoCodes() {
        return code;
    }

    public void setPromoCodes(String promoCodes) {
        this.code = promoCodes;
    }
}
