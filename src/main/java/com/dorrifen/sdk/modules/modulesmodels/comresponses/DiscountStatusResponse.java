/*
 * Carries the redemption availability from the key redemption_availability as a boxed Integer read
 * from the nested data object, so an absent value is null.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;

public class DiscountStatusResponse extends BaseResponse<DiscountStatusResponse> {

    @SerializedName("redemption_availability")
    private Integer redemptionAvailablility;

    public Integer getRedemptionAvailablility() {
        return data.redemptionAvailablility;
    }
}
