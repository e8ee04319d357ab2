/*
 * Builds the rows of an order configuration list: order type choices, an optional in-advance date
 * row, ASAP and time slot choices or a table number input for dine-in, and messages when ordering
 * is not possible. getData turns the order types, slot dates, selected date, disabled dates and
 * the current pickup type into a flat list of Data rows, and getItemViewType maps each row to a
 * view. Every rebuild replaces the whole list and refreshes the adapter. The choice is held in
 * pickupTimeSelected, which both bind code and check listeners change. setItems supplies the slot
 * list that getData reads, and the listener hears about time choices and date row taps.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.modelenums.LocationTypeEnum;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.custom.configureorderselectview.ConfigureOrderSelectTypeCustomView;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.molecules.emptyitem.EmptyItem;
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Area;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectionAdapter extends RecyclerView.Adapter<TimeSelectionAdapter.Holder> {

    /**
     * View type codes that getItemViewType derives from the Data flags; any row with no matching
     * flag gets -1, which onCreateViewHolder turns into a DividerView and onBindViewHolder leaves
     * unbound.
     */
    private static final int VIEW_TYPE_ORDER_FOR_SECTION = 3;
    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_CHECKBOX = 0;
    private static final int VIEW_TYPE_TIME_SLOT_ITEM = 4;
    private static final int VIEW_TYPE_EMPTY_ITEM = 6;
    private static final int VIEW_TYPE_ASAP = 7;
    private static final int VIEW_TYPE_INPUT_TABLE = 8;
    private static final int VIEW_TYPE_DATE = 9;
    private static final int VIEW_TYPE_DATE_NO_AVAILABLE_TABLE_INPUT = 11;
    private static final int VIEW_TYPE_DATE_VALUE = 10;
    private static final int VIEW_TYPE_SCHEDULE_NOT_AVAILABLE = 12;

    /**
     * Told when a time or ASAP is checked and when the date row is tapped; every call checks it
     * for null first, so it may be left unset.
     */
    private OnTimeSelectedListener listener;

    private Context context;

    private MenuCoreModule coreModule;
    private StringResourceManager resources;
    /**
     * The ASAP checkbox from the latest bind, kept so that checking a time slot can uncheck it.
     */
    private CheckboxSelectView asapCheckbox;
    /**
     * The table number input from the latest bind, exposed through getTableInput.
     */
    private DefaultInputView tableInput;
    /**
     * Slot entries built from the dates given to setItems; getData reads only their dates.
     */
    private List<TimeSelectSlotData> items;
    /**
     * Time slot checkboxes gathered on every bind, so that invalidateAllSelection can uncheck all
     * of them.
     */
    private List<CheckboxSelectView> checkboxSelectViewList;
    /**
     * Order type row views gathered on every bind; a recycled view can be added again, which only
     * repeats the same uncheck in the loops that use this list.
     */
    private List<ConfigureOrderSelectTypeCustomView> checkboxSelectOrderTypeList;
    private List<OrderType> orderTypes;
    /**
     * Current row list; it stays null until the first rebuild, and getItemCount reports 0 until
     * then.
     */
    private List<Data> allRecyclerItems;
    /**
     * The one PickupTime object that all rows read and change; the listener receives this same
     * instance rather than a copy.
     */
    private PickupTime pickupTimeSelected;
    private int buttonHeight;
    private Date selectedDate;
    /**
     * The order type the user last checked in this adapter; once set, it wins over the stored
     * pickup type in setItems and shoudldSetCheckedOrderType.
     */
    private OrderType.Type preselectedOrderType;
    /**
     * Dates unavailable for ordering in advance; getData compares their count with the venue's
     * days in advance.
     */
    private List<Calendar> disabledDates;

    /**
     * Seeds the choice from the pickup time stored in the core module, falling back to the current
     * order type for the pickup type. ASAP carries over only while the venue is open, and the
     * venue is asked only when the stored pickup was ASAP. No rows exist until setItems or
     * setDisableDates runs.
     */
    public TimeSelectionAdapter(Context context, List<OrderType> orderTypes, int buttonHeight) {
        coreModule = MenuCoreModule.get();
        resources = StringResourceManager.get();
        this.context = context;
        this.buttonHeight = buttonHeight;
        this.orderTypes = orderTypes;
        this.checkboxSelectViewList = new ArrayList<>();
        this.checkboxSelectOrderTypeList = new ArrayList<>();
        pickupTimeSelected = new PickupTime();
        pickupTimeSelected.setDate(coreModule.getPickupTimeSelected() != null ? coreModule.getPickupTimeSelected().getDate() : null);
        pickupTimeSelected.setPickupType(coreModule.getPickupTimeSelected() != null
                ? coreModule.getPickupTimeSelected().getPickupType()
                : coreModule.getCurrentOrderType() != null
                ? coreModule.getCurrentOrderType().getType()
                : null);
        pickupTimeSelected.setASAP(coreModule.getPickupTimeSelected() != null
                && coreModule.getPickupTimeSelected().isASAP()
                && coreModule.getCurrentVenue().isOpen());
    }

    public PickupTime getPickupTimeSelected() {
        return pickupTimeSelected;
    }

    /**
     * Reseeds the choice the same way as the constructor, but a pickup type the user checked here
     * takes priority. The slot list and selectedDate must be stored before getData runs, because
     * getData reads both of them.
     */
    public void setItems(List<Date> times, Date selectedDate) {
        pickupTimeSelected.setDate(coreModule.getPickupTimeSelected() != null ? coreModule.getPickupTimeSelected().getDate() : null);
        pickupTimeSelected.setPickupType(preselectedOrderType != null ? preselectedOrderType :
                coreModule.getPickupTimeSelected() != null
                        ? coreModule.getPickupTimeSelected().getPickupType()
                        : coreModule.getCurrentOrderType() != null
                        ? coreModule.getCurrentOrderType().getType()
                        : null);
        pickupTimeSelected.setASAP(coreModule.getPickupTimeSelected() != null
                && coreModule.getPickupTimeSelected().isASAP()
                && coreModule.getCurrentVenue().isOpen());

        this.items = getItems(times);
        this.selectedDate = selectedDate;
        this.allRecyclerItems = getData();
        notifyDataSetChanged();
    }

    /**
     * Rebuilding is needed because the disabled date count decides whether the date rows or the
     * no-schedule message appear.
     */
    public void setDisableDates(List<Calendar> disabledDates) {
        this.disabledDates = disabledDates;

        this.allRecyclerItems = getData();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds after the pickup type changes, since dine-in and the other types produce different
     * row sets.
     */
    private void changeTypeItems() {
        this.allRecyclerItems = getData();
        notifyDataSetChanged();
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The title and order-for sections are built the same way; only their binding differs. The
        // date section also gets an 8dp top margin.
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                SectionView sectionView = new SectionView(context, 0);
                sectionView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                sectionView.setDividerStyle(1);
                sectionView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                return new Holder(sectionView);
            case VIEW_TYPE_ORDER_FOR_SECTION:
                SectionView sectionViewOrderFor = new SectionView(context, 0);
                sectionViewOrderFor.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                sectionViewOrderFor.setDividerStyle(1);
                sectionViewOrderFor.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                return new Holder(sectionViewOrderFor);
            case VIEW_TYPE_TIME_SLOT_ITEM:
            case VIEW_TYPE_ASAP:
                return new Holder(new CheckboxSelectView(context));
            case VIEW_TYPE_EMPTY_ITEM:
                return new Holder(new EmptyItem(context, buttonHeight));
            case VIEW_TYPE_INPUT_TABLE:
                DefaultInputView defaultInputView = new DefaultInputView(context);
                defaultInputView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                return new Holder(defaultInputView);
            case VIEW_TYPE_DATE:
                SectionView sectionViewDate = new SectionView(context, 0);
                sectionViewDate.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                sectionViewDate.setDividerStyle(1);
                ((RecyclerView.LayoutParams) sectionViewDate.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
                sectionViewDate.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                return new Holder(sectionViewDate);
            case VIEW_TYPE_DATE_VALUE:
                IconSelectView iconSelectViewDate = new IconSelectView(context, 2);
                iconSelectViewDate.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                iconSelectViewDate.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                return new Holder(iconSelectViewDate);
            // Both message rows use the same ParagraphView, and each bind sets its own text.
            case VIEW_TYPE_DATE_NO_AVAILABLE_TABLE_INPUT:
            case VIEW_TYPE_SCHEDULE_NOT_AVAILABLE:
                ParagraphView paragraphView = new ParagraphView(context, 0);
                paragraphView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                ((LinearLayout.LayoutParams) paragraphView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
                paragraphView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                return new Holder(paragraphView);
            case VIEW_TYPE_CHECKBOX:
                ConfigureOrderSelectTypeCustomView content = new ConfigureOrderSelectTypeCustomView(context);
                content.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                content.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                return new Holder(content);
            default:
                return new Holder(new DividerView(context, 0));
        }
    }

    /**
     * Views are cast by view type, so onCreateViewHolder and this switch must agree on which view
     * each code gets.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_TITLE:
                handleSections(holder, position);
                break;

            case VIEW_TYPE_ORDER_FOR_SECTION:
                handleOrderForSection(holder, position);
                break;

            case VIEW_TYPE_CHECKBOX:
                handleCheckbox(holder, position);
                break;

            case VIEW_TYPE_TIME_SLOT_ITEM:
                handleTimeSlotItem(holder, position);
                break;

            case VIEW_TYPE_ASAP:
                handleASAP(holder);
                break;

            case VIEW_TYPE_INPUT_TABLE:
                handleInputTable(holder);
                break;

            case VIEW_TYPE_DATE:
                handleOrderDateTimeSection(holder);
                break;

            case VIEW_TYPE_DATE_VALUE:
                // The date row text is chosen like this. When a date is selected and
                // DateUtils.compareDates matches it with the current time, it reads today_date
                // with the short date; a selected date that does not match shows its long form.
                // With no date selected, an open or soon opening venue shows today_date for today;
                // otherwise date_not_set is shown.
                handleOrderingInAdvanceView(holder, selectedDate != null ?
                        DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime())
                                ? resources.getString("today_date", new StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(selectedDate)))
                                : DateUtils.dateToDateInAdvanceString(selectedDate) :
                        (MenuCoreModule.get().getCurrentVenue().isOpen() || MenuCoreModule.get().getCurrentVenue().isWillOpen()) ? resources.getString("today_date", new StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(Calendar.getInstance().getTime())))
                                : resources.getString("date_not_set"));
                break;

            case VIEW_TYPE_DATE_NO_AVAILABLE_TABLE_INPUT:
                handleParagraphView(holder);
                break;

            case VIEW_TYPE_SCHEDULE_NOT_AVAILABLE:
                handleNoDaysView(holder);
                break;
        }
    }

    /**
     * Title rows are always flagged isTitle, because getItemViewType returns VIEW_TYPE_TITLE only
     * for them, so the top margin computed here always comes out as 0.
     */
    private void handleSections(Holder holder, int position) {
        SectionView view = (SectionView) holder.itemView;
        Data data = allRecyclerItems.get(position);

        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        view.setTitle(resources.getString("what_are_you_up_to"));
        ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin = !data.isTitle ? context.getResources().getDimensionPixelSize(R.dimen.margin_8) : 0;
    }

    /**
     * The title asks for a place for dine-in and for a time otherwise. If the string lookup
     * returns null, the row is hidden and no other setup happens. These rows never carry isTitle,
     * so their top margin always comes out as 8dp.
     */
    private void handleOrderForSection(Holder holder, int position) {
        SectionView view = (SectionView) holder.itemView;
        Data data = allRecyclerItems.get(position);
        String title = pickupTimeSelected.getPickupType() == OrderType.Type.DINEIN ? resources.getString("where_are_you") : resources.getString("section_order_time");

        if (title != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            return;
        }

        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        view.setTitle(title);
        ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin = !data.isTitle ? context.getResources().getDimensionPixelSize(R.dimen.margin_8) : 0;
    }

    /**
     * Decides whether an order type row starts checked. A type the user checked here always wins.
     * A CURBSIDE pickup checks the TAKEOUT row, because orderTypeAllowed drops the curbside row
     * when takeout is also offered. Otherwise the row is checked when it matches the pickup type
     * and nothing was preselected. For example, with no preselection, a CURBSIDE pickup and types
     * TAKEOUT and CURBSIDE, only the TAKEOUT row is shown, and the second rule checks it.
     */
    private boolean shoudldSetCheckedOrderType(OrderType orderType) {
        if (preselectedOrderType != null && preselectedOrderType == orderType.getType()) return true;

        if (pickupTimeSelected.getPickupType() == OrderType.Type.CURBSIDE && orderType.getType() == OrderType.Type.TAKEOUT)
            return true;

        return pickupTimeSelected.getPickupType() == orderType.getType() && preselectedOrderType == null;
    }

    private void handleCheckbox(Holder holder, int position) {
        Data data = allRecyclerItems.get(position);
        ConfigureOrderSelectTypeCustomView view = (ConfigureOrderSelectTypeCustomView) holder.itemView;
        checkboxSelectOrderTypeList.add(view);

        view.setOrderTypeValues(orderTypes, data.getOrderType().getType());
        view.getOrderTypeSelectCheckbox().setChecked(shoudldSetCheckedOrderType(data.getOrderType()));

        // With one order type or none there is nothing to switch between, so the checkbox is taken
        // out of checking.
        if (orderTypes == null || orderTypes.size() == 1) {
            view.getOrderTypeSelectCheckbox().removeChecking();
        }

        // Fired with the order type chosen inside the row's takeout options. It stores that type,
        // makes this row the only checked one, and rebuilds the rows.
        view.setTakeoutSelectNotify(orderType -> {
            pickupTimeSelected.setPickupType(orderType);
            invalidateSelectedOrderTypes(view.getOrderTypeSelectCheckbox());
            changeTypeItems();
        });
        view.setPreselectedOrderTypeValue(pickupTimeSelected.getPickupType());

        // Runs for both checked values. It stores the row's type as the pickup type and as the
        // preselection, so a later setItems keeps it. For non-takeout types it also clears the
        // takeout options on every row before rebuilding.
        view.getOrderTypeSelectCheckbox().setOnCheckChangedListener((view1, checked) -> {
            pickupTimeSelected.setPickupType(data.getOrderType().getType());
            invalidateSelectedOrderTypes((CheckboxSelectView) view1);
            this.preselectedOrderType = data.getOrderType().getType();
            if (data.getOrderType().getType() != OrderType.Type.TAKEOUT) {
                invalidateSelectedTakeoutCategorys();
                changeTypeItems();
            }
            changeTypeItems();
        });
    }

    /**
     * Gives the order type rows single choice: it unchecks every tracked row, then checks the
     * given one.
     */
    private void invalidateSelectedOrderTypes(CheckboxSelectView selectedView) {
        for (ConfigureOrderSelectTypeCustomView view : checkboxSelectOrderTypeList) {
            view.getOrderTypeSelectCheckbox().setChecked(false);
        }
        selectedView.setChecked(true);
    }

    private void invalidateSelectedTakeoutCategorys() {
        for (ConfigureOrderSelectTypeCustomView view : checkboxSelectOrderTypeList) {
            view.unselectTakeoutTypes();
        }
    }

    /**
     * The tag holds the adapter position, so the check listener can find this row's slot data
     * later. The title shows the slot time shifted by the venue's timezone offset.
     */
    private void handleTimeSlotItem(Holder holder, int position) {

        TimeSelectSlotData data = allRecyclerItems.get(position).getTimeSlot();
        CheckboxSelectView view = (CheckboxSelectView) holder.itemView;
        view.setTag(position);
        view.setDividerVisibility(View.VISIBLE);
        view.setDividerStyle(1);
        view.setTitle(DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(coreModule.getCurrentVenue().getTimezone().getOffset(), data.date)));
        final String orderingInAdvance = resources.getString("section_order_time") + " " + DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(coreModule.getCurrentVenue().getTimezone().getOffset(), data.date));
        view.setViewContentDescription(AccessibilityHandler.get().getCallback().getOrderTypePickupTimeCell(orderingInAdvance));
        view.setTitleContentDescription(AccessibilityHandler.get().getCallback().getOrderTypePickupTimeLabel());

        // With no date chosen, the slot is checked only when its Date equals the pickup date
        // exactly.
        if (selectedDate == null) {
            view.setChecked(pickupTimeSelected.getDate() != null && pickupTimeSelected.getDate().equals(data.date));
        } else if (pickupTimeSelected != null && pickupTimeSelected.getDate() != null && !pickupTimeSelected.isASAP()) {
            view.setChecked(pickupTimeSelected != null && pickupTimeSelected.getDate() != null && pickupTimeSelected.getDate().equals(data.date));
        } else if (pickupTimeSelected != null && DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime()) && pickupTimeSelected.isASAP()) {
            pickupTimeSelected.setASAP(true);
        } else {
            if (pickupTimeSelected != null && !pickupTimeSelected.isASAP()) {
                view.setChecked(allRecyclerItems.get(position).getTimeSlot().position == 0);
            }
            if (!DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime())) {
                if (allRecyclerItems.get(position).getTimeSlot().position == 0) {
                    pickupTimeSelected.setDate(allRecyclerItems.get(position).getTimeSlot().date);
                    pickupTimeSelected.setASAP(false);
                }
            }
        }
        view.setDividerStyle(2);
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        this.checkboxSelectViewList.add(view);
        // Whatever checked value arrives, invalidateSelection leaves this slot as the only checked
        // slot and unchecks ASAP. The pickup date then moves to this slot. The listener is called
        // only on a check.
        view.setOnCheckChangedListener((view1, checked) -> {
            allRecyclerItems.get((int) view1.getTag()).getTimeSlot().setIsSelected(checked);
            invalidateSelection((CheckboxSelectView) view1, allRecyclerItems.get((int) view1.getTag()).getTimeSlot());
            pickupTimeSelected.setDate(allRecyclerItems.get((int) view1.getTag()).getTimeSlot().date);
            pickupTimeSelected.setASAP(false);
            if (checked && listener != null) {
                listener.onTimeSelected(pickupTimeSelected);
            }
        });
    }

    /**
     * The title shows the venue's pickup time in the asap_in_about text, and the check mark
     * mirrors the current ASAP flag.
     */
    private void handleASAP(Holder holder) {
        CheckboxSelectView view = (CheckboxSelectView) holder.itemView;
        asapCheckbox = view;
        view.setDividerVisibility(View.VISIBLE);
        final String ordering_in_advance = resources.getString("section_order_time") + " " + resources.getString("asap_in_about", new StringResourceParameter("time", String.valueOf(coreModule.getCurrentVenue().getPickupTime())));
        view.setViewContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeAsapCell(ordering_in_advance));
        view.setTitle(resources.getString("asap_in_about", new StringResourceParameter("time", String.valueOf(coreModule.getCurrentVenue().getPickupTime()))));
        view.setTitleContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeAsapLabel());
        view.setChecked(pickupTimeSelected.isASAP());
        view.setDividerStyle(2);
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        // invalidateSelectionASAP clears every slot and the pickup date before the ASAP flag is
        // set from the new check state. The listener is called only when ASAP was checked.
        view.setOnCheckChangedListener((view1, checked) -> {
            invalidateSelectionASAP((CheckboxSelectView) view1);
            pickupTimeSelected.setASAP(checked);
            if (checked) {
                if (listener != null) {
                    listener.onTimeSelected(pickupTimeSelected);
                }
            }
        });
    }

    private void handleOrderDateTimeSection(Holder holder) {
        SectionView view = (SectionView) holder.itemView;
        view.setVisibility(View.VISIBLE);
        view.setDividerStyle(1);
        view.setTitle(resources.getString("section_order_date"));
    }

    /**
     * Shows the given date text, or today's date when it is null, together with a calendar icon
     * and a change hint. Tapping the row asks the listener to open a date picker.
     */
    private void handleOrderingInAdvanceView(Holder holder, String date) {
        IconSelectView view = (IconSelectView) holder.itemView;
        view.setVisibility(View.VISIBLE);
        view.setTitle(date != null ? date : DateUtils.dateToDateWithNoTimeString(Calendar.getInstance().getTime()));
        view.setIconDrawable(BrandResourceManager.get().getAsset(context, "calendar"), DrawablesUtil.getIconCalender(context));
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        view.setInfoText(resources.getString("change"));
        view.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        view.setDividerStyle(2);
        // With a selected date, screen readers get the section label and the full day name;
        // otherwise they get the shown text.
        view.setContentDescription(AccessibilityHandler.get().getCallback().getOrderingInAdvanceLabel(selectedDate != null ? resources.getString("section_order_date") + " " + DateUtils.dateToDateInAdvanceFullDayNameString(selectedDate) : date));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDatePickerSelected();
            }
        });
    }

    /**
     * Shown when dine-in is chosen while the venue is closed but takes orders in advance; the
     * dine_in_fs text is inserted into the message.
     */
    private void handleParagraphView(Holder holder) {
        ParagraphView paragraphView = (ParagraphView) holder.itemView;
        paragraphView.setTitle(resources.getString("closed_order_in_advance_not_available_dine_in_fs", new StringResourceParameter("dine_in_fs", resources.getString("dine_in_fs"))));
        paragraphView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationNoDeliveryAddressMessage());
        paragraphView.setDividerStyle(2);
        paragraphView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        paragraphView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        ((LinearLayout.LayoutParams) paragraphView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
    }

    /**
     * The hint and label name the location type of the venue area for the current pickup type. The
     * input accepts numbers only.
     */
    private void handleInputTable(Holder holder) {
        DefaultInputView view = (DefaultInputView) holder.itemView;
        tableInput = view;

        Area area = coreModule.getCurrentVenue().getAreaByOrderType(getPickupTimeSelected().getPickupType());
        String areastr = LocationTypeEnum.getLocationType(area != null ? area.getProperties() : null).getName();
        String text = resources.getString("area_location_type_with_number", new StringResourceParameter("area_location_type", areastr));
        view.setHintText(text);
        view.setInputInfo(text);
        view.setInputContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeNumberInput());
        view.setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeNumberInputTopLabel());
        view.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeNumberInputBottomLabel());
        view.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getOrderTypeNumberInputClearButton());
        view.getInputMenu().setInputType(InputType.TYPE_CLASS_NUMBER);
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        view.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        // Pre-fills the table number only when there is a current area, the singular point id is
        // non-zero, and that point maps to a table with a non-empty number.
        if (coreModule.getCurrentArea() != null && coreModule.getCurrentSingularPoint() != 0
                && coreModule.getCurrentArea().getTableBySingularPointId(coreModule.getCurrentSingularPoint()) != null
                && !coreModule.getCurrentArea().getTableBySingularPointId(coreModule.getCurrentSingularPoint()).getNumber().isEmpty()) {
            view.setInputText(coreModule.getCurrentArea().getTableBySingularPointId(coreModule.getCurrentSingularPoint()).getNumber());
        }
    }

    /**
     * Shown when every in-advance day is disabled and the venue is neither open nor about to open.
     */
    private void handleNoDaysView(Holder holder) {
        ParagraphView paragraphView = (ParagraphView) holder.itemView;
        paragraphView.setTitle(resources.getString("closed_order_in_advance_not_available"));
        paragraphView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationNoDeliveryAddressMessage());
        paragraphView.setDividerStyle(2);
        paragraphView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        paragraphView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        ((LinearLayout.LayoutParams) paragraphView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
    }

    /**
     * Wraps each date in slot data; a null list gives an empty one, so getData always gets a list
     * back.
     */
    private List<TimeSelectSlotData> getItems(List<Date> items) {
        List<TimeSelectSlotData> data = new ArrayList<>();

        if (items != null) {
            for (Date day : items) {
                data.add(new TimeSelectSlotData.TimeSlotBuilder().setDate(day).build());
            }
        }

        return data;
    }

    public DefaultInputView getTableInput() {
        return tableInput;
    }

    /**
     * Makes the given slot the only selected one, both in the views and in the row data, and
     * unchecks ASAP when its view has been bound.
     */
    private void invalidateSelection(CheckboxSelectView selectedView, TimeSelectSlotData selectedTime) {
        invalidateAllSelection();
        selectedTime.setIsSelected(true);
        selectedView.setChecked(true);

        if (asapCheckbox != null) {
            asapCheckbox.setChecked(false);
        }
    }

    /**
     * Switches to ASAP: all slots are cleared and the pickup date is set to null, so a time and
     * ASAP are never chosen together.
     */
    private void invalidateSelectionASAP(CheckboxSelectView asapCheckbox) {
        invalidateAllSelection();
        asapCheckbox.setChecked(true);
        pickupTimeSelected.setASAP(true);
        pickupTimeSelected.setDate(null);
    }

    /**
     * Clears every tracked slot checkbox, every slot row's selected flag and the ASAP flag;
     * callers then set the one choice they want.
     */
    private void invalidateAllSelection() {
        for (CheckboxSelectView view : checkboxSelectViewList) {
            view.setChecked(false);
        }

        for (Data item : allRecyclerItems) {
            if (item.isTimeSlot) {
                item.getTimeSlot().setIsSelected(false);
            }
        }
        pickupTimeSelected.setASAP(false);
    }

    @Override
    public int getItemCount() {
        return allRecyclerItems != null ? allRecyclerItems.size() : 0;
    }

    /**
     * The flags are checked in a fixed order and the first true one wins, so a row with several
     * flags gets the earliest match.
     */
    @Override
    public int getItemViewType(int position) {
        Data item = allRecyclerItems.get(position);
        if (item.isOrderTypeCheckbox) {
            return VIEW_TYPE_CHECKBOX;
        } else if (item.isTitle) {
            return VIEW_TYPE_TITLE;
        } else if (item.isOrderForSection) {
            return VIEW_TYPE_ORDER_FOR_SECTION;
        } else if (item.isTimeSlot) {
            return VIEW_TYPE_TIME_SLOT_ITEM;
        } else if (item.isEmptyItem) {
            return VIEW_TYPE_EMPTY_ITEM;
        } else if (item.isASAP) {
            return VIEW_TYPE_ASAP;
        } else if (item.isAddTable) {
            return VIEW_TYPE_INPUT_TABLE;
        } else if (item.isDateForVisible) {
            return VIEW_TYPE_DATE;
        } else if (item.isDatePickerVisible) {
            return VIEW_TYPE_DATE_VALUE;
        } else if (item.isNoAvailableTableInput) {
            return VIEW_TYPE_DATE_NO_AVAILABLE_TABLE_INPUT;
        } else if (item.isNoScheduleAvailable) {
            return VIEW_TYPE_SCHEDULE_NOT_AVAILABLE;
        } else {
            return -1;
        }
    }

    /**
     * Rows are added in order: the title, the allowed order types, the date header and date row,
     * the order-for section, ASAP, the time slots, the dine-in rows or a message, and a final
     * spacer sized by buttonHeight.
     */
    private List<Data> getData() {
        List<Data> data = new ArrayList<>();
        data.add(new Data.Builder(VIEW_TYPE_TITLE).build());

        for (OrderType orderType : orderTypes) {
            if (orderTypeAllowed(orderType.getType())) {
                data.add(new Data.Builder(VIEW_TYPE_CHECKBOX).setOrderType(orderType).build());
            }
        }

        // The date rows appear for pickup types other than dine-in when the venue orders in
        // advance and fewer dates are disabled than its days in advance. For example, with 7 days
        // in advance, 3 disabled dates show the rows and 7 hide them.
        if (pickupTimeSelected.getPickupType() != OrderType.Type.DINEIN && coreModule.getCurrentVenue() != null && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                (CollectionUtils.isEmpty(disabledDates) || (!CollectionUtils.isEmpty(disabledDates) && disabledDates.size() < coreModule.getCurrentVenue().getDaysInAdvance()))) {
            data.add(new Data.Builder(VIEW_TYPE_DATE).build());
            data.add(new Data.Builder(VIEW_TYPE_DATE_VALUE).build());
        }

        if (pickupTimeSelected.getPickupType() != OrderType.Type.DINEIN && !CollectionUtils.isEmpty(items)) {
            data.add(new Data.Builder(VIEW_TYPE_ORDER_FOR_SECTION).build());
        }

        // ASAP is offered only while the venue is open, either with no date chosen or with a date
        // that compareDates matches to the current time.
        if (pickupTimeSelected.getPickupType() != OrderType.Type.DINEIN && !items.isEmpty()) {
            if (coreModule.getCurrentVenue().isOpen() && selectedDate == null) {
                data.add(new Data.Builder(VIEW_TYPE_ASAP).build());
            } else if (coreModule.getCurrentVenue().isOpen() && selectedDate != null && DateUtils.compareDates(selectedDate, Calendar.getInstance().getTime())) {
                data.add(new Data.Builder(VIEW_TYPE_ASAP).build());
            }

            // a selected time earlier than the first available slot moves to that slot
            boolean setFirstItem = pickupTimeSelected == null || (pickupTimeSelected.getDate() != null && items.size() > 0 && items.get(0).date.after(pickupTimeSelected.getDate()));
            // For example, if slots start at 12:30 and the stored pickup time is 12:00, the pickup
            // time moves to 12:30.
            if (setFirstItem) {
                pickupTimeSelected.setDate(items.get(0).date);
            }

            // A slot starts selected only when its Date equals the pickup date exactly, and each
            // slot carries its index so that the first slot can be picked out in
            // handleTimeSlotItem.
            for (int i = 0; i < items.size(); i++) {
                data.add(new Data.Builder(VIEW_TYPE_TIME_SLOT_ITEM)
                        .setTimeSlot(new TimeSelectSlotData.TimeSlotBuilder()
                                .setPosition(i)
                                .setDate(items.get(i).date)
                                .setSelected(items.get(i).date.equals(pickupTimeSelected.getDate()))
                                .build())
                        .build());
            }
        }

        // Dine-in shows a table input while the venue is open and a not-available message when it
        // is closed but takes orders in advance. The no-schedule message appears only when every
        // in-advance day is disabled and the venue is neither open nor about to open.
        if (pickupTimeSelected.getPickupType() == OrderType.Type.DINEIN && coreModule.getCurrentVenue().isOpen()) {
            data.add(new Data.Builder(VIEW_TYPE_ORDER_FOR_SECTION).build());
            data.add(new Data.Builder(VIEW_TYPE_INPUT_TABLE).build());

        } else if (pickupTimeSelected.getPickupType() == OrderType.Type.DINEIN && !coreModule.getCurrentVenue().isOpen() &&
                coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
            data.add(new Data.Builder(VIEW_TYPE_DATE_NO_AVAILABLE_TABLE_INPUT).build());

        } else if (!coreModule.getCurrentVenue().isOpenOrWillBeOpen() && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                !CollectionUtils.isEmpty(disabledDates) && disabledDates.size() >= coreModule.getCurrentVenue().getDaysInAdvance()) {
            data.add(new Data.Builder(VIEW_TYPE_SCHEDULE_NOT_AVAILABLE).build());
        }

        data.add(new Data.Builder(VIEW_TYPE_EMPTY_ITEM).build());
        return data;
    }

    /**
     * Hides CURBSIDE only when TAKEOUT is also offered, in which case the takeout row stands for
     * both; every other type passes.
     */
    private boolean orderTypeAllowed(OrderType.Type orderType) {
        return orderType != OrderType.Type.CURBSIDE || !isCurbsideAndTakeoutEnabled();
    }

    /**
     * Scans every order type and is true only when the list holds both CURBSIDE and TAKEOUT.
     */
    private boolean isCurbsideAndTakeoutEnabled() {
        boolean curbsideEnabled = false;
        boolean takeoutEnabled = false;
        for (OrderType orderType : orderTypes) {
            if (orderType.getType() == OrderType.Type.CURBSIDE) {
                curbsideEnabled = true;
            }
            if (orderType.getType() == OrderType.Type.TAKEOUT) {
                takeoutEnabled = true;
            }
        }
        return curbsideEnabled && takeoutEnabled;
    }

    /**
     * onTimeSelected receives the adapter's own PickupTime object, so later choices in the list
     * change the object the caller holds.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(PickupTime pickupTime);

        void onDatePickerSelected();
    }

    class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
