/*
 * Shows the menu as a paged RecyclerView fed by MenuV2ViewModel, with a horizontal row of
 * subcategory filter chips kept in step with it. initData must run first: it builds the paging
 * adapter, the scroll listener and the filter, and starts collecting paged data for the lifecycle.
 * Tapping a chip jumps the list to that subcategory's header row. Scrolling the list moves the
 * highlighted chip, except within DELAY_SCROLL milliseconds of a tap. The refresh methods only
 * update the filter and the changed rows.
 */
package com.dorrifen.menuwhite.views.menu

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.adapters.menu.MenuV2Adapter
import com.dorrifen.menuwhite.adapters.menu.MenuV2LoadStateAdapter
import com.dorrifen.menuwhite.adapters.menu.SubcategoryFilterAdapter
import com.dorrifen.menuwhite.common.OnMenuItemClick
import com.dorrifen.menuwhite.viewmodels.menu.MenuV2ViewModel
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.items.ItemInterface

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MenuLayoutV2View(
    private val lifecycle: Lifecycle,
    private val viewModel: MenuV2ViewModel,
    private val appBarLayout: AppBarLayout,
    private val recyclerView: RecyclerView,
    private val filterRecyclerView: RecyclerView,
    private val onItemClick: OnMenuItemClick<ItemInterface>,
) : MenuLayout {

    companion object {
        /**
         * Milliseconds after a chip tap during which list scrolling does not move the filter, so
         * scroll events from the tap's own jump don't reselect another chip.
         */
        const val DELAY_SCROLL = 1000
    }

    /**
     * Set in initData before the filter adapter is created, so refreshMenuItems only reaches it
     * once it exists.
     */
    private lateinit var menuAdapter: MenuV2Adapter
    private var filterAdapter: SubcategoryFilterAdapter? = null
    /**
     * Wall-clock time of the last chip tap, compared in onScrollChanged; 0 means no tap yet, so
     * scroll syncing is active from the start.
     */
    private var lastTimeFilterClicked: Long = 0

    override fun initData(items: List<MenuAdapterItem>) {
        recyclerView.apply {
            isFocusable = false
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }
        recyclerView.isVisible = true
        menuAdapter = MenuV2Adapter(onItemClick)
        // The paged adapter is wrapped so that load-state rows appear above and below the items.
        recyclerView.adapter = menuAdapter.withLoadStateHeaderAndFooter(
            header = MenuV2LoadStateAdapter(),
            footer = MenuV2LoadStateAdapter(),
        )

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrollChanged(dy)
            }
        })

        val subcategories = items.getAllSubcategories()
        initFilter(subcategories)

        // Paging is set up only for more than one item; otherwise the adapter gets no data while
        // the filter is still built.
        if (items.size > 1) {
            menuAdapter.setInitialData(items)
            viewModel.updateSubcategories(subcategories)
            // repeatOnLifecycle restarts collection whenever the lifecycle reaches CREATED, and
            // collectLatest cancels a pending submitData when newer paged data arrives.
            lifecycle.coroutineScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    viewModel.subcategoriesData.collectLatest {
                        menuAdapter.submitData(it)
                    }
                }
            }
        }
    }

    override fun refreshMenuItems(items: List<MenuAdapterItem>) {
        filterAdapter?.apply {
            val subcategories = items.getAllSubcategories()
            setSubcategories(subcategories)
            // The view model reports which rows of the current snapshot changed availability; only
            // those rows are rebound.
            val menuItemsPosition = viewModel.updateAvailabilityItems(menuAdapter.snapshot().items)
            menuItemsPosition.forEach {
                menuAdapter.notifyItemChanged(it.toInt())
            }
        }
    }

    override fun validateMenuItemsByTime(items: List<MenuAdapterItem>) {
        filterAdapter?.apply { setSubcategories(items.getAllSubcategories()) }
    }

    private fun initFilter(subcategories: List<Subcategory>) {
        filterRecyclerView.layoutManager = LinearLayoutManager(filterRecyclerView.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Prevents a second spacing decoration from being added when initFilter runs again.
        if (filterRecyclerView.itemDecorationCount == 0) {
            filterRecyclerView.addItemDecoration(getItemEndDividerDecoration())
        }
        filterRecyclerView.setHasFixedSize(true)
        // Chips appear and vanish instantly; moves and changes take 100 ms.
        filterRecyclerView.itemAnimator?.apply {
            addDuration = 0
            removeDuration = 0
            moveDuration = 100
            changeDuration = 100
        }
        filterAdapter = SubcategoryFilterAdapter { index ->
            // Each preceding subcategory occupies one header row plus its items and combo meals
            val position: Int = 0.until(index).sumOf {
                subcategories[it].menuItems.size + subcategories[it].menuComboMeals.size + 1
            }
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position, 0
            )
            // Collapses the app bar with animation and records the tap time, so onScrollChanged
            // ignores the resulting scrolling for DELAY_SCROLL ms.
            appBarLayout.setExpanded(false, true)
            lastTimeFilterClicked = System.currentTimeMillis()
            filterRecyclerView.smoothScrollToPosition(index)
        }
        filterRecyclerView.adapter = filterAdapter
        filterAdapter?.setSubcategories(subcategories)
    }

    private fun getItemEndDividerDecoration(): DividerItemDecoration {
        val decoration = object :
            DividerItemDecoration(filterRecyclerView.context, LinearLayoutManager.HORIZONTAL) {
            // Only the offsets are overridden: each chip gets margin_8 on its right, and the
            // transparent drawable set below keeps the divider invisible.
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.right =
                    filterRecyclerView.resources.getDimensionPixelSize(R.dimen.margin_8)
            }
        }
        decoration.setDrawable(ColorDrawable(Color.TRANSPARENT))
        return decoration
    }

    private fun onScrollChanged(scrollY: Int) {
        // The row at the top edge of the list is used; when no child lies there, nothing changes.
        val firstVisibleItem =
            recyclerView.findChildViewUnder(0f, recyclerView.paddingTop.toFloat()) ?: return
        val position = recyclerView.getChildAdapterPosition(firstVisibleItem)
        // When the adapter maps this position to no subcategory, the filter is left as it is.
        val subcategory = menuAdapter.getSubcategoryByPosition(position) ?: return

        if (System.currentTimeMillis() - lastTimeFilterClicked > DELAY_SCROLL) {
            val filterPositionToScroll = filterAdapter!!.updateSubcategory(subcategory)
            // A result of -1 from updateSubcategory means there is no chip to scroll to.
            if (filterPositionToScroll != -1) {
                filterRecyclerView.scrollToPosition(filterPositionToScroll)
            }
        }
    }

    override fun onDestroy() {
        // Removes every scroll listener on the list, including the one added in initData.
        recyclerView.clearOnScrollListeners()
    }

    private fun List<MenuAdapterItem>.getAllSubcategories(): MutableList<Subcategory> {
        // Keeps only items that carry subcategory data, in list order; the chip index relies on
        // this order to find header positions.
        return mapNotNull {
            it.subcategoryData?.subcategory
        }.toMutableList()
    }
}
