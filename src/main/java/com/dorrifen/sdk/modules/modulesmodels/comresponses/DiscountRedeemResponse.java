/*
 * Carries a single redemption code from the key redemption_code; getRedemptionCode reads it from
 * the nested data object rather than from this one.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;

public class DiscountRedeemResponse extends BaseResponse<DiscountRedeemResponse> {

    @SerializedName("redemption_code")
    private String redemptionCode;

    public String getRedemptionCode() {
        return data.redemptionCode;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }
}
