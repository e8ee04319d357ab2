/*
 * Response whose payload sits in the inherited data field, itself an AddPromotionResponse, and
 * whose discounts list is read from that nested object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Promotion;

import java.util.List;

public class AddPromotionResponse extends BaseResponse<AddPromotionResponse> {

    @SerializedName("discounts")
    private List<Promotion> discounts;

    /**
     * Reads data.discounts, not this object's own field, so data must be non-null.
     */
    public List<Promotion> getDiscounts() {
        return data.discounts;
    }
}
