/*
 * Exposes the checkin JSON object as checkIn, read from the nested data instance on each access.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.CheckIn

class LoyaltyCheckInResponse: BaseResponse<LoyaltyCheckInResponse>() {

    @SerializedName("checkin")
    private lateinit var loyaltyProgram: CheckIn

    val checkIn get() = data.loyaltyProgram
}
