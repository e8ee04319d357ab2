package com.dorrifen.menuwhite.models.loyalty

import java.util.ArrayList

/**
 * show Discount section or not
 *
 * arrayList of buttons
 *
 *  read more information about discount buttons @DiscountButton
 */
data class DiscountButtons(val visible: Boolean, val buttons: ArrayList<DiscountButton>)
