/*
 * Contract a menu screen calls on its list: load once, update items, then release.
 */
package com.dorrifen.menuwhite.views.menu

import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem

interface MenuLayout {

    fun initData(items: List<MenuAdapterItem>)
    fun refreshMenuItems(items: List<MenuAdapterItem>)
    fun validateMenuItemsByTime(items: List<MenuAdapterItem>)
    fun onDestroy()
}
