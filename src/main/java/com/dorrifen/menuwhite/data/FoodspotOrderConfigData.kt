/*
 * Holds the available foodspot times plus an optional selected time and date.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.sdk.models.FoodspotTime
import java.util.Date

data class FoodspotOrderConfigData(
    val foodspotTimes: List<FoodspotTime>,
    val selectedFoodspotTime: FoodspotTime?,
    val date: Date?
)
