/*
 * Holds a brand's loyalty object; getLoyalty returns the one on the nested data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Loyalty;

public class GetLoyaltyForBrandResponse extends BaseResponse<GetLoyaltyForBrandResponse> {

    private Loyalty loyalty;

    public Loyalty getLoyalty() {
        return data.loyalty;
    }

}
