/*
 * Drives the foodspot order-configuration screen. initData requests the foodspot's pickup times
 * for today or for an advance date, picks a default time in the core module and publishes the
 * result through foodspotConfigData. When no time comes back and the venue is closed but takes
 * orders in advance, prepareCalendarDates loads working days and builds the calendar's bounds,
 * disabled days and highlighted day for workingDays. selectedDate and firstAvailableDateInCalendar
 * are state shared by these steps, and initCalendarDates should run first. onSaveConfiguration
 * writes the chosen date and time back to the core module, logs an analytics event and signals
 * onConfigurationSaved.
 */
package com.dorrifen.menuwhite.viewmodels.order

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.Response
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.FoodspotOrderConfigData
import com.dorrifen.menuwhite.data.OrderInAdvanceData
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.OrderType
import com.dorrifen.sdk.models.AvailableDate
import com.dorrifen.sdk.models.FoodspotTime
import com.dorrifen.sdk.models.Venue
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.WorkingDaysResponse
import com.dorrifen.sdk.utils.DateUtils

import java.util.Calendar
import java.util.Date

class FoodspotOrderViewModel(application: Application, private val coreModule: MenuCoreModule, private val analyticsCallback: AnalyticsCallback): AndroidViewModel(application) {

    /**
     * Advance date used for requests and the calendar; null means no advance date, and initData
     * sets it on each call.
     */
    private var selectedDate: Date? = null
    /**
     * Must be set by initCalendarDates before prepareCalendarDates runs: if the final branch of
     * prepareHighlightedDate finds no working day, nothing else assigns this lateinit field before
     * it is read.
     */
    private lateinit var firstAvailableDateInCalendar: Calendar
    private val _foodspotConfigData = MutableLiveData<FoodspotOrderConfigData>()
    /**
     * All backing fields are filled with postValue, because the core module's response listeners
     * deliver them.
     */
    private val _showFoodspotTimesError = SingleLiveEvent<VolleyError>()
    private val _onConfigurationSaved = SingleLiveEvent<Boolean>()
    private val _workingDays = MutableLiveData<OrderInAdvanceData>()
    private val _showWorkingDaysError = SingleLiveEvent<VolleyError>()
    private val _progressBarVisible = SingleLiveEvent<Boolean>()

    val foodspotConfigData: LiveData<FoodspotOrderConfigData>
        get() = _foodspotConfigData

    val showFoodspotTimesError: LiveData<VolleyError>
        get() = _showFoodspotTimesError

    val onConfigurationSaved: LiveData<Boolean>
        get() = _onConfigurationSaved

    val workingDays: LiveData<OrderInAdvanceData>
        get() = _workingDays

    val showWorkingDaysError: LiveData<VolleyError>
        get() = _showWorkingDaysError

    val progressBarVisible: LiveData<Boolean>
        get() = _progressBarVisible

    val screenName: Int
        get() = R.string.analytics_order_configuration

    fun initCalendarDates(){
        firstAvailableDateInCalendar = Calendar.getInstance()
    }

    fun initData(date: Date?) {
        selectedDate = date
        // When DateUtils.compareDates reports a match between the date and now, the date is
        // dropped, so the request carries no advance date.
        if(DateUtils.compareDates(date, Calendar.getInstance().time)){
            selectedDate = null
        }
        val postFoodspotTimesRequestBody =
            FoodspotTimesRequestBody(coreModule.currentFoodspot.id)

        selectedDate?.let {
            postFoodspotTimesRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(it))
        }

        coreModule.postFoodspotTimes(postFoodspotTimesRequestBody, Response.Listener {
            val previousSelectedFoodspotTime = coreModule.selectedFoodspotTime
            if(it.foodspotTimes.isNotEmpty()){
                val nextAvailableFoodspotTime = it.foodspotTimes[0]
                // Keeps a stored time that is later than the first one offered. For example, with
                // a stored 13:00 and a first offer of 12:45, 13:00 stays; with a stored 12:30,
                // 12:45 replaces it.
                if (previousSelectedFoodspotTime == null || nextAvailableFoodspotTime.deliveryAt.after(previousSelectedFoodspotTime.deliveryAt)) {
                    coreModule.selectedFoodspotTime = nextAvailableFoodspotTime
                }
            }
            else if(it.foodspotTimes.isNullOrEmpty() && !coreModule.currentVenue.isOpenOrWillBeOpen()
                && coreModule.currentVenue.isAvailableOrderingInAdvance){
                // In this branch the stored time is left as it was, and the calendar is loaded
                // instead.
                prepareCalendarDates()
            }
            else{
                coreModule.selectedFoodspotTime = null
            }
            // Posted on every successful response, including the calendar branch, and carries
            // whatever time the core module now holds.
            _foodspotConfigData.postValue(
                FoodspotOrderConfigData(
                    it.foodspotTimes,
                    coreModule.selectedFoodspotTime,
                    selectedDate
                )
            )
        }, Response.ErrorListener {
            _showFoodspotTimesError.postValue(it)
        })
    }

    // Without a chosen date, a closed venue takes the date from the pickup time.
    private fun getDateInAdvance(
        selectedDate: Date?,
        venue: Venue,
        pickupTime: FoodspotTime?
    ): Date? {
        if (selectedDate == null) {
            if (!venue.isOpen && pickupTime != null && pickupTime.deliveryAt != null) {
                return pickupTime.deliveryAt
            }
            return null
        }
        return selectedDate
    }

    fun onSaveConfiguration(selectedTime: FoodspotTime?){
        // With no selectedDate, a closed venue takes its date from selectedTime, per
        // getDateInAdvance.
        coreModule.setOrderingInAdvanceSelected(getDateInAdvance(selectedDate, coreModule.currentVenue, selectedTime))
        // Logging must happen before the next line, because coreModule.selectedFoodspotTime still
        // holds the previous time here.
        logOrderConfigurationSaved(coreModule.selectedFoodspotTime, selectedTime)
        coreModule.selectedFoodspotTime = selectedTime
        _onConfigurationSaved.call()
    }

    private fun logOrderConfigurationSaved(previousTime: FoodspotTime?, selectedTime: FoodspotTime?){
        val previousTimeString: String = if (previousTime?.deliveryAt != null) DateUtils.dateToTimeString(
            previousTime.deliveryAt
        ) else ""
        val selectedTimeString: String = if (selectedTime?.deliveryAt != null) DateUtils.dateToTimeString(
            selectedTime.deliveryAt
        ) else ""

        // Both order-type attributes are FOODSPOT, since this screen never changes the order type;
        // a missing time is logged as an empty string.
        analyticsCallback.logEventData(
            EventData.Builder(OrderType.SAVE_ORDER_CONFIGURATION)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(applicationContext), applicationContext.getString(screenName))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.SAVE_BUTTON.value(applicationContext))
                .addCustomAttribute(Attributes.ORDER_TYPE_PREVIOUS.value(applicationContext), OrderTypeEnum.FOODSPOT.getName())
                .addCustomAttribute(Attributes.ORDER_TYPE_NEW.value(applicationContext), OrderTypeEnum.FOODSPOT.getName())
                .addCustomAttribute(Attributes.PREVIOUS_ORDER_DATE.value(applicationContext), pickupDateToString(previousTime))
                .addCustomAttribute(Attributes.NEW_ORDER_DATE.value(applicationContext), pickupDateToString(selectedTime))
                .addCustomAttribute(Attributes.ORDER_TIME_PREVIOUS.value(applicationContext), previousTimeString)
                .addCustomAttribute(Attributes.ORDER_TIME_NEW.value(applicationContext), selectedTimeString)
                .build()
        )
    }

    private fun pickupDateToString(pickupTime: FoodspotTime?): String{
        // The venue's timezone offset is applied before formatting, so the logged date is the
        // venue's local day.
        val timezoneOffset = if (coreModule.currentVenue != null) coreModule.currentVenue.timezone.offset else ""
        return if (pickupTime?.deliveryAt != null) {
            DateUtils.dateToDateWithNoTimeAdvanceString(DateUtils.getDateWithTimezone(timezoneOffset, pickupTime.deliveryAt))
        } else {
            ""
        }
    }

    fun prepareCalendarDates(){
        // Shown until the response or handleError hides it again.
        _progressBarVisible.postValue(true)

        val postFoodspotTimesRequestBody = FoodspotTimesRequestBody(coreModule.currentFoodspot.id)

        coreModule.getWorkingDays(postFoodspotTimesRequestBody, coreModule.currentVenue.id, coreModule.currentOrderType.typeId, Response.Listener<WorkingDaysResponse> {
            val workingDays = it.workingDays as MutableList<AvailableDate>
            val specialDates = ArrayList<Calendar>()
            // prepareHighlightedDate must run before prepareFirstAvailableDate, because the latter
            // reads the firstAvailableDateInCalendar it sets.
            prepareSpecialDates(workingDays, specialDates)
            prepareHighlightedDate(workingDays)

            val highlightedDate = ArrayList<Calendar>()
            prepareFirstAvailableDate(highlightedDate)

            _workingDays.postValue(
                OrderInAdvanceData(
                    minDate(),
                    maxDate(),
                    specialDates,
                    highlightedDate,
                    firstAvailableDateInCalendar
                )
            )
            _progressBarVisible.postValue(false)
        }, Response.ErrorListener {
            handleError(it)
        })
    }

    private fun prepareSpecialDates(workingDays: List<AvailableDate>, specialDates: MutableList<Calendar>) {
        // A venue that is neither open now nor opening later has today added as a special
        // (disabled) date, along with every non-working day.
        if (!coreModule.currentVenue.isOpen && !coreModule.currentVenue.isWillOpen) {
            specialDates.add(Calendar.getInstance())
        }
        for (availableDate in workingDays) {
            if (!availableDate.working) {
                specialDates.add(toCalendar(availableDate.date_2))
            }
        }
    }

    private fun prepareHighlightedDate(workingDays: List<AvailableDate>){
        // Choice order: an open venue with no date gives today; a selected date gives that date; a
        // closed venue that will open gives today; otherwise the first working day in the list.
        // For example, if the list reads [off, off, working], the third date is used.
        if(coreModule.currentVenue.isOpen && selectedDate == null) {
            firstAvailableDateInCalendar = Calendar.getInstance()
        }
        else if(selectedDate != null) {
            firstAvailableDateInCalendar = toCalendar(selectedDate)
        }
        else if (!coreModule.currentVenue.isOpen && coreModule.currentVenue.isWillOpen) {
            firstAvailableDateInCalendar = Calendar.getInstance()
        } else {
            for (availableDate in workingDays) {
                if (availableDate.working) {
                    firstAvailableDateInCalendar = toCalendar(availableDate.date_2)
                    return
                }
            }
        }
    }

    /**
     * Adds exactly one highlighted date, preferring the selected date over the computed first
     * available one.
     */
    private fun prepareFirstAvailableDate(highlighted: MutableList<Calendar>){
        if(selectedDate != null) {
            highlighted.add(toCalendar(selectedDate))
        }
        else{
            highlighted.add(firstAvailableDateInCalendar)
        }
    }

    private fun minDate(): Calendar {
        val calendar = Calendar.getInstance()
        // The lower bound is yesterday at the current time of day.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return calendar
    }

    private fun maxDate(): Calendar {
        val calendar = Calendar.getInstance()
        // The upper bound is today plus the venue's daysInAdvance; with 7, that is a week from
        // now.
        calendar.add(Calendar.DAY_OF_MONTH, coreModule.currentVenue.daysInAdvance)
        return calendar
    }

    /**
     * Returns true once the disabled days cover the whole advance range; for example, 7 disabled
     * days against 7 advance days gives true.
     */
    fun allDaysDisabled(numDisabledDays: Int, orderingInAdvanceDays: Int): Boolean{
        return numDisabledDays >= orderingInAdvanceDays;
    }

    private fun toCalendar(date: Date?): Calendar{
        val calendar = Calendar.getInstance()
        // A null date yields the current time rather than failing.
        date?.let {
            calendar.time = it
        }
        return calendar
    }

    /**
     * True when the core module holds an advance date.
     */
    fun isOrderingInAdvanceSelected() = coreModule.orderingAdvanceDate != null

    /**
     * Used as the working-days error listener; it also hides the progress bar that
     * prepareCalendarDates showed.
     */
    fun handleError(error: VolleyError){
        _showWorkingDaysError.postValue(error)
        _progressBarVisible.postValue(false)
    }

    private val applicationContext: Context
        get() = getApplication<Application>()
}
