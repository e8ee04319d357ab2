/*
 * Holds discount card types from the key discount_cards; getDiscountCardTypes returns the list on
 * the nested data object, so data must be set.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;

import java.util.List;

public class GetDiscountCardTypesResponse extends BaseResponse<GetDiscountCardTypesResponse> {

    @SerializedName("discount_cards")
    private List<DiscountCardType> discountCards;

    public List<DiscountCardType> getDiscountCardTypes(){
        return data.discountCards;
    }
}
