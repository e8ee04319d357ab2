/*
 * Groups a header's title, description and price data with a content-description string for each
 * part; only dividerViewStyle has a default, 1.
 */
package com.dorrifen.menuwhite.adapters.data

import com.dorrifen.menuwhite.data.ItemDescriptionData
import com.dorrifen.menuwhite.data.ItemInfoData

data class HeaderData(
    val title: String,
    val description: ItemDescriptionData,
    val price: ItemInfoData,
    val dividerViewStyle:Int= 1,
    val titleContentDescription : String,
    val descriptionContentDescription : String,
    val infoContentDescription : String
)
