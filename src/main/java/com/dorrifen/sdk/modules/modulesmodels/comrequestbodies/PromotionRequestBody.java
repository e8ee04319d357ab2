/*
 * Gson-mapped request body holding one string, sent under the key "promo_codes". The constructor
 * sets it, and the setter can replace it later.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class PromotionRequestBody extends RequestBody {
    @SerializedName("promo_codes")
    private String promoCodes;

    public PromotionRequestBody(String promoCodes) {
        this.promoCodes = promoCodes;
    }

    public String getPromoCodes() {
        return promoCodes;
    }

    public void setPromoCodes(String promoCodes) {
        this.promoCodes = promoCodes;
    }
}
