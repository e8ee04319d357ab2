/*
 * Drives the delivery order configuration screen. It resolves venue, order type, delivery address
 * and delivery time from saved state or the core module, and asks the core module for delivery
 * venues, venue info, delivery times and working days for the chosen address. Every outcome
 * reaches the fragment through SingleLiveEvent and LiveData fields. A typical pass is onResume,
 * then initData, then checkAddress, then onAddressChecked; that last step branches on deliveryFlow
 * into handleStoreFinderFlow or handleOldFlow, then updateVenueInfo and setDeliveryTimes, and
 * possibly prepareCalendarDates. Flags such as hasNoVenues, updatedSelectedAddress and
 * isInitEntered carry over between these steps and decide which branch later calls take.
 */
package com.dorrifen.menuwhite.viewmodels.order

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.android.volley.VolleyError
import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.activities.BaseActivity
import com.dorrifen.menuwhite.adapters.order_configuration.DeliveryTimesState
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.DeliveryInitData
import com.dorrifen.menuwhite.data.DeliveryOrderData
import com.dorrifen.menuwhite.data.EnterDeliveryAddressData
import com.dorrifen.menuwhite.data.OrderInAdvanceDeliveryData
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.utils.VenueUtils
import com.dorrifen.sdk.models.Area
import com.dorrifen.sdk.models.AvailableDate
import com.dorrifen.sdk.models.DeliveryAddress
import com.dorrifen.sdk.models.DeliveryVenue
import com.dorrifen.sdk.models.DirectoryVenue
import com.dorrifen.sdk.models.Discount
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.PickupTime
import com.dorrifen.sdk.models.Venue
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryTimeRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.DeliveryTimeResponse
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.utils.DateUtils
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil
import com.dorrifen.sdk.utils.OnDeliveryAddressSaved

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

private const val ORDER_TYPE_KEY = "order_type_key"
private const val VENUE_KEY = "venue_key"
private const val DELIVERY_ADDRESS_KEY = "delivery_address_key"
private const val DELIVERY_VENUE_KEY = "delivery_venue_key"
private const val DELIVERY_TIME_KEY = "delivery_time_key"

/**
 * deliveryFlow and discount are mutable and travel with every address-entry and
 * saved-configuration event. The address buttons also overwrite deliveryFlow's deliveryDetailFlow
 * before emitting.
 */
class DeliveryOrderViewModel(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val state: SavedStateHandle,
    var deliveryFlow: BaseFragment.DeliveryFlow?,
    var discount: Discount?,
) : AndroidViewModel(application) {

    private val resources = StringResourceManager.get()

    private val applicationContext: Context
        get() = getApplication()

    /**
     * Starts true only for the FROM_ORDER flow. It turns false once venues are found for an
     * address, and true again when an address yields none (clearData) or the change-address screen
     * returns RESULT_OK. While it is true, initSelectedDeliveryAddress and checkAddress prefer
     * coreModule.noVenuesDeliveryAddress, and setDeliveryTimes skips the time request.
     */
    private var hasNoVenues = deliveryFlow == BaseFragment.DeliveryFlow.FROM_ORDER

    private var currentVenue: Venue? = null
    private var currentDeliveryVenue: DeliveryVenue? = null
    var deletedAddress = false
    private var currentOrderType: OrderType? = null
    private var selectedDeliveryAddress: DeliveryAddress? = null
    private var selectedDeliveryTime: PickupTime? = null
    /**
     * Day chosen for ordering in advance, kept by setDeliveryTimes; a date equal to today is
     * stored as null. getDateInAdvance and the calendar helpers read it.
     */
    private var selectedDate: Date? = null
    /**
     * lateinit: prepareCalendarDates reads it for the highlighted date and, when selectedDate is
     * null, for the first date. Either initCalendarDates or prepareHighlightedDate must assign it
     * first. The last branch of prepareHighlightedDate assigns it only if some day in the response
     * is working.
     */
    private lateinit var firstAvailableDateInCalendar: Calendar
    /**
     * Text of the time shown before editing, set by setPreviousOrderTime: empty, the "asap"
     * string, or a formatted time. It feeds both the previous-time and the previous-date analytics
     * attributes.
     */
    private var previousOrderTime: String = ""
    /**
     * Set only when the change-address screen returns an edit of the currently selected address,
     * and never reset here. From then on initSelectedDeliveryAddress and checkAddress keep
     * selectedDeliveryAddress instead of reloading it from the core module.
     */
    private var updatedSelectedAddress = false
    /**
     * False only until the first handleOldFlow pass. After that pass, handleOldFlow always
     * requests delivery venues again instead of reusing coreModule.deliveryVenues.
     */
    private var isInitEntered = false

    private val _onGoToDeliveryAddressEnter = SingleLiveEvent<EnterDeliveryAddressData>()
    val onGoToDeliveryAddressEnter: LiveData<EnterDeliveryAddressData> =
        _onGoToDeliveryAddressEnter

    private val _onDataInitialized = SingleLiveEvent<DeliveryInitData>()
    val onDataInitialized: LiveData<DeliveryInitData> = _onDataInitialized

    private val _onDeliveryTimesUpdate = SingleLiveEvent<DeliveryTimesState>()
    val onDeliveryTimesUpdate: LiveData<DeliveryTimesState> = _onDeliveryTimesUpdate

    private val _onSelectedDeliveryTimeUpdate = SingleLiveEvent<PickupTime>()
    val onSelectedDeliveryTimeUpdate: LiveData<PickupTime> = _onSelectedDeliveryTimeUpdate

    private val _onDeliveryAddressUpdate = SingleLiveEvent<DeliveryAddress>()
    val onDeliveryAddressUpdate: LiveData<DeliveryAddress> = _onDeliveryAddressUpdate

    private val _onDeliveryVenueUpdate = SingleLiveEvent<DeliveryVenue>()
    val onDeliveryVenueUpdate: LiveData<DeliveryVenue> = _onDeliveryVenueUpdate

    private val _onCurrentVenueUpdate = SingleLiveEvent<Venue>()
    val onCurrentVenueUpdate: LiveData<Venue> = _onCurrentVenueUpdate

    private val _clearDeliveryTimeItems = SingleLiveEvent<Any>()
    val clearDeliveryTimeItems: LiveData<Any> = _clearDeliveryTimeItems

    private val _deliveryButtonVisible = SingleLiveEvent<Boolean>()
    val deliveryButtonVisible: LiveData<Boolean> = _deliveryButtonVisible

    private val _progressBarVisible = SingleLiveEvent<Boolean>()
    val progressBarVisible: LiveData<Boolean> = _progressBarVisible

    private val _onTimeSelected = SingleLiveEvent<Any>()
    val onTimeSelected: LiveData<Any> = _onTimeSelected

    private val _showNoAddressError = SingleLiveEvent<VolleyError>()
    val showNoAddressError: LiveData<VolleyError> = _showNoAddressError

    private val _showErrorDialog = SingleLiveEvent<VolleyError>()
    val showErrorDialog: LiveData<VolleyError> = _showErrorDialog

    private val _updateCurrentAddressDeletedArgument = SingleLiveEvent<Boolean>()
    val updateCurrentAddressDeletedArgument: LiveData<Boolean> =
        _updateCurrentAddressDeletedArgument

    private val _onBackgroundProcessing = SingleLiveEvent<Boolean>()
    val onProcessingBackground: LiveData<Boolean> = _onBackgroundProcessing

    private val _closeScreen = SingleLiveEvent<Any>()
    val closeScreen: LiveData<Any> = _closeScreen

    private val _onConfigurationSaved = SingleLiveEvent<DeliveryOrderData>()
    val onConfigurationSaved: LiveData<DeliveryOrderData> = _onConfigurationSaved

    /**
     * Unlike the other outputs this is a plain MutableLiveData, so the latest calendar data is
     * replayed to an observer that attaches later.
     */
    private val _workingDays = MutableLiveData<OrderInAdvanceDeliveryData>()
    val workingDays: LiveData<OrderInAdvanceDeliveryData>
        get() = _workingDays

    private val _showWorkingDaysError = SingleLiveEvent<VolleyError>()
    val showWorkingDaysError: LiveData<VolleyError>
        get() = _showWorkingDaysError

    fun getScreenName(): Int {
        return R.string.analytics_order_configuration
    }

    /**
     * Gives firstAvailableDateInCalendar a default of now, which prepareCalendarDates can rely on
     * when no other branch sets it.
     */
    fun initCalendarDates() {
        firstAvailableDateInCalendar = Calendar.getInstance()
    }

    /**
     * For every flow except FROM_DISCOUNT the loading UI is shown first. initData then republishes
     * the stored values and hides the time list. checkAddress runs last, so any results it
     * produces are posted after those hide events.
     */
    fun onResume(selectedDate: Date?) {
        if (deliveryFlow != BaseFragment.DeliveryFlow.FROM_DISCOUNT) {
            startLoadingData()
        }
        initData()
        checkAddress(selectedDate)
    }

    /**
     * Only re-reads and republishes the stored selection; no address lookup or time request
     * follows.
     */
    fun onUpdateOrder() {
        initData()
    }

    /**
     * Stores the current selection under the same keys initData reads, so after recreation
     * initData prefers these values over the core module. A stored null counts as absent there,
     * and initData falls back.
     */
    fun onSaveState() {
        state["delivery_address_key"] = selectedDeliveryAddress
        state["venue_key"] = currentVenue
        state["order_type_key"] = currentOrderType
        state["delivery_venue_key"] = currentDeliveryVenue
        state["delivery_time_key"] = selectedDeliveryTime
    }

    /**
     * With a null deliveryFlow no detail flow is set, and the event carries a null flow.
     */
    fun onNewAddressClicked() {
        deliveryFlow?.deliveryDetailFlow = BaseFragment.DeliveryDetailFlow.ADD_NEW_ADDRESS
        _onGoToDeliveryAddressEnter.postValue(
            EnterDeliveryAddressData(
                deliveryFlow,
                discount
            )
        )
    }

    /**
     * Same as adding a new address, but marks the flow as an edit and passes the id of the address
     * to edit.
     */
    fun onEditAddressClicked(deliveryAddressId: String) {
        deliveryFlow?.deliveryDetailFlow = BaseFragment.DeliveryDetailFlow.EDIT_ADDRESS
        _onGoToDeliveryAddressEnter.postValue(
            EnterDeliveryAddressData(
                deliveryFlow,
                discount,
                deliveryAddressId
            )
        )
    }

    /**
     * A null address clears venue data and shows the no-venues state. For a real address, the
     * store-finder flow only checks venue availability and the discount flow does nothing. Every
     * other flow, including a null one, goes through handleOldFlow, which also loads venue info
     * and delivery times.
     */
    fun onAddressChecked(address: DeliveryAddress?, selectedDate: Date?) {
        if (address != null) {
            when (deliveryFlow) {
                BaseFragment.DeliveryFlow.FROM_STORE_FINDER -> handleStoreFinderFlow(
                    address,
                    selectedDate
                )
                BaseFragment.DeliveryFlow.FROM_DISCOUNT -> {}
                else -> handleOldFlow(address, selectedDate)
            }
        } else {
            clearData(null)
        }
    }

    /**
     * The close check uses deletedAddress as it stood before this result is read. Only
     * REQUEST_CODE_CHANGE_ADDRESS is handled, and RESULT_OK just sets hasNoVenues. RESULT_CANCELED
     * with extras either records a deletion and forwards the deleted flag to the fragment, or
     * keeps an edit of the selected address (same id) and sets updatedSelectedAddress. If both
     * extras are present, the deletion wins.
     */
    fun handleChangeAddressResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (deliveryFlow == BaseFragment.DeliveryFlow.FROM_ORDER && hasNoVenues && deletedAddress) {
            _closeScreen.call()
        }
        if (requestCode == BaseActivity.REQUEST_CODE_CHANGE_ADDRESS) {
            when (resultCode) {
                Activity.RESULT_OK -> hasNoVenues = true
                Activity.RESULT_CANCELED -> {
                    if (intent != null) {
                        when {
                            intent.hasExtra("extra_current_delivery_address_deleted") -> {
                                deletedAddress = true
                                _updateCurrentAddressDeletedArgument.postValue(
                                    intent.getBooleanExtra(
                                        "extra_current_delivery_address_deleted",
                                        false
                                    )
                                )
                            }
                            intent.hasExtra("extra_delivery_address_edited") -> {
                                val editedAddress =
                                    intent.getParcelableExtra<DeliveryAddress>("extra_delivery_address_edited")
                                if (editedAddress != null && selectedDeliveryAddress != null && editedAddress.id == selectedDeliveryAddress?.id) {
                                    selectedDeliveryAddress = editedAddress
                                    updatedSelectedAddress = true
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An explicit selectedDate always wins; otherwise the delivery time's date is used only while
     * the venue is closed. Example: selectedDate null, venue closed, time dated → that date; the
     * same inputs with an open venue → null.
     */
    private fun getDateInAdvance(
        selectedDate: Date?,
        venue: Venue,
        deliveryTime: PickupTime?
    ): Date? {
        var dateInAdvance: Date? = selectedDate
        if (dateInAdvance == null && !venue.isOpen && deliveryTime?.date != null) {
            dateInAdvance = deliveryTime.date
        }
        return dateInAdvance
    }

    /**
     * The in-advance date is set from selectedDate and the venue, then cleared again for an ASAP
     * time. pickupTimeSelected gets the date shifted by calculatePickupTime, while the core
     * module's selectedDeliveryTime keeps the unshifted date. Analytics is logged before either is
     * written. The OnDeliveryAddressSaved callbacks end background processing and emit either
     * DeliveryOrderData or the error.
     */
    fun onOrderConfigured(deliveryAddress: DeliveryAddress, deliveryTime: PickupTime) {
        if (coreModule.currentVenue != null)
            coreModule.setOrderingInAdvanceSelected(
                getDateInAdvance(selectedDate, coreModule.currentVenue!!, deliveryTime))
        if (deliveryTime.isASAP)
            coreModule.setOrderingInAdvanceSelected(null)
        _onBackgroundProcessing.postValue(true)
        val pickupTime = PickupTime(
            calculatePickupTime(deliveryTime),
            OrderType.Type.DELIVERY,
            deliveryTime.isASAP
        )
        logOrderConfigurationSaved(pickupTime)
        coreModule.pickupTimeSelected = pickupTime
        if (coreModule.selectedDeliveryTime != null && deliveryTime.date != null)
            coreModule.selectedDeliveryTime.date = deliveryTime.date
        object : OnDeliveryAddressSaved(discount, deliveryAddress) {
            override fun onApiCallsSuccess(
                deliveryVenues: List<DeliveryVenue>,
                discountVenues: List<DirectoryVenue>
            ) {
                _onBackgroundProcessing.postValue(false)
                _onConfigurationSaved.postValue(
                    DeliveryOrderData(
                        this@DeliveryOrderViewModel.deliveryFlow,
                        deliveryVenues,
                        this@DeliveryOrderViewModel.discount,
                        discountVenues,
                        deliveryAddress
                    )
                )
            }

            override fun onApiCallsError(error: VolleyError) {
                _onBackgroundProcessing.postValue(false)
                _showErrorDialog.postValue(error)
            }
        }
    }

    /**
     * The date is checked before ASAP, so an ASAP time without a date records an empty string. The
     * local deliveryVenue is the entry matching currentVenue in coreModule.deliveryVenues, not the
     * coreModule.currentDeliveryVenue that calculatePickupTime uses by default.
     */
    fun setPreviousOrderTime(deliveryTime: PickupTime) {
        val deliveryVenue = deliveryVenue
        previousOrderTime = if (deliveryTime.date == null) ""
        else if (deliveryTime.isASAP) resources.getString("asap")
        else DateUtils.dateToTimeString(calculatePickupTime(deliveryTime, deliveryVenue)) ?: ""
    }

    /**
     * When the venue offers a delivery promise, the chosen date is kept, or the promise's
     * estimated time is used when the date is null. Otherwise the date moves earlier by
     * relativeTime minutes. Example: 19:30 with relativeTime 20 gives 19:10. A null date gives
     * null, and a missing venue or relativeTime subtracts 0.
     */
    private fun calculatePickupTime(
        deliveryTime: PickupTime,
        deliveryVenue: DeliveryVenue? = coreModule.currentDeliveryVenue
    ): Date? {
        return if (VenueUtils.isPromiseAvailable(deliveryVenue)) {
            deliveryTime.date ?: deliveryVenue?.deliveryPromise?.getEstimatedTime()
        } else {
            deliveryTime.date?.let {
                val calendar = Calendar.getInstance()
                calendar.time = it
                calendar.add(
                    Calendar.MINUTE, deliveryVenue?.relativeTime?.unaryMinus() ?: 0
                )
                calendar.time
            }
        }
    }

    /**
     * Venue, delivery venue and time prefer saved state, then the core module; the address follows
     * initSelectedDeliveryAddress. The order type is derived from currentVenue, so it must be
     * resolved after it. After the snapshot the time list is hidden without a message, and only
     * FROM_DISCOUNT shows the delivery button again.
     */
    private fun initData() {
        currentVenue = state["venue_key"] ?: coreModule.currentVenue
        currentDeliveryVenue = state["delivery_venue_key"] ?: coreModule.currentDeliveryVenue
        currentOrderType = state["order_type_key"] ?: initDeliveryOrderType(currentVenue)
        selectedDeliveryAddress = initSelectedDeliveryAddress()
        selectedDeliveryTime = state["delivery_time_key"] ?: initSelectedDeliveryTime()
        _onDataInitialized.postValue(
            DeliveryInitData(
                currentDeliveryVenue,
                selectedDeliveryTime,
                deliveryAddresses,
                selectedDeliveryAddress
            )
        )
        hideDeliveryTimesList(DeliveryTimesState.NO_VENUES_WITHOUT_MESSAGE)
        if (deliveryFlow == BaseFragment.DeliveryFlow.FROM_DISCOUNT) _deliveryButtonVisible.postValue(
            true
        )
    }

    /**
     * Hides the delivery button, shows the progress bar and asks the fragment to drop the time
     * items currently shown.
     */
    private fun startLoadingData() {
        _deliveryButtonVisible.postValue(false)
        _progressBarVisible.postValue(true)
        _clearDeliveryTimeItems.call()
    }

    /**
     * Clears times and date on the passed DeliveryTimesState object itself before posting it.
     * Other methods reuse the same objects, so every caller resets these fields before posting.
     * The venue is also cleared, and the button and progress bar are hidden.
     */
    private fun hideDeliveryTimesList(state: DeliveryTimesState) {
        state.deliveryTimes = null
        state.selectedDate = null
        _onDeliveryTimesUpdate.postValue(state)
        _onDeliveryVenueUpdate.postValue(null)
        _deliveryButtonVisible.postValue(false)
        _progressBarVisible.postValue(false)
    }

    /**
     * Returns null when the venue is null, has no DELIVERY area, or that area lacks a DELIVERY
     * order type.
     */
    private fun initDeliveryOrderType(venue: Venue?): OrderType? =
        if (venue != null && venue.contains(Area.Type.DELIVERY) &&
            venue.getAreaByAreaType(Area.Type.DELIVERY)
                .contains(OrderType.Type.DELIVERY)
        )
            venue.getAreaByAreaType(Area.Type.DELIVERY).getOrderTypeByType(OrderType.Type.DELIVERY)
        else
            null

    /**
     * Priority is: the address kept after an edit; then the saved-state address; then the
     * no-venues address, while hasNoVenues is true and that address exists; otherwise the
     * customer's delivery address, which can be null.
     */
    private fun initSelectedDeliveryAddress(): DeliveryAddress? {
        var selectedAddress: DeliveryAddress?
        when {
            updatedSelectedAddress -> selectedAddress = selectedDeliveryAddress
            else -> {
                selectedAddress = state["delivery_address_key"]
                if (selectedAddress == null)
                    selectedAddress =
                        if (hasNoVenues && coreModule.noVenuesDeliveryAddress != null)
                            coreModule.noVenuesDeliveryAddress
                        else
                            coreModule.customerDeliveryAddress
            }
        }
        return selectedAddress
    }

    /**
     * Copies the date and ASAP flag of the core module's selected time. With no selected time the
     * result is ASAP with no date.
     */
    private fun initSelectedDeliveryTime() = PickupTime(
        coreModule.selectedDeliveryTime?.date,
        OrderType.Type.DELIVERY,
        coreModule.selectedDeliveryTime?.isASAP ?: true
    )

    /**
     * For a logged-in user the first match wins: the edited selection, then the customer address
     * (or the no-venues address while hasNoVenues), then the first saved address. If none applies,
     * onAddressChecked is never called and the screen keeps the state initData set. A guest uses
     * only the last stored address.
     */
    fun checkAddress(selectedDate: Date?) {
        if (coreModule.isLoggedIn) {
            when {
                updatedSelectedAddress -> onAddressChecked(selectedDeliveryAddress, selectedDate)
                coreModule.customerDeliveryAddress != null -> onAddressChecked(
                    if (hasNoVenues && coreModule.noVenuesDeliveryAddress != null)
                        coreModule.noVenuesDeliveryAddress
                    else
                        coreModule.customerDeliveryAddress, selectedDate
                )
                deliveryAddresses.isNotEmpty() -> onAddressChecked(
                    deliveryAddresses[0],
                    selectedDate
                )
            }
        } else LastDeliveryAddressUtil.getLastAddress(coreModule, applicationContext)
            ?.let { onAddressChecked(it, selectedDate) }
    }

    /**
     * Built fresh on each read. Logged-in users get the core module's list, or an empty one;
     * guests get a list holding at most the last used address.
     */
    private val deliveryAddresses: List<DeliveryAddress>
        get() {
            val addresses: MutableList<DeliveryAddress>
            if (coreModule.isLoggedIn) {
                addresses = coreModule.customerDeliveryAddresses ?: ArrayList()
            } else {
                addresses = ArrayList()
                LastDeliveryAddressUtil.getLastAddress(coreModule, applicationContext)
                    ?.let { addresses.add(it) }
            }
            return addresses
        }

    /**
     * Only checks whether any venue delivers to the address; it loads neither venue info nor
     * times. A null or empty list clears data but remembers the address. Otherwise the button is
     * enabled, and if no venue delivers now or later the closed state is shown. On a request error
     * the address is still stored both here and on the core module.
     */
    private fun handleStoreFinderFlow(deliveryAddress: DeliveryAddress, selectedDate: Date?) {
        startLoadingData()
        coreModule.postDeliveryVenues(
            deliveryAddress.latitude,
            deliveryAddress.longitude,
            success@{ getDeliveryVenuesResponse ->
                if (getDeliveryVenuesResponse.deliveryVenues.isNullOrEmpty()) {
                    clearData(deliveryAddress)
                    return@success
                }
                hasNoVenues = false
                _deliveryButtonVisible.postValue(true)
                _progressBarVisible.postValue(false)
                if (getDeliveryVenuesResponse.deliveryVenues.none { venue -> venue.isDeliverNowOrWillDeliver }) {
                    val closedState = DeliveryTimesState.DELIVERY_CLOSED
                    closedState.deliveryTimes = null
                    closedState.selectedDate = null
                    _onDeliveryTimesUpdate.postValue(closedState)
                }
            }, error@{
                hideDeliveryTimesList(DeliveryTimesState.NO_VENUES_WITH_MESSAGE)
                selectedDeliveryAddress = deliveryAddress
                coreModule.selectedDeliveryAddress = selectedDeliveryAddress
            })
    }

    /**
     * On the first pass, venues the core module already holds are reused. Later passes, or an
     * empty cache, request venues for the address coordinates. The success branch reads
     * coreModule.deliveryVenues rather than a response value. isInitEntered is set once either
     * branch has been started.
     */
    private fun handleOldFlow(deliveryAddress: DeliveryAddress, selectedDate: Date?) {
        startLoadingData()
        if (isInitEntered || CollectionUtils.isEmpty(coreModule.deliveryVenues)) {
            coreModule.postDeliveryVenues(
                deliveryAddress.latitude,
                deliveryAddress.longitude,
                success@{
                    if (coreModule.deliveryVenues.isNullOrEmpty()) {
                        clearData(deliveryAddress)
                        return@success
                    }
                    updateVenueInfo(deliveryAddress, selectedDate)
                }, error@{
                    hideDeliveryTimesList(DeliveryTimesState.NO_VENUES_WITH_MESSAGE)
                    selectedDeliveryAddress = deliveryAddress
                    coreModule.selectedDeliveryAddress = selectedDeliveryAddress
                })
        } else updateVenueInfo(deliveryAddress, selectedDate)
        isInitEntered = true
    }

    /**
     * Callers reach this only when coreModule.deliveryVenues is non-empty, which
     * findActiveDeliveryVenue needs. Venue fields change only on success, so on failure the
     * previous currentVenue stays. Without a discount, delivery times are requested; with one,
     * only the button is shown.
     */
    private fun updateVenueInfo(deliveryAddress: DeliveryAddress, selectedDate: Date?) {
        hasNoVenues = false
        val deliveryVenue = findActiveDeliveryVenue(ArrayList(coreModule.deliveryVenues))
        coreModule.getVenueInfoAsync(deliveryVenue.venue.id,
            success@{ getVenueResponse ->
                currentVenue = getVenueResponse.venue
                currentOrderType = initDeliveryOrderType(getVenueResponse.venue)
                currentDeliveryVenue = deliveryVenue
                if (discount == null) setDeliveryTimes(
                    deliveryAddress,
                    currentDeliveryVenue!!,
                    selectedDate
                )
                else {
                    _deliveryButtonVisible.postValue(true)
                    _progressBarVisible.postValue(false)
                }
            }, {
                hideDeliveryTimesList(DeliveryTimesState.NO_VENUES_WITH_MESSAGE)
            })
    }

    /**
     * Example: [closed A, delivering B] → B; [closed A, closed C] → A; [] throws
     * IndexOutOfBoundsException.
     */
    private fun findActiveDeliveryVenue(deliveryVenues: List<DeliveryVenue>) =
        deliveryVenues.firstOrNull { venue -> venue.isDeliverNowOrWillDeliver } ?: deliveryVenues[0]

    /**
     * Used when the venue neither delivers now or later nor accepts advance orders. It marks the
     * matched venue as not delivering now, shows NO_VENUES_WITH_MESSAGE and hides the button.
     */
    private fun handleDeliveryClosed() {
        deliveryVenue?.isDeliverNow = false
        val closedState = DeliveryTimesState.NO_VENUES_WITH_MESSAGE
        closedState.deliveryTimes = null
        closedState.selectedDate = null
        _onDeliveryTimesUpdate.postValue(closedState)
        _deliveryButtonVisible.postValue(false)
        _progressBarVisible.postValue(false)
    }

    /**
     * Same as handleDeliveryClosed but shows DELIVERY_CLOSED. It runs for an empty time response
     * from a venue that is closed and takes no advance orders.
     */
    private fun handleEmptyDeliveryTimes() {
        deliveryVenue?.isDeliverNow = false
        val closedState = DeliveryTimesState.DELIVERY_CLOSED
        closedState.deliveryTimes = null
        closedState.selectedDate = null
        _onDeliveryTimesUpdate.postValue(closedState)
        _deliveryButtonVisible.postValue(false)
        _progressBarVisible.postValue(false)
    }

    /**
     * If the first offered time is later than the kept time, a venue that delivers only later
     * jumps to that first time; any other venue switches the selection to ASAP. Example: kept
     * 12:00, first offered 12:30, venue delivers later but not now → 12:30. Separately, an address
     * different from the selected one resets the time to the first slot marked ASAP and publishes
     * the new address.
     */
    private fun handleExistingDeliveryTime(
        selectedDeliveryTimeDate: Date,
        response: DeliveryTimeResponse,
        deliveryAddress: DeliveryAddress
    ) {
        if (!CollectionUtils.isEmpty(response.deliveryTimes) && response.deliveryTimes[0].after(
                selectedDeliveryTimeDate
            )
        ) {
            val deliveryVenue = deliveryVenue
            if (deliveryVenue != null && deliveryVenue.isDeliverLater && !deliveryVenue.isDeliverNow)
                selectedDeliveryTime?.date = response.deliveryTimes[0]
            else
                selectedDeliveryTime?.isASAP = true
        }
        if (!CollectionUtils.isEmpty(response.deliveryTimes) && deliveryAddress != selectedDeliveryAddress) {
            selectedDeliveryTime?.date = response.deliveryTimes[0]
            selectedDeliveryTime?.isASAP = true
            selectedDeliveryAddress = deliveryAddress
            _onDeliveryAddressUpdate.postValue(selectedDeliveryAddress)
        }
    }

    /**
     * A selectedDate equal to today per DateUtils.compareDates is kept as null, so only another
     * day is sent as the in-advance date. Times are requested only when the venue has an area for
     * the current order type, hasNoVenues is false, and the venue delivers now or later or accepts
     * advance orders. The venue and current venue are published before the request.
     */
    private fun setDeliveryTimes(
        deliveryAddress: DeliveryAddress?,
        deliveryVenue: DeliveryVenue,
        selectedDate: Date?
    ) {
        this.selectedDate = selectedDate
        if (DateUtils.compareDates(selectedDate, Calendar.getInstance().time))
            this.selectedDate = null

        if (deliveryAddress == null) {
            _showNoAddressError.postValue(VolleyError())
            return
        }
        val orderTypeArea = currentVenue?.getAreaByOrderTypeId(currentOrderType)
        if (orderTypeArea != null && !hasNoVenues) {
            _onDeliveryVenueUpdate.postValue(deliveryVenue)
            _onCurrentVenueUpdate.postValue(currentVenue)
            if (deliveryVenue.isDeliverNowOrWillDeliver || deliveryVenue.venue.isAvailableOrderingInAdvance) {
                coreModule.currentDeliveryVenue = deliveryVenue
                val body = DeliveryTimeRequestBody(
                    orderTypeArea.singularPointId,
                    deliveryAddress.latitude,
                    deliveryAddress.longitude
                )
                if (!DateUtils.compareDates(
                        this.selectedDate,
                        Calendar.getInstance().time
                    )
                ) {
                    this.selectedDate?.let { date ->
                        body.setInAdvanceDate(
                            DateUtils.dateToDateWithNoTimeAdvanceString(
                                date
                            )
                        )
                    }
                }

                coreModule.postDeliveryTimes(
                    body,
                    success@{ deliveryTimeResponse ->
                        when {
                            // There are three empty-response cases. A closed venue with advance
                            // ordering opens the calendar. An open venue that does not deliver now
                            // or later, allows advance ordering and has no in-advance date chosen
                            // also opens the calendar. A closed venue without advance ordering
                            // shows the closed state and stops. In the first two cases the time
                            // list below is still published, with empty times.
                            deliveryTimeResponse.deliveryTimes.isNullOrEmpty() && !deliveryVenue.venue.isOpenOrWillBeOpen && deliveryVenue.venue.isAvailableOrderingInAdvance -> prepareCalendarDates()
                            deliveryTimeResponse.deliveryTimes.isNullOrEmpty() && deliveryVenue.venue.isOpenOrWillBeOpen && !deliveryVenue.isDeliverNowOrWillDeliver && deliveryVenue.venue.isAvailableOrderingInAdvance && coreModule.orderingAdvanceDate == null -> prepareCalendarDates()
                            deliveryTimeResponse.deliveryTimes.isNullOrEmpty() && !deliveryVenue.venue.isOpenOrWillBeOpen && !deliveryVenue.venue.isAvailableOrderingInAdvance -> {
                                handleEmptyDeliveryTimes()
                                return@success
                            }
                        }
                        if (selectedDeliveryTime?.date != null)
                            handleExistingDeliveryTime(
                                selectedDeliveryTime!!.date,
                                deliveryTimeResponse,
                                deliveryAddress
                            )

                        _onSelectedDeliveryTimeUpdate.postValue(selectedDeliveryTime)
                        val availableState = DeliveryTimesState.VENUES_AVAILABLE
                        availableState.deliveryTimes = deliveryTimeResponse.deliveryTimes
                        // This is the parameter selectedDate, so it can still hold today's date
                        // even when this.selectedDate was set to null.
                        availableState.selectedDate = selectedDate
                        _onDeliveryTimesUpdate.postValue(availableState)
                        _onTimeSelected.call()

                        _deliveryButtonVisible.postValue(true)
                        _progressBarVisible.postValue(false)
                    }, {
                        hideDeliveryTimesList(DeliveryTimesState.NO_VENUES_WITH_MESSAGE)
                    }
                )
            } else {
                handleDeliveryClosed()
            }
        } else {
            // With a discount, the state without a message is shown; the exception is a no-venues
            // address alongside an empty venue list, which falls through to the next checks.
            // Otherwise a known core-module delivery venue that does not deliver gives the closed
            // state, and anything else gives the no-venue message.
            if (discount != null && !(coreModule.noVenuesDeliveryAddress != null && coreModule.deliveryVenues.isNullOrEmpty())) {
                val noVenuesState = DeliveryTimesState.NO_VENUES_WITHOUT_MESSAGE
                noVenuesState.deliveryTimes = null
                noVenuesState.selectedDate = null
                _onDeliveryTimesUpdate.postValue(noVenuesState)
            }
            else if (coreModule.currentDeliveryVenue != null && !coreModule.currentDeliveryVenue.isDeliverNowOrWillDeliver)
                hideDeliveryTimesList(DeliveryTimesState.DELIVERY_CLOSED)
            else
                hideDeliveryTimesList(DeliveryTimesState.NO_VENUES_WITH_MESSAGE)
        }
    }

    /**
     * Computed on every read by matching venue ids against currentVenue. It is null when either
     * the list or currentVenue is missing, or when no entry matches.
     */
    private val deliveryVenue: DeliveryVenue?
        get() {
            val venues = coreModule.deliveryVenues ?: return null
            val venueId = currentVenue
            for (venue in venues) {
                if (venueId != null && venue.venue.id == venueId.id) {
                    return venue
                }
            }
            return null
        }

    /**
     * hasNoVenues is set so that later address selection prefers the no-venues address; a null
     * address leaves the stored one untouched.
     */
    private fun clearData(deliveryAddress: DeliveryAddress?) {
        currentVenue = null
        currentOrderType = null
        currentDeliveryVenue = null
        if (deliveryAddress != null) {
            selectedDeliveryAddress = deliveryAddress
            coreModule.selectedDeliveryAddress = selectedDeliveryAddress
        }
        hasNoVenues = true
        hideDeliveryTimesList(DeliveryTimesState.NO_VENUES_WITH_MESSAGE)
    }

    /**
     * Previous and new order types are both DELIVERY. The previous date is whatever
     * DateUtils.stringToDate makes of previousOrderTime, and is empty when that returns null. The
     * previous time is sent as the raw previousOrderTime text.
     */
    private fun logOrderConfigurationSaved(pickupTime: PickupTime) {
        analyticsCallback.logEventData(
            EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.SAVE_ORDER_CONFIGURATION)
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(applicationContext),
                    applicationContext.getString(getScreenName())
                )
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(applicationContext),
                    LinkLocations.SAVE_BUTTON.value(applicationContext)
                )
                .addCustomAttribute(
                    Attributes.ORDER_TYPE_PREVIOUS.value(applicationContext),
                    OrderTypeEnum.DELIVERY.getName()
                )
                .addCustomAttribute(
                    Attributes.ORDER_TYPE_NEW.value(applicationContext),
                    OrderTypeEnum.DELIVERY.getName()
                )
                .addCustomAttribute(
                    Attributes.PREVIOUS_ORDER_DATE.value(applicationContext),
                    previousTimeToString(previousOrderTime)
                )
                .addCustomAttribute(
                    Attributes.NEW_ORDER_DATE.value(applicationContext),
                    pickupDateToString(pickupTime)
                )
                .addCustomAttribute(
                    Attributes.ORDER_TIME_PREVIOUS.value(applicationContext), previousOrderTime
                )
                .addCustomAttribute(
                    Attributes.ORDER_TIME_NEW.value(applicationContext),
                    pickupTimeToString(pickupTime)
                )

                .build()
        )
    }

    /**
     * The date is shifted by the current venue's timezone offset before formatting; with no
     * current venue an empty offset is passed. A null date gives an empty string.
     */
    private fun pickupDateToString(pickup: PickupTime): String {
        val timezone = if (coreModule.currentVenue != null) coreModule.currentVenue.timezone.offset else ""
        return if (pickup.date != null) DateUtils.dateToDateWithNoTimeAdvanceString(
            DateUtils.getDateWithTimezone(
                timezone,
                pickup.date
            )
        ) else ""
    }

    /**
     * The null check parses the argument, but the formatted value comes from the previousOrderTime
     * field. The only caller passes that same field.
     */
    private fun previousTimeToString(time: String?) =
        if (DateUtils.stringToDate(time) != null) DateUtils.dateToDateWithNoTimeAdvanceString(
            DateUtils.stringToDate(
                previousOrderTime
            )
        ) else ""

    /**
     * ASAP takes precedence over any date; a non-ASAP time without a date gives an empty string.
     */
    private fun pickupTimeToString(pickup: PickupTime) =
        if (pickup.isASAP) resources.getString("asap") else pickup.let {
            if (pickup.date != null) DateUtils.dateToTimeString(
                pickup.date
            ) else ""
        }

    /**
     * The venue id comes from the current venue, else from the current delivery venue's venue; -1
     * marks that neither exists, and then nothing happens. The order type sent is the core
     * module's, not currentOrderType. The response becomes disabled days, the highlighted date and
     * calendar bounds, all published together as one OrderInAdvanceDeliveryData.
     */
    fun prepareCalendarDates() {
        val venueId =
            if (coreModule.currentVenue != null) coreModule.currentVenue.id else if (coreModule.currentDeliveryVenue != null) coreModule.currentDeliveryVenue.venue.id else -1
        if (venueId != -1) {
            _progressBarVisible.postValue(true)
            coreModule.getWorkingDays(null,
                venueId,
                coreModule.currentOrderType.typeId,
                success@{ getWorkingDaysResponse ->
                    var deliveryTimesState: DeliveryTimesState = DeliveryTimesState.VENUES_AVAILABLE
                    val availableDates = getWorkingDaysResponse.workingDays

                    val disabledDays = ArrayList<Calendar>()
                    prepareSpecialDates(availableDates, disabledDays)
                    prepareHighlightedDate(availableDates)

                    val dates = ArrayList<Calendar>()
                    prepareFirstAvailableDate(dates)

                    val activeVenue = if (coreModule.currentVenue != null) coreModule.currentVenue else coreModule.currentDeliveryVenue.venue

                    // Example: daysInAdvance 7, today disabled plus 6 non-working days → 7 ≥ 7, so
                    // NO_SCHEDULED_ORDER.
                    if (disabledDays.size >= activeVenue.daysInAdvance) deliveryTimesState = DeliveryTimesState.NO_SCHEDULED_ORDER
                    _workingDays.postValue(
                        OrderInAdvanceDeliveryData(
                            minDate(),
                            maxDate(),
                            disabledDays,
                            dates,
                            firstAvailableDateInCalendar,
                            deliveryTimesState
                        )
                    )
                    _progressBarVisible.postValue(false)
                },
                { error -> handleError(error) })
        }
    }

    /**
     * Posts the working-days error and turns off the progress bar that prepareCalendarDates turned
     * on.
     */
    fun handleError(error: VolleyError) {
        _showWorkingDaysError.postValue(error)
        _progressBarVisible.postValue(false)
    }

    /**
     * Today is disabled when the current venue is closed and will not open, or when it is open or
     * will open but its delivery venue does not deliver now or later. Every non-working day in the
     * response is added after that. With no current venue, only the response's days count.
     */
    private fun prepareSpecialDates(
        availableDates: List<AvailableDate>,
        disabledDays: ArrayList<Calendar>
    ) {
        when {
            coreModule.currentVenue != null && !coreModule.currentVenue.isOpen && !coreModule.currentVenue.isWillOpen -> {
                disabledDays.add(Calendar.getInstance())
            }
            coreModule.currentVenue != null && !coreModule.currentVenue.isOpen -> {
                if (coreModule.deliveryVenue != null && !coreModule.deliveryVenue.isDeliverNowOrWillDeliver) {
                    disabledDays.add(Calendar.getInstance())
                }
            }
            coreModule.currentVenue != null && coreModule.currentVenue.isOpen -> {
                if (coreModule.deliveryVenue != null && !coreModule.deliveryVenue.isDeliverNowOrWillDeliver) {
                    disabledDays.add(Calendar.getInstance())
                }
            }
        }

        for (date in availableDates) {
            if (!date.working) {
                disabledDays.add(toCalendar(date.date_2))
            }
        }
    }

    /**
     * Priority is: today for an open venue with no chosen date; then the chosen date; then today
     * for a closed venue that will open; else the first working day in the response. In that last
     * case, if no day is working the field keeps its earlier value.
     */
    private fun prepareHighlightedDate(availableDates: List<AvailableDate>) {
        when {
            coreModule.currentVenue != null && coreModule.currentVenue.isOpen && selectedDate == null -> {
                firstAvailableDateInCalendar = Calendar.getInstance()
            }
            selectedDate != null -> {
                firstAvailableDateInCalendar = toCalendar(selectedDate)
            }
            coreModule.currentVenue != null && !coreModule.currentVenue.isOpen && coreModule.currentVenue.isWillOpen -> {
                firstAvailableDateInCalendar = Calendar.getInstance()
            }
            else -> {
                for (day in availableDates) {
                    if (day.working) {
                        firstAvailableDateInCalendar = toCalendar(day.date_2)
                        break
                    }
                }
            }
        }
    }

    /**
     * Adds the chosen date, or else the highlighted date, so it must run after
     * prepareHighlightedDate.
     */
    private fun prepareFirstAvailableDate(dates: ArrayList<Calendar>) {
        if (selectedDate != null) {
            dates.add(toCalendar(selectedDate))
        } else {
            dates.add(firstAvailableDateInCalendar)
        }
    }

    /**
     * Yesterday at the current clock time.
     */
    private fun minDate(): Calendar {
        val minCalendar = Calendar.getInstance()
        minCalendar.add(Calendar.DATE, -1)
        return minCalendar
    }

    /**
     * Now plus the venue's daysInAdvance days; with no venue it adds 0, so the window runs from
     * yesterday to now.
     */
    private fun maxDate(): Calendar {
        val maxCalendar = Calendar.getInstance()
        maxCalendar.add(
            Calendar.DATE, when {
                coreModule.currentVenue != null -> coreModule.currentVenue.daysInAdvance
                coreModule.currentDeliveryVenue != null -> coreModule.currentDeliveryVenue.venue.daysInAdvance
                else -> 0
            }
        )
        return maxCalendar
    }

    /**
     * A null date yields the current time rather than failing.
     */
    private fun toCalendar(date: Date?): Calendar {
        val calendar = Calendar.getInstance()
        if (date != null) calendar.time = date
        return calendar
    }

    /**
     * True while the core module holds an in-advance date, such as the one set in
     * onOrderConfigured.
     */
    fun isOrderingInAdvanceSelected(): Boolean {
        return coreModule.orderingAdvanceDate != null
    }

    /**
     * Requires the current venue or the current delivery venue to be set.
     */
    fun getActiveVenue(): Venue {
        return coreModule.currentVenue ?: coreModule.currentDeliveryVenue.venue
    }

    /**
     * Same comparison prepareCalendarDates uses for NO_SCHEDULED_ORDER; for example, 5 disabled
     * days with 7 days in advance gives false.
     */
    fun allDaysDisabled(numDisabledDays: Int, daysInAdvance: Int ): Boolean  = numDisabledDays >= daysInAdvance
}
