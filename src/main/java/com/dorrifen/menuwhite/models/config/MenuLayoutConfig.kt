package com.dorrifen.menuwhite.models.config

import com.google.gson.annotations.SerializedName
import com.dorrifen.menuwhite.common.customization.ImageStyle

class MenuLayoutConfig {

    /**
     * Defaults to DEFAULT when the field is absent; Gson may also leave null here for an unknown
     * value, which the when below treats as DEFAULT.
     */
    @SerializedName("item_in_menu")
    private val menuItemLayout = MenuItemLayout.DEFAULT

    fun getItemImageStyle(): ImageStyle {
        val layout: MenuItemLayout? = menuItemLayout
        return when (layout) {
            MenuItemLayout.LIST_LARGE_IMAGES -> ImageStyle.LARGE
            MenuItemLayout.DEFAULT, null -> ImageStyle.STANDARD
        }
    }
}
