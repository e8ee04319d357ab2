/*
 * Drives the order-configuration screen: it loads pickup times for the current venue, checks the
 * user's chosen order type, time and table against the venue and cart, and then stores the choice
 * in MenuCoreModule. initData posts the pickup times and order types. onOrderConfigured either
 * saves at once or posts a dialog event, and the dialog handlers (onStartNewOrder,
 * onItemNotAvailableForType, onDiscountConditionReduced) finish the save after the user answers.
 * prepareCalendarDates fetches working days and builds the in-advance calendar. initialPickupTime
 * must be set before onOrderConfigured, and initCalendarDates should run before
 * prepareCalendarDates so the first-available date always has a value.
 */
package com.dorrifen.menuwhite.viewmodels.order

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.OrderConfigData
import com.dorrifen.menuwhite.data.OrderInAdvanceData
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.utils.DiscountUtils
import com.dorrifen.menuwhite.utils.MenuUtils
import com.dorrifen.sdk.models.AvailableDate
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.OrderType.Type.DINEIN
import com.dorrifen.sdk.models.OrderType.Type.DINEIN_QS
import com.dorrifen.sdk.models.PickupTime
import com.dorrifen.sdk.models.Venue
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody
import com.dorrifen.sdk.utils.DateUtils

import java.util.Calendar
import java.util.Date

open class ConfigureOrderViewModel(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) : AndroidViewModel(application) {

    /**
     * Assigned only in onOrderConfigured; saveSelections, onItemNotAvailableForType and the
     * selectedOrderType getters read it, so they must not run before a call to onOrderConfigured.
     */
    private lateinit var selectedPickupTime: PickupTime

    /**
     * Set by the caller before onOrderConfigured, because the analytics event built there reads it
     * as the "previous" order type, date and time.
     */
    lateinit var initialPickupTime: PickupTime

    /**
     * Stays 0 unless the DINEIN branch resolves a table; 0 also means the typed table number
     * matched no singular point in the area.
     */
    private var selectedSingularPoint = 0

    /**
     * Null means no in-advance date; initData clears it when the given date matches the current
     * time.
     */
    private var selectedDate: Date? = null

    private lateinit var firstAvailableDateInCalendar: Calendar

    private val _showClosingTimeAlert: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val showClosingTimeAlert: LiveData<Boolean>
        get() = _showClosingTimeAlert

    private val _showStartNewOrderDialog: SingleLiveEvent<String> = SingleLiveEvent()
    val showStartNewOrderDialog: LiveData<String>
        get() = _showStartNewOrderDialog

    private val _showItemNotAvailableForTypeTypeDialog: SingleLiveEvent<String> = SingleLiveEvent()
    val showItemNotAvailableForTypeTypeDialog: LiveData<String>
        get() = _showItemNotAvailableForTypeTypeDialog

    private val _showDiscountConditionReducedDialog: SingleLiveEvent<String> = SingleLiveEvent()
    val showDiscountConditionReducedDialog: LiveData<String>
        get() = _showDiscountConditionReducedDialog

    private val _showPickupTimesError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val showPickupTimesError: LiveData<VolleyError>
        get() = _showPickupTimesError

    private val _wrongTableNumber: SingleLiveEvent<Any> = SingleLiveEvent()
    val wrongTableNumber: LiveData<Any>
        get() = _wrongTableNumber

    /**
     * Unlike the one-shot dialog events, this is a MutableLiveData, so it keeps the last
     * OrderConfigData for new observers.
     */
    private val _pickupTimes: MutableLiveData<OrderConfigData> = MutableLiveData()
    val pickupTimes: LiveData<OrderConfigData>
        get() = _pickupTimes

    private val _onOrderTypeChangedAndItemsNotAvailableForDineIn: SingleLiveEvent<Any> =
        SingleLiveEvent()
    val onOrderTypeChangedAndItemsNotAvailableForDineIn: LiveData<Any>
        get() = _onOrderTypeChangedAndItemsNotAvailableForDineIn

    private val _onOrderTypeChangedAndItemsNotAvailableForTakeout: SingleLiveEvent<Any> =
        SingleLiveEvent()
    val onOrderTypeChangedAndItemsNotAvailableForTakeout: LiveData<Any>
        get() = _onOrderTypeChangedAndItemsNotAvailableForTakeout

    private val _onConfigurationSaved: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val onConfigurationSaved: LiveData<Boolean>
        get() = _onConfigurationSaved

    private val _workingDays: MutableLiveData<OrderInAdvanceData> = MutableLiveData()
    val workingDays: LiveData<OrderInAdvanceData>
        get() = _workingDays

    private val _showWorkingDaysError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val showWorkingDaysError: LiveData<VolleyError>
        get() = _showWorkingDaysError

    private val _progressBarVisible: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val progressBarVisible: LiveData<Boolean>
        get() = _progressBarVisible

    /**
     * Reading this before initialPickupTime is assigned throws, because that property is lateinit.
     */
    private val initialOrderType: OrderType.Type
        get() = initialPickupTime.pickupType

    /**
     * Null when the selected pickup type is not in the venue's choosable order types;
     * saveSelections then stores a null current order type.
     */
    private val selectedOrderType: OrderType?
        get() = getOrderTypeByType(selectedPickupTime.pickupType)

    private val selectedOrderTypeName: String
        get() = OrderTypeEnum.getTypeByEnum(selectedPickupTime.pickupType).getName()

    private val applicationContext: Context
        get() = getApplication()

    /**
     * Open so a subclass can report a different screen; the resource string is sent as the
     * SOURCE_PAGE analytics attribute.
     */
    open fun getScreenName(): Int = R.string.analytics_order_configuration

    /**
     * Defaults the first available calendar date to now, so prepareFirstAvailableDate has a value
     * even when the working-days response holds no working day.
     */
    fun initCalendarDates() {
        firstAvailableDateInCalendar = Calendar.getInstance()
    }

    fun initData(date: Date?) {
        selectedDate = date

        // When DateUtils.compareDates matches the date against the current time, the in-advance
        // date is dropped. The original date argument is still the one posted in OrderConfigData.
        if (DateUtils.compareDates(date, Calendar.getInstance().time)) {
            selectedDate = null
        }

        val currentVenue = coreModule.currentVenue
        // With no current venue, nothing is posted, and observers of pickupTimes get no update.
        if (currentVenue != null) {

            /**
             * If the Venue doesn't have TakeOut or Dine-in (QS), then, don't get PickupTime because the user will not have anything to select.
             */
            if (currentVenue.contains(OrderType.Type.TAKEOUT) || currentVenue.contains(DINEIN_QS)) {
                // TAKEOUT's area takes priority; the DINEIN_QS area is used only when the venue
                // lacks takeout.
                val area =
                    if (currentVenue.contains(OrderType.Type.TAKEOUT)) currentVenue.getAreaByOrderType(
                        OrderType.Type.TAKEOUT
                    ) else {
                        currentVenue.getAreaByOrderType(DINEIN_QS)
                    }
                val body = PickupTimeRequestBody(area.singularPointId)

                // The date is added to the request only when it differs from now and is not null,
                // so today's orders request ASAP-style times.
                if (!DateUtils.compareDates(selectedDate, Calendar.getInstance().time)) {
                    selectedDate?.let {
                        body.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(it))
                    }
                }
                coreModule.postPickupTimes(body, { response ->

                    if ((response.pickupTimes == null || response.pickupTimes.isEmpty()) && !coreModule.isCartEmpty && !coreModule.currentVenue.isOpenOrWillBeOpen && !coreModule.currentVenue.isAvailableOrderingInAdvance) {
                        // Shown only when there are no pickup times, the cart has items, and the
                        // venue is neither open nor opening and has no in-advance ordering. In
                        // that case the calendar is not prepared.
                        _showClosingTimeAlert.call()
                    } else if (coreModule.currentOrderType != null && coreModule.currentOrderType.type != DINEIN) {
                        // Reached only for a non-DINEIN current order type. An empty pickup-time
                        // list on a closed venue that allows in-advance ordering triggers the
                        // working-days request. Pickup times are still posted after either branch.
                        if ((response.pickupTimes == null || response.pickupTimes.isEmpty()) && !coreModule.currentVenue.isOpenOrWillBeOpen && coreModule.currentVenue.isAvailableOrderingInAdvance) {
                            prepareCalendarDates()
                        }
                    }
                    // Post pickup times
                    _pickupTimes.postValue(
                        OrderConfigData(
                            response.pickupTimes?.toList(),
                            getAvailableOrderTypes(),
                            date
                        )
                    )
                }, { error ->
                    _showPickupTimesError.postValue(error)
                })
            } else {
                //If Venue only has table, don't request for API
                _pickupTimes.postValue(
                    OrderConfigData(
                        emptyList(),
                        getAvailableOrderTypes(),
                        date,
                    )
                )
            }
        }
    }

    /**
     * Returns coreModule's list itself, so changes made by callers are seen by coreModule.
     */
    fun getAvailableOrderTypes(): MutableList<OrderType> = coreModule.listOfOrderTypesAvailableToChoose

    /**
     * An explicit selected date always wins. Otherwise the pickup time's date is used only when
     * the venue is not open. Example: selectedDate null, venue closed, pickup date tomorrow 10:00
     * gives that date; with the venue open it gives null.
     */
    private fun getDateInAdvance(
        selectedDate: Date?,
        venue: Venue,
        pickupTime: PickupTime?
    ): Date? {
        // Ordering in advance will be available when:
        // 1. A DateTime is selected
        // 2. Venue is not open
        // 3. Venue pickupTime has a date associated
        return selectedDate ?: if (!venue.isOpen && pickupTime != null) {
            pickupTime.date
        } else null
    }

    /**
     * The order matters. The in-advance date is stored first, then cleared for ASAP.
     * selectedPickupTime is set before any dialog event, because the dialog handlers save it
     * later. The analytics event is logged even when a later check stops the save.
     */
    fun onOrderConfigured(
        pickupTime: PickupTime,
        tableInput: String?,
    ) {

        coreModule.setOrderingInAdvanceSelected(
            getDateInAdvance(selectedDate, coreModule.currentVenue, pickupTime)
        )

        selectedPickupTime = pickupTime
        logOrderConfigurationSaved(pickupTime)
        // Ordering in advance applies only to non ASAP orders.
        if (pickupTime.isASAP) {
            coreModule.setOrderingInAdvanceSelected(null)
        }

        val pickupType: OrderType.Type = pickupTime.pickupType

        // Changing venue is handled before any type check: a non-empty cart asks to start a new
        // order, and an empty cart saves directly through onStartNewOrder(false). That path skips
        // the table, cart-item and discount checks, and selectedSingularPoint keeps its previous
        // value.
        if (coreModule.hasMenuId()) {
            if (coreModule.currentVenue != null) {
                if (coreModule.menuId != coreModule.currentVenue.menuId) {
                    //Try to order to a different restaurant
                    if (!coreModule.isCartEmpty) {
                        _showStartNewOrderDialog.postValue(selectedOrderTypeName)
                        return
                    }

                    onStartNewOrder(false)
                    return
                }
            }
        }

        when (pickupType) {
            DINEIN -> {
                // Dine-in is never an in-advance order, so any stored advance date is cleared,
                // even one set at the top of this method.
                if (coreModule.orderingAdvanceDate != null) { //user is not ordering in advance if DINEIN selected
                    coreModule.setOrderingInAdvanceSelected(null)
                }

                val selectedArea =
                    coreModule.getAreaByOrderType(
                        getOrderTypeByType(
                            pickupType
                        )
                    )
                // Example: "12" naming an existing table gives its id, while "999" with no match
                // gives 0 and triggers wrongTableNumber below.
                selectedSingularPoint = selectedArea.getSingularPointByNumber(tableInput)
                // The cart is checked only when switching from another order type; a null current
                // type, or one that is already DINEIN, skips the check.
                if (coreModule.currentOrderType != null && coreModule.currentOrderType.type != DINEIN) {
                    //ensure that none of the cart items is unavailable for the selected order type
                    if (MenuUtils.containsCartItemsNotAllowedForDineIn(coreModule.cart)) {
                        _showItemNotAvailableForTypeTypeDialog.postValue(selectedOrderTypeName)
                        return
                    }
                }
                // An empty table input passes with singular point 0, so dine-in can be saved
                // without a table.
                if (!TextUtils.isEmpty(tableInput) && selectedSingularPoint == 0) {
                    _wrongTableNumber.call()
                    return
                }

                //table number is correct, save selections
                prepareToSaveConfiguration()
            }
            OrderType.Type.TAKEOUT -> {
                // Like the DINEIN branch, a null current order type skips the cart check.
                if (coreModule.currentOrderType != null && coreModule.currentOrderType.type != OrderType.Type.TAKEOUT) {
                    //ensure that none of the cart items is unavailable for the selected order type
                    if (MenuUtils.containsCartItemsNotAllowedForTakeout(coreModule.cart)) {
                        _showItemNotAvailableForTypeTypeDialog.postValue(selectedOrderTypeName)
                        return
                    }
                }
                prepareToSaveConfiguration()
            }
            // Quick-service dine-in uses the same cart-item rule as full-service dine-in.
            DINEIN_QS -> {
                if (coreModule.currentOrderType != null && coreModule.currentOrderType.type != DINEIN_QS) {
                    //ensure that none of the cart items is unavailable for the selected order type
                    if (MenuUtils.containsCartItemsNotAllowedForDineIn(coreModule.cart)) {
                        _showItemNotAvailableForTypeTypeDialog.postValue(selectedOrderTypeName)
                        return
                    }
                }
                prepareToSaveConfiguration()
            }
            else -> {
                // Any other type, such as CURBSIDE, skips the cart-item check but still goes
                // through the discount check.
                prepareToSaveConfiguration()
            }
        }
    }

    /**
     * The flag is true when the user confirmed starting over from the new-order dialog, and false
     * when called with an empty cart. Posting true tells observers this save came from a new
     * order, while every other save path posts false.
     */
    fun onStartNewOrder(clearCard: Boolean) {
        if (clearCard) {
            coreModule.clearCart()
        }
        saveSelections()
        _onConfigurationSaved.postValue(true)
    }

    /**
     * Saves the selection despite the incompatible items, then posts the event for the type family
     * so the UI can deal with them. Types other than dine-in and takeout post nothing after
     * saving.
     */
    fun onItemNotAvailableForType() {
        saveSelections()
        selectedPickupTime.pickupType.let { pickupType ->
            when (pickupType) {
                DINEIN,
                DINEIN_QS
                -> {
                    _onOrderTypeChangedAndItemsNotAvailableForDineIn.call()
                }
                OrderType.Type.TAKEOUT -> {
                    _onOrderTypeChangedAndItemsNotAvailableForTakeout.call()
                }
                else -> {}
            }
        }
    }

    /**
     * Called after the user accepts the discount dialog; saves and reports a normal (false) save.
     */
    fun onDiscountConditionReduced() {
        saveSelections()
        _onConfigurationSaved.postValue(false)
    }

    /**
     * The last gate of every branch in onOrderConfigured: it either asks about the discount or
     * saves and reports success.
     */
    private fun prepareToSaveConfiguration() {
        if (isDiscountConditionOrderTypeReduced) {
            // Selected ordertype reduces existing discount conditions availability when there's a discount applied to Cart
            _showDiscountConditionReducedDialog.postValue(selectedOrderTypeName)
        } else {
            saveSelections()
            _onConfigurationSaved.postValue(false)
        }
    }

    /**
     * True only when the cart has a discount, its condition list is non-empty and fully met, an
     * order-type condition lists order types, and the selected type is absent. Example: list
     * [TAKEOUT] with DINEIN selected gives true; a non-null but empty list also gives true. Any
     * missing piece gives false.
     */
    private val isDiscountConditionOrderTypeReduced: Boolean
        get() {
            val discountInCart = discountInCart
            discountInCart?.let { discount ->
                if (!CollectionUtils.isEmpty(discount.discountConditions)
                    && discount.discountConditions.all { it.isFulFilled }
                ) {
                    // If there's a discount applied to Cart and it has orderTypes conditions
                    DiscountUtils.getDiscountOrderTypeCondition(discount.discountConditions)
                        ?.properties?.orderTypes?.let { discountOrderTypes ->
                            // Check if the selected ordertype is part of those ordertypes
                            for (discountOrderType in discountOrderTypes) {
                                // A match with any listed order type returns false at once; no
                                // match routes saving through the discount dialog instead of
                                // saving directly.
                                if (discountOrderType == selectedPickupTime.pickupType) {
                                    return false
                                }
                            }
                            return true
                        }
                }
            }

            return false
        }

    /**
     * The first DiscountItem in the cart, or null when the cart is null or holds no discount.
     */
    private val discountInCart: DiscountItem?
        get() {
            var discount: ItemInterface? = null
            coreModule.cart?.let { cart ->
                discount = cart.find { it is DiscountItem }
            }
            // The cast succeeds because find only returns an element that passed the DiscountItem
            // check, or null.
            return discount as DiscountItem?
        }

    /**
     * The only place the screen's choices reach coreModule. All save paths end here, writing
     * pickup time, order type and table together.
     */
    private fun saveSelections() {
        coreModule.pickupTimeSelected = selectedPickupTime
        coreModule.currentOrderType = selectedOrderType
        coreModule.currentSingularPoint = selectedSingularPoint
    }

    private fun getOrderTypeArea(orderType: OrderType.Type) =
        coreModule.currentVenue.getAreaByOrderType(orderType)

    /**
     * Null when the type is not offered for this venue.
     */
    private fun getOrderTypeByType(type: OrderType.Type) =
        coreModule.listOfOrderTypesAvailableToChoose.find { it.type == type }

    /**
     * DINEIN has no date or time, so its date and time attributes are sent as empty strings, both
     * for the previous and the new values.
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
                    getNameForLogging(initialOrderType)
                )
                .addCustomAttribute(
                    Attributes.ORDER_TYPE_NEW.value(applicationContext),
                    getNameForLogging(pickupTime.pickupType)
                )
                .addCustomAttribute(
                    Attributes.PREVIOUS_ORDER_DATE.value(applicationContext),
                    if (initialOrderType == DINEIN) "" else pickupDateToString(initialPickupTime)
                )
                .addCustomAttribute(
                    Attributes.NEW_ORDER_DATE.value(applicationContext),
                    if (pickupTime.pickupType == DINEIN) "" else pickupDateToString(pickupTime)
                )
                .addCustomAttribute(
                    Attributes.ORDER_TIME_PREVIOUS.value(applicationContext),
                    if (initialOrderType == DINEIN) "" else pickupTimeToString(initialPickupTime)
                )
                .addCustomAttribute(
                    Attributes.ORDER_TIME_NEW.value(applicationContext),
                    if (pickupTime.pickupType == DINEIN) "" else pickupTimeToString(pickupTime)
                )
                .build()
        )
    }

    private fun pickupTimeToString(pickupTime: PickupTime): String {
        // With no venue, an empty offset is passed to getDateWithTimezone.
        val tzOffset = if (coreModule.currentVenue != null) {
            coreModule.currentVenue.timezone.offset
        } else ""
        var result = ""

        // ASAP pickups log the literal "ASAP"; a non-ASAP time without a date logs an empty
        // string.
        if (pickupTime.isASAP) {
            result = "ASAP"
        } else pickupTime.date?.let {
            val updatedDate = DateUtils.getDateWithTimezone(tzOffset, it)
            result = DateUtils.dateToTimeString(updatedDate)
        }

        return result
    }

    private fun pickupDateToString(pickupTime: PickupTime): String {
        val tzOffset = if (coreModule.currentVenue != null) {
            coreModule.currentVenue.timezone.offset
        } else ""
        var result = ""

        // Empty string when the pickup time has no date; otherwise the date is shifted to the
        // venue offset before formatting.
        pickupTime.date?.let {
            val updatedDate = DateUtils.getDateWithTimezone(tzOffset, it)
            result = DateUtils.dateToDateWithNoTimeAdvanceString(updatedDate)
        }
        return result
    }


    /**
     * Readable labels for the four known types; any other type logs its enum constant name.
     */
    private fun getNameForLogging(name: OrderType.Type): String =
        when (name) {
            DINEIN -> "Dine-in (FS)"
            DINEIN_QS -> "Dine-in (QS)"
            OrderType.Type.TAKEOUT -> "Takeout"
            OrderType.Type.CURBSIDE -> "Curbside"
            else -> name.name
        }

    /**
     * Dereferences currentVenue and currentOrderType, so both must be set. The progress bar is
     * hidden on success here and on failure in handleError.
     */
    fun prepareCalendarDates() {
        _progressBarVisible.postValue(true)
        coreModule.getWorkingDays(null, coreModule.currentVenue.id,
            coreModule.currentOrderType.typeId, { response ->
                val disabledDates = response.workingDays.toMutableList()
                val specialDates: MutableList<Calendar> = ArrayList()
                // prepareHighlightedDate must run before prepareFirstAvailableDate, which reads
                // the date it sets.
                prepareSpecialDates(disabledDates, specialDates)
                prepareHighlightedDate(disabledDates)
                val highlightedDates: MutableList<Calendar> = ArrayList()
                prepareFirstAvailableDate(highlightedDates)

                _workingDays.postValue(
                    OrderInAdvanceData(
                        minDate(),
                        maxDate(),
                        specialDates,
                        highlightedDates,
                        firstAvailableDateInCalendar,
                    )
                )
                _progressBarVisible.postValue(false)
            }, { error ->
                handleError(error)
            })
    }

    /**
     * Collects the calendar's disabled days: today when the venue is closed and will not open,
     * plus every date flagged as not working.
     */
    private fun prepareSpecialDates(
        disabledDates: MutableList<AvailableDate>,
        specialDates: MutableList<Calendar>
    ) {
        //Add current day as a disabled date if
        //venue is closed and will not open
        if (!coreModule.currentVenue.isOpen && !coreModule.currentVenue.isWillOpen) {
            specialDates.add(Calendar.getInstance())
        }
        for (disable in disabledDates) {
            if (!disable.working) {
                // A null date maps to the current time through toCalendar, which adds today again.
                specialDates.add(toCalendar(disable.date_2))
            }
        }
    }

    /**
     * With no selected date, an open venue or one that will open today highlights today. A
     * selected date always wins. Otherwise the first working day in response order is used; if
     * none exists, the previous value is kept.
     */
    private fun prepareHighlightedDate(disabledDates: MutableList<AvailableDate>) {
        if (coreModule.currentVenue.isOpen && selectedDate == null) {
            firstAvailableDateInCalendar = Calendar.getInstance()
        } else if (!coreModule.currentVenue.isOpen && coreModule.currentVenue.isWillOpen && selectedDate == null) {
            firstAvailableDateInCalendar = Calendar.getInstance()
        } else {
            if (selectedDate == null) {
                for (disable in disabledDates) {
                    if (disable.working) {
                        firstAvailableDateInCalendar = toCalendar(disable.date_2)
                        break
                    }
                }
            } else {
                // The non-null assertion holds because this branch runs only when selectedDate is
                // not null.
                firstAvailableDateInCalendar = toCalendar(selectedDate!!)
            }
        }
    }

    /**
     * Adds exactly one highlighted day: the user's date if set, otherwise the date chosen by
     * prepareHighlightedDate.
     */
    private fun prepareFirstAvailableDate(highlightedDates: MutableList<Calendar>) {
        //if user has selected a date, set selected day as highlighted day,
        //otherwise highlight the first available day
        if (selectedDate != null) {
            highlightedDates.add(toCalendar(selectedDate!!))
        } else {
            highlightedDates.add(firstAvailableDateInCalendar)
        }
    }

    /**
     * One day before now; example: on the 10th at 14:00 it returns the 9th at 14:00.
     */
    private fun minDate(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1)
        return calendar
    }

    /**
     * Now plus the venue's daysInAdvance; example: 7 on the 10th gives the 17th at the same time
     * of day.
     */
    private fun maxDate(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, coreModule.currentVenue.daysInAdvance)
        return calendar
    }

    /**
     * Falls back to the current time when the date is null.
     */
    private fun toCalendar(date: Date?): Calendar {
        val calendar = Calendar.getInstance()
        date?.let {
            calendar.time = it
        }
        return calendar
    }

    fun isOrderingInAdvanceSelected(): Boolean {
        return coreModule.orderingAdvanceDate != null
    }

    /**
     * Used for working-days failures; it also clears the progress bar shown by
     * prepareCalendarDates.
     */
    fun handleError(error: VolleyError) {
        _showWorkingDaysError.postValue(error)
        _progressBarVisible.postValue(false)
    }

    /**
     * True when the disabled count covers the whole in-advance window; example: 7 disabled of 7
     * days gives true, 6 of 7 gives false.
     */
    fun allDaysDisabled(numDisabledDays: Int, orderingInAdvanceDays: Int): Boolean {
        return numDisabledDays >= orderingInAdvanceDays
    }

}
