/*
 * Shows the ordering menu and keeps the chrome around it (header, order-type card, discount cell,
 * notification banners and footer button) in step with a MenuViewModel. onCreate builds the view
 * model from the fragment arguments and onCreateView inflates and configures the views.
 * onViewCreated then subscribes to the view model's LiveData and asks it to set up its data, so
 * from then on each emission either updates a view or navigates through orderCoordinator. Menu
 * rows are drawn by a MenuLayout picked from MenuHelper.MENU_LAYOUT_TYPE. The footer button,
 * notification banner and link banner share bottom-edge space, so their margins and the recycler
 * padding are recomputed together. Activity-result launchers are field initializers, so they are
 * registered during construction, before the fragment is created.
 */
package com.dorrifen.menuwhite.fragments.menufragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.CollectionUtils
import com.google.android.material.appbar.AppBarLayout
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.WarningHelper
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.ActivityStackManager
import com.dorrifen.menuwhite.activities.BaseActivity
import com.dorrifen.menuwhite.activities.PopupActivity
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.common.OnMenuItemClick
import com.dorrifen.menuwhite.common.StateData
import com.dorrifen.menuwhite.common.customization.MenuLayoutType
import com.dorrifen.menuwhite.coordinators.RootCoordinator
import com.dorrifen.menuwhite.data.ConfigureOrderType
import com.dorrifen.menuwhite.data.DefaultHeadingData
import com.dorrifen.menuwhite.data.DiscountInfo
import com.dorrifen.menuwhite.flows.PopupFlow
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.fragments.orderfragments.VenueInfoFragment
import com.dorrifen.menuwhite.modelenums.TabType
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.OrderType
import com.dorrifen.menuwhite.models.loyalty.CreditsToBeUsed
import com.dorrifen.menuwhite.repositories.MenuRepository
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.MenuHelper
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.menu.MenuV2ViewModel
import com.dorrifen.menuwhite.viewmodels.menu.MenuV2ViewModelFactory
import com.dorrifen.menuwhite.viewmodels.menu.MenuViewModel
import com.dorrifen.menuwhite.viewmodels.menu.MenuViewModelFactory
import com.dorrifen.menuwhite.views.MenuProgressBar
import com.dorrifen.menuwhite.views.menu.MenuLayout
import com.dorrifen.menuwhite.views.menu.MenuLayoutV1View
import com.dorrifen.menuwhite.views.menu.MenuLayoutV2View
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView
import com.dorrifen.menuwhite.views.molecules.discount.ConvertToCurrencySectionView
import com.dorrifen.menuwhite.views.molecules.discount.DiscountConditionSectionView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView
import com.dorrifen.menuwhite.views.molecules.notification.NotificationLinkView
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView
import com.dorrifen.sdk.brandresources.BrandResourceManager
import com.dorrifen.sdk.models.DeliveryAddress
import com.dorrifen.sdk.models.DirectoryType
import com.dorrifen.sdk.models.Discount
import com.dorrifen.sdk.models.DiscountType
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.modules.PunchLoyaltyModule

/**
 * A [MenuBaseFragment] that shows the restaurant menu to the user.
 */
class MenuFragment : MenuBaseFragment(), BaseActivity.DeepLinkCallback {
    /**
     * Logs a translate-menu tap with its link location and source page, then opens language
     * selection through languageSelectionLauncher, so the chosen language comes back to that
     * launcher's callback. updateVenueInfo attaches this listener to the header unless the heading
     * data asks for no click listener.
     */
    private val translateMenuOnClickListener =
        View.OnClickListener {
            analyticsCallback.logEventData(
                EventData.Builder(OrderType.TAP_TRANSLATE_MENU)
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(context),
                        LinkLocations.TRANSLATE_MENU_LINK.value(context)
                    )
                    .addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(context),
                        getString(screenName)
                    )
                    .build()
            )
            orderCoordinator.onGoToLanguage(languageSelectionLauncher)
        }

    /**
     * Row click handler that initMenuContainer hands only to the V1 layout; V2 gets onItemClick
     * instead. A click hides the link banner, logs the subcategory and opens it, passing on
     * whether the user is reordering.
     */
    private val onSubcategoryClick =
        object : OnMenuItemClick<Subcategory> {
            // Position is not used here; only the Subcategory drives logging and navigation.
            override fun onItemClick(
                item: Subcategory,
                position: Int
            ) {
                notificationLinkView.visibility = View.GONE

                menuViewModel.logAnalyticsEvent(item)
                orderCoordinator.onSubcategorySelected(item, menuViewModel.isReordering)
            }
        }

    /**
     * Assigned once in onCreate, so every observer and listener below relies on onCreate having
     * run; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var menuViewModel: MenuViewModel
    /**
     * The view fields below are assigned in initViews during onCreateView, and the observers
     * attached in onViewCreated read them, so that order must hold.
     */
    private lateinit var layoutContainer: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var filterRecyclerView: RecyclerView
    private lateinit var restaurantDescription: DefaultHeadingView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var configureOrderType: ConfigureView
    private lateinit var notificationView: NotificationItemView
    private lateinit var notificationLinkView: NotificationLinkView
    private lateinit var screenProgressBar: MenuProgressBar
    private lateinit var addDiscountView: IconSelectView

    /**
     * Set by initMenuContainer from the layout type; onDestroyView calls onDestroy on it.
     */
    private lateinit var menuLayout: MenuLayout

    /**
     * Shared by the generic, delivery and foodspot order-type listeners and by
     * delivery-configuration navigation. Whatever the result, it passes a success flag
     * (RESULT_OK), the returned intent and the current visibility to the view model.
     */
    private val orderTypeScreenLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            menuViewModel.onOrderTypeSelected(
                result.resultCode == Activity.RESULT_OK,
                result.data,
                isFragmentVisible
            )
        }

    /**
     * Reacts only to RESULT_OK with a non-null "language_result" extra; cancels and results
     * without that extra leave the menu untouched.
     */
    private val languageSelectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data?.getStringExtra(
                        "language_result"
                    ) !=
                    null
                ) {
                    // Refetches venue info from an empty DefaultHeadingData so the header can be
                    // rebuilt after the language changes.
                    menuViewModel.fetchVenueInfo(DefaultHeadingData())
                }
            }
        }

    /**
     * Launcher whose results are ignored; it exists so that getResultLauncher can return a
     * registered launcher.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            // no-op
        }

    override fun getResultLauncher(): ActivityResultLauncher<Intent> = resultLauncher

    /**
     * Casts the host to BaseActivity, so attaching to any other activity throws
     * ClassCastException. It registers this fragment as the deep-link callback, and updateOrderUI
     * receives deep links from then on.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as BaseActivity).setDeepLinkCallback(this)
    }

    override fun getScreenName(): Int = R.string.analytics_menu

    /**
     * Reads up to three optional arguments and passes them to the view model's init. Because init
     * runs on whatever the provider returns, it runs again on an existing instance when the
     * fragment is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the key is absent. When the key exists but holds null, it falls back to
        // DINE_IN. An unknown name makes valueOf throw IllegalArgumentException.
        val directoryType =
            if (arguments?.containsKey("bundle_directory_type") == true) {
                DirectoryType.valueOf(
                    arguments?.getString("bundle_directory_type")
                        ?: DirectoryType.DINE_IN.name
                )
            } else {
                null
            }

        val discount =
            arguments?.let {
                // From Android 13 the typed getParcelable overload is used. Older versions use the
                // untyped call, where the safe cast yields null on a type mismatch instead of
                // throwing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("bundle_discount_object", Discount::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable(
                        "bundle_discount_object"
                    ) as? Discount
                }
            }

        // Same version split as the discount, for the delivery address; missing keys give null.
        val address =
            arguments?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("bundle_delivery_address", DeliveryAddress::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable(
                        "bundle_delivery_address"
                    ) as? DeliveryAddress
                }
            }

        // The repository and mapper share coreModule. The factory only uses them when the provider
        // has no stored MenuViewModel for this fragment.
        val application = requireActivity().application
        val menuRepository = MenuRepository(coreModule)
        val menuMapper = MenuController(coreModule)

        val viewModelFactory =
            MenuViewModelFactory(
                application,
                menuRepository,
                coreModule,
                menuMapper
            )

        // The view model is scoped to this fragment's ViewModelStore, so it outlives configuration
        // changes while the fragment's views are rebuilt.
        menuViewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            )[MenuViewModel::class.java].apply {
                init(
                    directoryType,
                    discount,
                    address
                )
            }
    }

    /**
     * Sets status bar, action bar, info icon and divider through the coordinator before inflating.
     * The info icon's click listener reads menuViewModel only when tapped, which is safe because
     * onCreate has already assigned it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        orderCoordinator.apply {
            setStatusbarColor(ResourceManager.getBackgroundDefault(this@MenuFragment.context))
            setActionbarColor(ResourceManager.getBackgroundDefault(this@MenuFragment.context))
            setActionbarIconRight(
                DrawablesUtil.iconInfoResId(this@MenuFragment.context),
                brandResourceManager.getAsset(this@MenuFragment.context, "info"),
                View.OnClickListener { menuViewModel.onVenueInfoClick() }
            )
            setToolbarDividerVisibility(View.INVISIBLE)
        }

        val view =
            inflater.inflate(
                R.layout.fragment_menu,
                container,
                false
            )

        // initViews binds all view fields and creates menuLayout before the view is returned.
        return initViews(view)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and attached again for every new view. They are all in place before setupData
        // receives the saved state and the arguments.
        observeMenuChanges()
        observeDiscountChanges()
        observeDialogMessages()
        observeOrderTypeChanges()
        observeDeliveryChanges()
        observeNotificationChanges()
        observeFooterButton()
        observeVenueChanges()
        observePickupTimesChanges()
        observeOtherChanges()
        observeCloseScreen()
        observeConvertToCurrency()
        menuViewModel.setupData(savedInstanceState, arguments)

        // Remove previous Order Screens
        ActivityStackManager.get().apply {
            // The host activity is recorded under "order_stack" first, and then earlier activities
            // in that stack are finished, leaving this one.
            add("order_stack", activity)
            finishPreviousActivities(activity)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Forwards the restored bundle, which may be null on a first start, to the view model
        // after the framework restores view state.
        menuViewModel.onViewStateRestored(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        menuViewModel.onResume()
    }

    /**
     * Passes the current visibility flag so the view model can decide whether to refresh for a
     * fragment that is not on screen.
     */
    override fun onUpdateView() {
        super.onUpdateView()
        menuViewModel.onUpdateView(isFragmentVisible)
    }

    override fun onDestroyView() {
        // Hides the footer button and repositions the notification while the views still exist,
        // before super tears them down.
        setOrderButtonVisible(false)
        super.onDestroyView()
        // Runs after super so the menu layout can release what it holds once the view hierarchy is
        // gone.
        menuLayout.onDestroy()
    }

    /**
     * Runs whenever this fragment instance is destroyed, recreation included. Reorder data is
     * cleared only while reordering.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (menuViewModel.isReordering) {
            menuViewModel.clearDataInReorderingFlow()
        }
    }

    /**
     * Binds every view field, attaches listeners and accessibility descriptions, starts the
     * header, order-type card and discount cell hidden, and finally builds the menu layout. It
     * returns the same view it received.
     */
    private fun initViews(view: View): View {
        recyclerView =
            view.findViewById(
                R.id.menu_recycler
            )
        filterRecyclerView =
            view.findViewById(
                R.id.filter_recycler
            )
        layoutContainer =
            view.findViewById(
                R.id.layout_container
            )

        restaurantDescription =
            view.findViewById(
                R.id.restaurant_description
            )
        configureOrderType =
            view.findViewById(
                R.id.configure_order_type
            )
        notificationView =
            view.findViewById(
                R.id.notification_view
            )
        notificationLinkView =
            view.findViewById(
                R.id.notification_link_view
            )
        screenProgressBar =
            view.findViewById(
                R.id.screen_progress_bar
            )
        addDiscountView =
            view.findViewById(
                R.id.view_add_discount_menu
            )

        appBarLayout =
            view.findViewById(
                R.id.appbar
            )
        // verticalOffset is zero when the app bar is expanded and negative as it collapses, so abs
        // gives the scrolled distance. With titleBottom 120, an offset of -150 gives 150 ≥ 120 and
        // the venue title moves into the toolbar; -40 clears the toolbar title. Hidden fragments
        // leave the toolbar alone.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (isFragmentVisible) {
                val offset = Math.abs(verticalOffset)
                val title =
                    if (offset >= restaurantDescription.titleBottom) {
                        restaurantDescription.title
                    } else {
                        ""
                    }

                orderCoordinator.setToolbarTitle(title)
            }
        })

        // The discount cell stays GONE until discountVisibility emits true. Its pressed-state
        // background is kept unless updateDiscountView gets a non-zero color.
        addDiscountView.apply {
            visibility = View.GONE
            contentDescription = AccessibilityHandler.get().callback.menuDiscountCell
            setTitleContentDescription(AccessibilityHandler.get().callback.menuDiscountTitle)
            setDescriptionContentDescription(
                AccessibilityHandler.get().callback.menuDiscountDescription
            )
            background = ResourceManager.getBackgroundDefaultToColorPressed(this@MenuFragment.context)
        }

        // Full-width card with top and bottom margins from R.dimen.minus_margin_8. It starts
        // hidden, and its click goes to the generic order-type listener until
        // updateConfigureOrderType swaps in the delivery or foodspot one.
        configureOrderType.apply {
            val layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            with(layoutParams) {
                setMargins(
                    0,
                    requireContext().resources.getDimensionPixelSize(R.dimen.minus_margin_8),
                    0,
                    requireContext().resources.getDimensionPixelSize(R.dimen.minus_margin_8)
                )
            }
            setLayoutParams(layoutParams)
            visibility = View.GONE
            // The listener property is declared further down but is a field initializer, so it is
            // already set when onCreateView runs.
            setOnClickListener(onConfigureOrderTypeClickListener)

            contentDescription = AccessibilityHandler.get().callback.menuOrderTypeCell
            setTitleContentDescription(AccessibilityHandler.get().callback.menuOrderTypeName)
            setDescriptionContentDescription(AccessibilityHandler.get().callback.menuOrderTypeInfoLabel)
        }

        restaurantDescription.apply {
            // Divider style 1 is passed as it stands to DefaultHeadingView.
            setDividerStyle(1)
            visibility = View.GONE

            setTitleContentDescription(AccessibilityHandler.get().callback.menuVenueName)
            setDescriptionContentDescription(AccessibilityHandler.get().callback.menuVenueDescription)
            setLinkContentDescription(AccessibilityHandler.get().callback.menuVenueTranslation)
            setInfoContentDescription(AccessibilityHandler.get().callback.menuVenueDeliveryFee)
        }
        view.findViewById<View>(
            R.id.restaurant_layout
        ).setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        view.findViewById<View>(
            R.id.menu_layout
        ).setBackgroundColor(ResourceManager.getBackgroundPoop(context))
        // Must run after recyclerView, filterRecyclerView and appBarLayout are bound, since both
        // layout variants take them.
        initMenuContainer(MenuHelper.MENU_LAYOUT_TYPE)
        return view
    }

    /**
     * Forwards the menu-loaded signal with current visibility; the view model decides what
     * follows.
     */
    private fun menuLoaded() {
        menuViewModel.onMenuLoaded(isFragmentVisible)
    }

    /**
     * Sets the bottom margin of the container and hands rows to the menu layout. The cast requires
     * the container's parent to be a FrameLayout. V1 always passes the rows and uses margin 0. V2
     * uses R.dimen.margin_72 whatever the item count, but it only shows the toolbar and passes
     * rows when there are at least two.
     */
    private fun initAdapter(items: List<MenuAdapterItem>) {
        val layoutParams = layoutContainer.layoutParams as FrameLayout.LayoutParams

        layoutParams.bottomMargin =
            when (MenuHelper.MENU_LAYOUT_TYPE) {
                MenuLayoutType.V1 -> {
                    menuLayout.initData(items)

                    0
                }

                MenuLayoutType.V2 -> {
                    // CollectionUtils.isEmpty is true for null or empty lists. For example, 1 item
                    // skips initData and leaves the toolbar hidden, while 5 items show it and load
                    // them.
                    if (!CollectionUtils.isEmpty(items) && items.size > 1) {
                        view?.findViewById<Toolbar>(
                            R.id.toolbar
                        )?.apply {
                            visibility = View.VISIBLE
                            setBackgroundColor(ResourceManager.getBackgroundDefault(this@MenuFragment.context))
                        }
                        menuLayout.initData(items)
                    }

                    resources.getDimensionPixelSize(
                        R.dimen.margin_72
                    )
                }
            }
    }

    /**
     * Only an ERROR status of currentMenu is handled here; other statuses reach the view through
     * menuLoaded and initMenuItems. A clear removes the adapter without hiding the list.
     */
    private fun observeMenuChanges() {
        menuViewModel.apply {
            currentMenu.observe(viewLifecycleOwner) { currentMenuState ->
                if (currentMenuState.status == StateData.DataStatus.ERROR) {
                    onMenuLoadError()
                }
            }

            menuLoaded.observe(viewLifecycleOwner) { this@MenuFragment.menuLoaded() }
            initMenuItems.observe(viewLifecycleOwner) { items -> initAdapter(items) }
            refreshMenuItems.observe(viewLifecycleOwner) { items -> menuLayout.refreshMenuItems(items) }

            clearMenuItems.observe(viewLifecycleOwner) { recyclerView.adapter = null }
            validateMenuItems.observe(viewLifecycleOwner) { items -> menuLayout.validateMenuItemsByTime(items) }
        }
    }

    /**
     * The remove-reward and remove-offer dialogs differ only in title and share the confirm and
     * discard callbacks. The credits dialog removes a credit only under a PunchLoyaltyModule, and
     * its cancel does nothing.
     */
    private fun observeDiscountChanges() {
        menuViewModel.apply {
            showRemoveRewardDialog.observe(viewLifecycleOwner) {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                    activity,
                    getString(
                        "remove_reward"
                    ),
                    null,
                    getString(
                        "remove"
                    ),
                    getString(
                        "cancel"
                    ),
                    View.OnClickListener { removeDiscountConfirm() },
                    View.OnClickListener { removeDiscountDiscard() }
                )
            }

            showRemoveOfferDialog.observe(viewLifecycleOwner) {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                    activity,
                    getString(
                        "remove_offer"
                    ),
                    null,
                    getString(
                        "remove"
                    ),
                    getString(
                        "cancel"
                    ),
                    View.OnClickListener { removeDiscountConfirm() },
                    View.OnClickListener { removeDiscountDiscard() }
                )
            }

            showRemoveCreditsDialog.observe(viewLifecycleOwner) {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                    activity,
                    getString(
                        "remove_credits_dialog_title"
                    ),
                    getString(
                        "remove_credits_dialog_desc"
                    ),
                    getString(
                        "remove"
                    ),
                    getString(
                        "cancel"
                    ),
                    View.OnClickListener {
                        if (coreModule.loyaltyModule is PunchLoyaltyModule) {
                            (menuViewModel).removeCredit()
                        }
                    },
                    View.OnClickListener {}
                )
            }

            // Visibility comes only from the view model, apart from prepareFetchingDeliveryVenues,
            // which hides the cell directly.
            discountVisibility.observe(
                viewLifecycleOwner
            ) { isVisible -> addDiscountView.visibility = if (isVisible) View.VISIBLE else View.GONE }

            discountClickable.observe(viewLifecycleOwner) { isClickable -> addDiscountView.isClickable = isClickable }

            discountViewInfo.observe(viewLifecycleOwner) { discountInfo -> updateDiscountView(discountInfo) }
            // addDiscount and addCredit both start PopupActivity with ADD_DISCOUNT_FLOW attached
            // to the intent.
            addDiscount.observe(viewLifecycleOwner) {
                val intent =
                    Intent(
                        activity,
                        PopupActivity::class.java
                    )
                PopupFlow.ADD_DISCOUNT_FLOW.attachTo(intent)
                startActivity(intent)
            }

            addCredit.observe(viewLifecycleOwner) {
                val intent =
                    Intent(
                        activity,
                        PopupActivity::class.java
                    )
                PopupFlow.ADD_DISCOUNT_FLOW.attachTo(intent)
                startActivity(intent)
            }

            // Three outcomes. shouldHide gives true, so the conditions are removed. A non-null
            // item that should not be hidden is shown. A null item under CONVERT_TO_CURRENCY
            // leaves the cell unchanged.
            discountConditionsUpdate.observe(
                viewLifecycleOwner
            ) { item ->
                if (shouldHideDiscountConditionView(item)) {
                    removeDiscountConditionView()
                } else {
                    if (item != null) {
                        setupDiscountConditionView(item)
                    }
                }
            }

            toDiscountAddingScreen.observe(
                viewLifecycleOwner
            ) { discount ->
                orderCoordinator.onGoToDiscountAddingScreen(
                    discount
                )
            }

            showDiscountDetails.observe(viewLifecycleOwner) { discount ->
                orderCoordinator.onGoToDiscountPreviewScreen(
                    discount
                )
            }

            // Passes the discount with its position in the cart, found by equality through
            // indexOf, so the coordinator edits that entry.
            updateDiscount.observe(viewLifecycleOwner) { discount ->
                orderCoordinator.onUpdateItem(
                    this@MenuFragment,
                    discount,
                    coreModule.cart.indexOf(
                        discount
                    )
                )
            }
        }
    }

    /**
     * Traced cases: a null item outside CONVERT_TO_CURRENCY gives true. A non-null item under
     * punch loyalty outside that program hides only when hasCreditsToBeUsed is false.
     * CONVERT_TO_CURRENCY always gives false. Any other non-null item also gives false.
     */
    private fun shouldHideDiscountConditionView(discountItem: DiscountItem?): Boolean =
        if (discountItem == null && coreModule.programType != ProgramType.CONVERT_TO_CURRENCY) {
            true
        } else if (coreModule.programType != ProgramType.CONVERT_TO_CURRENCY &&
            coreModule.loyaltyModule is PunchLoyaltyModule
        ) {
            !(coreModule.loyaltyModule as PunchLoyaltyModule).hasCreditsToBeUsed()
        } else {
            false
        }

    private fun observeOrderTypeChanges() {
        menuViewModel.apply {
            configureOrderTypeVisibility.observe(viewLifecycleOwner) { isVisible ->
                configureOrderType.visibility = if (isVisible) View.VISIBLE else View.GONE
            }

            // Fills the card's content and, depending on the order type, re-targets the card and
            // notification click listeners.
            configureOrderTypeUpdate.observe(viewLifecycleOwner) { data -> updateConfigureOrderType(data) }
        }
    }

    private fun observeDeliveryChanges() {
        menuViewModel.apply {
            // Finishes the host activity before asking the coordinator to open delivery
            // configuration. The venue id, the discount and the FROM_ORDER flow are passed along
            // with this fragment and the order-type launcher.
            toDeliveryConfiguration.observe(viewLifecycleOwner) { venueConfig ->
                requireActivity().finish()
                orderCoordinator.onGoToDeliveryConfigureSelection(
                    orderTypeScreenLauncher,
                    this@MenuFragment,
                    venueConfig.venueId,
                    venueConfig.discount,
                    BaseFragment.DeliveryFlow.FROM_ORDER
                )
            }

            prepareFetchingDeliveryVenues.observe(viewLifecycleOwner) { addDiscountView.visibility = View.GONE }
        }
    }

    private fun observeNotificationChanges() {
        menuViewModel.apply {
            // Each description update both sets the text and makes the banner visible; nothing
            // here hides it again.
            notificationDescriptionUpdate.observe(viewLifecycleOwner) { text ->
                notificationView.apply {
                    setNotificationBodyText(text)
                    visibility = View.VISIBLE
                }
            }

            // Null payloads are ignored. The styling below runs only when
            // NotificationItemView.showNotification returns true for these venue and order-type
            // flags.
            showNotification.observe(viewLifecycleOwner) { data -> data ?: return@observe
                if (notificationView.showNotification(
                        data.venue,
                        data.isVenueClosingSoon,
                        data.isDeliveringNow,
                        data.currentOrderType,
                        data.isDeliveryLater,
                        data.isFoodspotOpen,
                        data.isDisabledDeliveryPromise,
                        true
                    )
                ) {
                    // Both branches apply the same flat background and disclosure icon. The first
                    // is for ordering in advance. The second is for delivery that is neither now
                    // nor later at a venue that allows advance ordering while coreModule has no
                    // advance date yet. Any other case keeps the banner's own styling.
                    when {
                        data.isOrderingInAdvance -> {
                            notificationView.apply {
                                setBackgroundGradiented(false)

                                setNotificationIconVisibility(true)
                                notificationIcon.setImage(
                                    BrandResourceManager.get().getAsset(this@MenuFragment.context, "disclosure"),
                                    DrawablesUtil.iconDisclosure(this@MenuFragment.context)
                                )
                            }
                        }

                        data.currentOrderType.type === com.dorrifen.sdk.models.OrderType.Type.DELIVERY &&
                            !data.isDeliveringNow &&
                            !data.isDeliveryLater &&
                            data.venue.isAvailableOrderingInAdvance &&
                            coreModule.orderingAdvanceDate == null -> {
                            notificationView.apply {
                                setBackgroundGradiented(false)
                                setNotificationIconVisibility(true)
                                notificationIcon.setImage(
                                    BrandResourceManager.get().getAsset(this@MenuFragment.context, "disclosure"),
                                    DrawablesUtil.iconDisclosure(this@MenuFragment.context)
                                )
                            }
                        }
                    }

                    // After a shown notification the footer button follows the cart: visible only
                    // when the cart is not empty. This call also repositions the banner.
                    setOrderButtonVisible(!coreModule.isCartEmpty)
                }
            }

            // The link banner's OK button only hides it. Subcategory clicks and the delivery
            // configure listener also hide it.
            notificationLinkDescriptionUpdate.observe(viewLifecycleOwner) { text ->
                notificationLinkView.apply {
                    visibility = View.VISIBLE
                    setNotificationBodyText(text)
                    setButtonLinkText(getString("ok"))
                    setOnButtonClickListener { visibility = View.GONE }
                }
            }
        }
    }

    private fun observeFooterButton() {
        menuViewModel.apply {
            // Each emission carries the footer info text and leads to a new padding pass in
            // updateFooterButton.
            updateFooterButton.observe(viewLifecycleOwner) { footerButtonInfo ->
                this@MenuFragment.updateFooterButton(footerButtonInfo)
            }
            updateFooterButtonClickListener.observe(
                viewLifecycleOwner
            ) { this@MenuFragment.updateFooterButtonClickListener() }
        }
    }

    private fun observeVenueChanges() {
        menuViewModel.apply {
            prepareFetchingVenue.observe(viewLifecycleOwner) { }
            // A null venue payload is ignored; otherwise the header is rebuilt and discount
            // visibility re-evaluated.
            venueDataUpdate.observe(viewLifecycleOwner) { venueData -> updateVenueInfo(venueData ?: return@observe) }
            // The emitted index is passed on, with ORDER_MENU as the initial state of the venue
            // info screen.
            toVenueInfoScreen.observe(viewLifecycleOwner) { index ->
                orderCoordinator.onGoToVenueInfoScreen(
                    index,
                    VenueInfoFragment.InitialState.ORDER_MENU
                )
            }
        }
    }

    private fun observePickupTimesChanges() {
        // Hands pickup-time messages to update, which this class inherits.
        menuViewModel.updatePickTimes.observe(viewLifecycleOwner) { messages -> update(messages) }
    }

    private fun observeCloseScreen() {
        menuViewModel.closeMenuScreen.observe(viewLifecycleOwner) {
            // Finishes through the active coordinator, not the fragment's own activity reference.
            activeCoordinator.finishActivity()
        }
    }

    private fun observeOtherChanges() {
        menuViewModel.apply {
            headerVisibility.observe(viewLifecycleOwner) { isVisible ->
                restaurantDescription.visibility = if (isVisible) View.VISIBLE else View.GONE
            }

            orderButtonVisibility.observe(
                viewLifecycleOwner
            ) { isVisible -> setOrderButtonVisible(isVisible) }

            // When hidden, the right icon gets resource 0, an empty description and a null
            // listener. When visible, the icon, the branded "info" asset text and the venue-info
            // tap handler are restored.
            iconInfoVenueVisibility.observe(viewLifecycleOwner) { isVisible ->
                val infoIconRes = if (isVisible) DrawablesUtil.iconInfoResId(context) else 0
                val infoIconContentDescription =
                    if (isVisible) {
                        brandResourceManager.getAsset(
                            context,
                            "info"
                        )
                    } else {
                        ""
                    }
                val infoIconOnClickListener =
                    if (isVisible) {
                        View.OnClickListener { onVenueInfoClick() }
                    } else {
                        null
                    }

                orderCoordinator.setActionbarIconRight(
                    infoIconRes,
                    infoIconContentDescription,
                    infoIconOnClickListener
                )
            }

            // Warning type is handed to WarningHelper with the hosting activity.
            showValidationWarningDialog.observe(
                viewLifecycleOwner
            ) { type ->
                WarningHelper.handleError(
                    requireActivity(),
                    type
                )
            }
        }
    }

    private fun observeDialogMessages() {
        menuViewModel.apply {
            showErrorMessage.observe(viewLifecycleOwner) { showGenericErrorMessage() }
            // Restarts the directory on the ORDER tab, using the enum ordinal as the tab index.
            startNewDirectory.observe(viewLifecycleOwner) {
                RootCoordinator.getInstance(context).startDirectory(
                    activity,
                    TabType.ORDER.ordinal
                )
            }
            showResponseErrorMessage.observe(viewLifecycleOwner) { error -> ErrorHelper.handleError(context, error) }
            // Null dialogs are ignored. The progress bar is hidden first so the dialog is not
            // shown over a spinner.
            showDialog.observe(viewLifecycleOwner) { errorDialog -> errorDialog ?: return@observe
                screenProgressBar.visibility = View.GONE

                AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
                    context,
                    errorDialog.title,
                    errorDialog.message,
                    if (errorDialog.isShouldPopBackStack) {
                        // isShouldPopBackStack leaves this fragment here as back does: it pops the
                        // back stack, or finishes the activity when this fragment is its only entry.
                        View.OnClickListener {
                            if (parentFragmentManager.backStackEntryCount > 1) parentFragmentManager.popBackStack()
                            else activeCoordinator.finishActivity()
                        }
                    } else {
                        null
                    }
                )
            }

            // Unlike showDialog, the reordering dialog always finishes the activity when the flag
            // is set, whatever the back stack depth.
            showReorderingDialog.observe(viewLifecycleOwner) { errorDialog -> errorDialog ?: return@observe
                screenProgressBar.visibility = View.GONE

                AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
                    context,
                    errorDialog.title,
                    errorDialog.message,
                    if (errorDialog.isShouldPopBackStack) {
                        View.OnClickListener { activeCoordinator.finishActivity() }
                    } else {
                        null
                    }
                )
            }
        }
    }

    /**
     * Drops the adapter but keeps the list visible, so an error leaves an empty list instead of
     * stale rows.
     */
    private fun onMenuLoadError() {
        recyclerView.adapter = null
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Sets the footer's title and info text, then waits for the next layout pass so
     * footerButtonView has a measured height. The listener removes itself on its first callback,
     * so each call does one padding pass.
     */
    private fun updateFooterButton(info: String) {
        orderCoordinator.apply {
            setFooterButtonTitle(getString("view_order"))
            setFooterButtonInfo(info)
            footerButtonView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val globalLayoutListener = this
                        with(footerButtonView) {
                            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                            contentDescription =
                                AccessibilityHandler.get().callback.menuViewCartButton

                            val isFooterButtonVisible = visibility == View.VISIBLE
                            var recyclerViewPaddingBottom = 0
                            val isNotificationViewVisible =
                                notificationView.isNotificationItemLayoutVisible

                            // Worked case: with the footer 180 px high, the banner 100 px and
                            // margin_16 at 48 px, the padding is 180 + 100 - 48 = 232. With only
                            // the footer it is 180; with only the banner it is 100; with neither
                            // it is 0.
                            if (isFooterButtonVisible && isNotificationViewVisible) {
                                recyclerViewPaddingBottom =
                                    height + notificationView.height -
                                    this@MenuFragment.resources.getDimensionPixelSize(
                                        R.dimen.margin_16
                                    )
                            } else if (isFooterButtonVisible) {
                                recyclerViewPaddingBottom = height
                            } else if (isNotificationViewVisible) {
                                recyclerViewPaddingBottom = notificationView.height
                            }

                            // Banner positions are refreshed in the same pass, so they use the
                            // same measured footer height as the padding.
                            setNotificationViewPosition(isFooterButtonVisible)
                            setNotificationLinkViewPosition()

                            recyclerView.setPaddingRelative(
                                recyclerView.paddingStart,
                                recyclerView.paddingTop,
                                recyclerView.paddingEnd,
                                recyclerViewPaddingBottom
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Replaces the footer's click listener. A tap logs a view-order event and opens the order
     * summary, passing whether the user is reordering.
     */
    private fun updateFooterButtonClickListener() {
        orderCoordinator.setFooterButtonOnClickListener {
            analyticsCallback.logEventData(
                EventData.Builder(OrderType.VIEW_ORDER)
                    .addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(requireContext()),
                        getString(
                            screenName
                        )
                    )
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(requireContext()),
                        LinkLocations.VIEW_ORDER_BUTTON.value(requireContext())
                    )
                    .build()
            )
            orderCoordinator.onGoToOrderSummary(menuViewModel.isReordering)
        }
    }

    /**
     * Footer visibility and banner placement always change together, so the banner never sits over
     * a hidden footer or beneath a visible one.
     */
    private fun setOrderButtonVisible(isVisible: Boolean) {
        orderCoordinator.setFooterButtonVisibility(if (isVisible) View.VISIBLE else View.GONE)
        setNotificationViewPosition(isVisible)
    }

    /**
     * Skipped when detached, since resources would throw without a host. A visible footer gives a
     * flat banner, side margins from margin_12 and a bottom margin of footer height minus
     * margin_16. For example, 200 - 48 = 152 px, so the banner tucks into the footer's top. A
     * hidden footer gives a gradient banner, margin_16 sides and bottom margin 0.
     */
    private fun setNotificationViewPosition(footerButtonVisible: Boolean) {
        if (activity != null) {
            notificationView.setBackgroundGradiented(!footerButtonVisible)

            resources.getDimensionPixelSize(
                when (footerButtonVisible) {
                    true -> R.dimen.margin_12
                    false -> R.dimen.margin_16
                }
            ).also { margin ->
                notificationView.setSideMargins(
                    margin,
                    margin
                )
            }

            val bottomMargin =
                if (footerButtonVisible) {
                    orderCoordinator.footerButtonView.height -
                        resources.getDimensionPixelSize(R.dimen.margin_16)
                } else {
                    0
                }

            val layoutParams =
                (notificationView.layoutParams as FrameLayout.LayoutParams).apply {
                    this.bottomMargin = bottomMargin
                }
            // Reassigning layoutParams, not only mutating them, requests a new layout so the
            // margins take effect.
            notificationView.layoutParams = layoutParams
        }
    }

    /**
     * Places the link banner just above the footer, by its full height, when the footer is
     * visible. Otherwise it sits margin_12 above the bottom edge. It is skipped when detached.
     */
    private fun setNotificationLinkViewPosition() {
        if (activity != null) {
            val isFooterButtonVisible = orderCoordinator.footerButtonView.visibility == View.VISIBLE
            val bottomMargin =
                if (isFooterButtonVisible) {
                    orderCoordinator.footerButtonView.height
                } else {
                    resources.getDimensionPixelSize(R.dimen.margin_12)
                }

            val layoutParams =
                (notificationLinkView.layoutParams as FrameLayout.LayoutParams).apply {
                    this.bottomMargin = bottomMargin
                }
            notificationLinkView.layoutParams = layoutParams
        }
    }

    /**
     * Shared by all three order-type listeners so the change event is logged before navigating.
     */
    private fun logConfigureOrderTypeEvent() {
        analyticsCallback.logEventData(
            EventData.Builder(OrderType.CHANGE_ORDER_CONFIGURATION)
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(context),
                    getString(screenName)
                )
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(context),
                    LinkLocations.ORDER_TYPE_CARD.value(applicationContext)
                )
                .build()
        )
    }

    /**
     * Builds a new condition section on every update and sets it as the cell's extra info. The
     * instruction text depends on whether the discount is a REWARD. When any condition is unmet, a
     * warning is shown and the footer button hidden.
     */
    private fun setupDiscountConditionView(item: DiscountItem) {
        val customDiscountConditionSectionView = DiscountConditionSectionView(context)
        customDiscountConditionSectionView.setDiscountConditions(item.discountConditions)
        customDiscountConditionSectionView.setStartPadding(
            resources.getDimension(
                R.dimen.margin_60
            ).toInt()
        )

        addDiscountView.apply {
            setAdditionalInfo(
                customDiscountConditionSectionView,
                if (item.type === DiscountType.REWARD) {
                    getString("reward_condition_instruction")
                } else {
                    getString("offer_condition_instruction")
                }
            )
            setAdditionalInfoContentDescription(
                AccessibilityHandler.get().callback.menuDiscountInfo
            )
        }

        // update must run before isAllConditionsFulFilled is read, so the check sees the
        // conditions just set.
        customDiscountConditionSectionView.update()
        if (customDiscountConditionSectionView.isAllConditionsFulFilled) {
            addDiscountView.hideWarningMessage()
        } else {
            addDiscountView.showWarningMessage()
            setOrderButtonVisible(false)
        }
    }

    private fun removeDiscountConditionView() {
        addDiscountView.removeAdditionalInfo()
    }

    /**
     * Generic error dialog whose listener sends the user on through onAreaOrMenuNotAssigned.
     */
    private fun showGenericErrorMessage() {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
            context,
            getString(
                "generic_error_title"
            ),
            getString(
                "generic_error_message"
            ),
            null,
            View.OnClickListener { orderCoordinator.onAreaOrMenuNotAssigned() }
        )
    }

    /**
     * Fills the discount cell from DiscountInfo. The info text "add" or "remove" picks the
     * accessibility label; any other text keeps the previous one. A disabled flag clears the click
     * listener, and a backgroundColor of 0 keeps the current background.
     */
    private fun updateDiscountView(discountInfo: DiscountInfo) {
        addDiscountView.apply {
            setTitleMaxLines(1)
            setTitle(discountInfo.title)
            setIconDrawable(
                brandResourceManager.getAsset(
                    this@MenuFragment.context,
                    "discount"
                ),
                DrawablesUtil.getDrawableByAttrs(
                    this@MenuFragment.context,
                    R.attr.iconDiscount
                )
            )
            setInfoText(discountInfo.infoText)

            when (discountInfo.infoText) {
                "add" -> {
                    setInfoContentDescription(
                        AccessibilityHandler
                            .get()
                            .callback
                            .menuDiscountAdd
                    )
                }

                "remove" -> {
                    setInfoContentDescription(
                        AccessibilityHandler
                            .get()
                            .callback
                            .menuDiscountRemove
                    )
                }
            }

            setDescriptionText(discountInfo.descriptionText)
            setOnClickListener(
                if (discountInfo.isEnabledClickListener) {
                    View.OnClickListener { menuViewModel.onAddDiscountClick() }
                } else {
                    null
                }
            )

            if (discountInfo.backgroundColor != 0) {
                setBackgroundColor(
                    ResourceManager.getColorResource(this@MenuFragment.context, discountInfo.backgroundColor)
                )
            }
        }
    }

    /**
     * Fills the order-type card and sets click targets by type. Dine-in, quick-service dine-in,
     * takeout and curbside keep the generic listener from initViews. Delivery and foodspot also
     * set title max lines and their own listeners. When ordering in advance, the notification root
     * gets the same listener as the card. Other types change no listener, and an earlier banner
     * listener stays when advance ordering is off.
     */
    private fun updateConfigureOrderType(data: ConfigureOrderType) {
        configureOrderType.apply {
            setTitle(data.title)
            setInfo(menuViewModel.prepareInfoValue(data))
            setCardBackground(null)
            setDescription(data.description)
            setLink(data.link)
            setIconDrawable(
                brandResourceManager.getAsset(
                    this@MenuFragment.context,
                    data.iconUrl
                ),
                DrawablesUtil.getDrawableByAttrs(
                    this@MenuFragment.context,
                    data.iconAttrRes
                )
            )
        }

        when (data.type) {
            com.dorrifen.sdk.models.OrderType.Type.DINEIN,
            com.dorrifen.sdk.models.OrderType.Type.DINEIN_QS,
            com.dorrifen.sdk.models.OrderType.Type.TAKEOUT,
            com.dorrifen.sdk.models.OrderType.Type.CURBSIDE -> {
                if (data.isOrderingInAdvance) {
                    notificationView.root.setOnClickListener(onConfigureOrderTypeClickListener)
                }
            }

            com.dorrifen.sdk.models.OrderType.Type.DELIVERY -> {
                configureOrderType.apply {
                    setTitleMaxLines(data.titleMaxLines)
                    setOnClickListener(onConfigureOrderTypeDeliveryClickListener)
                }
                if (data.isOrderingInAdvance) {
                    notificationView.root.setOnClickListener(onConfigureOrderTypeDeliveryClickListener)
                }
            }

            com.dorrifen.sdk.models.OrderType.Type.FOODSPOT -> {
                configureOrderType.apply {
                    setTitleMaxLines(data.titleMaxLines)
                    setOnClickListener(onConfigureOrderTypeFoodspotClickListener)
                }
                if (data.isOrderingInAdvance) {
                    notificationView.root.setOnClickListener(onConfigureOrderTypeFoodspotClickListener)
                }
            }

            else -> {}
        }
    }

    /**
     * The generic listener logs and opens order-type selection; its result goes to
     * orderTypeScreenLauncher.
     */
    private val onConfigureOrderTypeClickListener =
        View.OnClickListener {
            logConfigureOrderTypeEvent()

            orderCoordinator.onGoToOrderTypeSelection(orderTypeScreenLauncher)
        }

    /**
     * Hides the link banner before logging and opening delivery configuration with FROM_MENU and
     * the reordering flag.
     */
    private val onConfigureOrderTypeDeliveryClickListener =
        View.OnClickListener {
            notificationLinkView.visibility = View.GONE
            logConfigureOrderTypeEvent()

            orderCoordinator.onGoToDeliveryConfigureSelection(
                orderTypeScreenLauncher,
                BaseFragment.DeliveryFlow.FROM_MENU,
                menuViewModel.isReordering
            )
        }

    /**
     * The foodspot listener logs and opens foodspot configuration through the shared launcher.
     */
    private val onConfigureOrderTypeFoodspotClickListener =
        View.OnClickListener {
            logConfigureOrderTypeEvent()

            orderCoordinator.onGoToFoodspotConfigureSelection(orderTypeScreenLauncher)
        }

    /**
     * Rebuilds the header from heading data. The header's click target is cleared or set to
     * translation, and the view model then re-evaluates whether the discount cell should show.
     */
    private fun updateVenueInfo(data: DefaultHeadingData) {
        restaurantDescription.apply {
            setTitle(data.title)
            setDescription(data.description)
            setLink(data.link)
            setInfo(data.info)
            setOnClickListener(
                if (data.isEmptyClickListener) {
                    null
                } else {
                    translateMenuOnClickListener
                }
            )
        }

        menuViewModel.handleAddDiscountVisibility()
    }

    /**
     * Deep-link entry registered in onAttach. The venue id is not used. The view model refreshes
     * as on resume before it receives the order type and table number.
     */
    override fun updateOrderUI(
        venueId: String,
        orderTypeId: String,
        tableNumber: String
    ) {
        menuViewModel.apply {
            onResume()
            updateDeepLinkData(orderTypeId, tableNumber)
        }
    }

    /**
     * Lets callers ask whether the menu is in the reordering flow without reaching the view model.
     */
    fun isInReorderingFlow() = menuViewModel.isReordering

    /**
     * Reports whether the view model sees the cart as changed.
     */
    fun isCartModified() = menuViewModel.isCartChanged()

    /**
     * V1 wraps the recycler with the subcategory click handler. V2 builds a second view model in
     * this fragment's ViewModelStore from a fresh controller and repository. It drives the app
     * bar, the menu recycler and the filter recycler with the fragment lifecycle.
     */
    private fun initMenuContainer(layoutType: MenuLayoutType) {
        // Get selected menu by layout type, V1 or V2
        menuLayout =
            when (layoutType) {
                MenuLayoutType.V1 -> {
                    MenuLayoutV1View(recyclerView, onSubcategoryClick)
                }

                MenuLayoutType.V2 -> {
                    val menuV2ViewModelFactory =
                        MenuV2ViewModelFactory(
                            this,
                            null,
                            MenuController(coreModule),
                            MenuRepository(coreModule)
                        )
                    val viewModel =
                        ViewModelProvider(viewModelStore, menuV2ViewModelFactory)[MenuV2ViewModel::class.java]

                    MenuLayoutV2View(
                        lifecycle,
                        viewModel,
                        appBarLayout,
                        recyclerView,
                        filterRecyclerView,
                        onItemClick
                    )
                }
            }
    }

    // region convert credits to currency
    private fun observeConvertToCurrency() {
        // Null payloads are ignored; anything else rebuilds or removes the credits section.
        with(menuViewModel) {
            showConvertToCurrencyAdditionalInfo.observe(viewLifecycleOwner) { showCreditsToBeUsed -> showCreditsToBeUsed ?: return@observe
                addConvertToCurrencyAdditionalView(showCreditsToBeUsed)
            }
        }
    }

    /**
     * When credits are to be used, a new section with title and amount replaces the cell's extra
     * info and opens the credit amount screen on tap. The instruction text is empty, the warning
     * is hidden and the info text becomes "remove". Otherwise the extra info is removed.
     */
    private fun addConvertToCurrencyAdditionalView(creditsToBeUsed: CreditsToBeUsed) {
        if (creditsToBeUsed.showCreditsToBeUsed) {
            val convertToCurrencyView = ConvertToCurrencySectionView(requireContext())
            convertToCurrencyView.setTvCreditsUsedText(creditsToBeUsed.creditsToBeUsedTitle)
            convertToCurrencyView.setTvCreditsUsedValue(creditsToBeUsed.creditsToBeUsedAmount)
            convertToCurrencyView.setOnClickListener { activeCoordinator.goToCreditAmount() }
            addDiscountView.apply {
                setAdditionalInfo(convertToCurrencyView, "")
                hideWarningMessage()
                setInfoText(getString("remove"))
            }
        } else {
            addDiscountView.removeAdditionalInfo()
        }
    }
    // endregion

    companion object {
        /**
         * Arguments are an empty bundle, so onCreate sees no directory type, discount or address
         * and passes nulls to init.
         */
        fun newInstance(): MenuFragment {
            val args = Bundle()
            val fragment = MenuFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
