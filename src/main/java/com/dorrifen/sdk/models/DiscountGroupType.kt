package com.dorrifen.sdk.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Type of discount group for example: menu item(s) or combo meal.
 */
enum class DiscountGroupType :
    Serializable {

    /**
     * Gson maps the JSON "type_id" values "1" and "2" to these constants.
     */
    @SerializedName(value = "1")
    MENU_ITEM,

    @SerializedName(value = "2")
    COMBO_MEAL
}
