/*
 * Runs the menu screen. It works out which venue and order type apply, using deep link and
 * reordering arguments, saved state, a delivery address or the directory the user came from. It
 * then fetches venue details and pickup, delivery or foodspot times through MenuCoreModule and
 * loads the venue's categories as adapter rows. Most shared state (current venue, order type,
 * cart, selected times) lives in MenuCoreModule, which nearly every method reads and overwrites.
 * The screen gets results only through LiveData fields. The expected sequence is init, then
 * setupData or onViewStateRestored, then the venue response, which starts loadMenu, while updateUI
 * waits until the menu and at least one time source are ready.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.android.volley.VolleyError
import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.data.CategoryData
import com.dorrifen.menuwhite.adapters.data.ItemData
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.adapters.data.SubcategoryData
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.common.StateData
import com.dorrifen.menuwhite.common.customization.MenuLayoutType
import com.dorrifen.menuwhite.data.ConfigureOrderType
import com.dorrifen.menuwhite.data.DefaultHeadingData
import com.dorrifen.menuwhite.data.DialogData
import com.dorrifen.menuwhite.data.DiscountInfo
import com.dorrifen.menuwhite.data.NotificationVenueData
import com.dorrifen.menuwhite.data.VenueInfoData
import com.dorrifen.menuwhite.modelenums.LocationTypeEnum
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.loyalty.CreditsToBeUsed
import com.dorrifen.menuwhite.repositories.MenuRepository
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.DiscountUtils
import com.dorrifen.menuwhite.utils.MenuHelper
import com.dorrifen.menuwhite.utils.MenuUtils
import com.dorrifen.menuwhite.utils.OrderTypeUtil
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.utils.VenueUtils
import com.dorrifen.sdk.data.bundle.PersistenceHelper
import com.dorrifen.sdk.models.Area
import com.dorrifen.sdk.models.Category
import com.dorrifen.sdk.models.Currency
import com.dorrifen.sdk.models.DeliveryAddress
import com.dorrifen.sdk.models.DeliveryVenue
import com.dorrifen.sdk.models.DirectoryType
import com.dorrifen.sdk.models.Discount
import com.dorrifen.sdk.models.DiscountCondition
import com.dorrifen.sdk.models.DiscountGroup
import com.dorrifen.sdk.models.DiscountType
import com.dorrifen.sdk.models.Foodspot
import com.dorrifen.sdk.models.MainComboItem
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.OrderType.Type
import com.dorrifen.sdk.models.PickupTime
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.models.Properties
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.Table
import com.dorrifen.sdk.models.Venue
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.models.items.ReductionLevel
import com.dorrifen.sdk.models.items.ValidationCodeType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.PunchLoyaltyModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryTimeRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FoodspotTimeResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetOrderCountResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetVenueResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPickupTimeResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.DeliveryTimeResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostDeliveryVenuesResponse
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter
import com.dorrifen.sdk.utils.DateUtils
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Takes the repository for categories, MenuCoreModule for session state and network calls, string
 * resources, analytics and crash-log callbacks, and MenuController for cart prices and discount
 * checks. Each underscored field is a private mutable source. Each has a read-only twin under the
 * same name without the underscore.
 */
class MenuViewModel (application: Application,
                     private val repository: MenuRepository,
                     private val coreModule: MenuCoreModule,
                     private val resources: StringResourceManager,
                     private val analyticsCallback: AnalyticsCallback,
                     private val crashlyticsLogCallback: CrashlyticsLogCallback,
                     private val menuController: MenuController
) : AndroidViewModel(application) {

    /**
     * Set by init. initializeOrderType uses it only when neither reordering, the overlay nor the
     * cart fixes the order type. prefillAnalyticsParams maps it to an analytics order type.
     */
    private var directoryType: DirectoryType? = null
    /**
     * Set by init. When non-null, setupData resolves delivery venues instead of fetching the venue
     * directly. The delivery branches of prepareDeliveryVenues also force-unwrap it.
     */
    private var deliveryAddress: DeliveryAddress? = null
    /**
     * Entry discount, applied at most once. updateUI handles it on its first pass that clears the
     * readiness check and then sets it to null, so later passes ignore it.
     */
    private var discount: Discount? = null
    /**
     * Copied from coreModule.currentOrderTypeFromOverlay in onVenueResponse, after takeout was
     * switched to curbside for venues without takeout. It ranks second in initializeOrderType.
     */
    private var orderTypeFromOverlay: Type? = null
    /**
     * Id of the venue to fetch. It is 0 before setupData and -1 when no source supplied one, and
     * fetchVenueInfo skips the request for -1. fetchVenueInfo replaces it with the core's current
     * venue id whenever a current venue exists.
     */
    private var venueId = 0
    /**
     * Becomes true once the order type no longer matches the one the menu was built for. After
     * that, initializeOrderType and updateOrderTypeCard stop forcing the reordering order type.
     * Nothing here sets it back to false.
     */
    private var orderChanged: Boolean = false
    /**
     * Table number from a deep link. setupWithDineIn resolves it to a singular point.
     * updateOrderType clears it when the user picks an order type.
     */
    private var tableNumber: String? = null
    private var orderTypeId: String? = null
    /**
     * Highest-priority source in updateOrderTypeCard. That method clears it once it resolves to an
     * available order type, so it applies only to the next card update.
     */
    private var orderTypeDeeplink: Type? = null
    /**
     * Set by onViewStateRestored when a bundle exists. onVenueResponse then keeps the core's
     * existing order type instead of running initializeOrderType again.
     */
    private var isRestored: Boolean = false
    /**
     * Warning from the reordering arguments. onMenuLoaded posts it to the screen; it is never
     * cleared here, so every onMenuLoaded call posts it again.
     */
    private var validationCode: ValidationCodeType? = null
    /**
     * Order type of the order being repeated, or null when the argument was -1. Delivery and
     * foodspot values never force the order type; other values do until orderChanged turns true.
     */
    private var orderTypeReordering: Type? = null
    /**
     * Readable from outside but only written by getReorderingArgs and clearDataInReorderingFlow.
     * It is also pushed into coreModule.setReordering.
     */
    var isReordering  = false
        private set
    /**
     * Cart snapshot that isCartChanged compares with the core cart. initCartReordering resets it
     * to an empty list on each venue response.
     */
    private var cartItems: List<ItemInterface>? = null
    /**
     * Local copy of the venue. init sets it from the core module and onVenueResponse replaces it.
     * onResume compares it with coreModule.currentVenue to detect a venue change, and the
     * order-type helpers search its areas.
     */
    private var venue: Venue? = null
    /**
     * Set by getVenueId when a deep link venue id is present. It makes handleNetworkError restart
     * the directory instead of showing the error.
     */
    private var isFromDeeplink = false
    /**
     * elapsedRealtime of the last accepted venue info click. Starting at 0 lets the first click
     * through once the device has been up for more than 700 ms.
     */
    private var onVenueInfoLastTimeClicked: Long = 0

    /**
     * The four flags gate updateUI: menuFinished must be true, plus at least one of the pickup,
     * delivery or foodspot flags. Each is set true by its own handler. None is set back to false
     * in this class, so once open the gate stays open.
     */
    private var deliveryTimesFinished = false
    private var pickupTimesFinished = false
    private var foodspotTimesFinished = false
    private var menuFinished = false
    /**
     * The order type the categories were loaded for, paired with those categories. refreshData and
     * onOrderTypeSelected compare the first element with the current order type to detect a
     * change. The second element feeds row building and skeletons.
     */
    private var menuData: Pair<Type?, List<Category>> = Pair(null, emptyList())

    /**
     * One-shot signals like this are SingleLiveEvent fired with call(). Value-carrying state
     * elsewhere is MutableLiveData written with postValue.
     */
    private val _showErrorMessage: SingleLiveEvent<Unit> = SingleLiveEvent()
    val showErrorMessage: LiveData<Unit> = _showErrorMessage

    /**
     * Set by handleNetworkError with the failing request's error, except when the screen came from
     * a deep link.
     */
    private val _showResponseErrorMessage: MutableLiveData<VolleyError?> = MutableLiveData()
    val showResponseErrorMessage: LiveData<VolleyError?> = _showResponseErrorMessage

    /**
     * Fired instead of the error message when a request fails and the screen was opened from a
     * deep link.
     */
    private val _startNewDirectory: SingleLiveEvent<Unit> = SingleLiveEvent()
    val startNewDirectory: LiveData<Unit> = _startNewDirectory

    /**
     * updateHeaderUI forces this false until the venue loads. onMenuLoaded sets it true and
     * immediately recomputes it through handleAddDiscountVisibility, whose later post replaces the
     * first.
     */
    private val _discountVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val discountVisibility: LiveData<Boolean> = _discountVisibility

    /**
     * Set false while a discount action or dialog is pending and set true again when it ends, by
     * removeDiscountDiscard, updateUI or the add-discount branches.
     */
    private val _discountClickable: MutableLiveData<Boolean> = MutableLiveData()
    val discountClickable: LiveData<Boolean> = _discountClickable

    /**
     * False from updateHeaderUI while venue data is pending, true once onVenueResponse has applied
     * the venue.
     */
    private val _headerVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val headerVisibility: LiveData<Boolean> = _headerVisibility

    /**
     * Discount card content. handleAddDiscount and initDirectPromo both post here; when both run
     * in one pass, initDirectPromo runs second, so its text is the one left standing.
     */
    private val _discountViewInfo: MutableLiveData<DiscountInfo> = MutableLiveData()
    val discountViewInfo: LiveData<DiscountInfo> = _discountViewInfo

    private val _showRemoveRewardDialog: SingleLiveEvent<Unit> = SingleLiveEvent()
    val showRemoveRewardDialog: LiveData<Unit> = _showRemoveRewardDialog

    private val _showRemoveOfferDialog: SingleLiveEvent<Unit> = SingleLiveEvent()
    val showRemoveOfferDialog: LiveData<Unit> = _showRemoveOfferDialog

    private val _showRemoveCreditsDialog: SingleLiveEvent<Unit> = SingleLiveEvent()
    val showRemoveCreditsDialog: LiveData<Unit> = _showRemoveCreditsDialog

    /**
     * Cart subtotal formatted for the venue. Posted by updateOrderButton and after cart prices are
     * refreshed on an order type change.
     */
    private val _updateFooterButton: MutableLiveData<String> = MutableLiveData()
    val updateFooterButton: LiveData<String> = _updateFooterButton

    private val _updateFooterButtonClickListener: SingleLiveEvent<Unit> = SingleLiveEvent()
    val updateFooterButtonClickListener: LiveData<Unit> = _updateFooterButtonClickListener

    private val _clearMenuItems: SingleLiveEvent<Unit> = SingleLiveEvent()
    val clearMenuItems: LiveData<Unit> = _clearMenuItems

    /**
     * Rows rebuilt from cached categories when the order type is unchanged. They are not fetched
     * again.
     */
    private val _refreshMenuItems: MutableLiveData<List<MenuAdapterItem>> = MutableLiveData()
    val refreshMenuItems: LiveData<List<MenuAdapterItem>> = _refreshMenuItems

    private val _orderButtonVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val orderButtonVisibility: LiveData<Boolean> = _orderButtonVisibility

    private val _configureOrderTypeVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val configureOrderTypeVisibility: LiveData<Boolean> = _configureOrderTypeVisibility

    /**
     * Card describing the order type, built by updateOrderTypeCard and posted only when an order
     * type resolves.
     */
    private val _configureOrderTypeUpdate: MutableLiveData<ConfigureOrderType> = MutableLiveData()
    val configureOrderTypeUpdate: LiveData<ConfigureOrderType> = _configureOrderTypeUpdate

    private val _addDiscount: SingleLiveEvent<Unit> = SingleLiveEvent()
    val addDiscount: LiveData<Unit> = _addDiscount

    private val _addCredit: SingleLiveEvent<Unit> = SingleLiveEvent()
    val addCredit: LiveData<Unit> = _addCredit

    /**
     * Carries the initial venue id (0 when none) and the entry discount to the delivery
     * configuration flow.
     */
    private val _toDeliveryConfiguration: SingleLiveEvent<VenueInfoData> = SingleLiveEvent()
    val toDeliveryConfiguration: LiveData<VenueInfoData> = _toDeliveryConfiguration

    private val _prepareFetchingDeliveryVenues: SingleLiveEvent<Unit> = SingleLiveEvent()
    val prepareFetchingDeliveryVenues: LiveData<Unit> = _prepareFetchingDeliveryVenues

    private val _prepareFetchingVenue: SingleLiveEvent<Unit> = SingleLiveEvent()
    val prepareFetchingVenue: LiveData<Unit> = _prepareFetchingVenue

    /**
     * Venue heading. fetchVenueInfo posts a title-only heading before the request, onVenueResponse
     * posts the full one, and showDeliveryFee posts a delivery variant with fee info.
     */
    private val _venueDataUpdate: MutableLiveData<DefaultHeadingData?> = MutableLiveData()
    val venueDataUpdate: LiveData<DefaultHeadingData?> = _venueDataUpdate

    private val _toVenueInfoScreen: MutableLiveData<Int> = MutableLiveData()
    val toVenueInfoScreen: LiveData<Int> = _toVenueInfoScreen

    /**
     * The cart discount with refreshed conditions, a subsidy-based item for foodspots, or null
     * when neither applies.
     */
    private val _discountConditionsUpdate: MutableLiveData<DiscountItem?> = MutableLiveData()
    val discountConditionsUpdate: LiveData<DiscountItem?> = _discountConditionsUpdate

    private val _showDialog: MutableLiveData<DialogData?> = MutableLiveData()
    val showDialog: LiveData<DialogData?> = _showDialog

    private val _showReorderingDialog: MutableLiveData<DialogData?> = MutableLiveData()
    val showReorderingDialog: LiveData<DialogData?> = _showReorderingDialog

    private val _toDiscountAddingScreen: MutableLiveData<Discount?> = MutableLiveData()
    val toDiscountAddingScreen: LiveData<Discount?> = _toDiscountAddingScreen

    private val _notificationDescriptionUpdate: MutableLiveData<String?> = MutableLiveData()
    val notificationDescriptionUpdate: LiveData<String?> = _notificationDescriptionUpdate

    private val _notificationLinkDescriptionUpdate: MutableLiveData<String?> = MutableLiveData()
    val notificationLinkDescriptionUpdate: LiveData<String?> = _notificationLinkDescriptionUpdate

    private val _showNotification: MutableLiveData<NotificationVenueData?> = MutableLiveData()
    val showNotification: LiveData<NotificationVenueData?> = _showNotification

    /**
     * Written with .value from the pickup time callback, so that callback must run on the main
     * thread.
     */
    private val _updatePickTimes: MutableLiveData<List<Date?>> = MutableLiveData()
    val updatePickTimes: LiveData<List<Date?>> = _updatePickTimes

    /**
     * Rows rebuilt after pickup times arrive, unless the cached categories contain one with id 0.
     */
    private val _validateMenuItems: SingleLiveEvent<List<MenuAdapterItem>> = SingleLiveEvent()
    val validateMenuItems: LiveData<List<MenuAdapterItem>> = _validateMenuItems

    private val _iconInfoVenueVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val iconInfoVenueVisibility: LiveData<Boolean> = _iconInfoVenueVisibility

    private val _closeMenuScreen: SingleLiveEvent<Unit> = SingleLiveEvent()
    val closeMenuScreen: LiveData<Unit> = _closeMenuScreen

    private val _menuLoaded: SingleLiveEvent<Unit> = SingleLiveEvent()
    val menuLoaded: LiveData<Unit> = _menuLoaded

    private val _showValidationWarningDialog: MutableLiveData<ValidationCodeType?> = MutableLiveData()
    val showValidationWarningDialog: LiveData<ValidationCodeType?> = _showValidationWarningDialog

    private val _showConvertToCurrencyAdditionalInfo: MutableLiveData<CreditsToBeUsed?> = MutableLiveData()
    val showConvertToCurrencyAdditionalInfo: LiveData<CreditsToBeUsed?> = _showConvertToCurrencyAdditionalInfo

    private val _showDiscountDetails: MutableLiveData<Discount?> = MutableLiveData()
    val showDiscountDetails: LiveData<Discount?> = _showDiscountDetails

    private val _updateDiscount: MutableLiveData<DiscountItem?> = MutableLiveData()
    val updateDiscount: LiveData<DiscountItem?> = _updateDiscount

    /**
     * Menu id to load. loadMenu writes it, and each new value starts a new query through
     * currentMenu.
     */
    private val _currentMenu: MutableLiveData<Int> = MutableLiveData()

    /**
     * switchMap drops the previous query's source for each new menu id, so a late result from an
     * older menu is not delivered. The venue id is read when the switch happens, not when loadMenu
     * ran.
     */
    val currentMenu: LiveData<StateData<List<Category>>> = Transformations.switchMap(_currentMenu) { menuId ->
        val id = coreModule.getCurrentVenue().id
        // The layout type picks between the V1 and V2 category queries. The when covers both
        // layout types.
        when(MenuHelper.MENU_LAYOUT_TYPE) {
            MenuLayoutType.V1 -> repository.getCategories(id, menuId)
            MenuLayoutType.V2 -> repository.getCategoriesV2(id, menuId)
        }
    }

    /**
     * Turns each load state into rows. Loading shows skeletons, success stores the categories and
     * builds real rows, and error shows the general error with no rows. Being a map, it only runs
     * while observed.
     */
    val initMenuItems: LiveData<List<MenuAdapterItem>> = Transformations.map(currentMenu) { categories ->
        when (categories.status) {
            StateData.DataStatus.SUCCESS -> {
                // menuLoaded and the notification are sent before the order type check. They fire
                // even if this branch then returns an empty list.
                _menuLoaded.call()
                showNotificationView()
                // Getting categories data.
                val orderType = coreModule.getCurrentOrderType() ?: return@map listOf()
                // Null data from a successful state is stored as an empty list, so later row
                // building never receives null.
                menuData = Pair(orderType.type, categories.data ?: listOf())
                prepareItems(menuData.second)
            }
            // menuData.second still holds the previous menu's categories (empty on the first
            // load), so the skeleton copies the old menu's shape. The V1 skeleton uses a fixed
            // placeholder when it is empty.
            StateData.DataStatus.LOADING -> prepareSkeletonItems(menuData.second)
            StateData.DataStatus.ERROR -> {
                //Showing error message popup.
                handleGeneralError()
                listOf()
            }
            else -> listOf()
        }
    }

    /**
     * Stores the entry arguments and snapshots the core's current venue. It must run before
     * setupData, which reads deliveryAddress and discount and may start requests that use them.
     */
    fun init(directoryType: DirectoryType?, discount: Discount?, deliveryAddress: DeliveryAddress?) {
        this.directoryType = directoryType
        this.discount = discount
        this.deliveryAddress = deliveryAddress
        venue = coreModule.getCurrentVenue()

        // Clear the selected times unless we are in delivery mode.
        if (directoryType != DirectoryType.DELIVERY) {
            coreModule.setPickupTimeSelected(null)
            coreModule.setDeliveryTimeSelected(null)
            coreModule.setSelectedFoodspotTime(null)
        }
    }

    /**
     * Reads reordering and deep link arguments, resolves venueId and hides the header until the
     * venue arrives. It then takes one of four paths: fetch delivery venues for a fallback
     * address, fetch them for the given address, reuse loaded delivery venues, or fetch the venue
     * directly when there is no delivery address.
     */
    fun setupData(savedInstanceState: Bundle?, args: Bundle?) {
        // Must run before getVenueId, which reads isReordering to decide whether to use the
        // reordering venue id argument.
        getReorderingArgs(args)
        // Holds the initial venue id (0 when absent). Despite its name, it travels as
        // initialVenueId and is later compared with the loaded venue's id.
        val type = args?.getInt("bundle_initial_venue_id", 0) ?: 0
        venueId = getVenueId(savedInstanceState, args)
        updateHeaderUI(venueId)
        val orderTypeIdStr = args?.getString("deeplink_order_type_id")
        if (orderTypeIdStr != null) {
            // The id string must be numeric, otherwise toInt throws. The resolved type stays
            // pending until updateOrderTypeCard consumes it.
            orderTypeDeeplink = Type.getTypeFromId(orderTypeIdStr.toInt())
        }
        this.orderTypeId = orderTypeIdStr
        tableNumber = args?.getString("deeplink_table_number")
        // Delivery path. It runs only when a delivery address was given; every branch ends in
        // fetchVenueInfo, a delivery configuration redirect or a reordering dialog.
        deliveryAddress?.let { address ->
            if (coreModule.deliveryVenues.isNullOrEmpty()
                && !coreModule.customerDeliveryAddresses.isNullOrEmpty()
                && !coreModule.customerDeliveryAddresses.contains(address)) {
                // The address isn't one of the saved ones: use the last stored or the first saved address
                fetchDeliveryVenues(
                    LastDeliveryAddressUtil.getLastAddressFromInternalStorage(getApplication())
                    ?: coreModule.customerDeliveryAddresses[0], type)
            } else if (coreModule.deliveryVenues.isNullOrEmpty()) {
                // No delivery venues are loaded yet, so they are looked up for the given address.
                fetchDeliveryVenues(address, type)
            } else {
                // Venues are already loaded: the same pre-fetch signals as fetchDeliveryVenues are
                // sent, then the list is processed right away without a request.
                _iconInfoVenueVisibility.postValue(false)
                _prepareFetchingDeliveryVenues.call()
                val venues = coreModule.deliveryVenues
                prepareDeliveryVenues(venues, type)
            }
        } ?: fetchVenueInfo(DefaultHeadingData(), type)
        // Logged right after the requests start, so these values come from the venue snapshot
        // taken in init, not the venue fetched afterwards.
        crashlyticsLogCallback.logCrashlyticsAdditionalData("Venue ID", venue?.id)
        crashlyticsLogCallback.logCrashlyticsAdditionalData("Venue Name", venue?.name)
    }

    /**
     * Chooses a delivery venue from an already loaded list, using the same rules as
     * handleDeliveryVenues. When reordering, the venue matching venueId is kept. Otherwise, or
     * when none matches, the brand setting picks the active or the default delivery venue.
     */
    private fun prepareDeliveryVenues(venues: List<DeliveryVenue>, initialVenueId: Int) {
        if (!CollectionUtils.isEmpty(venues)) {
            // Matches on venueId, which setupData set from a deep link, the reordering argument or
            // the current venue before this runs.
            var venue = venues.find { p: DeliveryVenue -> p.venue.id == venueId }
            if (!isReordering || venue == null)
            {
                venue =
                    if (coreModule.brand == null || coreModule.brand.isUseFirstDeliveryVenue) {
                        coreModule.activeDeliveryVenue
                    } else {
                        coreModule.deliveryVenue
                    }
            }
            if (venue != null) {
                // With both an initial venue and an entry discount, delivery configuration opens
                // with them instead. For example, initialVenueId 42 plus a discount returns here
                // before any core venue field changes.
                if (initialVenueId > 0 && discount != null) {
                    goToDeliveryConfiguration(deliveryAddress!!, initialVenueId, discount)
                    return
                }
                // The address, delivery venue and venue are written together, so deliveryVenue's
                // id check and fetchVenueInfo both see the chosen venue.
                coreModule.customerDeliveryAddress = deliveryAddress
                coreModule.currentDeliveryVenue = venue
                coreModule.currentVenue = venue.venue

                fetchVenueInfo(DefaultHeadingData(), initialVenueId)
            } else {
                goToDeliveryConfiguration(deliveryAddress!!)
            }
        } else if (!isReordering) {
            goToDeliveryConfiguration(deliveryAddress!!)
        } else {
            handleBadOrderTypeIfNecessary();
        }
    }

    /**
     * Reads the reordering flag, warning code and reordering order type from the arguments.
     * Without arguments, all three are reset and the core module is told reordering is off.
     */
    private fun getReorderingArgs(args: Bundle?) {
        if (args != null) {
            isReordering = args.getBoolean("bundle_item_is_reordering")
            coreModule.setReordering(isReordering)
            val code = args.getInt("bundle_warning_code")
            // -1 means no warning. Any other value indexes ValidationCodeType in declaration order
            // and must be in range; a bundle without the key gives 0, the first constant.
            validationCode = if (code == -1) null else ValidationCodeType.values()[code]

            val type = args.getInt("bundle_reordering_order_type")
            // Same encoding as the warning code: -1 means none, otherwise an index into Type's
            // declaration order.
            orderTypeReordering = if (type == -1) null else Type.values()[type]
        } else {
            isReordering = false
            coreModule.setReordering(false)
            validationCode = null
            orderTypeReordering = null
        }
    }

    /**
     * Resets the cart snapshot to an empty list, so isCartChanged then compares the core cart
     * against an empty list. The cart itself is cleared only when the venue is not open, will not
     * open and takes no advance orders.
     */
    private fun initCartReordering()
    {
        cartItems = emptyList()
        if (venue != null) {
            if (!venue!!.isOpen() && !venue!!.isWillOpen && !venue!!.isAvailableOrderingInAdvance) {
                coreModule.clearCart()
            }
        }
        else {
            val restoreCartItems: () -> Unit = {
                if (isReordering) {
                    cartItems = coreModule.cart
                }
            }
        }
    }

    /**
     * Applies only with a PunchLoyaltyModule. The credit line is marked visible only for the
     * convert-to-currency program with credits pending. The title and amount, formatted with the
     * brand currency and country settings, are filled either way.
     */
    private fun initCreditToBeUsed()
    {
        val loyaltyModule = coreModule.loyaltyModule
        if (loyaltyModule is PunchLoyaltyModule) {
            val creditsToBeUsed = CreditsToBeUsed()
            creditsToBeUsed.showCreditsToBeUsed = coreModule.programType == ProgramType.CONVERT_TO_CURRENCY && loyaltyModule.hasCreditsToBeUsed()
            val title = resources.getString("credit_to_be_used")
            creditsToBeUsed.creditsToBeUsedTitle = title
            val amount = CurrencyUtils.getFormattedLocalizedCurrency(loyaltyModule.creditsToBeUsed, coreModule.brand.currency, coreModule.country.currencySettings)
            creditsToBeUsed.creditsToBeUsedAmount = amount
            _showConvertToCurrencyAdditionalInfo.postValue(creditsToBeUsed)
        }
    }

    /**
     * Records the venue's menu id in the core module and pushes it into _currentMenu, which starts
     * the category query. A missing venue or menu id 0 shows the general error and loads nothing.
     * It writes with .value, so callers must be on the main thread.
     */
    fun loadMenu() {
        // get current venue
        val currentVenue = coreModule.currentVenue
        if (currentVenue == null || currentVenue.menuId == 0) {
            handleGeneralError()
            return
        }

        coreModule.menuId = currentVenue.menuId
        _currentMenu.value = currentVenue.menuId
    }

    /**
     * Re-syncs the screen when it comes back: discount card, menu reload on a menu id change, rows
     * or a reload on an order type change, a venue refetch when needed, the order type card,
     * delivery fee, credits and direct promo. It does nothing without a current venue.
     */
    fun onResume() {
        if (coreModule.currentVenue == null) return

        handleAddDiscount()

        //Make discount button clickable initially
        _discountClickable.postValue(true)

        // clear menu presenter and reload menu if menu id has changed
        if (coreModule.hasMenuId() && coreModule.currentVenue != null && coreModule.menuId != coreModule.currentVenue.menuId) {
            _clearMenuItems.call()
            loadMenu()
        }

        // Refresh menu items, or reload the menu if the order type has changed
        refreshData()

        // Refetch venue info when the venue has changed or a delivery time is missing
        val orderType = coreModule.currentOrderType
        // Venue info is refetched in two cases. A delivery order with no selected pickup time
        // always refetches. Any other order refetches only when the local venue copy differs from
        // the core's current venue.
        if (orderType == null || orderType.type != Type.DELIVERY || coreModule.pickupTimeSelected != null) {
            if (venue != null && venue != coreModule.currentVenue) fetchVenueInfo(DefaultHeadingData(), 0)
        } else fetchVenueInfo(DefaultHeadingData(), 0)

        // A fresh ConfigureOrderType is passed each time, since updateOrderTypeCard fills and
        // posts the object it receives.
        updateOrderTypeCard(ConfigureOrderType());

        if(coreModule.currentOrderType != null)
        {
            showDeliveryFee(coreModule.currentOrderType)
        }
        if(coreModule.programType == ProgramType.CONVERT_TO_CURRENCY)
        {
            initCreditToBeUsed()
        }
        // Runs after handleAddDiscount, so when the menu loyalty program is off, the direct promo
        // text is the last value posted to the discount card.
        if (coreModule.isMenuLoyaltyProgram() == false && coreModule.hasDirectPromo()) {
            initDirectPromo()
        }
    }

    /**
     * Fills the discount card with the direct promo code and a details link and keeps the card
     * clickable.
     */
    private fun initDirectPromo()
    {
        val discountInfo = DiscountInfo()
        discountInfo.setDescriptionText(resources.getString("promo_code_code", StringResourceParameter("promo_code", coreModule.getDirectPromo())))
        discountInfo.setInfoText(resources.getString("details"))
        discountInfo.setEnabledClickListener(true)
        _discountViewInfo.postValue(discountInfo)
    }

    /**
     * If the current order type matches the one menuData was built for, rows are rebuilt from the
     * cached categories. Otherwise orderChanged is set, the menu reloads and cart item prices are
     * recomputed for the new order type. For example, a menu built for takeout followed by a
     * switch to delivery takes the reload path.
     */
    private fun refreshData() {
        val orderType = coreModule.currentOrderType
        // A null current order type matches a null first element, as before any menu has loaded,
        // so that case counts as unchanged and only reposts rows.
        if (orderType?.type == menuData.first) {
            _refreshMenuItems.postValue(prepareItems(menuData.second))
            return
        }

        // Order type changed, so the menu has to be reloaded.
        orderChanged = true
        loadMenu()

        // Update cart items fees.
        val cart = coreModule.cart
        // The subtotal is posted from the callback, after MenuController has repriced the cart
        // items, so it shows the new prices.
        menuController.refreshPriceForCartItems(cart) {
            _updateFooterButton.postValue(
                CurrencyUtils.getFormattedLocalizedCurrency(
                    coreModule.cartSubtotalValue,getApplication(),
                    venue
                )
            )
        }
    }

    /**
     * Refreshes discount visibility and content, the order button, the notification and the order
     * type card, then credits, direct promo and a flagged venue refetch. It does nothing without a
     * current venue.
     */
    fun onUpdateView(isScreenVisible: Boolean) {
        if (coreModule.currentVenue == null) {
            return
        }

        handleAddDiscountVisibility(coreModule.currentOrderType)
        handleAddDiscount()
        updateOrderButton()

        //If ordering advance date is set, show notification
        if (coreModule.orderingAdvanceDate != null) {
            showNotificationView()
        }
        // Visit-only venues skip both updateUI and the card update.
        if (!coreModule.currentVenue.isVenueVisitOnly) {
            if (isScreenVisible) {
                updateUI()
            } else {
                //Only refresh the order type card while the screen is not visible
                updateOrderTypeCard(ConfigureOrderType())
            }
        }
        _updateFooterButtonClickListener.call()
        _iconInfoVenueVisibility.postValue(true)

        if (coreModule.programType == ProgramType.CONVERT_TO_CURRENCY)
        {
            initCreditToBeUsed()
        }
        if (coreModule.isMenuLoyaltyProgram() == false && coreModule.hasDirectPromo()) {
            initDirectPromo()
        }

        // The core's update flag is cleared right after the refetch starts, so the venue is
        // refetched once per flag.
        if(coreModule.shouldUpdateVenue()) {
            // Venue information was flagged for an update
            fetchVenueInfo(DefaultHeadingData())
            coreModule.setShouldUpdateVenue(false)
        }
    }

    /**
     * Shared handler for failures that carry no response, such as a missing venue, menu id or
     * order type.
     */
    private fun handleGeneralError() {
        _showErrorMessage.call()
    }

    /**
     * A failed request from a deep link entry restarts directory selection. Any other entry shows
     * the error that came with the response.
     */
    private fun handleNetworkError(error: VolleyError) {
        if (isFromDeeplink) {
            _startNewDirectory.call()
        } else {
            _showResponseErrorMessage.postValue(error)
        }
    }

    /**
     * Shows the discount area but keeps it unclickable until updateUI finishes. It posts any
     * reordering warning, marks the menu finished, checks reordered discounts, then runs updateUI
     * only when the screen is visible.
     */
    fun onMenuLoaded(isScreenVisible: Boolean) {

        _discountVisibility.postValue(true)

        // discount button is not clickable yet
        _discountClickable.postValue(false)

        _iconInfoVenueVisibility.postValue(true)

        // show validation warning dialog
        if (validationCode != null) {
            _showValidationWarningDialog.postValue(validationCode)
        }
        handleAddDiscountVisibility(coreModule.currentOrderType)
        handleAddDiscount()
        // Changes the current heading object in place without posting it, so observers see the new
        // description only when that object is posted again.
        venueDataUpdate.value?.description = venue?.description ?: ""

        // Must be set before updateUI below, which does nothing while menuFinished is false.
        menuFinished = true

        // Handle discount when coming is reordering mode
        handleReorderingFlow()

        if (isScreenVisible) {
            updateUI()
        }
        handleOrderTypeVisibility()
        _updateFooterButtonClickListener.call()
    }

    /**
     * Only while reordering, each discount item in the cart is checked against the current menu.
     */
    private fun handleReorderingFlow() {
        if (isReordering) {
            for (item in coreModule.cart) {
                if (item is DiscountItem) {
                    prepareReorderingDiscounts(item)
                }
            }
        }
    }

    /**
     * Only item-level discounts are checked. If the item has no discount groups, they are fetched
     * for the current venue and menu; either way the groups go to MenuController.prepareDiscount.
     * A false result or a failed fetch shows the generic error dialog.
     */
    private fun prepareReorderingDiscounts(discountItem: DiscountItem) {
        if (discountItem.reductionLevel == ReductionLevel.ITEMS_LEVEL) {
            val discountGroups = discountItem.discountGroups
            if (discountGroups == null || discountGroups.isEmpty()) {
                coreModule.getDiscountObjects(
                    discountItem.id, coreModule.currentVenue.id.toLong(),
                    coreModule.getMenuId().toLong(), false,
                    { response -> handleDiscountValidation(response.discountObjects) }
                ) { showGenericErrorDialog() }
            } else {
                handleDiscountValidation(discountItem.discountGroups)
            }
        }
    }

    private fun showGenericErrorDialog() {
        _showDialog.postValue(
            DialogData(
                resources.getString("generic_error_title"),
                resources.getString("generic_error_message"),
                true
            )
        )
    }

    /**
     * A copy of the groups is handed over as a mutable list, so the caller's list is never passed
     * to prepareDiscount.
     */
    private fun handleDiscountValidation(discountGroups: List<DiscountGroup>) {
        val isValid = menuController.prepareDiscount(discountGroups.toMutableList())
        if (!isValid) {
            showGenericErrorDialog()
        }
    }

    /**
     * Builds the venue notice only when an order type is set. The delivery flags stay false or
     * null unless the order is delivery and the delivery venue matches the current venue. Advance
     * ordering counts foodspot orders, closed venues that will open, and venues that accept
     * advance orders.
     */
    private fun showNotificationView() {
        val orderType = coreModule.currentOrderType
        if (orderType != null) {
            val deliveryVenue: DeliveryVenue? = deliveryVenue
            val showNoDeliveryIntegrationMessage = ((coreModule.currentOrderType.type == Type.DELIVERY
                    && deliveryVenue != null && deliveryVenue.getVenue().isHasDeliveryIntegration
                    && deliveryVenue.deliveryPromise == null))
            val deliverNowOrWillDeliver =
                if ((deliveryVenue != null && orderType.type == Type.DELIVERY)) deliveryVenue.isDeliverNowOrWillDeliver else null
            val isOrderingInAdvance = ((coreModule.currentOrderType.type == Type.FOODSPOT
                    || ((!coreModule.currentVenue.isOpen
                    && coreModule.currentVenue.isWillOpen) || (coreModule.currentVenue.isAvailableOrderingInAdvance))))
            val data = NotificationVenueData(
                venue,
                coreModule.isCurrentVenueClosingSoon,
                deliverNowOrWillDeliver,
                orderType,
                deliveryVenue != null && deliveryVenue.isDeliverLater,
                isFoodspotOpen,
                showNoDeliveryIntegrationMessage,
                isOrderingInAdvance
            )

            _showNotification.postValue(data)
        }
    }

    /**
     * Hidden when there is no venue, the cart is empty or no order type is set; the foodspot and
     * advance-ordering clauses also need an empty cart to hide it. The subtotal is posted only
     * when the venue has a country, which the currency formatting uses.
     */
    private fun updateOrderButton() {
        val newVenue = venue
        val shouldHideButton = (newVenue == null
                || coreModule.isCartEmpty()
                || coreModule.currentOrderType == null
                || (this.isFoodspotOrder && !isFoodspotOpen && coreModule.isCartEmpty()))
                || (!newVenue.isOpen && !coreModule.currentVenue.isWillOpen() && newVenue.isAvailableOrderingInAdvance() && coreModule.isCartEmpty())
        _orderButtonVisibility.postValue(!shouldHideButton)

        //Update button Subtotal
        if (newVenue != null && newVenue.country != null) {
            _updateFooterButton.postValue(
                CurrencyUtils.getFormattedLocalizedCurrency(
                        coreModule.cartSubtotalValue,
                        getApplication(),
                        venue
                    )
            )
        }
    }

    /**
     * The condition groups as (venue open or will open, not closing soon, and foodspot open when
     * relevant) OR the venue accepts advance orders. Two delivery checks then post false: a venue
     * that cannot deliver now and takes no advance orders, and an integrated delivery venue
     * without a delivery promise.
     */
    private fun handleOrderTypeVisibility() {
        val showConfigureOrderType = coreModule.currentVenue != null 
            && coreModule.currentVenue.isOpenOrWillBeOpen()
            && !coreModule.isCurrentVenueClosingSoon()
            && (!isFoodspotOrder || isFoodspotOpen)
        || coreModule.currentVenue.isAvailableOrderingInAdvance()

        _configureOrderTypeVisibility.postValue(showConfigureOrderType)

        val deliveryVenue = deliveryVenue
        if (coreModule.currentOrderType != null
            && coreModule.currentOrderType.type == Type.DELIVERY
            && deliveryVenue != null
            && !deliveryVenue.isDeliverNowOrWillDeliver
            && !coreModule.currentVenue.isAvailableOrderingInAdvance()
        ) {
            _configureOrderTypeVisibility.postValue(false)
        }

        //HANDLE WHEN THERE NO SUPPORT PROMISE
        if(coreModule.currentOrderType != null
            && coreModule.currentOrderType.type == Type.DELIVERY
            && deliveryVenue != null
            && deliveryVenue.getVenue().isHasDeliveryIntegration
            && deliveryVenue.deliveryPromise == null){
            _configureOrderTypeVisibility.postValue(false)
        }
    }

    /**
     * Only for delivery orders with a matching delivery venue. Deliver-now marks delivery times
     * finished and refreshes the card; deliver-later-only requests times from the server first.
     */
    private fun setupDeliveryTimes() {
        val orderType: OrderType? = coreModule.currentOrderType
        if (orderType != null && orderType.type == Type.DELIVERY) {
            val deliveryVenue: DeliveryVenue? = deliveryVenue
            if (deliveryVenue != null) {
                if (deliveryVenue.isDeliverNow) {
                    updateDeliveryTimes()
                    updateOrderTypeCard(ConfigureOrderType())
                } else if (!deliveryVenue.isDeliverNow && deliveryVenue.isDeliverLater) {
                    handleDeliveryLater()
                }
            }
        }
    }

    /**
     * Needs a saved customer address with non-null coordinates, which are force-unwrapped. Without
     * an address, the network error path runs with an empty VolleyError.
     */
    private fun handleDeliveryLater() {
        val customerDeliveryAddress = coreModule.customerDeliveryAddress
        if (customerDeliveryAddress != null) {
            val body = DeliveryTimeRequestBody(
                coreModule.currentArea.singularPointId,
                customerDeliveryAddress.latitude!!,customerDeliveryAddress.longitude!!
            )
            fetchDeliveryTimes(body)
        } else handleNetworkError(VolleyError())
    }

    /**
     * No error callback is passed, so a failed request leaves deliveryTimesFinished unchanged.
     */
    private fun fetchDeliveryTimes(body: DeliveryTimeRequestBody) {
        coreModule.postDeliveryTimes(body, { response: DeliveryTimeResponse ->
            updateDeliveryTimes()
            // The earliest returned time is selected. An empty list selects nothing.
            response.deliveryTimes.firstOrNull()?.let { selectDeliveryTime(it) }
            updateOrderTypeCard(ConfigureOrderType())
        }, null
        )
    }

    /**
     * The pickup time is the delivery time minus the venue's relative time. For example, delivery
     * at 18:30 with relativeTime 15 gives pickup at 18:15, and a missing delivery venue subtracts
     * 0. The delivery time shown is the promise estimate when a promise is available, else the raw
     * time.
     */
    private fun selectDeliveryTime(deliveryTime: Date) {
        val calendar: Calendar = Calendar.getInstance()
        val deliveryVenue: DeliveryVenue? = deliveryVenue
        // We are considering RelativeTime field value and subtract this value from final delivery date.
        calendar.setTime(deliveryTime)
        calendar.add(
            Calendar.MINUTE, -(deliveryVenue?.relativeTime ?: 0)
        )
        coreModule.pickupTimeSelected = PickupTime(calendar.getTime(), Type.DELIVERY, false)
        // Preparing models for Delivery Time values
        val estimateDateTime = if (VenueUtils.isPromiseAvailable(deliveryVenue))
            deliveryVenue?.deliveryPromise?.getEstimatedTime() ?: deliveryTime else deliveryTime
        coreModule.setDeliveryTimeSelected(PickupTime(estimateDateTime, Type.DELIVERY, false))
    }

    /**
     * Logs a subcategory view with the venue's analytics attributes and the screen name as source
     * page.
     */
    fun logAnalyticsEvent(subcategory: Subcategory) {
        val builder = EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.VIEW_MENU_SUBCATEGORY)
        builder
            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()), LinkLocations.SUBCATEGORY_SECTION.value(getApplication()))
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplication()), getApplication<Application>().getString(getScreenName()))
            .addCustomAttribute(Attributes.SUBCATEGORY.value(getApplication()), subcategory.name)
            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplication(), venue))
        analyticsCallback.logEventData(builder.build())
    }

    /**
     * Marks delivery times ready before running updateUI, so the readiness check can pass on this
     * call.
     */
    private fun updateDeliveryTimes() {
        deliveryTimesFinished = true
        updateUI()
    }

    /**
     * Picks the first area that offers its matching order type, in this order: curbside, takeout,
     * quick-service dine-in. Pickup times are fetched for that area's singular point unless the
     * order is delivery or foodspot. Delivery instead derives its pickup time locally.
     */
    private fun setupPickupTimes() {
        val foundVenue = venue
        if (foundVenue != null) {
            var area: Area? = null
            if (foundVenue.contains(Area.Type.CURBSIDE) && foundVenue.getAreaByAreaType(Area.Type.CURBSIDE).contains(Type.CURBSIDE)) {
                area = foundVenue.getAreaByAreaType(Area.Type.CURBSIDE)
            } else if (foundVenue.contains(Area.Type.TAKEOUT) && foundVenue.getAreaByAreaType(Area.Type.TAKEOUT).contains(Type.TAKEOUT)) {
                area = foundVenue.getAreaByAreaType(Area.Type.TAKEOUT)
            } else if (foundVenue.contains(Area.Type.QUICK_SERVICE) && foundVenue.getAreaByAreaType(Area.Type.QUICK_SERVICE)
                    .contains(Type.DINEIN_QS)
            ) {
                area = foundVenue.getAreaByAreaType(Area.Type.QUICK_SERVICE)
            }
            val orderType: OrderType? = coreModule.currentOrderType
            if (orderType != null) {
                // Other order types, such as full-service dine-in, reach neither branch, so no
                // times are requested for them.
                if (area != null && isNotDeliveryAndFoodspot(orderType.type)) {
                    fetchPickupTimes(area.singularPointId)
                } else if (orderType.type == Type.DELIVERY) {
                    //Derive the pickup time from the selected delivery time
                    selectPickupTimeForDelivery()
                }
            }
        }
    }

    /**
     * A null type counts as neither delivery nor foodspot and returns true.
     */
    private fun isNotDeliveryAndFoodspot(type: Type?): Boolean {
        return type != Type.DELIVERY && type != Type.FOODSPOT
    }

    /**
     * On success, stores the pickup times, marks them ready, runs updateUI, reposts rows for
     * validation and refreshes the card. Failures go to handleNetworkError.
     */
    private fun fetchPickupTimes(singularPointId: Int) {
        coreModule.postPickupTimes(PickupTimeRequestBody(singularPointId),{ pickupTimeResponse: PostPickupTimeResponse ->
                _updatePickTimes.value = pickupTimeResponse.pickupTimes.asList()
                pickupTimesFinished = true
                updateUI()
                // Rows are sent for validation only when no cached category has id 0.
                val foundCategoryWithZeroID =  menuData.second.find {menu->
                    menu.id == 0
                }
                if(foundCategoryWithZeroID == null){
                     _validateMenuItems.postValue(prepareItems(menuData.second))
                }
                updateOrderTypeCard(ConfigureOrderType())
            },{error: VolleyError ->
                handleNetworkError(error)
            }
        )
    }

    /**
     * Sets both pickup and delivery time to the selected delivery time minus the venue's relative
     * time. With no selection, the date is null and the time is ASAP; with a selection, its own
     * ASAP flag is kept.
     */
    private fun selectPickupTimeForDelivery() {
        // Trying to get delivery time selected
        val deliveryTimeSelected: PickupTime? = coreModule.selectedDeliveryTime
        var asapDate: Date? = null
        val calendar: Calendar = Calendar.getInstance()
        if (deliveryTimeSelected != null && deliveryTimeSelected.date != null) {
            val deliveryVenue: DeliveryVenue? = deliveryVenue
            // We are considering RelativeTime field value and subtract this value from final delivery date.
            val deliveryDate: Date = deliveryTimeSelected.date
            calendar.setTime(deliveryDate)
            calendar.add(
                Calendar.MINUTE, -(deliveryVenue?.relativeTime ?: 0)
            )
            asapDate = calendar.getTime()
        }
        var isASAP = true
        if (deliveryTimeSelected != null) {
            isASAP = deliveryTimeSelected.isASAP
        }
        // Set ASAP
        val asap = PickupTime(asapDate, Type.DELIVERY, isASAP)
        coreModule.pickupTimeSelected = asap
        coreModule.setDeliveryTimeSelected(asap)
    }

    /**
     * Only for foodspot orders with a current foodspot. Without one, foodspotTimesFinished stays
     * false.
     */
    private fun setupFoodspotTimes() {
        if (isFoodspotOrder) {
            val foodspot: Foodspot? = coreModule.currentFoodspot
            if (foodspot != null) {
                fetchFoodspotTimes(foodspot.id)
            }
        }
    }

    /**
     * Selects the first returned time, or none for a null or empty list. The foodspot flag is
     * marked ready either way before updateUI runs.
     */
    private fun fetchFoodspotTimes(foodspotId: Long) {
        val body = FoodspotTimesRequestBody(foodspotId)
        coreModule.postFoodspotTimes(body, { foodspotTimesResponse: FoodspotTimeResponse ->
                if (foodspotTimesResponse.getFoodspotTimes() == null || foodspotTimesResponse.getFoodspotTimes().isEmpty()) {
                    coreModule.setSelectedFoodspotTime(null)
                } else {
                    coreModule.setSelectedFoodspotTime(foodspotTimesResponse.getFoodspotTimes()[0])
                }
                updateFoodspotTimes()
            },{ error ->
                handleNetworkError(error)
            }
        )
    }

    private fun updateFoodspotTimes() {
        foodspotTimesFinished = true
        updateUI()
    }

    /**
     * Hides the venue info icon and announces the fetch, then looks up delivery venues at the
     * address's coordinates. Failures go to handleNetworkError.
     */
    private fun fetchDeliveryVenues(deliveryAddress: DeliveryAddress, initialVenueId: Int) {
        _iconInfoVenueVisibility.postValue(false)
        _prepareFetchingDeliveryVenues.call()

        coreModule.postDeliveryVenues(deliveryAddress.latitude, deliveryAddress.longitude,
            { response: PostDeliveryVenuesResponse ->
                handleDeliveryVenues(deliveryAddress, initialVenueId, response)
            },{ volleyError: VolleyError ->
                handleNetworkError(volleyError)
            }
        )
    }

    /**
     * A null response is ignored. An empty or missing venue list goes to delivery configuration,
     * or to the reordering dialog while reordering. Otherwise venue choice follows the same rules
     * as prepareDeliveryVenues.
     */
    private fun handleDeliveryVenues(deliveryAddress: DeliveryAddress, initialVenueId: Int, response: PostDeliveryVenuesResponse?) {
        if (response != null) {
            if (response.deliveryVenues == null || (response.deliveryVenues.isEmpty())) {
                if (!isReordering) {
                    goToDeliveryConfiguration(deliveryAddress)
                } else {
                    handleBadOrderTypeIfNecessary()
                }
            } else {
                var venue = response.deliveryVenues.find { p: DeliveryVenue -> p.venue.id == venueId }
                if (!isReordering || venue == null) {
                    venue =
                        if (coreModule.brand == null || coreModule.brand.isUseFirstDeliveryVenue) {
                            coreModule.activeDeliveryVenue
                        } else {
                            coreModule.deliveryVenue
                        }
                }
                if (venue != null) {
                    // An initial venue id above 0 together with an entry discount goes to delivery
                    // configuration with both, and the core venue fields stay as they were.
                    if (initialVenueId > 0 && discount != null) {
                        goToDeliveryConfiguration(deliveryAddress, initialVenueId, discount)
                    } else {
                        coreModule.customerDeliveryAddress = deliveryAddress
                        coreModule.currentDeliveryVenue = venue
                        coreModule.currentVenue = venue.venue
                        fetchVenueInfo(DefaultHeadingData(), initialVenueId)
                    }
                } else {
                    goToDeliveryConfiguration(deliveryAddress)
                }
            }
        }
    }

    /**
     * Returns true and shows the reordering-failed dialog when the core module offers no order
     * types. Callers use the result to stop further setup.
     */
    private fun handleBadOrderTypeIfNecessary(): Boolean {
        // If no order types are available to choose, warn the user that reordering failed.
        if (CollectionUtils.isEmpty(coreModule.listOfOrderTypesAvailableToChoose)) {
            val dialog: DialogData = DialogData(
                resources.getString("reordering_failed_dialog_title"),
                resources.getString("reordering_failed_dialog_description"), true
            )
            _showReorderingDialog.postValue(dialog)
            return true
        }
        return false
    }

    /**
     * Read live from the core module each time, never cached here.
     */
    private val isFoodspotOpen: Boolean
        get() = coreModule.isFoodspotOpen

    /**
     * Applies a deep link received while the screen exists. The id must be numeric. The core order
     * type becomes null when the deep link type is not among the available ones.
     */
    fun updateDeepLinkData(id: String, number: String) {
        this.orderTypeDeeplink = Type.getTypeFromId(id.toInt())
        coreModule.currentOrderType = getOrderTypeByType(this.orderTypeDeeplink)
        this.tableNumber = number
    }

    /**
     * Clears pending deep link state so the card follows the user's choice. It drops the singular
     * point unless the area is full service and moves cart items to the new order type. The cart
     * is cleared when every item is disallowed for the mode flagged in the result. refreshData
     * then reloads the menu if the type changed.
     */
    fun updateOrderType(data: Intent?) {
        this.tableNumber = null
        this.orderTypeId = null
        this.orderTypeDeeplink = null
        val area = coreModule.currentArea
        if (area != null && area.areaType !== Area.Type.FULL_SERVICE) {
            coreModule.clearCurrentSingularPoint()
        }
        if (!coreModule.isCartEmpty) {
            coreModule.updateCurrentOrderTypeInCart(coreModule.currentOrderType)
        }
        if (data != null) {
            if (data.hasExtra("bundle_item_not_allowed_for_takeout")) {
                if (MenuUtils.allCartItemsNotAllowedForTakeout(coreModule.cart)) {
                    coreModule.clearCart()
                }
            } else if (data.hasExtra("bundle_item_not_allowed_for_dine_in")) {
                if (MenuUtils.allCartItemsNotAllowedForDineIn(coreModule.cart)) {
                    coreModule.clearCart()
                }
            }
        }
        refreshData()
        updateOrderTypeCard(ConfigureOrderType())
    }

    /**
     * Public entry that passes 0 as the initial venue, so the address-not-available notice can
     * never be posted from here.
     */
    fun fetchVenueInfo(restaurantDescription: DefaultHeadingData) {
        fetchVenueInfo(restaurantDescription, 0)
    }

    /**
     * Starts the venue request, then posts a heading with the current venue's name (empty when
     * unknown) while waiting. If the id resolved here differs from a positive initialVenueId, it
     * posts the address-not-available notice; for example, a request for 42 that ends at 57 posts
     * it.
     */
    private fun fetchVenueInfo(restaurantDescription: DefaultHeadingData, initialVenueId: Int) {
        venueId = if (coreModule.currentVenue == null) venueId else coreModule.currentVenue.id
        if (venueId != -1) {
            _prepareFetchingVenue.postValue(null)
            coreModule.getVenueV2(venueId, { response: GetVenueResponse -> onVenueResponse(response, restaurantDescription) },
                { e -> handleNetworkError(e) }
            )
            var title = ""
            val currentVenue = coreModule.currentVenue
            if (currentVenue != null && currentVenue.name != null) {
                title = currentVenue.name
            }
            restaurantDescription.title = title
            _venueDataUpdate.postValue(restaurantDescription)
        }
        // The loaded venue differs from the initially requested one
        if (venueId != initialVenueId && initialVenueId > 0) _notificationLinkDescriptionUpdate.postValue(
            resources.getString("address_not_available_1")
        )
    }

    /**
     * Applies a fetched venue. It stores the venue, checks the cart, fixes the order type (kept on
     * restore, else initializeOrderType), and fills the heading and order type card. It then
     * starts the pickup, delivery and foodspot time lookups and loads the menu. A null venue in
     * the response is ignored.
     */
    private fun onVenueResponse(response: GetVenueResponse, restaurantDescription: DefaultHeadingData) {
        val currentVenue = response.venue
        if (currentVenue != null) {
            prefillAnalyticsParams(currentVenue)
            coreModule.currentVenue = currentVenue
            venue = currentVenue

            initCartReordering()

            // When reordering into a non-delivery, non-foodspot type with no order types
            // available, setup stops after the dialog: no heading, order type or menu.
            if (isReordering && orderTypeReordering != Type.DELIVERY && orderTypeReordering != Type.FOODSPOT
                && handleBadOrderTypeIfNecessary()) {
                return
            }

            // Takeout may be disabled for this venue, fall back to curbside.
            if (!currentVenue.isTakeoutEnabled && coreModule.currentOrderTypeFromOverlay == Type.TAKEOUT) {
                // The overlay choice is changed in the core module itself, so later reads of it
                // also get curbside.
                coreModule.currentOrderTypeFromOverlay = Type.CURBSIDE
            }
            orderTypeFromOverlay = coreModule.currentOrderTypeFromOverlay
            restaurantDescription.title = currentVenue.name
            // The translate link appears when the venue has no language list or more than one
            // enabled language. The empty click listener is set exactly when no link is shown.
            restaurantDescription.link = if (currentVenue.getMenuLanguages() == null || currentVenue.lenghtOfEnabledMenuLanguages > 1) resources.getString(
                "translate_menu"
            ) else null
            restaurantDescription.setEmptyClickListener(currentVenue.getMenuLanguages() == null || currentVenue.lenghtOfEnabledMenuLanguages <= 1)
            restaurantDescription.description = currentVenue.description
            _venueDataUpdate.postValue(restaurantDescription)
            var orderType: OrderType? = null

            // A restored screen keeps an order type the core module already holds. Any other case
            // recomputes it from reordering, overlay, directory and cart.
            if (isRestored && coreModule.currentOrderType != null) {
                orderType = coreModule.currentOrderType
            } else {
                orderType = initializeOrderType()
            }
            // Save Order Type
            coreModule.currentOrderType = orderType
            // Runs after the order type is saved, since updateOrderTypeCard reads
            // coreModule.currentOrderType.
            updateOrderTypeCard(ConfigureOrderType())
            // The entry discount is tied to the venue just loaded before updateUI can apply it.
            if (discount != null) {
                discount!!.setVenueId(currentVenue.id.toLong())
            }
            _headerVisibility.postValue(true)
            handleAddDiscountVisibility(orderType)
            // The time lookups start before loadMenu. Their callbacks and onMenuLoaded both feed
            // updateUI's readiness check, so they may finish in any order. A null order type shows
            // the general error and loads nothing.
            if (orderType != null) {
                if (isFoodspotOrder) {
                    handleAddDiscount()
                }

                // Setup pickup time
                setupPickupTimes()

                // Setup delivery time
                setupDeliveryTimes()

                //Setup foodspot times
                setupFoodspotTimes()

                // load menu
                loadMenu()
                // The delivery fee heading replaces the venue heading posted above, but only for
                // delivery orders with a current delivery venue.
                showDeliveryFee(orderType)
            } else {
                handleGeneralError()
            }
        }
    }

    /**
     * Shows the discount entry only when the venue is open or will open and is not closing soon,
     * and some discount source exists. The venue must also have a menu id, ordering enabled and
     * not be disabled, with foodspot open for foodspot orders and an order type set.
     * currentOpenVenue is true when the venue is not open. For example, dine-in at a venue that is
     * closed but will open hides it.
     */
    fun handleAddDiscountVisibility(orderType: OrderType?) {
        val hasDiscounts = coreModule.currentVenue.hasDiscounts()
        val hasCoupons = hasDiscounts && coreModule.hasCoupons()
        val hasRewards = coreModule.currentVenue.hasLoyalty() && coreModule.hasRewards()
        val hasPromotions = coreModule.currentVenue.hasPromotions()

        val venueIsOpeOrWillBeOpen = coreModule.currentVenue.isOpenOrWillBeOpen
        val currentOpenVenue = !coreModule.currentVenue.isOpen
        val hasFoodspotDiscount =
            (isFoodspotOrder && coreModule.currentFoodspot != null && coreModule.currentFoodspot.discountPercent > 0)
        val isClosingSoon = coreModule.isCurrentVenueClosingSoon
        val venue: DeliveryVenue? =
            if ((orderType != null && orderType.type == Type.DELIVERY)) deliveryVenue else null
        // True only for delivery orders whose delivery venue has an integration but no delivery
        // promise. For every other order type it is false.
        val restrictOrderWillOpen =
            (venue != null && venue.getVenue().isHasDeliveryIntegration() && venue.getDeliveryPromise() == null)
        // Any of these four loyalty program types counts as a discount source even with no
        // coupons, rewards or promotions.
        val isRewardProgram =
            coreModule.programType == ProgramType.CONVERT_TO_CURRENCY ||
            coreModule.programType == ProgramType.SURPRISE_AND_DELIGHT ||
            coreModule.programType == ProgramType.POINTS_UNLOCK_REDEEMABLE ||
            coreModule.programType == ProgramType.POINTS_BASED_REWARDS
        val show: Boolean = (
                venueIsOpeOrWillBeOpen &&
                !isClosingSoon &&
                (hasCoupons || hasRewards || hasPromotions || hasFoodspotDiscount || isRewardProgram) &&
                coreModule.hasMenuId() &&
                !coreModule.currentVenue.isOrderingDisabled &&
                !coreModule.currentVenue.isDisabled &&
                (!isFoodspotOrder || isFoodspotOpen) &&
                orderType != null &&
                (!currentOpenVenue ||
                        !coreModule.currentVenue.isWillOpen ||
                        coreModule.currentOrderType == null ||
                        (orderType.type != Type.DINEIN || restrictOrderWillOpen)
                        )
                )
        _discountVisibility.postValue(show)
    }

    /**
     * Null-safe entry that uses the core's current order type. The overload above reads
     * currentVenue without a null check.
     */
    fun handleAddDiscountVisibility() {
        if (coreModule.currentVenue != null) handleAddDiscountVisibility(coreModule.currentOrderType)
    }

    /**
     * Builds the discount card. A foodspot with a discount percent or subsidy shows a
     * non-clickable foodspot description, with subsidy text taking precedence. Otherwise the card
     * shows the cart discount's name and an action word. Then the discount conditions are
     * refreshed or cleared.
     */
    private fun handleAddDiscount() {
        val discountItem = discountInCart
        val discountInfo = DiscountInfo()

        val foodSpot = coreModule.currentFoodspot
        val isOrderFoodSpot = isFoodspotOrder
        if (isOrderFoodSpot && foodSpot != null && (foodSpot.discountPercent > 0 || foodSpot.subsidy > 0)) {
            discountInfo.setInfoText("")

            // The percent string is built even when the subsidy branch is used and it goes unused.
            // For example, 10 percent with subsidy 0 shows the discount description with that
            // percent.
            val discountAmount = StringResourceParameter("number", DiscountUtils.getPercentValueString(foodSpot.discountPercent))
            discountInfo.setDescriptionText(
                if (foodSpot.subsidy > 0)
                    resources.getString("foodspot_subsidy_amount", StringResourceParameter("subsidy_amount", CurrencyUtils.getFormattedLocalizedCurrency(foodSpot.subsidy.toDouble())))
                else
                    resources.getString("foodspot_discount_description", discountAmount)
            )

            discountInfo.setEnabledClickListener(false)

            discountInfo.setBackgroundColor(R.attr.backgroundDefault)
        } else {
            // With a discount in the cart, the button reads remove under the menu loyalty program
            // and details otherwise. With no discount it reads add.
            val buttonText = when {
                discountItem != null && coreModule.isMenuLoyaltyProgram() -> "remove"
                discountItem != null && coreModule.isMenuLoyaltyProgram() == false -> "details"
                else -> "add"
            }
            discountInfo.setInfoText(resources.getString(buttonText))
            discountInfo.setDescriptionText(discountItem?.getName(false))
            discountInfo.setEnabledClickListener(true)
        }
        // Set on both branches, so foodspot cards also carry the reward flag and the shared title.
        discountInfo.setHasRewards(coreModule.hasRewards())
        discountInfo.setTitle(coreModule.discountViewInfoTitle)
        _discountViewInfo.postValue(discountInfo)

        // Refresh the discount conditions using the customer's order count.
        if (discountItem != null && discountItem.getDiscountConditions() != null && !discountItem.getDiscountConditions().isEmpty() && coreModule.currentOrderType != null) {
            // Conditions are evaluated against the customer's order count. If that request fails,
            // they are evaluated with a count of 0 and the item is still posted.
            coreModule.getOrderCount(
                { orderCountResponse: GetOrderCountResponse ->
                    updateDiscountConditions(discountItem.getDiscountConditions(), orderCountResponse.getOrderCount())
                    _discountConditionsUpdate.postValue(discountItem)
                }
            ) { volleyError: VolleyError? ->
                updateDiscountConditions(discountItem.getDiscountConditions(), 0)
                _discountConditionsUpdate.postValue(discountItem)
            }
        } else if (isOrderFoodSpot && foodSpot != null && foodSpot.subsidy > 0) {
            // Foodspot subsidies without cart conditions are posted as a discount item built from
            // the subsidy. Otherwise null clears the conditions view.
            _discountConditionsUpdate.postValue(DiscountUtils.getDiscountItemForSubsidy(discountItem, foodSpot))
        } else {
            _discountConditionsUpdate.postValue(null)
        }
    }

    /**
     * Evaluates the conditions for the current venue, order type, cart subtotal and order count,
     * then updates the order button. The current order type must be non-null.
     */
    private fun updateDiscountConditions(conditions: List<DiscountCondition>, orderCount: Int) {
        DiscountUtils.updateDiscountConditions(
            conditions,
            coreModule.currentVenue.id,
            coreModule.currentOrderType.type,
            coreModule.getCartSubtotalValue(true),
            orderCount.toLong()
        )
        updateOrderButton()
    }

    /**
     * First DiscountItem in the cart in cart order, or null when the cart is null or holds none.
     */
    private val discountInCart: DiscountItem?
        private get() {
            var discountItem: DiscountItem? = null
            val cart = coreModule.cart
            var i: ItemInterface
            if (cart != null) {
                var j = 0
                val cartSize = cart.size
                while (j < cartSize) {
                    i = cart[j]
                    if (i is DiscountItem) {
                        discountItem = i
                        break
                    }
                    j++
                }
            }
            return discountItem
        }

    /**
     * True only when an order type is set and it is foodspot.
     */
    private val isFoodspotOrder: Boolean
        private get() {
            val orderType: OrderType? = coreModule.currentOrderType
            return orderType != null && orderType.type == Type.FOODSPOT
        }

    /**
     * Picks the order type in priority order. First comes the reordering type (not delivery or
     * foodspot, and only before orderChanged), then the overlay choice, then the delivery or
     * foodspot directory. Next come the cart's existing type, the nearest directories' default,
     * and the remaining directory types. The result is written to the core module and read back.
     */
    fun initializeOrderType(): OrderType? {
        val orderType: OrderType?
        orderType = if (isReordering && orderTypeReordering != Type.DELIVERY && orderTypeReordering != Type.FOODSPOT && !orderChanged) {
            getOrderTypeByType(orderTypeReordering)
        } else if (orderTypeFromOverlay != null) {
            initOrderTypeFromOverlay(orderTypeFromOverlay!!)
        } else if (directoryType === DirectoryType.DELIVERY) {
            preInitDeliveryOrderType()
        } else if (directoryType === DirectoryType.FOODSPOT) {
            handleFoodspotOrderType()
        } else if (coreModule.currentOrderTypeInCart != null) {
            // Keep the order type of the items already in the cart
            coreModule.currentOrderTypeInCart
        } else if (directoryType === DirectoryType.NEAREST || directoryType == DirectoryType.NEAREST_HOME) {
            initializeDefaultOrderType()
        } else {
            // Any other directory keeps the core's existing order type, else tries dine-in, then
            // takeout, so a venue with neither gives null.
            when (directoryType) {
                DirectoryType.TAKEOUT -> initializeTakeoutOrderType()
                DirectoryType.DINE_IN -> initializeDineinOrderType()
                DirectoryType.CURBSIDE -> initializeCurbsideOrderType()
                else -> coreModule.currentOrderType ?: initializeDineinOrderType() ?: initializeTakeoutOrderType()
            }
        }
        coreModule.currentOrderType = orderType
        return coreModule.currentOrderType
    }

    private val isDateSelected: Boolean
        private get() = coreModule.orderingAdvanceDate != null

    /**
     * A cart holding another order type is cleared before delivery is set, so delivery never
     * starts with another type's items.
     */
    private fun preInitDeliveryOrderType(): OrderType? {
        if (coreModule.currentOrderTypeInCart != null && coreModule.currentOrderTypeInCart.type !== Type.DELIVERY) {
            coreModule.clearCart()
        }
        return initializeDeliveryOrderType()
    }

    /**
     * Clears a cart whose order type differs from the overlay choice. It compares the field, which
     * the only caller passes in as the argument. Overlay values other than delivery, takeout and
     * curbside fall back to dine-in.
     */
    private fun initOrderTypeFromOverlay(orderType: Type): OrderType? {
        if (coreModule.currentOrderTypeInCart != null && orderTypeFromOverlay !== coreModule.currentOrderTypeInCart.type) {
            coreModule.clearCart()
        }
        return when (orderType) {
            Type.DELIVERY -> initializeDeliveryOrderType()
            Type.TAKEOUT -> initializeTakeoutOrderType()
            Type.CURBSIDE -> initializeCurbsideOrderType()
            else -> initializeDineinOrderType()
        }
    }

    /**
     * A venue without a foodspot area shows the generic error but still returns null, and the cart
     * and card updates below run anyway.
     */
    private fun handleFoodspotOrderType(): OrderType? {
        val orderType = initializeFoodspotOrderType()
        if (orderType == null) {
            showGenericErrorDialog()
        }
        // change order type and clear all cart items which have different order type from foodspot
        if (coreModule.currentOrderTypeInCart != null && coreModule.currentOrderTypeInCart.type != Type.FOODSPOT) {
            coreModule.clearCart()
        }
        updateOrderTypeCard(ConfigureOrderType())
        return orderType
    }

    /**
     * The core's delivery venue, but only when it belongs to the current venue; otherwise null.
     * Every delivery check here goes through this match.
     */
    val deliveryVenue: DeliveryVenue?
        get() = if (coreModule.deliveryVenue?.venue?.id == coreModule.currentVenue?.id) coreModule.deliveryVenue else null

    /**
     * Tries dine-in, then takeout, then curbside, and keeps the core's existing type when the
     * venue offers none.
     */
    private fun initializeDefaultOrderType(): OrderType? {
        val orderType = initializeDineinOrderType() ?:
        initializeTakeoutOrderType() ?:
        initializeCurbsideOrderType() ?:
        coreModule.currentOrderType
        return orderType
    }

    /**
     * Full-service dine-in wins over quick-service dine-in when both exist.
     */
    private fun initializeDineinOrderType(): OrderType? {
        val dineIn = getOrderType(Area.Type.FULL_SERVICE, Type.DINEIN)
        return dineIn ?: getOrderType(Area.Type.QUICK_SERVICE, Type.DINEIN_QS)
    }

    private fun initializeTakeoutOrderType(): OrderType? {
        return getOrderType(Area.Type.TAKEOUT, Type.TAKEOUT)
    }

    private fun initializeCurbsideOrderType(): OrderType? {
        return getOrderType(Area.Type.CURBSIDE, Type.CURBSIDE)
    }

    private fun initializeFoodspotOrderType(): OrderType? {
        return getOrderType(Area.Type.FOODSPOT, Type.FOODSPOT)
    }

    private fun initializeDeliveryOrderType(): OrderType? {
        return getOrderType(Area.Type.DELIVERY, Type.DELIVERY)
    }

    /**
     * Returns null when there is no local venue, the area type is missing, or the area does not
     * offer the order type.
     */
    private fun getOrderType(areaType: Area.Type, orderType: Type): OrderType? {
        var foundOrderType: OrderType? = null
        val foundVenue = venue
        if (foundVenue != null && foundVenue.contains(areaType) && foundVenue.getAreaByAreaType(areaType).contains(orderType)) {
            foundOrderType = foundVenue.getAreaByAreaType(areaType).getOrderTypeByType(orderType)
        }
        return foundOrderType
    }

    /**
     * String resource id used as the analytics screen and source page name.
     */
    fun getScreenName(): Int {
        return R.string.analytics_menu
    }

    /**
     * Logs the removal, takes the discount out of the cart list, then refreshes the card and runs
     * updateUI. It does nothing without a discount in the cart.
     */
    fun removeDiscountConfirm() {
        val discountItem = discountInCart
        if (discountItem != null) {
            logDiscountRemoving(discountItem)
            coreModule.cart.remove(discountItem)
            handleAddDiscount()
            updateUI()
        }
    }

    /**
     * The user kept the discount, so the button becomes clickable again.
     */
    fun removeDiscountDiscard() {
        _discountClickable.postValue(true)
    }

    /**
     * Only for the convert-to-currency program, whose loyalty module must then be a
     * PunchLoyaltyModule. onResume re-runs so the credit and discount cards reflect the removal.
     */
    fun removeCredit()
    {

        if(coreModule.programType == ProgramType.CONVERT_TO_CURRENCY)
        {
            val loyaltyModule = coreModule.getLoyaltyModule()
            (loyaltyModule as PunchLoyaltyModule).removeCreditsToBeUsed()
            onResume();
        }
    }

    /**
     * Under the menu loyalty program: a cart discount leads to a remove dialog for a reward or an
     * offer; otherwise discount cards block adding, or the add flow starts. Under the punch
     * loyalty program: automatic-flow discounts are updated, then direct promo, pending credits,
     * cart discount details or add credit or add discount are handled in that order. Each path
     * ends with the button clickable again, except the remove dialogs and automatic flow.
     */
    fun onAddDiscountClick() {
        val isMenuLoyaltyProgram = coreModule.isMenuLoyaltyProgram()
        if (isMenuLoyaltyProgram) {
            // now discount button is NOT clickable
            _discountClickable.postValue(false)
            if (discountInCart != null) {
                val builder = EventData.Builder(
                    com.dorrifen.menuwhite.models.analytics.type.OrderType.REMOVE_DISCOUNT
                )
                builder
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(getApplication()),
                        LinkLocations.REMOVE_BUTTON.value(getApplication())
                    )
                    .addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(getApplication()),
                        getApplication<Application>().getString(getScreenName())
                    )
                    .addCustomAttributes(
                        Utils.getAnalyticsAttributesForVenue(getApplication(), coreModule.currentVenue)
                    )
                analyticsCallback.logEventData(builder.build())
                // show remove discount dialog
                val discountItem = discountInCart
                // A missing discount or any type other than reward shows the offer dialog.
                if (discountItem?.type == DiscountType.REWARD) {
                    _showRemoveRewardDialog.call()
                } else {
                    _showRemoveOfferDialog.call()
                }
            } else {
                // Active discount cards block adding another discount. A dialog explains it and
                // the button becomes clickable again.
                if (coreModule.hasDiscountCards()) {
                    val dialog = DialogData(
                        resources.getString("cards_active_modal_title"),
                        resources.getString("cards_active_modal_description")
                    )
                    _showDialog.postValue(dialog)

                    // set discount clickable
                    _discountClickable.postValue(true)
                } else {
                    // should start add discount flow
                    val builder = EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.ADD_DISCOUNT)
                    builder
                        .addCustomAttribute(
                            Attributes.LINK_LOCATION.value(getApplication()),
                            LinkLocations.ADD_BUTTON.value(getApplication())
                        )
                        .addCustomAttribute(
                            Attributes.SOURCE_PAGE.value(getApplication()),
                            getApplication<Application>().getString(getScreenName())
                        )
                        .addCustomAttributes(
                            Utils.getAnalyticsAttributesForVenue(
                                getApplication(),
                                coreModule.currentVenue
                            )
                        )
                    analyticsCallback.logEventData(builder.build())
                    _addDiscount.call()
                }
            }
        } else if (coreModule.isPunchLoyaltyProgram()) {
            // now discount button is NOT clickable
            _discountClickable.postValue(false)
            val discountItem = discountInCart

            // Null when there is no cart discount, which counts as false below.
            val isRewardAutomaticFlow: Boolean? = discountItem?.isHasAutomaticFlowSupport()

            if(isRewardAutomaticFlow == true)
            {
                _updateDiscount.postValue(discountInCart)
            }
            else if (coreModule.hasDirectPromo()) {
                _discountClickable.postValue(false)
                _showDiscountDetails.postValue(coreModule.getDirectPromoAsDiscount())
                _discountClickable.postValue(true)
            }
            else
            {
                if(coreModule.programType == ProgramType.CONVERT_TO_CURRENCY)
                {
                    // For the convert-to-currency program, the loyalty module must be a
                    // PunchLoyaltyModule, or the cast throws.
                    val loyaltyModule = coreModule.getLoyaltyModule() as PunchLoyaltyModule

                    //Credits already applied: offer to remove them
                    if(loyaltyModule.hasCreditsToBeUsed())
                    {
                        _showRemoveCreditsDialog.call()
                        _discountClickable.postValue(true)
                        return
                    }
                }

                //Show details of the discount in the cart
                if (discountInCart != null) {
                    // discountInCart is recomputed on each read, so the cart must not change
                    // between the check and this call.
                    _showDiscountDetails.postValue(discountInCart!!.toDiscount())
                    _discountClickable.postValue(true)
                }
                else {
                    //HANDLE ADDING CREDIT
                    if(coreModule.programType == ProgramType.CONVERT_TO_CURRENCY) {
                        // Convert-to-currency starts the add credit flow. Other punch programs
                        // start the add discount flow.
                        _addCredit.call()
                        _discountClickable.postValue(true)
                    } else {
                        _addDiscount.call()
                        _discountClickable.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * Stores the address as having no venues and clears the core's current and delivery venue
     * before handing off. The initial venue id and discount default to 0 and null.
     */
    private fun goToDeliveryConfiguration(deliveryAddress: DeliveryAddress, initialVenueId: Int = 0, discount: Discount? = null) {
        coreModule.setNoVenuesDeliveryAddress(deliveryAddress)
        coreModule.currentVenue = null
        coreModule.currentDeliveryVenue = null

        _toDeliveryConfiguration.postValue(VenueInfoData(initialVenueId, discount))
    }

    /**
     * Only for delivery orders when a local venue and a current delivery venue exist. The heading
     * uses the delivery venue's name and description, but the translate link comes from the local
     * venue's languages.
     */
    private fun showDeliveryFee(currentOrderType: OrderType) {
        if (venue != null && currentOrderType.type == Type.DELIVERY && coreModule.currentDeliveryVenue != null) {
            val deliveryVenue = coreModule.currentDeliveryVenue

            val headingData = DefaultHeadingData()
            headingData.title = deliveryVenue?.venue?.name
            headingData.link = if (venue!!.getMenuLanguages() == null || venue!!.lenghtOfEnabledMenuLanguages > 1) resources.getString("translate_menu") else null
            headingData.setEmptyClickListener(venue!!.getMenuLanguages() == null || venue!!.lenghtOfEnabledMenuLanguages <= 1)
            headingData.description = deliveryVenue?.venue?.description
            headingData.info = deliveryVenue?.let { getInfo(it) }
            _venueDataUpdate.postValue(headingData)
        }
    }

    /**
     * A fee of exactly 0f reads as free delivery. Any other fee reads as the delivery fee label, a
     * space and the amount formatted for the venue, for example 2.5 in the venue currency.
     */
    private fun getInfo(venue: DeliveryVenue): String {
        if (venue.getDeliveryFee() == 0f) {
            return resources.getString("free_delivery")
        }
        return resources.getString("delivery_fee") + " " + CurrencyUtils.getFormattedLocalizedCurrency(
            venue.getDeliveryFee(),
            getApplication(),
            venue.getVenue()
        )
    }

    /**
     * Logs the removed discount as a cart item with the venue's currency code, or an empty code
     * when the venue has no currency. Nothing is logged without a current venue.
     */
    private fun logDiscountRemoving(discountItem: DiscountItem) {
        val venue: Venue? = coreModule.currentVenue
        if (venue != null) {
            val currency: Currency? = venue.currency
            val builder = EventData.Builder(
                com.dorrifen.menuwhite.models.analytics.type.OrderType.REMOVE_DISCOUNT_FROM_CART
            )
            builder
                .addCartItem(discountItem, currency?.code ?: "")
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(getApplication()),
                    LinkLocations.REMOVE_BUTTON.value(getApplication())
                )
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(getApplication()),
                    getApplication<Application>().getString(getScreenName())
                )
                .addCustomAttributes(
                    Utils.getAnalyticsAttributesForVenue(getApplication(), venue)
                )
            analyticsCallback.logEventData(builder.build())
        }
    }

    /**
     * Linear search of the available order types by identity of the enum constant. Returns null
     * when the type is not offered.
     */
    private fun getOrderTypeByType(orderType: Type?): OrderType? {
        for (item in coreModule.listOfOrderTypesAvailableToChoose) {
            if (item.type === orderType) return item
        }
        return null
    }

    /**
     * Null when the list is null or empty.
     */
    private val firstAvailableOrderType: OrderType?
        private get() =
            coreModule.listOfOrderTypesAvailableToChoose?.getOrNull(0)

    /**
     * Needs both a selected pickup time and a date on it; an ASAP time with a null date counts as
     * not selected.
     */
    private val isPickupTimeSelected: Boolean
        get() = coreModule.pickupTimeSelected != null && coreModule.pickupTimeSelected.date != null

    /**
     * Resolves the order type: a pending deep link first, then the forced reordering type, then
     * the core's current type. It writes the choice back to the core module, fills the card with
     * title, date info and per-type details, and posts it. If nothing resolves, the card is left
     * unposted.
     */
    private fun updateOrderTypeCard(configureOrderType: ConfigureOrderType) {
        var orderType: OrderType? = null
        if (orderTypeDeeplink != null) {
            orderType = getOrderTypeByType(orderTypeDeeplink)
        } else if (isReordering && orderTypeReordering != Type.DELIVERY && orderTypeReordering != Type.FOODSPOT && !orderChanged) {
            orderType = getOrderTypeByType(orderTypeReordering)
        } else {
            orderType = coreModule.currentOrderType
        }
        coreModule.currentOrderType = orderType
        // A deep link type that is not offered falls back to the first available type. Without a
        // deep link or reordering type, nothing more happens.
        if (orderType == null && orderTypeDeeplink != null) {
            val availableFirstOrderType: OrderType? = firstAvailableOrderType
            if (availableFirstOrderType != null) coreModule.currentOrderType = availableFirstOrderType
            orderType = coreModule.currentOrderType
        } else if (orderType == null && orderTypeReordering == null) {
            return
        }
        // Without an order type, the reordering type still sets the card's type and date info, but
        // the card is not posted.
        val orderTypeOrReordering = orderType?.type ?: orderTypeReordering ?: return
        configureOrderType.type = orderTypeOrReordering
        val venue: Venue? = coreModule.currentVenue
        configureOrderType.isOrderingInAdvance = venue != null && venue.isAvailableOrderingInAdvance && !venue.isOpen

        // Defaults to today's date, replaced by closed for a missing or closed venue. An advance
        // date or a pickup time may override it below.
        var orderTitle = resources.getString(
            "today_date", StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(Calendar.getInstance().getTime()))
        )
        if (venue == null || !venue.isOpen) {
            orderTitle = resources.getString("closed")
        }

        //Use pickupTimes
        var pickupDate = ""
        // A pickup time today shows as today plus the short date. Other days show a full date
        // shifted by the venue's timezone offset.
        if (isPickupTimeSelected) {
            pickupDate = if (DateUtils.compareDates(coreModule.pickupTimeSelected.date, Calendar.getInstance().getTime())) {
                resources.getString(
                    "today_date", StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(coreModule.pickupTimeSelected.date))
                )
            } else {
                DateUtils.dateToDateInAdvanceString(
                    DateUtils.getDateWithTimezone(
                        coreModule.currentVenue.timezone.getOffset(), coreModule.pickupTimeSelected.date
                    )
                )
            }
        }

        //Use orderingInAdvanceTimes
        var advanceOrderDate = ""
        if (isDateSelected) {
            advanceOrderDate = if (DateUtils.compareDates(coreModule.orderingAdvanceDate, Calendar.getInstance().getTime())) {
                resources.getString(
                        "today_date",
                    StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(coreModule.orderingAdvanceDate))
                )
            } else DateUtils.dateToDateInAdvanceString(
                DateUtils.getDateWithTimezone(
                    coreModule.currentVenue.timezone.getOffset(), coreModule.orderingAdvanceDate
                )
            )
        }
        // Dine-in never shows date info. Other types prefer the advance date, and use the pickup
        // time only while the venue is open.
        if (orderTypeOrReordering === Type.DINEIN) {
            configureOrderType.info = null
        } else {
            if (isDateSelected) {
                orderTitle = advanceOrderDate
            } else if ((isPickupTimeSelected) && (venue != null) && (venue.isOpen)) {
                orderTitle = pickupDate
            }
            configureOrderType.info = orderTitle
        }
        if (orderType != null) {
            configureOrderType.type = orderType.type
            // Clearing the deep link here makes it apply to this one card update only.
            orderTypeDeeplink = null
            when (orderType.type) {
                Type.TAKEOUT -> setupWithTakeout(configureOrderType, orderType)
                Type.DINEIN -> setupWithDineIn(configureOrderType)
                Type.DINEIN_QS -> setupWithDineInQS(configureOrderType, orderType)
                Type.DELIVERY -> setupWithDelivery(configureOrderType, orderType)
                Type.FOODSPOT -> setupWithFoodspot(configureOrderType, orderType)
                Type.CURBSIDE -> setupWithCurbside(configureOrderType, orderType)
                else -> {}
            }
            configureOrderType.link = resources.getString("change")
            _configureOrderTypeUpdate.postValue(configureOrderType)
        }
 }

    /**
     * With a current area, the table number is resolved to a singular point and stored in the core
     * module. Without one, the stored singular point is returned unchanged.
     */
    private fun getCurrentSingularPoint(tableNumber: String?): Int {
        val currentArea: Area? = coreModule.currentArea
        if (currentArea != null) {
            return currentArea.getSingularPointByNumber(tableNumber).also {
                coreModule.setCurrentSingularPoint(it)
            }
        } else {
            return coreModule.currentSingularPoint
        }
    }

    /**
     * A known table shows the location type name and the table number; otherwise the card asks for
     * a place number. The description switches to date not set when the order is scheduled for
     * later at a venue that takes advance orders.
     */
    private fun setupWithDineIn(configureOrderType: ConfigureOrderType) {
        var item: Table? = null
        val singularPoint: Int =
            if (tableNumber != null) getCurrentSingularPoint(tableNumber) else coreModule.currentSingularPoint
        val area: Area? = coreModule.currentArea
        val properties: Properties? = area?.properties
        val selectedDateError = this.resources.getString("date_not_set")
        var description: String? = null
        // A known table shows the location name and its number, e.g. "Table " with 12 gives
        // "Table 12". Otherwise the user is asked to add one.
        description = if (singularPoint != 0 && coreModule.currentArea != null && coreModule.currentArea.getTableBySingularPointId(singularPoint.toLong()) != null) {
            val title = LocationTypeEnum.getLocationType(properties).getName() + " "
            item = coreModule.currentArea.getTableBySingularPointId(
                singularPoint.toLong()
            )
            title + item?.number
        } else {
            val parameter = StringResourceParameter(
                "place",
                LocationTypeEnum.getLocationType(properties).getName().lowercase(Locale.getDefault())
            )
            resources.getString("add_place_number", parameter)
        }
        configureOrderType.title = OrderTypeEnum.DINE_IN.getName()
        configureOrderType.description =
            if (isOrderScheduledForLater && (coreModule.currentVenue.isAvailableOrderingInAdvance)) selectedDateError else description
        configureOrderType.orderTypeEnum = OrderTypeEnum.DINE_IN
        configureOrderType.setIconAttrRes(R.attr.iconLargeDineIn)
        configureOrderType.setIconUrl("dinein")
    }

    /**
     * Shows date not set when the order is scheduled for later. With a pickup time, it shows
     * closed when no pickup times exist, else a description built from the pickup time. With no
     * pickup time it shows closed.
     */
    private fun setupWithDineInQS(configureOrderType: ConfigureOrderType, orderType: OrderType?) {
        configureOrderType.title = OrderTypeEnum.DINEIN_QS.getName()
        configureOrderType.orderTypeEnum = OrderTypeEnum.DINEIN_QS
        val description: String =
            if (isOrderScheduledForLater) {
                resources.getString("date_not_set")
            } else  if (coreModule.pickupTimeSelected != null) {
                if (coreModule.pickupTimes == null || coreModule.pickupTimes.isEmpty())
                    resources.getString("closed")
                else OrderTypeUtil.getOrderTypeDescription(coreModule, orderType,coreModule.pickupTimeSelected)
            }
            else {
                resources.getString("closed")
            }
        configureOrderType.description = description
        configureOrderType.setIconAttrRes(R.attr.iconLargeDineIn)
        configureOrderType.setIconUrl("dinein")
    }

    /**
     * Same description rules as quick-service dine-in, with takeout title and icon.
     */
    private fun setupWithTakeout(configureOrderType: ConfigureOrderType, orderType: OrderType?) {
        configureOrderType.title = OrderTypeEnum.TAKEOUT.getName()
        configureOrderType.orderTypeEnum = OrderTypeEnum.TAKEOUT
        val description: String =
            if (isOrderScheduledForLater) {
                resources.getString("date_not_set")
            } else if (coreModule.pickupTimeSelected != null) {
                if (coreModule.pickupTimes == null || coreModule.pickupTimes.isEmpty()) {
                    resources.getString("closed")
                } else {
                    OrderTypeUtil.getOrderTypeDescription(
                        coreModule,
                        orderType,
                        coreModule.pickupTimeSelected
                    )
                }
            } else {
                resources.getString("closed")
            }
        configureOrderType.description = description
        configureOrderType.setIconAttrRes(R.attr.iconLargeTakeout)
        configureOrderType.setIconUrl("takeout")
    }

    /**
     * Hides the card and returns early when the delivery venue cannot deliver now and the venue
     * takes no advance orders. The caller still posts the half-filled card. Otherwise the title is
     * the address and place, for example A and B give "A, B", and a null address gives ", ".
     */
    private fun setupWithDelivery(configureOrderType: ConfigureOrderType, orderType: OrderType?) {
        val deliveryVenue: DeliveryVenue? = coreModule.getDeliveryVenue()
        configureOrderType.setIconAttrRes(R.attr.iconLargeDelivery)
        configureOrderType.setIconUrl("delivery")
        if (deliveryVenue != null && (!deliveryVenue.isDeliverNowOrWillDeliver && !coreModule.currentVenue.isAvailableOrderingInAdvance)) {
            _configureOrderTypeVisibility.postValue(false)
            return
        } else {
           handleOrderTypeVisibility()
        }
        val deliveryAddress: DeliveryAddress? = coreModule.customerDeliveryAddress
        var title = deliveryAddress?.formattedAddress ?: ""
        title += ", ${deliveryAddress?.place ?: ""}"
        configureOrderType.title = title
        configureOrderType.setTitleMaxLines(1)
        val pickupTimeSelected: PickupTime? = coreModule.pickupTimeSelected

        if (pickupTimeSelected != null && coreModule.selectedDeliveryTime != null) {
            // The delivery time takes the pickup time's ASAP flag, so both selections agree before
            // the description is built.
            coreModule.selectedDeliveryTime.setASAP(pickupTimeSelected.isASAP)
        }
        // Date not set covers three cases: scheduled for later; a delivery venue that cannot
        // deliver now but allows advance orders with no date picked; or no delivery venue, a venue
        // taking advance orders and no date. Otherwise the description uses the delivery time.
        val description: String = if (isOrderScheduledForLater) {
            resources.getString("date_not_set")
        } else if (coreModule.getCurrentDeliveryVenue() != null
            && (!coreModule.getCurrentDeliveryVenue().isDeliverNowOrWillDeliver()
                && coreModule.getCurrentDeliveryVenue().getVenue().isAvailableOrderingInAdvance())
            && coreModule.getOrderingAdvanceDate() == null)
        {
            resources.getString("date_not_set")
        } else if (coreModule.getCurrentDeliveryVenue() == null
            && coreModule.getCurrentVenue().isAvailableOrderingInAdvance()
            && coreModule.orderingAdvanceDate == null)
        {
            resources.getString("date_not_set")
        } else {
            OrderTypeUtil.getOrderTypeDescription(
                coreModule,
                orderType,
                coreModule.selectedDeliveryTime
            )
        }
        configureOrderType.description = description
    }

    /**
     * When the foodspot is closed and the venue takes no advance orders, it returns before setting
     * title or description, and the caller posts the card with only the icon.
     */
    private fun setupWithFoodspot(configureOrderType: ConfigureOrderType, orderType: OrderType?) {
        configureOrderType.setIconAttrRes(R.attr.iconLargeFoodspot)
        configureOrderType.setIconUrl("foodspot")
        if (isFoodspotOpen || coreModule.currentVenue.isAvailableOrderingInAdvance) {
            handleOrderTypeVisibility()
        } else {
            return
        }

        val foodspot: Foodspot? = coreModule.getCurrentFoodspot()
        val foodspotName: String = foodspot?.name ?: ""
        configureOrderType.title = foodspotName
        configureOrderType.setTitleMaxLines(1)
        val pickupTimeSelected: PickupTime? = coreModule.pickupTimeSelected
        if (pickupTimeSelected != null) {
            // Whenever a pickup time is set, selectedDeliveryTime must be non-null, since it is
            // used without a null check.
            coreModule.selectedDeliveryTime.setASAP(pickupTimeSelected.isASAP)
        }
        val description: String
        if (isOrderScheduledForLater) {
            description = resources.getString("date_not_set")
        } else {
            // Shows date not set when the venue is open and takes advance orders, no date is
            // picked, and the foodspot is closed.
            val condition = (coreModule.getCurrentVenue()
                .isOpen && coreModule.getCurrentVenue().isAvailableOrderingInAdvance
                    && coreModule.orderingAdvanceDate == null)
                    && !coreModule.isFoodspotOpen

            description = if (condition) {
                resources.getString("date_not_set")
            } else {
                OrderTypeUtil.getOrderTypeDescription(
                    coreModule,
                    orderType,
                    coreModule.selectedDeliveryTime
                )
            }
        }
        configureOrderType.description = description
    }

    /**
     * Same description rules as takeout and quick-service dine-in, with curbside title and icon.
     */
    private fun setupWithCurbside(configureOrderType: ConfigureOrderType, orderType: OrderType?) {
        configureOrderType.title = OrderTypeEnum.CURBSIDE.getName()
        configureOrderType.orderTypeEnum = OrderTypeEnum.CURBSIDE
        val description: String =
            if (isOrderScheduledForLater) {
                resources.getString("date_not_set")
            } else if (coreModule.pickupTimeSelected != null) {
                if (coreModule.pickupTimes == null || coreModule.pickupTimes.isEmpty())
                    resources.getString("closed") else OrderTypeUtil.getOrderTypeDescription(
                    coreModule, orderType,
                    coreModule.pickupTimeSelected
                )
            } else {
                resources.getString("closed")
            }
        configureOrderType.description = description
        configureOrderType.setIconAttrRes(R.attr.iconCurbside)
        configureOrderType.setIconUrl("curbside")
    }

    /**
     * True when a current venue exists, is not open, and no advance date has been picked.
     */
    private val isOrderScheduledForLater: Boolean
        private get() {
            val venue = coreModule.currentVenue
            return venue != null && !venue!!.isOpen && coreModule.orderingAdvanceDate == null
        }

    /**
     * Dine-in gives an empty string. Other types give the card's info text, or closed when it is
     * null.
     */
    fun prepareInfoValue(data: ConfigureOrderType): String {
        var result: String
        val type = data.type
        result = if (type === Type.DINEIN) {
            ""
        } else {
            if (data.info == null) resources.getString("closed") else data.info!!
        }
        return result
    }

    /**
     * Restores venueId without arguments. That clears isFromDeeplink and, while reordering, yields
     * -1. isRestored makes onVenueResponse keep the current order type.
     */
    fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            venueId = getVenueId(savedInstanceState, null)
            updateHeaderUI(venueId)
            isRestored = true
        }
    }

    /**
     * Priority: a deep link venue id (for example 123L gives 123), then the reordering venue
     * argument (0 when the key is missing, -1 without arguments), then the core's current venue,
     * then the id saved in the bundle. -1 means none was found.
     */
    private fun getVenueId(savedInstanceState: Bundle?, args: Bundle?): Int {
        val idVenue = args?.getLong("deeplink_venue_id", -1L) ?: -1L
        isFromDeeplink = idVenue != -1L
        if (idVenue != -1L) {
            return idVenue.toInt()
        } else {
            if (isReordering) {
                return args?.getInt("bundle_initial_venue_id_reordering") ?:-1
            } else {
                if (coreModule.currentVenue != null) {
                    return  coreModule.currentVenue.id
                } else {
                    return onRestoreVenueId(savedInstanceState)
                }
            }
        }
    }

    /**
     * For any id other than -1, the discount and header are hidden until onVenueResponse shows
     * them again.
     */
    private fun updateHeaderUI(idVenue: Int) {
        if (idVenue != -1) {
            //Hide UI until Venue data is loaded
            _discountVisibility.postValue(false)
            _headerVisibility.postValue(false)
        }
    }

    /**
     * Returns -1 when there is no saved state.
     */
    private fun onRestoreVenueId(savedInstanceState: Bundle?): Int {
        if (savedInstanceState != null) {
            return PersistenceHelper.getInstance().getRestoredVenueIdData(savedInstanceState)
        }
        return -1
    }

    /**
     * Acts only when the menu is finished and at least one time source is ready. Pickup times
     * count as ready unless the venue offers quick-service dine-in or takeout and they have not
     * arrived. It then refreshes visibility and the card, applies the entry discount once, and
     * updates the order button.
     */
    fun updateUI() {
        // Pickup times only have to be awaited when the venue offers quick service dine in or takeout
        val isPickupTimeFinished = if (venue!=null && (venue!!.contains(Type.DINEIN_QS, Type.TAKEOUT)) && !pickupTimesFinished) {
            false
        } else {
            true
        }
        // Once computed as ready, the flag stays true for later calls. For example, a
        // full-service-only venue passes here as soon as menuFinished is true.
        pickupTimesFinished = isPickupTimeFinished
        if (menuFinished && (isPickupTimeFinished ||  deliveryTimesFinished || foodspotTimesFinished)) {
            handleOrderTypeVisibility()
            updateOrderTypeCard(ConfigureOrderType())
            val discount = discount
            if (discount != null) {
                // First matching case wins. A cart discount with a different id shows the
                // already-added dialog, then active discount cards, then disabled ordering. Only
                // after those is the discount applied.
                if (discountAlreadyInCart(discount)) {
                    _showDialog.postValue(
                        DialogData(
                            resources.getString("reward_already_added_dialog_title"),
                            resources.getString("offer_or_reward_already_added_dialog_message")
                        )
                    )
                } else if (coreModule.hasDiscountCards()) {
                    _showDialog.postValue(
                        DialogData(
                            resources.getString("cards_active_modal_title"),
                            resources.getString("cards_active_modal_description")
                        )
                    )
                } else if (coreModule.currentVenue.isOrderingDisabled) {
                    _showDialog.postValue(
                        DialogData(
                            resources.getString("temporarily_unavailable"),
                            resources.getString("temporarily_unavailable_alert_order_message")
                        )
                    )
                } else {
                    // A whole-order discount goes straight to the cart, others open the discount adding screen
                    if (discount.isAppliedToWholeOrder) {
                        // A whole-order discount goes straight into the cart. Others open the
                        // adding screen only when not already in the cart and, for delivery, only
                        // when the venue can deliver now.
                        coreModule.addToCart(DiscountItem().initiateDiscountItem(discount))
                        handleAddDiscount()
                    } else if (shouldStartOnGoToDiscountAddingScreen(isVenueDeliveryNow) && !sameDiscount(
                            discount
                        )
                    ) {
                        _toDiscountAddingScreen.postValue(discount)
                    }
                }
            }

            // At the end if there is not discount we need to be able to click in it
            if (this.discount == null && menuFinished) {
                // Checked before the entry discount is cleared, so the button is made clickable
                // here only when there was no entry discount.
                _discountClickable.postValue(true)
            }

            // Disabling discount object from further handling
            this.discount = null
            // Runs on every pass that clears the readiness check, after any discount was added to
            // the cart.
            updateOrderButton()
        }
    }

    /**
     * Null when the order is not delivery or the delivery venue does not match the current venue.
     * Callers treat null as allowed.
     */
    private val isVenueDeliveryNow: Boolean?
        private get() {
            val deliveryVenue = deliveryVenue
            return if (deliveryVenue != null && coreModule.currentOrderType != null && coreModule.currentOrderType.type === Type.DELIVERY) {
                deliveryVenue.isDeliverNowOrWillDeliver
            } else null
        }

    /**
     * The cart check relies on equality between cart items and a newly built DiscountItem. A null
     * isDeliveryNow counts as true.
     */
    private fun shouldStartOnGoToDiscountAddingScreen(isDeliveryNow: Boolean?): Boolean {
        return discount != null && !coreModule.cart
            .contains(
                DiscountItem().initiateDiscountItem(
                    discount!!
                )
            ) && (isDeliveryNow == null || isDeliveryNow)
    }

    /**
     * Returns true when the cart holds any discount item whose id differs from this discount's id.
     */
    fun discountAlreadyInCart(discount: Discount): Boolean {
        val cart = coreModule.cart
        if (cart != null) {
            for (item in cart) {
                if (item is DiscountItem && discount.id != item.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns true when the cart holds a discount item with this discount's id.
     */
    fun sameDiscount(discount: Discount): Boolean {
        val cart = coreModule.cart
        if (cart != null) {
            for (itemInteface in cart) {
                if (itemInteface is DiscountItem && discount.id == itemInteface.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True only for delivery orders when the delivery venue or the delivery venue list is missing
     * or empty.
     */
    private val isEmptyVenueListForDeliveryAddress: Boolean
        private get() {
            var isEmpty = false

            // Verify type of order
            if (coreModule.currentOrderType != null && coreModule.currentOrderType.type === Type.DELIVERY) {
                if (coreModule.deliveryVenue == null || coreModule.deliveryVenues == null || coreModule.deliveryVenues.isEmpty()) {
                    isEmpty = true
                }
            }
            return isEmpty
        }

    /**
     * Looks up delivery venues for every saved address. The menu closes when the response for the
     * last address arrives and no response received so far had venues. Responses may arrive in any
     * order, and no error callback is passed.
     */
    private fun fillTempVenues() {
        if (isEmptyVenueListForDeliveryAddress) {
            val size = coreModule.customerDeliveryAddresses.size
            var isAnyData = false
            for (position in 0 until size) {
                coreModule.postDeliveryVenues(
                    coreModule.customerDeliveryAddresses[position].latitude,
                    coreModule.customerDeliveryAddresses[position].longitude,
                    { response: PostDeliveryVenuesResponse ->
                        if (response.deliveryVenues != null && response.deliveryVenues.isNotEmpty()) {
                            isAnyData = true
                        }
                        if (position == coreModule.customerDeliveryAddresses.lastIndex && isAnyData == false) {
                            //No saved address has any venues - close the menu
                            _closeMenuScreen.call()
                        }
                    }, null
                )
            }
        }
    }

    /**
     * Logs the screen with venue attributes and an order type taken from the overlay choice or,
     * failing that, the directory. If no name maps, the dine-in name is used.
     */
    private fun prefillAnalyticsParams(venue: Venue) {
        val customProperties = Utils.getAnalyticsAttributesForVenue(getApplication(), venue)
        val buildInDirectoryType = getOrderTypeFromDirectoryType(directoryType)
        val selectedType = orderTypeFromOverlay ?: buildInDirectoryType
        val foundType = OrderTypeEnum.getTypeByEnum(selectedType)
        customProperties[Attributes.ORDER_TYPE.value(getApplication())] =
            foundType?.getName() ?: OrderTypeEnum.DINE_IN.getName()
        analyticsCallback.logScreenName(getScreenName(), customProperties)
    }

    /**
     * Directories without a direct order type, such as the nearest ones, map to dine-in.
     */
    private fun getOrderTypeFromDirectoryType(directoryType: DirectoryType?): Type {
        return when (directoryType) {
            DirectoryType.TAKEOUT -> Type.TAKEOUT
            DirectoryType.DELIVERY -> Type.DELIVERY
            DirectoryType.CURBSIDE -> Type.CURBSIDE
            DirectoryType.FOODSPOT -> Type.FOODSPOT
            else -> Type.DINEIN
        }
    }

    /**
     * A successful result with the close action closes the menu. Any other result first checks
     * saved addresses when the result was not OK. It then marks an order type change, refreshes
     * the view and applies the chosen order type, which reloads the menu when needed.
     */
    fun onOrderTypeSelected(resultOK: Boolean, data: Intent?, isFragmentVisible: Boolean) {
        if(resultOK && data?.action == "close_menu_to_store_finder") {
            _closeMenuScreen.call()
        }
        else {
            if (!resultOK) fillTempVenues() //if User hasn't any address close menu

            // check if order type is changed or not.
            val orderType = coreModule.currentOrderType
            if ((orderType?.type != menuData.first)) {
                orderChanged = true
            }

            onUpdateView(isFragmentVisible)
            updateOrderType(data)
        }
    }

    fun onVenueInfoClick() {
        //Make sure that latest click on button happened more than 700 ms before
        if (SystemClock.elapsedRealtime() - onVenueInfoLastTimeClicked < 700) return;
        // Clicks less than 700 ms apart are ignored. For example, clicks at 10000 and 10500 ms
        // keep only the first. The time is stored before the venue check, so a click with no venue
        // still starts a new window.
        onVenueInfoLastTimeClicked = SystemClock.elapsedRealtime()
        val venue = coreModule.currentVenue
        if (venue != null) {
            val builder = EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.VIEW_STORE_INFO)
            builder
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(getApplication()),
                    getApplication<Application>().getString(getScreenName())
                )
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(getApplication()),
                    LinkLocations.NAVIGATION_INFO_BUTTON.value(getApplication())
                )
                .addCustomAttributes(
                    Utils.getAnalyticsAttributesForVenue(getApplication(), venue)
                )
            analyticsCallback.logEventData(builder.build())
            _toVenueInfoScreen.postValue(venue.id)
        }
    }

    /**
     * Loading rows follow the layout type: V1 draws category and subcategory placeholders, V2
     * draws per-subcategory placeholder rows.
     */
    private fun prepareSkeletonItems(categories: List<Category>): List<MenuAdapterItem> {
        return when(MenuHelper.MENU_LAYOUT_TYPE) {
            MenuLayoutType.V1 -> prepareSkeletonItemsV1(categories)
            MenuLayoutType.V2 -> prepareSkeletonItemsV2(categories)
        }
    }

    /**
     * V1 builds real category and subcategory rows. V2 builds rows with the same builder the
     * loading state uses.
     */
    private fun prepareItems(categories: List<Category>) : List<MenuAdapterItem> {
        return when(MenuHelper.MENU_LAYOUT_TYPE) {
            MenuLayoutType.V1 -> prepareItemsV1(categories)
            MenuLayoutType.V2 -> prepareSkeletonItemsV2(categories)
        }
    }

    /**
     * Adds each enabled category that has an available subcategory, then its displayable
     * subcategories, with enabled state from MenuController. A category whose subcategories all
     * fail the display check is removed again. A trailing divider row is always added, so an empty
     * list gives one row.
     */
    private fun prepareItemsV1(categories: List<Category>): List<MenuAdapterItem> {
        val menuItems = ArrayList<MenuAdapterItem>()
        categories.forEach { category ->
            if(!category.isDisabled && category.existAtLeastOneAvailableSubcategory()) {
                val categoryItem = MenuAdapterItem(CategoryData(category))
                menuItems.add(categoryItem)

                var isSubcategoryAdded = false
                category.subcategories.forEach { subcategory ->
                    if(isSubcategoryShouldBeDisplayed(subcategory)) {
                        val subcategoryItem = MenuAdapterItem()
                        subcategoryItem.subcategoryData = SubcategoryData(subcategory,
                            isHeader = false,
                            isEnabled = menuController.isSubcategoryEnabled(subcategory.id)
                        )
                        menuItems.add(subcategoryItem)
                        isSubcategoryAdded = true
                    }
                }

                if (!isSubcategoryAdded) {
                    menuItems.remove(categoryItem)
                }
            }
        }

        //Add default divider
        menuItems.add(MenuAdapterItem())
        return menuItems
    }

    /**
     * For every subcategory of every category, appends a header followed by one placeholder row
     * per menu item and per combo meal.
     */
    private fun prepareSkeletonItemsV2(categories: List<Category>) : List<MenuAdapterItem> {
        val menuItems = ArrayList<MenuAdapterItem>()
        categories.forEach { category ->
            category.subcategories.forEach { subcategory ->
                menuItems.addAll(prepareSkeletonMenuItems(subcategory))
            }
        }
        return menuItems
    }

    /**
     * Draws one placeholder per category and one per subcategory for at most the first three
     * categories. An empty list uses three categories of three subcategories, giving 12 rows.
     */
    private fun prepareSkeletonItemsV1(categories: List<Category>) : List<MenuAdapterItem> {
        val menuItems = ArrayList<MenuAdapterItem>()
        var tempCategories = categories.take(3)
        if (tempCategories.isEmpty()) {
            tempCategories = List(3) { Category(subcategories = MutableList(3) { Subcategory() }) }
            // The placeholder categories are stored in menuData under the current order type,
            // which must be non-null here.
            menuData = Pair(coreModule.currentOrderType.type, tempCategories)
        }
        tempCategories.forEach { category ->
            //draw category
            menuItems.add(MenuAdapterItem(categorySkeleton = true))
            category.subcategories.forEach { subcategory ->
                //draw subcategory
                menuItems.add(MenuAdapterItem(subcategorySkeleton = true))
            }
        }
        return menuItems
    }

    /**
     * A subcategory with 2 items and 1 combo yields 4 rows: its header, two item placeholders and
     * one combo placeholder. Placeholders use empty items with a quantity of 1.
     */
    private fun prepareSkeletonMenuItems(subcategory: Subcategory) : List<MenuAdapterItem> {
        val menuItems = ArrayList<MenuAdapterItem>()

        // append subcategory header item.
        val subcategoryItem = MenuAdapterItem()
        subcategoryItem.subcategoryData = SubcategoryData(subcategory,
            isHeader = true,
            isEnabled = true
        )
        menuItems.add(subcategoryItem)

        // append item cells
        subcategory.menuItems.forEach { menuItem ->
            val row = MenuAdapterItem()
            row.itemData = ItemData(Item(), "", 1, true)
            menuItems.add(row)
        }

        // append combo cells
        subcategory.menuComboMeals.forEach { menuCombo ->
            val row = MenuAdapterItem()
            row.itemData = ItemData(MainComboItem(), "", 1, true)
            menuItems.add(row)
        }
        return menuItems
    }

    /**
     * Shown only while it is being served now, enabled, non-empty and visible.
     */
    private fun isSubcategoryShouldBeDisplayed(subcategory: Subcategory): Boolean {
        return MenuHelper.isSubcategoryServed(subcategory.servingTimes)
                && !subcategory.isDisabled && subcategory.isNotEmpty() && subcategory.isVisible
    }

    /**
     * Compares the snapshot with the core cart by list equality, so an empty snapshot and an empty
     * cart count as unchanged.
     */
    fun isCartChanged(): Boolean{
        return cartItems != coreModule.cart
    }

    /**
     * Leaves reordering: clears the core order type, delivery venue and singular point, and resets
     * both local reordering fields.
     */
    fun clearDataInReorderingFlow() {
        coreModule.currentOrderType = null
        coreModule.currentDeliveryVenue = null
        coreModule.clearCurrentSingularPoint()
        orderTypeReordering = null
        isReordering = false
    }
}
