/*
 * Holds discount tag groups from the key discount_tag_groups; the getter returns the list on the
 * nested data object, which must be non-null.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DiscountTagGroup;

import java.util.List;

public class GetDiscountTagGroupsResponse extends BaseResponse<GetDiscountTagGroupsResponse> {

    @SerializedName("discount_tag_groups")
    private List<DiscountTagGroup> discountTagGroupList;

    public List<DiscountTagGroup> getDiscountTagGroupList() {
        return data.discountTagGroupList;
    }
}
