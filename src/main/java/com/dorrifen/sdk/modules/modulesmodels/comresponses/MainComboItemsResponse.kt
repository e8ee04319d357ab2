/*
 * Returns the main_combo_items list from the nested data object, whose field starts as an empty
 * list.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.MainComboItem

class MainComboItemsResponse : BaseResponse<MainComboItemsResponse>() {

    @SerializedName("main_combo_items")
    private val mainComboItemsValue: List<MainComboItem> = emptyList()

    fun getMainComboItems():List<MainComboItem?> {
        // Falls back to an empty list when data itself is null.
        return data?.mainComboItemsValue ?: emptyList()
    }

}
