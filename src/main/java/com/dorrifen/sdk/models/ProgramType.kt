/*
 * Lists the loyalty program kinds Gson reads from JSON strings. UNKNOWN has no SerializedName, so
 * it matches only the literal value UNKNOWN.
 */
package com.dorrifen.sdk.models

import com.google.gson.annotations.SerializedName

enum class ProgramType {
    @SerializedName("points_unlock_redeemables")
    POINTS_UNLOCK_REDEEMABLE,

    @SerializedName("points_convert_to_currency")
    CONVERT_TO_CURRENCY,

    @SerializedName("surprise_and_delight")
    SURPRISE_AND_DELIGHT,

    @SerializedName("points_convert_to_rewards")
    POINTS_BASED_REWARDS,

    UNKNOWN
}
