/*
 * An immutable pair of button texts; either may be null.
 */
package com.dorrifen.menuwhite.data

data class PlaceOrderButtonData(val title: String?, val info: String?)
