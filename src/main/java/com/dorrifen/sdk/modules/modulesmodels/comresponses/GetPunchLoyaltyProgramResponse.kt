/*
 * Exposes the loyalty_program JSON object through a computed property that reads the nested data
 * instance on every access.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.PunchLoyalty

class GetPunchLoyaltyProgramResponse : BaseResponse<GetPunchLoyaltyProgramResponse>() {

    @SerializedName("loyalty_program")
    private lateinit var loyaltyProgram: PunchLoyalty

    val loyalty get() = data.loyaltyProgram
}
