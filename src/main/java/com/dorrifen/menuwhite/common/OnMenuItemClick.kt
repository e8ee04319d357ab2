/*
 * A generic click callback that passes the clicked item and its position.
 */
package com.dorrifen.menuwhite.common

interface OnMenuItemClick<T> {
    fun onItemClick(item: T, position: Int)
}
