package com.dorrifen.menuwhite.viewmodels.order

/**
 * Keys into the SavedStateHandle; renaming one loses values saved under the old name.
 */
private const val ORDER_TYPE_KEY = "order_type_key"
private const val VENUE_KEY = "venue_key"
private const val DELIVERY_ADDRESS_KEY = "delivery_address_key"
private const val DELIVERY_VENUE_KEY = "delivery_venue_key"
private const val DELIVERY_TIME_KEY = "delivery_time_key"
