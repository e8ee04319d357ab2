/*
 * Holds a check-in response that Gson fills from snake_case JSON fields.
 */
package com.dorrifen.sdk.models

import com.google.gson.annotations.SerializedName

data class CheckIn(
        @SerializedName("checkin_id") var checkInId: Long,
        @SerializedName("points_earned") var pointsEarned: Int,
        @SerializedName("is_first_checkin") var isFirstCheckIn: Boolean,
)
