/*
 * Shows a combo meal configuration screen as a list and passes the user's choices to a view model
 * scoped to this fragment. The view model publishes a placeholder skeleton first and the full data
 * after it. Each time, the list adapter is rebuilt, and the status bar and action bar are restyled
 * through the popup coordinator. Scroll events send the scroll offset and the first visible row to
 * the view model, which returns the top bar and action bar styles that the fragment then applies.
 * Item customization runs in another activity, and its returned item is sent back to the view
 * model.
 */
package com.dorrifen.menuwhite.fragments.menufragments

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.adapters.menu.ComboItemAdapter
import com.dorrifen.menuwhite.data.ComboItemData
import com.dorrifen.menuwhite.data.TopBarStyleData
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.OrderType
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.menu.ComboItemModelFactory
import com.dorrifen.menuwhite.viewmodels.menu.ComboItemViewModel
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.sdk.models.items.Item

/**
 * Fragment that handles the combo presentation.
 */
class ComboItemFragment : BaseFragment() {

    /**
     * Set in initViews during onCreateView, so it may be used only after the view exists;
     * onUpdateView and checkTopBarStyle check isInitialized for this reason.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var buttonConfirm: MenuButton
    /**
     * Replaced, not updated, each time skeleton or full data arrives, so listeners set on an
     * earlier adapter are lost.
     */
    private var adapter: ComboItemAdapter? = null
    private lateinit var viewModel: ComboItemViewModel
    /**
     * Kept so initData can remove the transparent divider that the skeleton phase added.
     */
    private var dividerItemDecoration: DividerItemDecoration? = null

    /**
     * Registered in a property initializer so the launcher exists before the fragment starts. A
     * result is used only when it is RESULT_OK, has intent data and carries an Item under
     * "bundle_updated_item"; anything else is ignored.
     */
    private val customizeItemLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    val item: Item? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        data.getParcelableExtra("bundle_updated_item", Item::class.java)
                    else data.getParcelableExtra<Parcelable>("bundle_updated_item") as? Item

                    item?.let { viewModel.updateItem(it) }
                }
            }
        }

    override fun getScreenName(): Int {
        return R.string.analytics_combo_configuration
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val application = requireActivity().application
        // The provider is scoped to this fragment, so the same view model is returned after a
        // configuration change, but init(arguments) still runs on every onCreate.
        viewModel = ViewModelProvider(
            this,
            ComboItemModelFactory(
                application,
                MenuController(coreModule),
                coreModule
            )
        ).get(ComboItemViewModel::class.java)
        viewModel.init(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initViews must finish before onViewCreated, because the observers there use recyclerView
        // and buttonConfirm.
        return initViews(inflater.inflate(R.layout.fragment_combo_item, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set view model for data observation.
        viewModel.skeletonComboItemData.observe(viewLifecycleOwner) {
            initSkeletonData(it)
        }

        viewModel.comboItemData.observe(viewLifecycleOwner) {
            initData(it)
        }

        viewModel.comboItemPrice.observe(viewLifecycleOwner) {
            buttonConfirm.setInfo(it)
        }

        viewModel.topBarStyleUpdate.observe(viewLifecycleOwner) { topBarStyleData ->
            updateActionBar(topBarStyleData)
        }

        viewModel.actionBarStyleUpdate.observe(viewLifecycleOwner) { actionBarStyle ->
            updateActionBarStyle(actionBarStyle)
        }

        viewModel.customizeComboMeal.observe(viewLifecycleOwner) { item ->
            popupCordinator.onItemCustomized(item)
        }

        viewModel.customizeItem.observe(viewLifecycleOwner) { item ->
            popupCordinator.onCustomizeItem(item, false, customizeItemLauncher)
        }

        viewModel.addItemEvent.observe(viewLifecycleOwner) {
            popupCordinator.onItemAdded()
        }

        // Every listed group id is refreshed, but only the first id is scrolled to; an empty id
        // list does nothing. For example, with existImage true, actionBarSize 56 and statusBarSize
        // 24, the first id lands 80 px from the top.
        viewModel.adapterItemUpdate.observe(viewLifecycleOwner) { data ->
            data.ids.forEachIndexed { index, id ->
                adapter?.updateGroupView(id)

                val offset = if (data.existImage) actionBarSize + statusBarSize else 0
                if (index == 0) {
                    scrollToPosition(id, offset)
                }
            }
        }

        viewModel.closeScreen.observe(viewLifecycleOwner) {
            popupCordinator.finishActivity()
        }
    }

    override fun onUpdateView() {
        super.onUpdateView()

        // Check if fragment is visible to the user and avoid view model execution when is not being view.
        if ((isFragmentVisible || isResumed) && ::recyclerView.isInitialized) {
            viewModel.onUpdateView()

            checkTopBarStyle(recyclerView.computeVerticalScrollOffset())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        popupCordinator.apply {
            // Resets the left button overlay colour to 0 as the view goes away.
            setLeftActionbarButtonColorOverlay(0)
        }
    }

    private fun initViews(rootView: View): View {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        buttonConfirm = rootView.findViewById(R.id.button_confirm)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // Every scroll step recomputes the top bar style, so the bars follow the header as it
        // scrolls under them.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkTopBarStyle(recyclerView.computeVerticalScrollOffset())
            }
        })

        buttonConfirm.setButtonContentDescription(AccessibilityHandler.get().callback.comboAddToCartButton)
        buttonConfirm.setOnClickListener {
            viewModel.onConfirmButtonClicked()
        }

        val mainLayout = rootView.findViewById<View>(R.id.combo_item_layout)
        mainLayout.setBackgroundColor(ResourceManager.getBackgroundPoop(context))

        return rootView
    }

    private fun initSkeletonData(data: ComboItemData) {
        initPopupCoordinator(data)
        // The skeleton adapter gets no interaction listener, so its rows cannot start
        // customization or change quantity.
        adapter = ComboItemAdapter(data.adapterItems)
        recyclerView.adapter = adapter
        // The divider is drawn with a transparent drawable so the skeleton shows no visible lines,
        // and it is stored so initData can remove it.
        dividerItemDecoration = createDividerDecoration(requireContext()).apply {
            setDrawable(ColorDrawable(Color.TRANSPARENT))
        }.also { recyclerView.addItemDecoration(it) }

        buttonConfirm.visibility = View.GONE
    }

    private fun initData(data: ComboItemData) {
        initPopupCoordinator(data)
        // Removes the skeleton divider so the full list is not decorated twice.
        dividerItemDecoration?.let { recyclerView.removeItemDecoration(it) }
        adapter = ComboItemAdapter(data.adapterItems)
        // Customize taps log an analytics event and then open customization with the flag true,
        // unlike the view model's customizeItem path, which passes false.
        adapter?.setInteractionListener(object : ComboItemAdapter.Interaction {
            override fun onCustomizeItem(item: Item) {
                val ctx = applicationContext
                analyticsCallback.logEventData(
                    EventData.Builder(OrderType.CUSTOMIZE_ITEM)
                        .addCustomAttribute(
                            Attributes.SOURCE_PAGE.value(ctx),
                            getString(screenName)
                        )
                        .addCustomAttribute(
                            Attributes.LINK_LOCATION.value(ctx),
                            LinkLocations.CUSTOMIZE_BUTTON.value(ctx)
                        )
                        .addCustomAttributes(Utils.getAnalyticsAttributesForItem(ctx, item))
                        .build()
                )

                popupCordinator.onCustomizeItem(item, true, customizeItemLauncher)
            }

            override fun onQuantityChanged(count: Int) {
                viewModel.onQuantityChanged(count)
            }

            override fun onPriceUpdate() {
                viewModel.updateItemPrice()
            }
        })
        recyclerView.adapter = adapter

        // Disable the blink effect.
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // When the data is a discount customization the button gets style 0; otherwise it gets
        // style 1.
        buttonConfirm.setStyle(if (!data.isDiscountCustomize) 1 else 0)

        buttonConfirm.setTitle(
            getString(
                when {
                    data.isDiscountCustomize -> "save"
                    data.isUpdate -> "update"
                    else -> "add"
                }
            )
        )
        buttonConfirm.visibility = View.VISIBLE
    }

    private fun initPopupCoordinator(data: ComboItemData) {
        popupCordinator?.apply {
            setToolbarDividerVisibility(View.INVISIBLE)
            // With no image, the status bar and action bar get the default background and the left
            // button overlay is transparent; with an image the bars are transparent and the
            // overlay uses the default background.
            setStatusbarColor(getColor(data.isEmptyImage))
            setStatusbarStyle(!data.isEmptyImage)
            setLeftActionbarButtonColorOverlay(getColor(!data.isEmptyImage))
            setActionbarColor(getColor(data.isEmptyImage))
            setActionbarStyle(if (data.isEmptyImage) 1 else 0)
        }
    }

    private fun scrollToPosition(position: Int, offset: Int) {
        // Only a LinearLayoutManager supports scrolling with an offset; any other layout manager
        // leaves the list where it is.
        recyclerView.layoutManager?.let {
            if (it is LinearLayoutManager) {
                it.scrollToPositionWithOffset(position, offset)
            }
        }
    }

    private fun checkTopBarStyle(scrollOffset: Int) {
        if (::recyclerView.isInitialized) {
            // Adds the bar heights to the list's scroll offset, for example 100 + 56 + 24 = 180.
            // If no row is visible, the first item is NO_POSITION and its height is 0.
            val verticalOffset = scrollOffset + actionBarSize + statusBarSize
            val firstVisibleItem = getFirstVisibleItem()
            viewModel.updateTopBarStyle(
                verticalOffset,
                firstVisibleItem,
                getItemViewHeight(firstVisibleItem)
            )
        }
    }

    private fun getItemViewHeight(itemPosition: Int): Int {
        // Returns 0 when the row is not currently laid out, including for NO_POSITION.
        return recyclerView.layoutManager?.findViewByPosition(itemPosition)?.height ?: 0
    }

    private fun updateActionBarStyle(actionBarStyle: Int) {
        popupCordinator?.apply {
            setToolbarDividerVisibility(View.INVISIBLE)
            setActionbarStyle(actionBarStyle)
        }
    }

    /**
     * A collapsed bar gets the opaque default background and a transparent button overlay; an
     * expanded bar is the reverse. The title from the view model is set in both cases.
     */
    private fun updateActionBar(topBarStyleData: TopBarStyleData) {
        popupCordinator?.apply {
            val backgroundColor = getColor(topBarStyleData.isCollapsed)
            setStatusbarColor(backgroundColor)
            setStatusbarStyle(topBarStyleData.isCollapsed)
            setActionbarColor(backgroundColor)
            setLeftActionbarButtonColorOverlay(getColor(!topBarStyleData.isCollapsed))

            setToolbarTitle(topBarStyleData.title)
        }
    }

    private fun getFirstVisibleItem(): Int {
        return (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: RecyclerView.NO_POSITION
    }

    /**
     * True returns the default background colour from ResourceManager; false returns fully
     * transparent.
     */
    private fun getColor(isCollapsedBar: Boolean): Int {
        return if (isCollapsedBar) {
            ResourceManager.getBackgroundDefault(context)
        } else {
            Color.TRANSPARENT
        }
    }

    private fun createDividerDecoration(context: Context): DividerItemDecoration {
        // An anonymous subclass of DividerItemDecoration with no overrides, so it behaves as a
        // plain vertical divider.
        return object : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {}
    }
}
