package com.dorrifen.menuwhite.adapters.foodspot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.FoodspotUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.FoodspotTime;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds a single list of header, address, order-date, time and spacer rows from the Data list;
 * only TYPE_TIME rows are bound with per-position content, the order-date value row is refreshed on
 * bind, and all other rows are fully built when their holder is created.
 */
@SuppressWarnings({"FieldCanBeLocal", "JavaDoc"})
public class FoodspotTimeSelectionAdapter
        extends RecyclerView.Adapter<FoodspotTimeSelectionAdapter.Holder> {

    static final int TYPE_ADDRESS_HEADER = 1;
    static final int TYPE_ADDRESS = 2;
    static final int TYPE_TIME_HEADER = 3;
    static final int TYPE_TIME = 4;
    static final int TYPE_LAST_EMPTY_ITEM = 5;
    static final int TYPE_ORDER_DATE_SECTION = 6;
    static final int TYPE_ORDER_DATE_VALUE_SECTION = 7;
    static final int VIEW_TYPE_SCHEDULE_NOT_AVAILABLE = 8;
    private final Foodspot foodspot;
    private StringResourceManager resources = StringResourceManager.get();
    private List<FoodspotTime> times = new ArrayList<>();
    private List<CheckboxSelectView> listOfCheckboxViews;
    private Context context;
    private FoodspotTime selectedTime;
    private Date selectedDate;
    private List<Data> data;
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private Venue venue;
    private boolean timeAlreadySelected = false;
    private List<Calendar> disabledDates;
    /**
     * Listener for selecting the time
     * and disabling other states.
     */
    private OnTimeSelectedListener timeSelectedListener;

    /**
     * Public constructor.
     *
     * @param context  Context.
     * @param foodspot Selected foodspot
     */
    public FoodspotTimeSelectionAdapter(
            Context context, Venue venue, Foodspot foodspot) {
        super();
        this.context = context;
        this.foodspot = foodspot;
        this.venue = venue;
        // Built before any times or disabled dates are set, so at first it holds only the header,
        // address, optional order-date rows and the spacer.
        data = getData(null);
        listOfCheckboxViews = new ArrayList<>();
    }

    /**
     * Sets the available times
     * are displayed on the screen.
     *
     * @param times Available times.
     */
    public void setTimes(List<FoodspotTime> times, FoodspotTime foodspotTime, Date date) {
        // A time picked on another date does not belong to the new date's times.
        if (date != selectedDate && !DateUtils.compareDates(date, selectedDate)) {
            selectedTime = null;
        }
        selectedDate = date;

        // A null list keeps the previous times instead of clearing them.
        if (times != null) {
            this.times = times;
        }

        data = getData(foodspotTime);
        notifyDataSetChanged();
    }

    // A null argument keeps the previous disabled dates; the rows are rebuilt without a preferred
    // time.
    public void setDisableDates(List<Calendar> disabledDates) {
        if (disabledDates != null) {
            this.disabledDates = disabledDates;
        }

        data = getData(null);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Creating Section View for Address.
            // Text of the section will be taken from
            // `foodspot_address` string-key
            case TYPE_ADDRESS_HEADER:
                return new Holder(getSectionForAddress());

            // Creating Selected Address view with selected foodspot
            case TYPE_ADDRESS:
                return new Holder(getSelectedAddressView());

            // Creating Order For section view
            // title will be taken from `section_order_time` string-key
            case TYPE_TIME_HEADER:
                return new Holder(getOrderForSection());

            // Creating Selection type view.
            // *This should be place holder as onBindViewHolder
            // *will handle this type of view by setting it's
            // *values.
            case TYPE_TIME:
                return new Holder(new CheckboxSelectView(context));

            // Empty view is returned when position is the last one.
            case TYPE_LAST_EMPTY_ITEM:
                return new Holder(getEmptyView());

            case TYPE_ORDER_DATE_SECTION:
                return new Holder(getOrderDateTimeSection());

            // The date text is set when the holder is created; a later selected date is applied in
            // onBindViewHolder.
            case TYPE_ORDER_DATE_VALUE_SECTION:
                String date = "";
                if (selectedDate != null) {
                    date = DateUtils.dateToDateInAdvanceString(selectedDate);

                } else if (MenuCoreModule.get().getCurrentVenue().isOpen() ||
                        MenuCoreModule.get().getCurrentVenue().isWillOpen()) {
                    date = resources
                            .getString("today_date", new StringResourceParameter("date",
                                    DateUtils.dateToDateInAdvanceShortString((Calendar.getInstance().getTime()))));

                } else {
                    date = resources.getString("date_not_set");
                }

                return new Holder(getOrderingInAdvanceView(date));

            case VIEW_TYPE_SCHEDULE_NOT_AVAILABLE:
                return new Holder(getNoScheduledOrderView());

            default:
                // Unknown types, including the -1 from getItemViewType for a null entry, get a
                // plain divider.
                return new Holder(new DividerView(context, 0));
        }
    }

    private View getNoScheduledOrderView() {
        ParagraphView paragraph = new ParagraphView(context, 0);
        paragraph.setTitle(resources.getString("closed_order_in_advance_not_available"));
        paragraph.setTitleContentDescription(
                AccessibilityHandler.get().getCallback().getDeliveryConfigurationNoDeliveryAddressMessage()
        );
        paragraph.setDividerStyle(2);
        paragraph.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));

        // Setup layout params.
        paragraph.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) paragraph.getLayoutParams()).topMargin =
                context.getResources().getDimensionPixelOffset(R.dimen.margin_8);

        return paragraph;
    }

    private SectionView getOrderDateTimeSection() {
        SectionView sectionView = new SectionView(context, 0);
        sectionView.setDividerStyle(1);
        sectionView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        sectionView.setTitle(resources.getString("section_order_date"));
        sectionView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) sectionView.getLayoutParams()).topMargin =
                context.getResources().getDimensionPixelOffset(R.dimen.margin_8);

        return sectionView;
    }

    private IconSelectView getOrderingInAdvanceView(String date) {
        IconSelectView iconSelectView = new IconSelectView(context, 2);
        iconSelectView.setTitle(date != null ? date : DateUtils.dateToDateWithNoTimeString(Calendar.getInstance().getTime()));
        iconSelectView.setIconDrawable(BrandResourceManager.get().getAsset(context, "calendar"), DrawablesUtil.getIconCalender(context));
        iconSelectView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        iconSelectView.setInfoText(resources.getString("change"));

        // Setup layout params.
        iconSelectView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        String contentDescription = date;
        if (selectedDate != null) {
            contentDescription = resources.getString("section_order_date") + " " + DateUtils.dateToDateInAdvanceFullDayNameString(selectedDate);
        }

        iconSelectView.setContentDescription(
                AccessibilityHandler.get().getCallback().getOrderingInAdvanceLabel(contentDescription)
        );

        iconSelectView.setOnClickListener(view -> {

            if (timeSelectedListener != null) {
                timeSelectedListener.onSelectedDate();
            }
        });

        return iconSelectView;
    }

    /**
     * Method will return the view for Selected address.
     * This view is just a check view showing selected foodspot.
     *
     * @return {@link CheckboxSelectView} With selected foodspot.
     */
    private CheckboxSelectView getSelectedAddressView() {
        CheckboxSelectView selectedAddressView = new CheckboxSelectView(context);
        selectedAddressView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        selectedAddressView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        selectedAddressView.setTitle(foodspot.getName());
        selectedAddressView.setDescriptionText(FoodspotUtil.getFoodspotAddress(foodspot));

        String contentDescription = resources.getString("foodspot_address") + " " + foodspot.getName() + " " + FoodspotUtil.getFoodspotAddress(foodspot);
        selectedAddressView.setContentDescription(
                AccessibilityHandler.get().getCallback().getFoodspotAddressLabel(contentDescription)
        );
        selectedAddressView.removeChecking();
        selectedAddressView.setMargin();
        selectedAddressView.setDividerStyle(3);
        return selectedAddressView;
    }

    /**
     * Method will return the section view for
     * foodspot address section.
     *
     * @return Foodspot Address Header {@link SectionView}
     */
    private SectionView getSectionForAddress() {
        SectionView selectedAddressHeader = new SectionView(context, 0);
        selectedAddressHeader.setTitle(resources.getString("foodspot_address"));
        selectedAddressHeader.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        selectedAddressHeader.setDividerStyle(1);
        selectedAddressHeader.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        return selectedAddressHeader;
    }

    /**
     * Method will return the section view for
     * Order For section.
     *
     * @return Order For section header {@link SectionView}
     */
    private SectionView getOrderForSection() {
        SectionView sectionView = new SectionView(context, 0);
        sectionView.setDividerStyle(1);
        sectionView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        sectionView.setTitle(resources.getString("section_order_time"));
        sectionView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) sectionView.getLayoutParams()).topMargin =
                context.getResources().getDimensionPixelOffset(R.dimen.margin_8);

        return sectionView;
    }

    /**
     * Method returns an empty spacer view
     * placed at the end of the list.
     *
     * @return Empty View
     */
    private View getEmptyView() {
        View emptyView = new View(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyView.getLayoutParams().height = (int) Utils.convertDpToPx(context, 80);
        return emptyView;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // Apart from the order-date value row, every other row type is fully set up in
        // onCreateViewHolder and needs no binding.
        if (holder.getItemViewType() == TYPE_TIME) {
            handleSelectTime(holder, position);
        } else if (holder.getItemViewType() == TYPE_ORDER_DATE_VALUE_SECTION && selectedDate != null) {
            IconSelectView dateView = (IconSelectView) holder.itemView;
            dateView.setTitle(DateUtils.dateToDateInAdvanceString(selectedDate));
            dateView.setContentDescription(
                    AccessibilityHandler.get().getCallback().getOrderingInAdvanceLabel(
                            resources.getString("section_order_date") + " " + DateUtils.dateToDateInAdvanceFullDayNameString(selectedDate))
            );
        }
    }

    @Override
    public int getItemViewType(int position) {
        Data data = this.data.get(position);

        return data != null ? data.getType() : -1;
    }

    /**
     * Gets the selected time
     * for current day.
     */
    public FoodspotTime getSelectedTime() {
        return selectedTime;
    }

    /// [Helper functions]

    /**
     * Handle selecting time from the adapter
     * using holder and binding it with proper data.
     * *For each time view creates appropriate
     * data listener to perform it's operations.
     *
     * @param holder   Adapter Holder.
     * @param position Position of current item.
     */
    private void handleSelectTime(Holder holder, int position) {

        // Only valid for TYPE_TIME rows, which are the only ones built with TimeData.
        FoodspotTime foodspotTimeItem = data.get(position).getTimeData().getTime();
        final CheckboxSelectView checkboxView = (CheckboxSelectView) holder.itemView;

        // Holders are added on every bind and never removed, so the list keeps recycled and stale
        // views and grows as the user scrolls; invalidateAllSelection clears them all.
        listOfCheckboxViews.add(checkboxView);

        // Tagging the checkbox view with its adapter position
        checkboxView.setTag(position);

        checkboxView.setDividerStyle(2);

        String timeZone = venue.getTimezone().getOffset();
        checkboxView.setTitle(DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(timeZone, foodspotTimeItem.getDeliveryAt())));
        checkboxView.setContentDescription(AccessibilityHandler.get().getCallback().getFoodspotSelectedTimeLabel(prepareContentDescString(timeZone, foodspotTimeItem)));

        // The deadline line appears only for today or when no date is chosen.
        if (selectedDate == null || DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime())) {
            StringResourceParameter p = new StringResourceParameter("time", DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(timeZone, foodspotTimeItem.getFinishAt())));
            String descValue = resources.getString("foodspot_deadline_time", p);
            checkboxView.setDescriptionText(descValue);
        }

        // Until a selected time has been matched,
        // the first `time` is checked by default.
        if (!timeAlreadySelected && listOfCheckboxViews.get(0) == checkboxView) {
            // Index 0 is the first view bound, not necessarily the first time in the list.
            listOfCheckboxViews.get(0).setChecked(true);
        }

        if (selectedTime != null) {
            if (DateUtils.compareTimesFromDates(selectedTime.getDeliveryAt(), foodspotTimeItem.getDeliveryAt())) {
                checkboxView.setChecked(true);
                listOfCheckboxViews.get(0).setChecked(false);
                timeAlreadySelected = true;
            }
        }

        checkboxView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        // This final call overrides the default check made above, so a row is checked only when
        // its delivery time matches selectedTime.
        checkboxView.setChecked(selectedTime != null && DateUtils.compareTimesFromDates(selectedTime.getDeliveryAt(), foodspotTimeItem.getDeliveryAt()));
        // Unchecks every known row before checking this one, so at most one row shows as checked
        // after a tap.
        checkboxView.setOnClickListener(view -> {
            // Deselect all the time views.
            invalidateAllSelection();

            // Set the selection for selected item.
            checkboxView.setChecked(true);

            selectedTime = foodspotTimeItem;

            // If time selected listener is not null,
            // notify it about the selection.
            if (timeSelectedListener != null) {
                timeSelectedListener.onTimeSelected(foodspotTimeItem);
            }
        });
    }

    /**
     * Method will generate content description string
     * according to the deadline time show on the cell.
     */
    private String prepareContentDescString(String timeZone, FoodspotTime foodspotTimeItem) {
        String deadlineValue = "";

        if (selectedDate == null || DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime())) {
            StringResourceParameter p = new StringResourceParameter("time", DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(timeZone, foodspotTimeItem.getFinishAt())));
            deadlineValue = resources.getString("foodspot_deadline_time", p);
        }

        return resources.getString("section_order_time") + " " + DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(timeZone, foodspotTimeItem.getDeliveryAt())) + " " + deadlineValue;
    }

    /**
     * Method will deselect all selected views for adapter.
     */
    private void invalidateAllSelection() {
        for (CheckboxSelectView checkboxView : listOfCheckboxViews) {
            checkboxView.setChecked(false);
        }
    }

    /// [RecyclerView]

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    /// [Data operations]

    /**
     * Gets latest updated data for current adapter.
     *
     * @return Made up data for current adapter
     */
    private List<Data> getData(FoodspotTime selectedTime) {
        List<Data> data = new ArrayList<>();
        data.add(new Data(TYPE_ADDRESS_HEADER));
        data.add(new Data(TYPE_ADDRESS));

        // The two order-date rows are shown only while fewer days are disabled than the venue lets
        // orders be placed in advance; for example, 3 disabled days out of 7 shows them, and 7 out
        // of 7 hides them.
        if (coreModule.getCurrentVenue() != null && coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
            if (CollectionUtils.isEmpty(disabledDates) ||
                    (!CollectionUtils.isEmpty(disabledDates) && disabledDates.size() < coreModule.getCurrentVenue().getDaysInAdvance())) {
                data.add(new Data(TYPE_ORDER_DATE_SECTION));
                data.add(new Data(TYPE_ORDER_DATE_VALUE_SECTION));
            }
        }

        // This line checks getCurrentVenue() for null as above; when every day that
        // can be ordered in advance is disabled and the venue is neither open nor about to open, a
        // not-available message is shown instead of the date rows.
        if (coreModule.getCurrentVenue() != null && !coreModule.getCurrentVenue().isOpenOrWillBeOpen() && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                !CollectionUtils.isEmpty(disabledDates) && disabledDates.size() >= coreModule.getCurrentVenue().getDaysInAdvance()) {
            data.add(new Data(VIEW_TYPE_SCHEDULE_NOT_AVAILABLE));
        }
        // The time header appears only when there are times; the time rows come after it and the
        // spacer always comes last.
        if (!CollectionUtils.isEmpty(times)) {
            data.add(new Data(TYPE_TIME_HEADER));
        }
        data.addAll(getTimeData(selectedTime));
        data.add(new Data(TYPE_LAST_EMPTY_ITEM));
        return data;
    }

    /**
     * Prepares the time rows for current adapter
     * and, if no time is selected yet, selects the
     * time matching the given one.
     *
     * @return New list of time rows
     */
    private List<Data> getTimeData(FoodspotTime selectedTime) {
        // A preferred time is applied only when none is stored yet, so a user's earlier tap on this
        // date is not overwritten; a match needs an equal delivery date.
        boolean shouldPreSelect = this.selectedTime == null && selectedTime != null;
        List<Data> timeData = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            timeData.add(new Data(TYPE_TIME, new TimeData(times.get(i)), i));

            if (shouldPreSelect) {
                // When several times match, the last match wins; when none match, selectedTime
                // stays null.
                if (times.get(i).getDeliveryAt().equals(selectedTime.getDeliveryAt())) {
                    this.selectedTime = times.get(i);
                }
            }
        }
        return timeData;
    }

    /// [Listeners]

    /**
     * To propagate data when user selects a time.
     *
     * @param timeSelectedListener {@link OnTimeSelectedListener}
     */
    public void setOnTimeSelectedListener(OnTimeSelectedListener timeSelectedListener) {
        this.timeSelectedListener = timeSelectedListener;
    }

    /// [Encapsulations]

    /**
     * Plain view holder for adapter rows.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnTimeSelectedListener {

        void onTimeSelected(FoodspotTime time);

        void onSelectedDate();
    }
}
