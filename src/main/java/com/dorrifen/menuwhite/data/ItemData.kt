/*
 * Holds menu adapter items with two flags and a mutable NotificationVenueData.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.menuwhite.adapters.data.ItemMenuAdapterItem

data class ItemData(
    val itemMenuAdapterItems: List<ItemMenuAdapterItem>,
    val isComboOrCouponItem: Boolean = false,
    val isItemUpdate: Boolean = false,
    var notificationVenueData: NotificationVenueData
) {
    /**
     * Lets callers pass only the items: both flags stay false and a fresh NotificationVenueData()
     * is built, named because it is the fourth parameter.
     */
    constructor(items: List<ItemMenuAdapterItem>) : this(items, notificationVenueData = NotificationVenueData())
}
