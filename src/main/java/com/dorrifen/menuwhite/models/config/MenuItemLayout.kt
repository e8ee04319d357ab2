/*
 * The JSON value list_large_images maps to LIST_LARGE_IMAGES.
 */
package com.dorrifen.menuwhite.models.config

import com.google.gson.annotations.SerializedName

enum class MenuItemLayout {

    @SerializedName("list_large_images")
    LIST_LARGE_IMAGES,

    DEFAULT
}
