/*
 * Builds a horizontal list of home-screen receipts for a fragment. It shows a one-item placeholder
 * first and swaps in a receipt adapter once the loader delivers data. Construction creates the
 * list view and wires its heading, accessibility text, link analytics and a spacing decoration. It
 * then installs the placeholder and starts observing receipts; updateView repeats only the
 * observation step. An empty result hides the whole list, while the top padding follows whether
 * the heading is visible.
 */
package com.dorrifen.menuwhite.resolvers

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.home.HomeItemAdapter
import com.dorrifen.menuwhite.adapters.home.HomeReceiptAdapter
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.coordinators.BaseCoordinator
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.loaders.ReceiptListLoader
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.OrderType
import com.dorrifen.menuwhite.models.home.MenuCustomItem
import com.dorrifen.menuwhite.utils.HomeConfig
import com.dorrifen.menuwhite.views.components.ListView
import com.dorrifen.menuwhite.views.components.VenueListView

class ReceiptResolver(
    private val fragment: BaseFragment,
    private val coordinator: BaseCoordinator,
    private val config: HomeConfig) : BaseResolver {
    /**
     * Read once at construction through requireContext, so the resolver must be created while the
     * fragment is attached.
     */
    private var context: Context = fragment.requireContext()
    private var rootView: ListView? = null
    /**
     * Never changed from 0 here; it only serves as the fallback item count in getItemOffsets when
     * the RecyclerView has no adapter.
     */
    private var minReceiptsCount: Int = 0
    private val receiptPage = 1

    /**
     * Runs after the property initializers above, so context is already set when
     * initViewsAndFetchData uses it.
     */
    init {
        initViewsAndFetchData()
    }

    private fun updateData() {
        // The observer is tied to viewLifecycleOwner, so updates stop with the fragment's view. If
        // getHomeReceipts returns null, nothing is observed and the placeholder stays.
        ReceiptListLoader.get().getHomeReceipts(receiptPage)?.observe(fragment.viewLifecycleOwner, {
            // A null or empty list hides the view entirely instead of keeping the placeholder.
            if (CollectionUtils.isEmpty(it)) {
                setListVisible(false)
                return@observe
            }

            setListVisible(true)
            // Each emission builds a fresh adapter that replaces the current one.
            val adapter = HomeReceiptAdapter(config, it, coordinator)
            rootView?.setAdapter(adapter)
        })

        // This runs right away, not inside the observer, so it uses the heading state at call
        // time. The !! relies on rootView having been set in initViewsAndFetchData before the
        // first updateData call.
        val rootPaddingTop = if (rootView?.isHeadingVisible()!!) {
            context.resources.getDimensionPixelSize(R.dimen.margin_16)
        } else {
            0
        }

        // Only the top padding changes; start, end and bottom keep their current values.
        rootView?.let {
            it.setPaddingRelative(
                it.paddingStart, rootPaddingTop, it.paddingEnd,
                it.paddingBottom
            )
        }
    }

    /**
     * The placeholder is a single default MenuCustomItem shown through HomeItemAdapter until real
     * receipts replace it.
     */
    private fun initiateEmptyState() {
        val emptyItem = ArrayList<MenuCustomItem>()
        emptyItem.add(MenuCustomItem())
        val adapter =
            HomeItemAdapter(context, emptyItem, config.list, config.type, coordinator)
        rootView?.setAdapter(adapter)
    }

    override fun getView(): View? {
        return rootView
    }

    override fun updateView() {
        updateData()
    }

    private fun getListView(context: Context): ListView {
        return VenueListView(context)
    }

    private fun setListVisible(visibility: Boolean) {
        rootView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun initViewsAndFetchData() {
        rootView = getListView(context)
        rootView?.setMenuHeading(config.heading)
        rootView?.setCoordinator(coordinator)
        rootView?.setTitleContentDescription(
            AccessibilityHandler.get().callback.homeScreenNearestTitle
        )
        rootView?.setLinkContentDescription(
            AccessibilityHandler.get().callback.homeScreenNearestViewAllLink
        )
        // The cast requires the application object to implement AnalyticsCallback; otherwise the
        // click throws ClassCastException.
        rootView?.setOnLinkClickListener {
            (context.applicationContext as AnalyticsCallback).logEventData(
                EventData.Builder(
                    OrderType.VIEW_STORE_FINDER
                )
                    .addCustomAttribute(
                        context.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                        context.getString(R.string.analytics_home_tab)
                    )
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(context),
                        LinkLocations.HOME_STORE_FINDER_BUTTON.value(context)
                    )
                    .build()
            )
        }

        // The decoration is used only for spacing, since its drawable is set to transparent below.
        val dividerItemDecoration = object : DividerItemDecoration(context, RecyclerView.HORIZONTAL) {
            private fun isRTL(): Boolean {
                val configuration = context.resources.configuration
                return configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
            }

            // Edge items get margin_24 and inner items get margin_6. In LTR the first item sits at
            // the left edge, while in RTL the last one does. For example, with 3 items in LTR,
            // index 0 gets 24 on the left and index 2 gets 6.
            private fun getRectLeftOffset(dataSize: Int, index: Int): Int {
                return if (isRTL()) {
                    context.resources.getDimensionPixelSize(
                        if (index == dataSize - 1) {
                            R.dimen.margin_24
                        } else {
                            R.dimen.margin_6
                        }
                    )
                } else {
                    context.resources.getDimensionPixelSize(
                        if (index == 0) {
                            R.dimen.margin_24
                        } else {
                            R.dimen.margin_6
                        }
                    )
                }
            }

            // Mirrors getRectLeftOffset. With 3 items in LTR, index 2 gets margin_24 on the right
            // and indices 0 and 1 get margin_6.
            private fun getRectRightOffset(dataSize: Int, index: Int): Int {
                return if (isRTL()) {
                    context.resources.getDimensionPixelSize(
                        if (index == 0) {
                            R.dimen.margin_24
                        } else {
                            R.dimen.margin_6
                        }
                    )
                } else {
                    context.resources.getDimensionPixelSize(
                        if (index == dataSize - 1) {
                            R.dimen.margin_24
                        } else {
                            R.dimen.margin_6
                        }
                    )
                }
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val size = parent.adapter?.itemCount ?: minReceiptsCount
                // For a view without an adapter position this is -1, which matches neither edge,
                // so it gets the inner margin_6 on both sides.
                val index = parent.getChildAdapterPosition(view)
                // With a heading, the top offset is twice elevation_level; without one it is
                // margin_24. The bottom is always twice elevation_level.
                outRect.top = if (rootView?.isHeadingVisible()!!) {
                    context.resources.getDimensionPixelSize(R.dimen.elevation_level) * 2
                } else {
                    context.resources.getDimensionPixelSize(R.dimen.margin_24)
                }
                outRect.left = getRectLeftOffset(size, index)
                outRect.right = getRectRightOffset(size, index)
                outRect.bottom = context.resources.getDimensionPixelSize(R.dimen.elevation_level) * 2
            }
        }


        dividerItemDecoration.setDrawable(ColorDrawable(Color.TRANSPARENT))

        rootView?.updateDividerItemDecoration(dividerItemDecoration)
        // The decoration is attached first, then the placeholder adapter, then data loading
        // starts.
        initiateEmptyState()
        updateData()
    }
}
