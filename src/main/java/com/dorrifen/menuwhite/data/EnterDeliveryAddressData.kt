/*
 * Groups a nullable delivery flow, discount and address id; only the id defaults to null.
 */
package com.dorrifen.menuwhite.data

import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.sdk.models.Discount

data class EnterDeliveryAddressData(
    val deliveryFlow: BaseFragment.DeliveryFlow?,
    val discount: Discount?,
    val deliveryAddressId: String? = null
)
