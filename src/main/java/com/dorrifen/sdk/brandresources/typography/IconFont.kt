/*
 * Holds the Gson-mapped "food_type" value as a single string.
 */
package com.dorrifen.sdk.brandresources.typography

import com.google.gson.annotations.SerializedName

class IconFont(@field:SerializedName("food_type") val foodType: String)
