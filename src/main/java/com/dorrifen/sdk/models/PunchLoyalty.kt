/*
 * Describes a punch loyalty program as a Loyalty subtype read by Gson: program type, scanner code
 * type, channels, points conversion threshold, currency earned and reward tier values.
 */
package com.dorrifen.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, so constructing it in Kotlin requires all six values.
 */
data class PunchLoyalty(
    @SerializedName("program_type")
    val programType: ProgramType,

    @SerializedName("scanner_code_type")
    val scannerCodeType: String,

    val channels: List<Channel>,

    @SerializedName("points_conversion_threshold")
    val pointsConversationThreshold: Long,

    @SerializedName("currency_earned")
    val currencyEarned: Double,

    @SerializedName("reward_tiers")
    val tiers: List<Int>
) : Loyalty()
