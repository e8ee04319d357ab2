/*
 * Returns the Foodspot stored on the inherited data object, the only value this response exposes.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Foodspot;

public class PostFoodspotCodeResponse extends BaseResponse<PostFoodspotCodeResponse>{

    private Foodspot foodspot;

    public PostFoodspotCodeResponse() {
    }

    public Foodspot getFoodspot() {
        return data.foodspot;
    }
}
