/*
 * Shows the menu items in a vertical RecyclerView through a MenuAdapter that passes taps to the
 * given click handler. The layout manager is set at construction, but the adapter exists only
 * after initData. Until then refreshMenuItems and validateMenuItemsByTime do nothing, and
 * afterwards both simply replace the adapter's items.
 */
package com.dorrifen.menuwhite.views.menu

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.adapters.menu.MenuAdapter
import com.dorrifen.menuwhite.common.OnMenuItemClick
import com.dorrifen.sdk.models.Subcategory

class MenuLayoutV1View(
    private val recyclerView: RecyclerView,
    private val onItemClick: OnMenuItemClick<Subcategory>,
) : MenuLayout {

    private var menuAdapter: MenuAdapter? = null

    init {
        initViews()
    }

    private fun initViews() {
        recyclerView.isFocusable = false
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }


    override fun initData(items: List<MenuAdapterItem>) {
        recyclerView.isVisible = true
        // Each call builds a fresh adapter, so earlier items and adapter state are dropped.
        menuAdapter = MenuAdapter(onItemClick).apply { setItems(items) }
        recyclerView.adapter = menuAdapter
    }

    override fun refreshMenuItems(items: List<MenuAdapterItem>) {
        menuAdapter?.setItems(items)
    }

    override fun validateMenuItemsByTime(items: List<MenuAdapterItem>) {
        menuAdapter?.setItems(items)
    }

    override fun onDestroy() {
        // Do nothing
    }
}
