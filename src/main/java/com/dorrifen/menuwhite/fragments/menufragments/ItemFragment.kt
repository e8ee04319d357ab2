/*
 * Shows the configuration screen for one menu item: a RecyclerView of adapter rows plus an order
 * button, all driven by ItemViewModel. onCreate builds the view model and passes it the arguments
 * and saved state. onViewCreated then subscribes to the view model's LiveData, so a skeleton list
 * appears first and is replaced when full item data arrives. Row input flows back through
 * menuItemCallback into the view model. The view model's events rebind single rows, scroll to
 * invalid modifier groups, restyle the top bar from scroll offsets, or are forwarded to
 * popupCordinator.
 */
package com.dorrifen.menuwhite.fragments.menufragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.data.ModifierItem
import com.dorrifen.menuwhite.adapters.data.PriceLevelItem
import com.dorrifen.menuwhite.adapters.menu.ItemMenuAdapter
import com.dorrifen.menuwhite.data.InvalidModifierGroupData
import com.dorrifen.menuwhite.data.ItemData
import com.dorrifen.menuwhite.data.NotificationVenueData
import com.dorrifen.menuwhite.data.TopBarStyleData
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.menu.ItemModelFactory
import com.dorrifen.menuwhite.viewmodels.menu.ItemViewModel
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.resources.StringResourceManager

class ItemFragment : BaseFragment() {

    /**
     * Relays adapter row events to the view model. It reads the lateinit viewModel and
     * itemRecyclerView only when called, which works because the adapter that receives this
     * callback is built only after onCreate and initView have set both.
     */
    private val menuItemCallback: ItemMenuAdapter.MenuItemCallback =
        object : ItemMenuAdapter.MenuItemCallback {
            override fun onQuantityChanged(count: Int) {
                viewModel.onQuantityChanged(count)
            }

            override fun updatePriceLevel(items: List<PriceLevelItem>) {
                viewModel.onPriceLevelChanged(items)
            }

            override fun updateModifiers(items: List<ModifierItem>) {
                viewModel.onModifiersChanged(items)
            }

            // Unchecks the row's view directly without rebinding it. Nothing happens if the row is
            // off-screen, because findViewByPosition then returns null, or if the view is not a
            // CheckboxSelectView.
            override fun uncheckItemView(position: Int) {
                (getViewByPosition(position) as? CheckboxSelectView)?.setChecked(false)
            }

            override fun onCommentClick() {
                viewModel.addComment()
            }

            private fun getViewByPosition(position: Int): View? {
                return itemRecyclerView.layoutManager?.findViewByPosition(position)
            }
        }

    private lateinit var viewModel: ItemViewModel
    /**
     * Invisible decoration that is added only for the skeleton list. The reference is kept so
     * initData can remove it again.
     */
    private var itemBottomDivider: DividerItemDecoration? = null

    // View Fields
    private lateinit var itemOrderButton: MenuButton
    private lateinit var notificationView: NotificationItemView
    private lateinit var itemRecyclerView: RecyclerView

    // Menu Adapter
    private var itemMenuAdapter: ItemMenuAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scopes the view model to this fragment, so the same instance is
        // returned while the fragment's store lives, and the factory only matters the first time.
        val factory = ItemModelFactory(
            requireActivity().application, coreModule, MenuController(
                coreModule
            ), StringResourceManager.get()
        )
        viewModel = ViewModelProvider(this, factory).get(ItemViewModel::class.java)
        viewModel.initData(arguments, savedInstanceState)
    }


    override fun getScreenName(): Int {
        return R.string.analytics_item_configuration
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The divider is hidden here and hidden again by refreshUI each time the action bar style
        // changes.
        popupCordinator.setToolbarDividerVisibility(View.INVISIBLE)

        val view = inflater.inflate(R.layout.fragment_item, container, false)
        return initView(view)
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it detaches when the view is destroyed and
     * is registered again for the next view, while the view model keeps its state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize
        viewModel.itemSkeletonData.observe(viewLifecycleOwner, { this.initSkeletonData(it) })
        viewModel.itemData.observe(viewLifecycleOwner, { this.initData(it) })
        // This and the later !! assertions turn a null emission into a NullPointerException, so
        // these LiveData must post non-null values.
        viewModel.itemPrice.observe(viewLifecycleOwner, { setItemPrice(it!!) })
        viewModel.onMenuItemAdded
            .observe(viewLifecycleOwner, { popupCordinator.onItemAdded() })
        viewModel.onMenuItemUpdated
            .observe(viewLifecycleOwner, { popupCordinator.onItemUpdated() })
        viewModel.onMenuItemCustomized
            .observe(viewLifecycleOwner, { item: Item? ->
                popupCordinator.onItemCustomized(
                    item
                )
            })
        viewModel.onAddComment.observe(viewLifecycleOwner, {
            popupCordinator.onAddCommentClicked(it)
        })
        viewModel.showUpdateItemDialog
            .observe(viewLifecycleOwner, { item: Item? -> handleDialogDiscountConditionAmountReduced(item!!) })
        // Header, disclaimer and item updates all just rebind one adapter row by its position.
        viewModel.headerViewUpdate
            .observe(viewLifecycleOwner, { integer: Int? -> updateItemInPosition(integer!!) })
        viewModel.disclaimerViewUpdate
            .observe(viewLifecycleOwner, { position: Int? -> updateItemInPosition(position!!) })
        viewModel.itemViewUpdate
            .observe(viewLifecycleOwner, { position: Int? -> updateItemInPosition(position!!) })
        viewModel.invalidModifierGroups
            .observe(
                viewLifecycleOwner,
                { data: InvalidModifierGroupData? -> updateInvalidModifierGroups(data!!) })
        viewModel.refreshUI
            .observe(viewLifecycleOwner, { actionBarStyle: Int? -> refreshUI(actionBarStyle!!) })
        viewModel.showNotification
            .observe(
                viewLifecycleOwner,
                { data: NotificationVenueData? -> showNotificationView(data!!) })
        viewModel.topBarStyleUpdate
            .observe(viewLifecycleOwner, { data: TopBarStyleData -> updateActionBar(data) })
        viewModel.closeScreen
            .observe(viewLifecycleOwner, { popupCordinator.finishActivity() })
    }

    override fun onResume() {
        super.onResume()
        // The second argument is true until a skeleton or full adapter has been built.
        viewModel.onResume(arguments, itemMenuAdapter == null)
    }

    override fun onUpdateView() {
        super.onUpdateView()
        viewModel.onUpdateView()
    }

    private fun refreshUI(actionBarStyle: Int) {
        if (popupCordinator != null) {
            popupCordinator?.setActionbarStyle(actionBarStyle)
            popupCordinator?.setToolbarDividerVisibility(View.INVISIBLE)
        }
    }

    /**
     * Binds the lateinit view fields used by the callback, the observers and the button logic. It
     * runs inside onCreateView, before onViewCreated registers the observers that use these
     * fields.
     */
    private fun initView(view: View): View {
        itemRecyclerView = view.findViewById(R.id.item_recycler)
        itemOrderButton = view.findViewById(R.id.item_order_button)
        notificationView = view.findViewById(R.id.notification_view)
        view.findViewById<View>(R.id.item_layout)
            .setBackgroundColor(ResourceManager.getBackgroundPoop(context))
        return view
    }

    /**
     * Builds a placeholder list that has no notification offset and hides the order button. The
     * divider's drawable is transparent, so nothing visible is drawn between rows.
     */
    private fun initSkeletonData(data: ItemData) {
        initMenuAdapter(data, false)
        initItemRecycler()
        val context = requireContext()
        itemBottomDivider = createDividerDecoration(context)
        itemBottomDivider?.setDrawable(ColorDrawable(Color.TRANSPARENT))
        itemRecyclerView.addItemDecoration(itemBottomDivider!!)
        itemOrderButton.visibility = View.GONE
    }

    /**
     * The notification is evaluated first because its result is passed into the new adapter and
     * may already hide the order button. The button's final visibility below depends on
     * notificationView's own layout state.
     */
    private fun initData(data: ItemData) {
        val isNotificationShown = showNotificationView(data.notificationVenueData)
        initMenuAdapter(data, isNotificationShown)
        itemRecyclerView.layoutManager = LinearLayoutManager(context)
        // On each scroll the top bar style is recomputed from the list's absolute vertical offset.
        itemRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkTopBarStyle(recyclerView.computeVerticalScrollOffset())
            }
        })
        itemBottomDivider?.let { itemRecyclerView.removeItemDecoration(it) }
        itemOrderButton.visibility =
            if (notificationView.isNotificationItemLayoutVisible) View.GONE else View.VISIBLE
        // For combo or coupon items the title is "save" whatever isItemUpdate says. Otherwise an
        // update gets "update" and a new item gets "add". The same isComboOrCouponItem flag also
        // selects style 0 and the save listener below.
        itemOrderButton.setTitle(
            getString(
                if (data.isComboOrCouponItem) {
                    "save"
                } else (if (data.isItemUpdate) "update" else "add")
            )
        )
        itemOrderButton.setButtonContentDescription(AccessibilityHandler.get().callback.itemAddToCartButton)
        itemOrderButton.setStyle(if (data.isComboOrCouponItem) 0 else 1)
        val listener = if (data.isComboOrCouponItem) {
            View.OnClickListener { viewModel.onButtonSaveClick() }
        } else {
            getButtonClickListener(data.isItemUpdate)
        }
        itemOrderButton.setOnClickListener(listener)
        // Turning off change animations stops notifyItemChanged from cross-fading a row each time
        // updateItemInPosition rebinds it.
        val itemAnimator = itemRecyclerView.itemAnimator
        (itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
    }

    private fun updateItemInPosition(position: Int) {
        itemMenuAdapter?.notifyItemChanged(position)
    }

    /**
     * Each id is used both as the group to refresh and as the adapter position to scroll to. For
     * example, ids [4, 9] rebind both rows and scroll row 4 into view. When the item has an image,
     * the offset of actionBarSize plus statusBarSize keeps that row from ending up under the bars.
     */
    private fun updateInvalidModifierGroups(data: InvalidModifierGroupData) {
        data.ids.forEachIndexed { index, id ->
            itemMenuAdapter?.updateGroupView(id)
            val scrollingUnderActionBar =
                if (data.existImage) actionBarSize + statusBarSize else 0
            // Only the first invalid group is scrolled into view
            if (index == 0) {
                getLayoutManager()?.scrollToPositionWithOffset(id, scrollingUnderActionBar)
            }
        }
    }

    private fun getLayoutManager(): LinearLayoutManager? {
        return itemRecyclerView.layoutManager as? LinearLayoutManager
    }

    private fun initMenuAdapter(data: ItemData, isNotificationShown: Boolean) {
        itemMenuAdapter =
            ItemMenuAdapter(menuItemCallback, data.itemMenuAdapterItems, isNotificationShown)
        itemRecyclerView.adapter = itemMenuAdapter
    }

    private fun initItemRecycler() {
        itemRecyclerView.layoutManager = LinearLayoutManager(context)
        itemRecyclerView.isNestedScrollingEnabled = false
        itemRecyclerView.isFocusable = false
    }

    /**
     * The bar heights are added to the raw offset. For example, a 300px scroll with a 150px action
     * bar and a 60px status bar passes 510 to the view model, together with the first visible row
     * and that row's height.
     */
    private fun checkTopBarStyle(scrollOffset: Int) {
        val offset = scrollOffset + actionBarSize + statusBarSize
        val firstVisibleItem = firstVisibleItem
        viewModel.updateTopBarStyle(offset, firstVisibleItem, getItemViewHeight(firstVisibleItem))
    }


    /**
     * Returns 0 when no view is laid out at that position, which includes the -1 that
     * firstVisibleItem can return.
     */
    private fun getItemViewHeight(position: Int): Int {
        val view = itemRecyclerView.layoutManager?.findViewByPosition(position)
        return view?.height ?: 0
    }

    /**
     * Equals -1 when there is no LinearLayoutManager, or when the manager finds no visible row.
     */
    private val firstVisibleItem: Int
        get() = getLayoutManager()?.findFirstVisibleItemPosition() ?: -1

    /**
     * When collapsed, the status bar and action bar take the default background and the left
     * button overlay becomes TRANSPARENT. When expanded, the bars become TRANSPARENT and the
     * overlay takes the default background.
     */
    private fun updateActionBar(data: TopBarStyleData) {
        if (popupCordinator != null) {
            val color: Int = getColor(data.isCollapsed)
            popupCordinator?.setStatusbarColor(color)
            popupCordinator?.setStatusbarStyle(data.isCollapsed)
            popupCordinator?.setActionbarColor(color)
            popupCordinator?.setLeftActionbarButtonColorOverlay(getColor(!data.isCollapsed))
            popupCordinator?.setToolbarTitle(data.title)
        }
    }
    private fun getColor(isCollapsedBar: Boolean): Int {
        return if (isCollapsedBar) ResourceManager.getBackgroundDefault(
            context
        ) else Color.TRANSPARENT
    }

    /**
     * Returns true only for an item that is neither combo nor coupon and for which
     * notificationView reports that it showed a notification. In that case the order button is
     * hidden and the view model is told. Because of short-circuit evaluation, showNotification is
     * never called for combo or coupon items.
     */
    private fun showNotificationView(data: NotificationVenueData): Boolean {
        return if (!data.isComboOrCouponItem && notificationView.showNotification(
                data.isDeliveringNow, data.itemValid,
                data.isDeliveryAdvanced, data.isDisabledDeliveryPromise
            )
        ) {
            itemOrderButton.visibility = View.GONE
            viewModel.onNotificationDisplayed()
            true
        } else false
    }

    private fun getButtonClickListener(isItemUpdate: Boolean): View.OnClickListener {
        return if (isItemUpdate) {
            View.OnClickListener { viewModel.onButtonUpdateClick() }
        } else {
            View.OnClickListener { viewModel.onButtonAddClick() }
        }
    }

    private fun setItemPrice(price: String) {
        itemOrderButton.setInfo(price)
    }

    /**
     * The first button confirms through handleUpdateItem. The second passes oldItem to
     * revertUpdateItem.
     */
    private fun handleDialogDiscountConditionAmountReduced(oldItem: Item) {
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
            activity, getString("dialog_remove_item_title"),
            getString("dialog_reward_remove_item_body"),
            getString("remove"),
            getString("cancel"),
            { viewModel.handleUpdateItem() },
            { viewModel.revertUpdateItem(oldItem) })
    }

    /**
     * An anonymous subclass of the vertical DividerItemDecoration that adds no members of its own.
     */
    private fun createDividerDecoration(context: Context): DividerItemDecoration {
        return object : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {}
    }

    /**
     * A null comment reaches the view model as an empty string, so setComment there always gets a
     * non-null value from this entry point.
     */
    fun setComment(comment: String?) {
        viewModel.setComment(comment ?: "")
    }
}
