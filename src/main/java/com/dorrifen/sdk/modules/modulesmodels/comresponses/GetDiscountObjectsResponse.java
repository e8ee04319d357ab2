/*
 * Holds discount groups from the key discount_groups; getDiscountObjects returns them from the
 * nested data object, not from this object's field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DiscountGroup;

import java.util.List;

public class GetDiscountObjectsResponse extends BaseResponse<GetDiscountObjectsResponse> {

    @SerializedName("discount_groups")
    private List<DiscountGroup> discountObjects;

    public List<DiscountGroup> getDiscountObjects() {
        return data.discountObjects;
    }
}
