/*
 * Holds a list of foodspots; getFoodspots returns the list on the nested data object, so data must
 * be set.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Foodspot;

import java.util.List;

public class GetFoodspotsResponse extends BaseResponse<GetFoodspotsResponse> {

    private List<Foodspot> foodspots;

    public GetFoodspotsResponse() {
    }

    public List<Foodspot> getFoodspots() {
        return data.foodspots;
    }
}
