/*
 * Builds one RecyclerView list where the user picks a delivery address and a delivery time, either
 * ASAP or a listed slot. Rows are DeliveryConfigData entries in listOfAllRecyclerItems, each
 * carrying a type code. setDeliveryAddresses rebuilds the address block, and
 * setListOfDeliveryTimes and setDisableDates rebuild the time block through updatedData; each
 * removes only its own row types. onCreateViewHolder builds a view per type and onBindViewHolder
 * fills it, registering each bound checkbox so a later tap can uncheck the others. The chosen
 * address and PickupTime live in fields, times are pushed to MenuCoreModule, and both are reported
 * to the two listener interfaces.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.utils.VenueUtils;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.menuwhite.views.molecules.selectviews.DeliveryAddressSelectView;
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Both the address block and the time block are appended to the end of listOfAllRecyclerItems
 * after their old rows are removed, so the on-screen order of the blocks follows the order in
 * which their setters were last called.
 */
public class DeliveryTimeSelectionAdapter extends RecyclerView.Adapter<DeliveryTimeSelectionAdapter.Holder> {
    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The numbers do not follow display order; a null row reports -1, which
     * falls to the divider default when views are created.
     */
    static final int TYPE_DELIVERY_ADDRESS_SECTION = 1;
    static final int TYPE_SELECT_ADDRESS = 2;
    static final int TYPE_ADD_NEW_ADDRESS = 7;
    static final int TYPE_ORDER_FOR_SECTION = 3;
    static final int TYPE_SELECT_DELIVERY_TIME = 4;
    static final int TYPE_SELECT_ASAP = 5;
    static final int TYPE_LAST_EMPTY_ITEM = 6;
    static final int TYPE_CANT_DELIVER_TO_THIS_ADDRESS = 8;
    static final int TYPE_DELIVERY_CLOSED = 9;
    static final int TYPE_ORDER_DATE_SECTION = 10;
    static final int TYPE_ORDER_DATE_VALUE_SECTION = 11;
    /**
     * Uses the same paragraph view as TYPE_CANT_DELIVER_TO_THIS_ADDRESS, built with the flag false
     * so it shows the advance-ordering-unavailable message instead.
     */
    static final int VIEW_TYPE_SCHEDULE_NOT_AVAILABLE = 12;

    private final Context context;
    private DeliveryVenue deliveryVenue;
    private Venue currentVenue;
    /**
     * Shared PickupTime holding either the ASAP flag with a null date or a concrete slot date.
     * Click handlers change this same object in place, and invalidateAllTimeSelection may swap in
     * a new one, so callers should read it back through getSelectedDeliveryTime.
     */
    private PickupTime selectedDeliveryTime;
    private AddressClickListener addressClickListener;
    private OnTimeSelectedListener timeSelectedListener;
    /**
     * The most recently bound ASAP view, kept so that choosing a concrete slot can uncheck it.
     */
    private CheckboxSelectView asapCheckbox;
    /**
     * Day chosen for ordering in advance, or null when none is chosen. It changes the date row
     * title, whether the ASAP row is added, and which slot is pre-checked.
     */
    private Date selectedDate;


    /**
     * Every time checkbox and address view is appended on each bind, and nothing in this class
     * removes them. The invalidate methods loop over all of them to keep a single selection on
     * screen.
     */
    private final List<CheckboxSelectView> deliveryTimeCheckboxList = new ArrayList<>();
    private final List<DeliveryAddressSelectView> deliveryAddressCheckboxList = new ArrayList<>();
    /**
     * Built from the raw times in setListOfDeliveryTimes. These objects are separate from the
     * DeliveryTimeData that updatedData places inside the recycler rows.
     */
    private List<DeliveryTimeData> listOfDeliveryTimeData;
    private List<DeliveryAddressData> listOfDeliveryAddressData;
    private List<DeliveryAddress> deliveryAddresses;
    private DeliveryAddress selectedDeliveryAddress;

    private final List<DeliveryConfigData> listOfAllRecyclerItems = new ArrayList<>();
    /**
     * Copy of the last non-null time list. A state carrying null times leaves the previous
     * contents in place.
     */
    private final List<Date> listOfDeliveryTimes = new ArrayList<>();

    private List<Calendar> disabledDates;

    private final MenuCoreModule coreModule = MenuCoreModule.get();
    private final StringResourceManager resources = StringResourceManager.get();

    public DeliveryTimeSelectionAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public DeliveryTimeSelectionAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Time slots and the ASAP row share CheckboxSelectView and differ only in their bind
        // handler. Unknown types and the -1 of a null row produce an empty divider.
        switch (viewType) {
            case TYPE_DELIVERY_ADDRESS_SECTION:
                return new Holder(getSectionForAddress());
            case TYPE_SELECT_DELIVERY_TIME:
            case TYPE_SELECT_ASAP:
                return new Holder(new CheckboxSelectView(context));
            case TYPE_SELECT_ADDRESS:
                return new Holder(new DeliveryAddressSelectView(context));
            case TYPE_ADD_NEW_ADDRESS:
                return new Holder(getAddNewAddressView(context));
            case TYPE_LAST_EMPTY_ITEM:
                return new Holder(getEmptyView());
            case TYPE_CANT_DELIVER_TO_THIS_ADDRESS:
                return new Holder(getNoVenuesView(true));
            case TYPE_ORDER_FOR_SECTION:
                return new Holder(getOrderForSection());
            case TYPE_DELIVERY_CLOSED:
                return new Holder(getDeliveryClosedView());
            case TYPE_ORDER_DATE_SECTION:
                return new Holder(getOrderDateTimeSection());
            case TYPE_ORDER_DATE_VALUE_SECTION:
                // The title passed here reflects selectedDate at creation; the bind case for this
                // type sets it again so a recycled row follows later date changes.
                return new Holder(getOrderingInAdvanceView(getTitle()));
            case VIEW_TYPE_SCHEDULE_NOT_AVAILABLE:
                return new Holder(getNoVenuesView(false));
            default:
                return new Holder(new DividerView(context, 0));
        }
    }

    /**
     * Example: with no advance date chosen, the title comes from getOpenVenueTitle rather than a
     * formatted selectedDate.
     */
    private String getTitle(){
        return selectedDate != null ? DateUtils.dateToDateInAdvanceString(selectedDate) : getOpenVenueTitle();
    }

    /**
     * Gives the "today" string carrying today's short date when the current delivery venue's venue
     * is open or will open, and the date-not-set string otherwise, including when that venue is
     * null.
     */
    private String getOpenVenueTitle(){
        return MenuCoreModule.get().getCurrentDeliveryVenue().getVenue() != null &&
                (MenuCoreModule.get().getCurrentDeliveryVenue().getVenue().isOpen() || MenuCoreModule.get().getCurrentDeliveryVenue().getVenue().isWillOpen())
                ? resources.getString("today_date", new StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(Calendar.getInstance().getTime())))
                : resources.getString("date_not_set");
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryTimeSelectionAdapter.Holder holder, int position) {
        // Types missing from this switch (header with fixed title, spacer, closed and no-venue
        // messages) are fully built in onCreateViewHolder and need no binding.
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case TYPE_DELIVERY_ADDRESS_SECTION:
                handleDeliveryAddressSection(holder);
                break;
            case TYPE_SELECT_ADDRESS:
                handleSelectAddress(holder, position);
                break;
            case TYPE_SELECT_ASAP:
                handleAsap(holder);
                break;
            case TYPE_SELECT_DELIVERY_TIME:
                handleSelectDeliveryTime(holder, position);
                break;
            case TYPE_ADD_NEW_ADDRESS:
                handleAddNewAddress(holder);
                break;
            case TYPE_ORDER_DATE_VALUE_SECTION:
                ((IconSelectView) holder.itemView).setTitle(getTitle());
                // Accessibility label: with a date chosen it is the order-date section name, a
                // space, then the full day name of the date; without one it is the same text as
                // the title.
                String periodValue = selectedDate != null ? resources.getString("section_order_date") + " "
                        + DateUtils.dateToDateInAdvanceFullDayNameString(selectedDate) : getTitle();
                ((IconSelectView) holder.itemView).setContentDescription(AccessibilityHandler.get().getCallback().getOrderingInAdvanceLabel(periodValue));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null row yields -1 instead of throwing, so it still gets a view.
        DeliveryConfigData data = listOfAllRecyclerItems.get(position);
        return data != null ? data.getType() : -1;
    }

    @Override
    public int getItemCount() {
        return listOfAllRecyclerItems.size();
    }

    /**
     * Header for the address block; its title text is set at bind time in
     * handleDeliveryAddressSection.
     */
    private SectionView getSectionForAddress() {
        SectionView sectionView = new SectionView(context, 0);
        sectionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sectionView.setDividerStyle(1);
        sectionView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        return sectionView;
    }

    /**
     * The whole wrapper gets the pressed-state background, while the click listener is attached to
     * it in handleAddNewAddress on every bind.
     */
    private View getAddNewAddressView(Context context) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        MenuTextView textView = new MenuTextView(context, 13);
        textView.setText(resources.getString("add_new_address_button"));
        textView.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryAddNewAddressCell());
        textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                context.getResources().getDimensionPixelSize(R.dimen.margin_19),
                context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                context.getResources().getDimensionPixelSize(R.dimen.margin_19));

        wrapper.addView(textView);
        wrapper.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        wrapper.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    private SectionView getOrderForSection() {
        SectionView sectionView = new SectionView(context, 0);
        sectionView.setDividerStyle(1);
        sectionView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        sectionView.setTitle(resources.getString("section_order_time"));
        sectionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) sectionView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
        return sectionView;
    }

    private SectionView getOrderDateTimeSection(){
        SectionView sectionView = new SectionView(context, 0);
        sectionView.setDividerStyle(1);
        sectionView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        sectionView.setTitle(resources.getString("section_order_date"));
        sectionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) sectionView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
        return sectionView;
    }

    /**
     * A null title falls back to today's date with no time. The click only forwards to the
     * listener, read at tap time, so a listener set after creation still receives it.
     */
    private IconSelectView getOrderingInAdvanceView(String todayDate){
        IconSelectView iconSelectView = new IconSelectView(context, 2);
        iconSelectView.setTitle(todayDate != null ? todayDate : DateUtils.dateToDateWithNoTimeString(Calendar.getInstance().getTime()));
        iconSelectView.setIconDrawable( BrandResourceManager.get().getAsset(context,"calendar"), DrawablesUtil.getIconCalender(context));
        iconSelectView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        iconSelectView.setInfoText(resources.getString("change"));
        iconSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Built with the same rule as the bind case for TYPE_ORDER_DATE_VALUE_SECTION, so the
        // label matches whether the view is new or rebound.
        String periodValue = selectedDate != null ? resources.getString("section_order_date") + " "
                + DateUtils.dateToDateInAdvanceFullDayNameString(selectedDate) : todayDate;
        iconSelectView.setContentDescription(AccessibilityHandler.get().getCallback().getOrderingInAdvanceLabel(periodValue));

        iconSelectView.setOnClickListener((view) -> {
            if(timeSelectedListener != null) timeSelectedListener.onCalendarClicked();
        });
        return iconSelectView;
    }

    private View getEmptyView() {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Fixed 80dp blank row placed last in the time block, giving the end of the list room to
        // scroll.
        view.getLayoutParams().height = (int) Utils.convertDpToPx(context, 80);
        return view;
    }

    /**
     * isNoVenue true shows the no-delivery-venues message, false the advance-ordering-unavailable
     * one. Both share the same accessibility description.
     */
    private View getNoVenuesView(boolean isNoVenue) {
        ParagraphView view = new ParagraphView(context, 0);
        view.setTitle(isNoVenue ? resources.getString("no_delivery_venues_message") : resources.getString("closed_order_in_advance_not_available"));

        view.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationNoDeliveryAddressMessage());
        view.setDividerStyle(2);

        view.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
        return view;
    }

    /**
     * Stores the dates, then rebuilds the time block for the given state and redraws the whole
     * list.
     */
    public void setDisableDates(List<Calendar> listDates, DeliveryTimesState deliveryTimesState){
        disabledDates = listDates;
        updatedData(deliveryTimesState);
        notifyDataSetChanged();
    }

    private View getDeliveryClosedView() {
        ParagraphView view = new ParagraphView(context, 0);
        // The closed message is one template whose two parameters are themselves resolved strings,
        // so all three keys must exist in the string resources.
        String deliveryClosedTitle = resources.getString("delivery_closed_message",
                new StringResourceParameter("delivery_closed", resources.getString("delivery_closed")),
                new StringResourceParameter("too_late_to_order", resources.getString("too_late_to_order")));
        view.setTitle(deliveryClosedTitle);
        view.setDividerStyle(2);

        view.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
        return view;
    }

    /**
     * Requires selectedDeliveryTime to be set before this row binds, since it is read without a
     * null check. The checkbox mirrors its ASAP flag, and a checked state also clears the stored
     * date so the two fields agree.
     */
    private void handleAsap(Holder holder) {
        CheckboxSelectView view = (CheckboxSelectView) holder.itemView;
        asapCheckbox = view;
        view.setTitle(resources.getString("asap_in_about", new StringResourceParameter("time", prepareAsap())));

        String deliveryAsap = resources.getString("section_order_time") + " "
                + resources.getString("asap_in_about", new StringResourceParameter("time", prepareAsap()));
        view.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationAddressAsapTime(deliveryAsap));
        view.setChecked(selectedDeliveryTime.isASAP());
        if (view.isChecked()) {
            selectedDeliveryTime.setASAP(true);
            selectedDeliveryTime.setDate(null);
        }
        view.setDividerStyle(2);
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        // Whatever isChecked reports, the handler rechecks the tapped view, sets ASAP with no date
        // and pushes it to the core module. The listener hears only about a change to checked.
        view.setOnCheckChangedListener((clickedView, isChecked) -> {
            invalidateSelectionASAP((CheckboxSelectView) clickedView);

            selectedDeliveryTime.setASAP(true);
            selectedDeliveryTime.setDate(null);
            coreModule.setDeliveryTimeSelected(selectedDeliveryTime);

            if (isChecked && timeSelectedListener != null) timeSelectedListener.onTimeSelected(selectedDeliveryTime);
        });
    }

    private String prepareAsap() {
        // Empty text without a delivery venue; otherwise the delivery promise in minutes when
        // VenueUtils reports one available, else the venue's relative time. String.valueOf turns
        // either into the text placed in the asap_in_about template.
        return String.valueOf(deliveryVenue != null ? VenueUtils.isPromiseAvailable(deliveryVenue) ? VenueUtils.getDeliveryPromiseInMinutes(deliveryVenue) : deliveryVenue.getRelativeTime() : "");
    }

    private void handleDeliveryAddressSection(Holder holder) {
        ((SectionView) holder.itemView).setTitle(resources.getString("delivery_address"));
    }

    /**
     * Reads the address from the row at this position. With no stored selection, the row at
     * position 1 (the first address when the header sits at 0) is the checked one, and whichever
     * address binds first becomes the stored selection.
     */
    private void handleSelectAddress(Holder holder, int position) {
        DeliveryAddress deliveryAddress = listOfAllRecyclerItems.get(position).getDeliveryAddressData().deliveryAddress;
        DeliveryAddressSelectView view = ((DeliveryAddressSelectView) holder.itemView);

        boolean isChecked = selectedDeliveryAddress != null ? selectedDeliveryAddress.getId().equals(deliveryAddress.getId()) : position == 1;
        if (selectedDeliveryAddress == null) this.setSelectedDeliveryAddress(deliveryAddress);
        deliveryAddressCheckboxList.add(view);

        // Label pieces are joined without separators, unlike the visible title below, which puts a
        // comma and space between address and place.
        String addressString = resources.getString("delivery_address") + deliveryAddress.getFormattedAddress() + deliveryAddress.getPlace();
        view.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationAddressCell(addressString));
        view.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationAddressTitle());
        view.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationAddressDescription());
        // The position tag lets the shared check handler find its row; invalidateAllTimeSelection
        // also reads it to recheck the selected address.
        view.setTag(position);
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        view.setTitle(deliveryAddress.getFormattedAddress() + ", " + deliveryAddress.getPlace());
        view.setDescriptionText(getAddressDescription(deliveryAddress));
        view.alignCheckbox();
        view.setChecked(isChecked);
        // The divider shows only when position equals the address count. Example: 3 addresses
        // occupy rows 1 to 3 under the header at 0, so only row 3 shows it.
        view.setDividerVisibility(position != deliveryAddresses.size() ? View.GONE : View.VISIBLE);
        view.setEditClickListener((clickedView) -> {
            if(addressClickListener != null) addressClickListener.onEditAddressClicked(deliveryAddress.getId());
        });
        view.setOnCheckChangedListener((clickedView, checked) -> {
            // While the listener reports loading, the tap is undone by setting the opposite state
            // and nothing else changes.
            if(addressClickListener != null && addressClickListener.isLoading()) {
                view.setChecked(!checked);
                return;
            }

            int pos = (int) clickedView.getTag();
            DeliveryConfigData data = listOfAllRecyclerItems.get(pos);
            if (data.getDeliveryAddressData() != null) {
                data.getDeliveryAddressData().setIsSelected(checked);
                // Unchecks every registered address view and flag, then checks this one, so at
                // most one address stays checked.
                setCheckedAddress((DeliveryAddressSelectView) clickedView, data.getDeliveryAddressData());
                selectedDeliveryAddress = data.getDeliveryAddressData().deliveryAddress;

                if(addressClickListener != null) addressClickListener.onAddressChecked(selectedDeliveryAddress);
            }
        });
    }

    /**
     * Requires currentVenue for the title's timezone offset, while the accessibility text uses the
     * core module's current venue and is skipped when that is null. Every bound view is registered
     * for later unchecking.
     */
    private void handleSelectDeliveryTime(Holder holder, int position) {
        DeliveryTimeData data = listOfAllRecyclerItems.get(position).getDeliveryTime();
        CheckboxSelectView view = (CheckboxSelectView) holder.itemView;
        deliveryTimeCheckboxList.add(view);
        if (coreModule.getCurrentVenue() != null) {
            String contentDescription = resources.getString("section_order_time") + " "
                    + DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(coreModule.getCurrentVenue().getTimezone().getOffset(), data.date));
            view.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationAddressTimeCell(contentDescription));
        }

        view.setTag(position);
        view.setDividerStyle(2);
        view.setTitle(DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(currentVenue.getTimezone().getOffset(),data.date)));
        view.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationAddressTime());
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));

        // With no advance date, a slot is checked only when its date equals the stored one.
        if(selectedDate == null) {
            view.setChecked(selectedDeliveryTime != null && selectedDeliveryTime.getDate() != null && selectedDeliveryTime.getDate().equals(data.date));
        }   else {
            // With an advance date, a stored concrete non-ASAP time is matched by date. If the
            // date is today per compareDates and ASAP is stored, the check state is left
            // untouched. Otherwise the first slot of the list is checked.
            if (selectedDeliveryTime != null && selectedDeliveryTime.getDate() != null && !selectedDeliveryTime.isASAP()) {
                view.setChecked(selectedDeliveryTime != null && selectedDeliveryTime.getDate() != null && selectedDeliveryTime.getDate().equals(data.date));
            } else if (selectedDeliveryTime != null && DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime()) && selectedDeliveryTime.isASAP()) {
                selectedDeliveryTime.setASAP(true);
            } else {
                if (selectedDeliveryTime != null)
                    view.setChecked((listOfAllRecyclerItems.get(position).getDeliveryTime().position == 0));
                // For a day other than today per compareDates, the first slot's date is written
                // into the shared PickupTime and ASAP cleared, so choosing a future day preselects
                // its first listed slot.
                if(!DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime()) && listOfAllRecyclerItems.get(position).getDeliveryTime().position == 0){
                    selectedDeliveryTime.setDate(listOfAllRecyclerItems.get(position).getDeliveryTime().date);
                    selectedDeliveryTime.setASAP(false);
                }
            }
        }

        // Unchecks every time view and the ASAP row, checks this slot, stores its date and pushes
        // it to the core module. ASAP is cleared even when the row has no time data, and the
        // listener is told only on a change to checked.
        view.setOnCheckChangedListener((clickedView, isChecked) -> {
            int pos = (int) clickedView.getTag();
            DeliveryConfigData deliveryConfigData = listOfAllRecyclerItems.get(pos);
            if (deliveryConfigData.getDeliveryTime() != null) {
                deliveryConfigData.getDeliveryTime().setIsSelected(isChecked);
                setCheckedTime((CheckboxSelectView) clickedView, deliveryConfigData.getDeliveryTime());
                selectedDeliveryTime.setDate(deliveryConfigData.getDeliveryTime().date);
                coreModule.setDeliveryTimeSelected(selectedDeliveryTime);
            }
            selectedDeliveryTime.setASAP(false);
            if (isChecked && timeSelectedListener != null) timeSelectedListener.onTimeSelected(selectedDeliveryTime);
        });
    }

    /**
     * selectedDate is stored first because updatedData reads it while choosing rows. A null time
     * list becomes an empty listOfDeliveryTimeData but keeps the old listOfDeliveryTimes.
     */
    public void setListOfDeliveryTimes(DeliveryTimesState deliveryTimesState, Date currentSelectedDate) {
        this.selectedDate = currentSelectedDate;
        if(deliveryTimesState.getDeliveryTimes() != null){
            listOfDeliveryTimes.clear();
            listOfDeliveryTimes.addAll(deliveryTimesState.getDeliveryTimes());
        }
        listOfDeliveryTimeData = getDeliveryTimesData(deliveryTimesState.getDeliveryTimes());
        updatedData(deliveryTimesState);
        notifyDataSetChanged();
    }

    private List<DeliveryTimeData> getDeliveryTimesData(List<Date> times) {
        List<DeliveryTimeData> dataList = new ArrayList<>();
        if (times != null) {
            for (Date date : times) {
                dataList.add(new DeliveryTimeData(date));
            }
        }
        return dataList;
    }

    /**
     * Drops all time-block rows, then adds rows for the state. Each message state adds one row.
     * VENUES_AVAILABLE adds, in order, the date pair, the order-time header and ASAP, the slots,
     * and the spacer. Example: open deliver-now venue with advance ordering, no date chosen, three
     * times gives eight rows.
     */
    private void updatedData(DeliveryTimesState deliveryTimesState) {
        clearDeliveryTimeItems();
        switch (deliveryTimesState){
            case NO_VENUES_WITHOUT_MESSAGE:
                listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_LAST_EMPTY_ITEM, null));
                break;
            case NO_VENUES_WITH_MESSAGE:
                listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_CANT_DELIVER_TO_THIS_ADDRESS, null));
                break;
            case DELIVERY_CLOSED:
                listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_DELIVERY_CLOSED, null));
                break;
            case NO_SCHEDULED_ORDER:
                listOfAllRecyclerItems.add(new DeliveryConfigData(VIEW_TYPE_SCHEDULE_NOT_AVAILABLE, null));
                break;
            case VENUES_AVAILABLE:
                // The date header and value row appear only when the current delivery venue allows
                // ordering in advance.
                if (coreModule.getCurrentDeliveryVenue() != null && coreModule.getCurrentDeliveryVenue().getVenue().isAvailableOrderingInAdvance()) {
                    listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_ORDER_DATE_SECTION, null));
                    listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_ORDER_DATE_VALUE_SECTION, null));
                }
                // With no advance date, ASAP is offered when the delivery venue's venue is open
                // and it delivers now. With a date chosen, the core module's current venue must be
                // open and the date must match today per compareDates.
                if (shouldShowAsap() && selectedDate == null) {
                    if (coreModule.getCurrentDeliveryVenue() != null && coreModule.getCurrentDeliveryVenue().getVenue().isOpen() && coreModule.getCurrentDeliveryVenue().isDeliverNow()) {
                        // These contains checks rely on DeliveryConfigData equality and keep the
                        // order-time header from being added twice when both ASAP and slots are
                        // present.
                        if (!listOfAllRecyclerItems.contains(new DeliveryConfigData(TYPE_ORDER_FOR_SECTION, null))) {
                            listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_ORDER_FOR_SECTION, null));
                        }
                        listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_SELECT_ASAP, null));
                    }
                } else if (shouldShowAsap() && coreModule.getCurrentDeliveryVenue() != null && coreModule.getCurrentVenue() != null && coreModule.getCurrentVenue().isOpen() && coreModule.getCurrentDeliveryVenue().isDeliverNow()) {
                    if(selectedDate != null && DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime())) {
                        if (!listOfAllRecyclerItems.contains(new DeliveryConfigData(TYPE_ORDER_FOR_SECTION, null))) {
                            listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_ORDER_FOR_SECTION, null));
                        }
                        listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_SELECT_ASAP, null));
                    }
                }
                if (!CollectionUtils.isEmpty(listOfDeliveryTimes)) {
                    if (!listOfAllRecyclerItems.contains(new DeliveryConfigData(TYPE_ORDER_FOR_SECTION, null))) {
                        listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_ORDER_FOR_SECTION, null));
                    }
                    for (int i = 0; i < listOfDeliveryTimes.size(); i++) {
                        // The index i is each slot's place within the time list, not its adapter
                        // position; handleSelectDeliveryTime uses index 0 to pick the first slot.
                        listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_SELECT_DELIVERY_TIME, new DeliveryTimeData(false, listOfDeliveryTimes.get(i), i)));
                    }
                }
                if (!listOfAllRecyclerItems.contains(new DeliveryConfigData(TYPE_LAST_EMPTY_ITEM, null))) {
                    listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_LAST_EMPTY_ITEM, null));
                }
                break;
        }
    }

    /**
     * Removes every row type except the address header, address rows and add-new-address row,
     * leaving the address block, then redraws. updatedData calls it first so rows never
     * accumulate.
     */
    public void clearDeliveryTimeItems() {
        listOfAllRecyclerItems.removeIf(res -> res.getType() == TYPE_CANT_DELIVER_TO_THIS_ADDRESS ||
                res.getType() == TYPE_ORDER_FOR_SECTION ||
                res.getType() == TYPE_SELECT_ASAP ||
                res.getType() == TYPE_SELECT_DELIVERY_TIME ||
                res.getType() == TYPE_LAST_EMPTY_ITEM ||
                res.getType() == TYPE_DELIVERY_CLOSED ||
                res.getType() == TYPE_ORDER_DATE_SECTION ||
                res.getType() == TYPE_ORDER_DATE_VALUE_SECTION ||
                res.getType() == VIEW_TYPE_SCHEDULE_NOT_AVAILABLE);
        notifyDataSetChanged();
    }

    public void setDeliveryAddresses(List<DeliveryAddress> addressList) {
        // A null or empty list is stored as an empty list. The populate call below iterates
        // the stored list, so a null argument is safe.
        this.deliveryAddresses = !CollectionUtils.isEmpty(addressList) ? addressList : Collections.emptyList();
        listOfDeliveryAddressData = populateDeliveryAddressData(this.deliveryAddresses);
        // Old address rows are removed before the new ones are appended. This method calls no
        // notify method, so the change shows on screen only after a later notify, such as the one
        // in setListOfDeliveryTimes.
        listOfAllRecyclerItems.removeIf(result ->
                result.getType() == TYPE_DELIVERY_ADDRESS_SECTION ||
                result.getType() == TYPE_SELECT_ADDRESS ||
                result.getType() == TYPE_ADD_NEW_ADDRESS
        );
        populateDeliveryAddressSection();
    }

    /**
     * The header is always added. With no saved addresses, the core module's customer address, if
     * any, is shown alone and becomes the selection. The add-new row appears only for logged-in
     * users.
     */
    private void populateDeliveryAddressSection() {
        listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_DELIVERY_ADDRESS_SECTION, null));
        if (CollectionUtils.isEmpty(deliveryAddresses)) {
            if (coreModule.getCustomerDeliveryAddress() != null) {
                listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_SELECT_ADDRESS, new DeliveryAddressData(coreModule.getCustomerDeliveryAddress())));
                selectedDeliveryAddress = coreModule.getCustomerDeliveryAddress();
            }
        } else {
            for (int i = 0; i < deliveryAddresses.size(); i++) {
                // Rows carry their index in the address list; the adapter position is one higher
                // because of the header.
                listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_SELECT_ADDRESS, new DeliveryAddressData(false, i, deliveryAddresses.get(i))));
            }
        }
        if (coreModule.isLoggedIn()) {
            listOfAllRecyclerItems.add(new DeliveryConfigData(TYPE_ADD_NEW_ADDRESS, null));
        }
    }

    /**
     * Wraps each address in unselected DeliveryAddressData for invalidateAllAddressSelection to
     * clear.
     */
    private List<DeliveryAddressData> populateDeliveryAddressData(List<DeliveryAddress> addressList) {
        List<DeliveryAddressData> addresses = new ArrayList<>();
        for (DeliveryAddress address : addressList) {
            addresses.add(new DeliveryAddressData(address));
        }
        return addresses;
    }

    /**
     * Picks which group to clear from the data's runtime type, then checks the clicked view and
     * marks its data selected. A DeliveryTimeData therefore also unchecks the ASAP row.
     */
    private void setCheckedTime(CheckboxSelectView clickedView, DeliveryData data) {
        if (data instanceof DeliveryTimeData) {
            invalidateAllTimeSelection();
        } else if (data instanceof DeliveryAddressData) {
            invalidateAllAddressSelection();
        }
        clickedView.setChecked(true);
        data.setIsSelected(true);
    }

    /**
     * Same steps as setCheckedTime but typed for address views; for address data it clears only
     * the address group.
     */
    private void setCheckedAddress(DeliveryAddressSelectView clickedView, DeliveryData data) {
        if (data instanceof DeliveryTimeData) {
            invalidateAllTimeSelection();
        } else if (data instanceof DeliveryAddressData) {
            invalidateAllAddressSelection();
        }
        clickedView.setChecked(true);
        data.setIsSelected(true);
    }

    private void invalidateAllAddressSelection() {
        // Unchecks every address view ever bound and clears the flag on each entry of
        // listOfDeliveryAddressData.
        for (DeliveryAddressSelectView checkboxSelectView : deliveryAddressCheckboxList) checkboxSelectView.setChecked(false);
        for (DeliveryAddressData addressData : listOfDeliveryAddressData) addressData.setIsSelected(false);
    }

    /**
     * Clears every time selection, then checks the ASAP view and stores ASAP with no date, so ASAP
     * and a slot are never both checked.
     */
    private void invalidateSelectionASAP(CheckboxSelectView clickedView) {
        invalidateAllTimeSelection();
        clickedView.setChecked(true);
        selectedDeliveryTime.setASAP(true);
        selectedDeliveryTime.setDate(null);
    }

    /**
     * Unchecks every registered slot view, the flags in listOfDeliveryTimeData and the ASAP row;
     * callers recheck the chosen view afterwards.
     */
    private void invalidateAllTimeSelection() {
        for (CheckboxSelectView checkboxSelectView : deliveryTimeCheckboxList) checkboxSelectView.setChecked(false);
        for (DeliveryTimeData timeData : listOfDeliveryTimeData) timeData.setIsSelected(false);
        if (asapCheckbox != null) asapCheckbox.setChecked(false);

        // When no concrete time is stored, a fresh ASAP PickupTime is created. Item 0 is normally
        // an address header, so the date taken from it is usually null. It also checks the bound
        // address views that show the selected address.
        if (selectedDeliveryTime == null || selectedDeliveryTime.getDate() == null) {
            selectedDeliveryTime = new PickupTime();
            DeliveryConfigData configData = listOfAllRecyclerItems.get(0);
            Date date = configData != null && configData.getDeliveryTime() != null ? configData.getDeliveryTime().date : null;
            selectedDeliveryTime.setDate(date);
            selectedDeliveryTime.setASAP(true);
            for (DeliveryAddressSelectView addressView : deliveryAddressCheckboxList) {
                int pos = (int) addressView.getTag();
                // Tags hold positions from an earlier bind and the row list may have shrunk since,
                // so positions past the end are skipped.
                DeliveryConfigData addressItem = pos < listOfAllRecyclerItems.size() ? listOfAllRecyclerItems.get(pos) : null;
                if (addressItem != null && addressItem.getDeliveryAddressData() != null && selectedDeliveryAddress != null
                        && selectedDeliveryAddress.getId().equals(addressItem.getDeliveryAddressData().deliveryAddress.getId())) {
                    addressView.setChecked(true);
                }
            }
        }
    }

    /**
     * Runs on every bind of the add-new row; each call replaces the earlier click listener.
     */
    private void handleAddNewAddress(Holder holder) {
        holder.itemView.setOnClickListener((view) -> {
            if(addressClickListener != null) addressClickListener.onNewAddressClicked();
        });
    }

    /**
     * Example: apartment "4B" and notes "Ring twice" give "4B", the separator, then "Ring twice".
     * Only notes gives the notes alone. A null address or both parts empty gives the no_details
     * string.
     */
    private String getAddressDescription(DeliveryAddress deliveryAddress) {
        String apartment = "";
        if (deliveryAddress != null && deliveryAddress.getApartmentNumber() != null) {
            apartment = deliveryAddress.getApartmentNumber();
        }
        String notes = "";
        if (deliveryAddress != null && deliveryAddress.getNotes() != null) {
            notes = deliveryAddress.getNotes();
        }
        if (notes.isEmpty() && apartment.isEmpty()) return resources.getString("no_details");
        return formatAddress(apartment, notes).trim();
    }

    private String formatAddress(String apartment, String notes) {
        StringBuilder description = new StringBuilder();

        if (!TextUtils.isEmpty(apartment)) description.append(apartment);
        // The separator is added only when both parts are present, so a single part never carries
        // a dangling separator.
        if (!TextUtils.isEmpty(apartment) && !TextUtils.isEmpty(notes)) description.append(" \u2022 ");
        if (!TextUtils.isEmpty(notes)) description.append(notes);
        return description.toString();
    }

    /**
     * False only when a delivery venue is set, does not deliver now, and does deliver later; a
     * missing venue counts as showing ASAP.
     */
    private boolean shouldShowAsap() {
        return deliveryVenue == null || deliveryVenue.isDeliverNow() || !deliveryVenue.isDeliverLater();
    }

    public DeliveryVenue getDeliveryVenue() {
        return deliveryVenue;
    }

    public void setDeliveryVenue(DeliveryVenue deliveryVenue) {
        this.deliveryVenue = deliveryVenue;
    }

    public Venue getCurrentVenue() {
        return currentVenue;
    }

    public void setCurrentVenue(Venue currentVenue) {
        this.currentVenue = currentVenue;
    }

    /**
     * The object is held, not copied, and the click handlers change it in place.
     */
    public void setSelectedDeliveryTime(PickupTime selectedDeliveryTime) {
        this.selectedDeliveryTime = selectedDeliveryTime;
    }

    public PickupTime getSelectedDeliveryTime() {
        return selectedDeliveryTime;
    }

    public DeliveryAddress getSelectedDeliveryAddress() {
        return selectedDeliveryAddress;
    }

    public void setSelectedDeliveryAddress(DeliveryAddress selectedDeliveryAddress) {
        this.selectedDeliveryAddress = selectedDeliveryAddress;
    }

    public void setAddressClickListener(AddressClickListener addressClickListener) {
        this.addressClickListener = addressClickListener;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.timeSelectedListener = listener;
    }

    /**
     * onTimeSelected fires only when a slot or the ASAP row becomes checked; onCalendarClicked
     * fires from the advance date row.
     */
    public interface OnTimeSelectedListener{
        void onTimeSelected(PickupTime deliveryTime);
        void onCalendarClicked();
    }

    /**
     * isLoading is polled on every address tap; while it returns true, the tap is reversed and
     * onAddressChecked is not called.
     */
    public interface AddressClickListener{
        void onAddressChecked(DeliveryAddress address);
        void onEditAddressClicked(String addressId);
        void onNewAddressClicked();
        boolean isLoading();
    }

    /**
     * Carries no state of its own; each row's state lives in its itemView and in the adapter's
     * fields.
     */
    public class Holder extends RecyclerView.ViewHolder{

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
