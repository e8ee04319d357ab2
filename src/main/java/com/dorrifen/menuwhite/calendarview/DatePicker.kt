/*
 * Builds and shows a calendar dialog, then tracks which days the user picks until OK hands them to
 * the select listener. show runs setUpStart to place the page and the first picks, builds the
 * header, weekday bar and a fixed grid of day cells, and then calls showPage to fill them. The
 * shared state is page, selectedDays and dayViews: every day click or arrow click changes page or
 * selectedDays and then redraws all cells through showPage and bindDay. The stored dialog lets
 * updateOkButton enable or disable OK after each pick.
 */
package com.dorrifen.menuwhite.calendarview

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.calendarview.utils.CalendarProperties
import com.dorrifen.menuwhite.calendarview.utils.DateUtils
import com.dorrifen.menuwhite.extensions.getDpToPx
import com.dorrifen.sdk.resources.StringResourceManager
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Values of properties.calendarType; any other value is handled like a one-day picker when a day
 * is clicked.
 */
private const val CLASSIC = 0
private const val ONE_DAY_PICKER = 1
private const val MANY_DAYS_PICKER = 2
private const val RANGE_PICKER = 3
/**
 * Six rows of seven always fit a month, e.g. a 31-day month whose 1st falls in the last column
 * fills one cell of row one, then 30 days over five more rows.
 */
private const val DAYS_ON_PAGE = 42
/**
 * Side of each day cell, turned into pixels by getDpToPx at the screen density.
 */
private const val DAY_SIZE_DP = 40

/**
 * A dialog with a month calendar set up by [CalendarProperties]. The arrows move between the months
 * from the minimum to the maximum date; days outside those dates or in disabledDays cannot be
 * picked. OK hands the picked days to the select listener.
 */
class DatePicker(
    private val context: Context,
    private val properties: CalendarProperties
) {

    /**
     * Midnight of the first day of the month shown.
     */
    private val page: Calendar = Calendar.getInstance()
    /**
     * Midnight calendars of the picked days, kept in click order; they are sorted only when passed
     * to the listener.
     */
    private val selectedDays = mutableListOf<Calendar>()
    /**
     * The 42 cells in row-major order, so cell i always shows the first shown day plus i days.
     */
    private val dayViews = mutableListOf<TextView>()
    private lateinit var monthLabel: TextView
    private lateinit var previousButton: TextView
    private lateinit var forwardButton: TextView
    /**
     * Null until show creates the dialog, so updateOkButton does nothing before then.
     */
    private var dialog: AlertDialog? = null

    /**
     * Must run before any other method: setUpStart fixes the page and the picks, and the create
     * calls assign the lateinit views that showPage reads.
     */
    fun show() {
        setUpStart()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(createHeader())
            addView(createAbbreviationsBar())
            addView(createDaysGrid())
        }
        // Needs the header built above; run earlier, it would fail on the uninitialised month
        // label.
        showPage()

        val resources = StringResourceManager.get()
        // Cancel has no listener, so it only dismisses; OK passes the picks sorted by time, not in
        // click order.
        val alertDialog = AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(resources.getString("ok")) { _, _ ->
                properties.onSelectDateListener?.onSelect(selectedDays.sortedBy { it.timeInMillis })
            }
            .setNegativeButton(resources.getString("cancel"), null)
            .create()
        // Dialog buttons exist only once the dialog is shown, so their styling and the first OK
        // state are applied here.
        alertDialog.setOnShowListener {
            // The negated attribute matches disabled buttons and gives them the disabled-days
            // colour; the empty state list matches every other state.
            val buttonColors = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(properties.disabledDaysLabelsColor, properties.dialogButtonsColor)
            )
            listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).forEach {
                alertDialog.getButton(it)?.apply {
                    setTextColor(buttonColors)
                    properties.typeface?.let { font -> typeface = font }
                }
            }
            updateOkButton()
        }
        dialog = alertDialog
        alertDialog.show()
    }

    /**
     * Opens on the month of the properties' date (today when unset), kept between the minimum and
     * maximum months. A one-day picker starts with that date picked when it can be picked.
     */
    private fun setUpStart() {
        // midnight works on a clone, so the caller's calendar is left unchanged.
        val start = midnight(properties.calendar ?: Calendar.getInstance())
        // Copying the time zone before the time keeps page on the same date as start.
        page.timeZone = start.timeZone
        page.timeInMillis = start.timeInMillis
        // Only year, month and day change, so page stays at midnight on the 1st.
        moveToMonthOf(start)
        // E.g. a start in March 2024 with a minimum in May 2024 moves the page to May 2024; a
        // start after the maximum month moves it back in the same way.
        properties.minimumDate?.let { if (monthKey(page) < monthKey(it)) moveToMonthOf(it) }
        properties.maximumDate?.let { if (monthKey(page) > monthKey(it)) moveToMonthOf(it) }

        selectedDays.clear()
        // Preset picks are ignored when the type is CLASSIC, and a one-day picker keeps only the
        // first of them.
        if (properties.calendarType != CLASSIC && properties.selectDays.isNotEmpty()) {
            val days = properties.selectDays.map { midnight(it) }
            selectedDays.addAll(if (properties.calendarType == ONE_DAY_PICKER) days.take(1) else days)
        } else if (properties.calendarType == ONE_DAY_PICKER && isEnabled(start)) {
            selectedDays.add(start)
        }
    }

    private fun createHeader(): View {
        val callback = AccessibilityHandler.get().callback
        // The last argument is the month step that changePage gets on a click.
        previousButton = createArrow(properties.previousButtonSrc, "‹", callback.calendarArrowPrevious, -1)
        forwardButton = createArrow(properties.forwardButtonSrc, "›", callback.calendarArrowNext, 1)
        monthLabel = createLabel(properties.headerLabelColor).apply { textSize = 18f }
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(properties.headerColor)
            visibility = properties.headerVisibility
            addView(previousButton)
            addView(monthLabel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(forwardButton)
        }
    }

    /**
     * An icon replaces the text arrow; without one the arrow character is shown.
     */
    private fun createArrow(icon: Drawable?, arrow: String, description: String?, step: Int) =
        createLabel(properties.headerLabelColor).apply {
            if (icon != null) setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null) else text = arrow
            textSize = 24f
            contentDescription = description
            setPadding(getDpToPx(16), getDpToPx(8), getDpToPx(16), getDpToPx(8))
            setOnClickListener { changePage(step) }
        }

    private fun createAbbreviationsBar(): View {
        // The array is indexed by the Calendar day constants 1 to 7, so dayOfWeek indexes it
        // directly.
        val names = DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays
        return LinearLayout(context).apply {
            setBackgroundColor(properties.abbreviationsBarColor)
            visibility = properties.abbreviationsBarVisibility
            for (column in 0 until 7) {
                // Turns a column into a Calendar day starting at firstDayOfWeek, e.g. with MONDAY
                // (2) column 0 gives (1 + 0) % 7 + 1 = 2 and column 6 gives 7 % 7 + 1 = 1, Sunday.
                val dayOfWeek = (properties.firstDayOfWeek - 1 + column) % 7 + 1
                val label = createLabel(properties.abbreviationsLabelsColor).apply {
                    text = names[dayOfWeek]
                    contentDescription = getWeekDayDescription(dayOfWeek)
                    setPadding(0, getDpToPx(8), 0, getDpToPx(8))
                }
                addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
    }

    /**
     * Any value other than Monday to Saturday, Sunday included, gets the Sunday description.
     */
    private fun getWeekDayDescription(dayOfWeek: Int): String? {
        val callback = AccessibilityHandler.get().callback
        return when (dayOfWeek) {
            Calendar.MONDAY -> callback.calendarMonday
            Calendar.TUESDAY -> callback.calendarTuesday
            Calendar.WEDNESDAY -> callback.calendarWednesday
            Calendar.THURSDAY -> callback.calendarThursday
            Calendar.FRIDAY -> callback.calendarFriday
            Calendar.SATURDAY -> callback.calendarSaturday
            else -> callback.calendarSunday
        }
    }

    private fun createDaysGrid(): View {
        val size = getDpToPx(DAY_SIZE_DP)
        dayViews.clear()
        val grid = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(properties.pagesColor)
        }
        repeat(DAYS_ON_PAGE / 7) {
            val row = LinearLayout(context)
            repeat(7) {
                val dayView = createLabel(properties.daysLabelsColor).apply {
                    // The tag holds the day that bindDay last set, so a click reads the date the
                    // cell shows now.
                    setOnClickListener { view -> onDayClick(view.tag as Calendar) }
                }
                dayViews.add(dayView)
                val cell = FrameLayout(context)
                // The day view stays a centred square of the set size while its column takes an
                // equal share of the row width.
                cell.addView(dayView, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
                row.addView(cell, LinearLayout.LayoutParams(0, size, 1f))
            }
            grid.addView(row)
        }
        return grid
    }

    private fun createLabel(color: Int) = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(color)
        properties.typeface?.let { typeface = it }
    }

    /**
     * Keeps the time of day and the time zone; only the date changes.
     */
    private fun moveToMonthOf(calendar: Calendar) {
        page.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1)
    }

    private fun canMoveTo(month: Int): Boolean {
        val minimumDate = properties.minimumDate
        val maximumDate = properties.maximumDate
        // Compares whole months, so a minimum date in the middle of a month still allows that
        // month.
        return (minimumDate == null || month >= monthKey(minimumDate))
                && (maximumDate == null || month <= monthKey(maximumDate))
    }

    private fun changePage(step: Int) {
        // Beyond the limits a click does nothing and no listener fires; showPage also hides that
        // arrow.
        if (!canMoveTo(monthKey(page) + step)) return
        page.add(Calendar.MONTH, step)
        showPage()
        // The listener fires only after the new month has been drawn.
        val listener = if (step < 0) properties.onPreviousPageChangeListener else properties.onForwardPageChangeListener
        listener?.onChange()
    }

    private fun showPage() {
        // LLLL is the month name as it stands alone; its first letter is then upper-cased in the
        // default locale.
        monthLabel.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(page.time)
            .replaceFirstChar { it.titlecase(Locale.getDefault()) }
        // A blocked arrow becomes INVISIBLE rather than GONE, so it keeps its space and the month
        // label does not shift.
        previousButton.visibility = if (canMoveTo(monthKey(page) - 1)) properties.navigationVisibility else View.INVISIBLE
        forwardButton.visibility = if (canMoveTo(monthKey(page) + 1)) properties.navigationVisibility else View.INVISIBLE

        // The page starts on the first day of the week on or before the 1st of the month.
        val day = page.clone() as Calendar
        // E.g. firstDayOfWeek MONDAY (2) and the 1st on a Wednesday (4): (4 - 2 + 7) % 7 = 2, so
        // the page starts two days earlier; a 1st on the first weekday gives 0.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - properties.firstDayOfWeek + 7) % 7))
        dayViews.forEach {
            // Each cell gets its own clone, because day keeps moving and the tag must not move
            // with it.
            bindDay(it, day.clone() as Calendar)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun bindDay(view: TextView, day: Calendar) {
        val key = DateUtils.dayKey(day)
        // Today is read again on each bind, so a redraw after midnight moves the today marks.
        val isToday = key == DateUtils.dayKey(Calendar.getInstance())
        val isSelected = selectedDays.any { DateUtils.dayKey(it) == key }
        val eventColor = if (properties.isEventsEnabled) {
            // The first matching event wins; 0 means the day has no event colour.
            properties.eventDays.firstOrNull { DateUtils.dayKey(it.calendar) == key }?.labelColor ?: 0
        } else {
            0
        }
        view.tag = day
        view.text = day.get(Calendar.DAY_OF_MONTH).toString()
        view.isSelected = isSelected
        view.typeface = if (isToday && properties.todayTypeface != null) properties.todayTypeface else properties.typeface
        // The branch order sets the priority: selected, disabled, other month, event, highlighted,
        // today, then the default colour.
        view.setTextColor(
            when {
                isSelected -> properties.selectionLabelColor
                !isEnabled(day) -> properties.disabledDaysLabelsColor
                !isInPage(day) -> properties.anotherMonthsDaysLabelsColor
                eventColor != 0 -> eventColor
                properties.highlightedDays.any { DateUtils.dayKey(it) == key } -> properties.highlightedDaysLabelsColor
                isToday -> properties.todayLabelColor
                else -> properties.daysLabelsColor
            }
        )
        // Picked days get the selection drawable; today gets a 1 dp ring only when todayColor is
        // not 0.
        view.background = when {
            isSelected -> getSelectionBackground()
            isToday && properties.todayColor != 0 -> GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(getDpToPx(1), properties.todayColor)
            }
            else -> null
        }
    }

    /**
     * A resource id other than 0 is loaded from the context; otherwise a filled circle in
     * selectionColor is drawn.
     */
    private fun getSelectionBackground(): Drawable? {
        if (properties.selectionBackground != 0) {
            return ContextCompat.getDrawable(context, properties.selectionBackground)
        }
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(properties.selectionColor)
        }
    }

    private fun onDayClick(day: Calendar) {
        // Clicks are ignored in CLASSIC, while selection is off, on disabled days, and on days of
        // the months around the page unless selection between months is on.
        val canPick = properties.calendarType != CLASSIC && !properties.isSelectionDisabled && isEnabled(day)
                && (isInPage(day) || properties.isSelectionBetweenMonthsEnabled)
        if (!canPick) return

        val key = DateUtils.dayKey(day)
        val maximumDays = properties.maximumDaysRange
        when (properties.calendarType) {
            // Clicking a picked day unpicks it; a new day is added only under the limit, e.g. with
            // a limit of 3 and three days picked a fourth is ignored.
            MANY_DAYS_PICKER -> if (!selectedDays.removeAll { DateUtils.dayKey(it) == key }
                && (maximumDays == 0 || selectedDays.size < maximumDays)) {
                selectedDays.add(day)
            }
            // A second, different day closes the range; with no pick, the same day again or a
            // range already made, the click starts a new range.
            RANGE_PICKER -> if (selectedDays.size == 1 && DateUtils.dayKey(selectedDays[0]) != key) {
                val first = selectedDays[0]
                val last = if (day.before(first)) first else day
                // last, the later of the two days, is added at the end; disabled days are dropped
                // and only the rest count against the limit, and a range over the limit leaves the
                // old picks in place.
                val range = (first.getDatesRange(day) + last).filter { isEnabled(it) }
                if (maximumDays == 0 || range.size <= maximumDays) {
                    selectedDays.clear()
                    selectedDays.addAll(range)
                }
            } else {
                selectedDays.clear()
                selectedDays.add(day)
            }
            else -> {
                selectedDays.clear()
                selectedDays.add(day)
            }
        }
        // Redraws so the colours and backgrounds follow the new picks.
        showPage()
        updateOkButton()
    }

    /**
     * CLASSIC always allows OK, even with nothing picked.
     */
    private fun updateOkButton() {
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled =
            properties.calendarType == CLASSIC || selectedDays.isNotEmpty()
    }

    private fun isInPage(day: Calendar) = monthKey(day) == monthKey(page)

    /**
     * Day keys ignore the time of day, and the minimum and maximum dates are both allowed.
     */
    private fun isEnabled(day: Calendar): Boolean {
        val key = DateUtils.dayKey(day)
        val minimumDate = properties.minimumDate
        val maximumDate = properties.maximumDate
        return (minimumDate == null || key >= DateUtils.dayKey(minimumDate))
                && (maximumDate == null || key <= DateUtils.dayKey(maximumDate))
                && properties.disabledDays.none { DateUtils.dayKey(it) == key }
    }

    /**
     * Next months differ by one even across years: December 2024 is 2024 * 12 + 11 and January
     * 2025 is 2025 * 12 + 0, one more.
     */
    private fun monthKey(calendar: Calendar) = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)

    private fun midnight(calendar: Calendar) = (calendar.clone() as Calendar).apply { DateUtils.setMidnight(this) }
}
