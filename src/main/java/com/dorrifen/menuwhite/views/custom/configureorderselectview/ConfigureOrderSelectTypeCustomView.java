/*
 * Builds an order-type selector: a checkbox row for one order type and, for takeout, a holder with
 * curbside and in-restaurant subtype tiles. setOrderTypeValues stores the store's offered order
 * types and the row's own type, fills the checkbox texts and hides the holder.
 * setPreselectedOrderTypeValue then uses that list and the preselected type to decide which tiles
 * show and which one looks selected, and wires the tile taps. setPreselectedOrderTypeValue reads
 * what setOrderTypeValues stored, so that call comes first. Taps report the subtype through
 * ITakeoutOrderSelect and swap each tile between selected and idle icons and accessibility states.
 */
package com.dorrifen.menuwhite.views.custom.configureorderselectview;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.accessibility.AccessibilityUtilKt;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.molecules.configureordertype.ConfigureOrderTypeView;
import com.dorrifen.menuwhite.views.molecules.selectviews.CheckboxSelectView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.List;

/**
 * View that shows an order type custom selection among multiple options
 */
public class ConfigureOrderSelectTypeCustomView extends LinearLayout {

    private Context context;
    private StringResourceManager resources = StringResourceManager.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private ConfigureOrderTypeView curbsideTypeView;
    private ConfigureOrderTypeView inVenueTypeView;
    private LinearLayout subtypeHolder;
    private CheckboxSelectView orderTypeSelect;
    private ITakeoutOrderSelect takeoutSelectNotify;
    /**
     * The order type this row stands for; it picks the checkbox texts and decides whether subtype
     * tiles apply.
     */
    private OrderType.Type viewOrderType;
    /**
     * Type preselected for the chosen store; only CURBSIDE and TAKEOUT change which tile starts
     * selected.
     */
    private OrderType.Type preselectedOrderType;
    /**
     * Order types the store offers; the is...Enabled checks scan it, so it must be set before
     * preselection reaches them.
     */
    private List<OrderType> orderTypes;
    private AssetsHelper assetsHelper;

    public ConfigureOrderSelectTypeCustomView(Context context){
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Reports a tile tap: CURBSIDE for the curbside tile, TAKEOUT for the in-restaurant tile.
     */
    public interface ITakeoutOrderSelect {
        void onTakeoutOrderSelected(OrderType.Type orderType);
    }

    public void setOrderTypeValues(List<OrderType>_orderTypes, OrderType.Type viewOrderType){
        orderTypes = _orderTypes;
        this.viewOrderType = viewOrderType;
        handleOrderTypes();
    }

    public void setPreselectedOrderTypeValue(OrderType.Type orderBySelectedStore){
        preselectedOrderType = orderBySelectedStore;
        handleOrderTypePreselection();
    }

    /**
     * Exposes the checkbox; its checked state is what handleOrderTypePreselection reads before
     * choosing a starting tile.
     */
    public CheckboxSelectView getOrderTypeSelectCheckbox(){
        return orderTypeSelect;
    }

    private void initView() {
        // Inflated with this view as root, so the layout's children become children of this
        // LinearLayout.
        View view = inflate(getContext(), R.layout.view_select_order_type, this);

        orderTypeSelect = view.findViewById(R.id.order_type_checkbox);
        curbsideTypeView = view.findViewById(R.id.takeout_type_curbside);
        inVenueTypeView = view.findViewById(R.id.takeout_type_in_restaurant);
        subtypeHolder = view.findViewById(R.id.order_subtype_holder);

        //Set texts
        curbsideTypeView.setConfigureTitle(resources.getString("order_type_curbside"));
        curbsideTypeView.setContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeCurbsideTakeoutCell());
        inVenueTypeView.setConfigureTitle(resources.getString("order_type_in_restaurant"));
        inVenueTypeView.setContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeInVenueTakeoutCell());

        assetsHelper = new AssetsHelper();
        view.findViewById(R.id.select_order_type_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    /**
     * Must be set before either tile is tapped, since the tap handlers call it without a null
     * check.
     */
    public void setTakeoutSelectNotify(ITakeoutOrderSelect takeoutSelectNotify){
        this.takeoutSelectNotify = takeoutSelectNotify;
    }

    /**
     * Puts each visible tile into its idle icon and unselected accessibility state; hidden tiles
     * are left as they are.
     */
    public void unselectTakeoutTypes() {
        if(inVenueTypeView.getVisibility() != GONE){
            setInVenueSelected(false);
        }

        if(curbsideTypeView.getVisibility() != GONE){
            setCurbsideSelected(false);
        }
    }

    private void handleOrderTypes() {
        // The holder starts hidden for every row type; only handleOrderTypePreselection shows it
        // again.
        subtypeHolder.setVisibility(GONE);

        Pair<String, String> order = getOrderTypeCheckboxTexts(viewOrderType);

        orderTypeSelect.setTitle(order.first);
        orderTypeSelect.setDescriptionText(order.second);
        orderTypeSelect.setDividerStyle(3);
        orderTypeSelect.setBackgroundColor(ResourceManager.getBackgroundDefault(context));

        // CURBSIDE has no case here, so a curbside row keeps whatever content description the
        // checkbox already had.
        switch(viewOrderType) {
            case DINEIN:
                orderTypeSelect.setViewContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeDineInCell());
                break;

            case TAKEOUT:
                orderTypeSelect.setViewContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeTakeoutCell());
                break;

            case DINEIN_QS:
                orderTypeSelect.setViewContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeDineInQuickServiceCell());
                break;
        }
    }

    private void handleOrderTypePreselection() {

        // A takeout or curbside row whose preselection is neither subtype shows the holder with no
        // tile selected. Example: row TAKEOUT, preselected DINEIN, list [TAKEOUT] gives a visible
        // holder with both tiles gone.
        if ((viewOrderType == OrderType.Type.TAKEOUT || viewOrderType == OrderType.Type.CURBSIDE) &&
                (preselectedOrderType != OrderType.Type.CURBSIDE && preselectedOrderType != OrderType.Type.TAKEOUT)) {
            subtypeHolder.setVisibility(VISIBLE);
            handleNotSelectedTakeoutOrderTypes();
        }

        // A checked takeout or curbside row then picks its starting tile, with the cases tried in
        // order. Example: list [TAKEOUT, CURBSIDE] with preselected TAKEOUT skips the first case
        // and reaches handleCurbsideAndTakeoutEnabled, which shows both tiles with in-restaurant
        // selected.
        if (orderTypeSelect.isChecked() && (viewOrderType == OrderType.Type.TAKEOUT || viewOrderType == OrderType.Type.CURBSIDE)) {
            subtypeHolder.setVisibility(VISIBLE);

            if (preselectedOrderType == OrderType.Type.CURBSIDE && !isOnlyCurbsideEnabled()) {
                handleCurbsidePreselected();

            } else if (isCurbsideAndTakeoutEnabled()) {
                handleCurbsideAndTakeoutEnabled();

            } else if (isOnlyTakeOutEnabled()) {
                handleOnlyTakeoutEnabled();

            } else if (isOnlyCurbsideEnabled()) {
                handleOnlyCurbsideEnabled();
            }
        }

        // Each preselection call replaces the earlier tap handlers, and each handler notifies the
        // caller before redrawing the tiles.
        curbsideTypeView.setOnClickListener(v -> {
            takeoutSelectNotify.onTakeoutOrderSelected(OrderType.Type.CURBSIDE);
            selectOrderType(OrderType.Type.CURBSIDE);
            if(curbsideTypeView.getVisibility() != GONE){
                setCurbsideSelected(true);
            }

            if(inVenueTypeView.getVisibility() != GONE){
                setInVenueSelected(false);
            }
        });

        inVenueTypeView.setOnClickListener(v -> {
            takeoutSelectNotify.onTakeoutOrderSelected(OrderType.Type.TAKEOUT);
            selectOrderType(OrderType.Type.TAKEOUT);
            if(curbsideTypeView.getVisibility() != GONE){
                setCurbsideSelected(false);
            }

            if(inVenueTypeView.getVisibility() != GONE){
                setInVenueSelected(true);
            }
        });
    }

    /**
     * CURBSIDE selects the curbside tile, TAKEOUT selects in-restaurant, and any other type idles
     * both. Only the CURBSIDE case checks the in-restaurant tile's visibility first.
     */
    private void selectOrderType(OrderType.Type orderType) {
        if (orderType == OrderType.Type.CURBSIDE) {
            setCurbsideSelected(true);
            if (inVenueTypeView.getVisibility() != GONE) {
                setInVenueSelected(false);
            }
        } else if (orderType == OrderType.Type.TAKEOUT) {
            setCurbsideSelected(false);
            setInVenueSelected(true);

        } else {
            setCurbsideSelected(false);
            setInVenueSelected(false);
        }
    }

    /**
     * Swaps between the branded "curbside" and "curbside_idle" assets, each passed with a bundled
     * drawable, and updates the selected state announced by accessibility services.
     */
    private void setCurbsideSelected(boolean selected){
        if(selected){
            assetsHelper.loadRemoteDrawable(curbsideTypeView,
                    brandResourceManager.getAsset(getContext(),"curbside"),
                    OrderTypeEnum.CURBSIDE.getIconDrawable(context));
        }else{
            assetsHelper.loadRemoteDrawable(curbsideTypeView,
                    brandResourceManager.getAsset(getContext(),"curbside_idle"),
                    DrawablesUtil.iconCurbsideIdle(context));
        }

        AccessibilityUtilKt.setSelectedStateDescription(curbsideTypeView, selected, AccessibilityHandler.get().getCallback().getOrderTypeCurbsideTakeoutCell());
    }

    /**
     * Follows the same pattern as setCurbsideSelected, using the "restaurant" and
     * "restaurant_idle" assets.
     */
    private void setInVenueSelected(boolean selected){
        assetsHelper.loadRemoteDrawable(inVenueTypeView,
                selected ? brandResourceManager.getAsset(getContext(),"restaurant") : brandResourceManager.getAsset(getContext(), "restaurant_idle"),
                selected ? DrawablesUtil.iconRestaurant(context) : DrawablesUtil.iconRestaurantIdle(context));

        AccessibilityUtilKt.setSelectedStateDescription(inVenueTypeView, selected, AccessibilityHandler.get().getCallback().getOrderTypeInVenueTakeoutCell());
    }

    private void handleOnlyCurbsideEnabled(){
        selectOrderType(OrderType.Type.CURBSIDE);
        curbsideTypeView.setVisibility(VISIBLE);
        inVenueTypeView.setVisibility(GONE);
    }

    /**
     * With takeout as the only subtype, both tiles are hidden, yet the in-restaurant tile still
     * gets its selected icon.
     */
    private void handleOnlyTakeoutEnabled(){
        selectOrderType(OrderType.Type.TAKEOUT);
        curbsideTypeView.setVisibility(GONE);
        inVenueTypeView.setVisibility(GONE);
    }

    /**
     * When both subtypes are offered, in-restaurant is the default selection.
     */
    private void handleCurbsideAndTakeoutEnabled(){
        selectOrderType(OrderType.Type.TAKEOUT);
        curbsideTypeView.setVisibility(VISIBLE);
        inVenueTypeView.setVisibility(VISIBLE);
    }

    private void handleCurbsidePreselected(){
        selectOrderType(OrderType.Type.CURBSIDE);
        curbsideTypeView.setVisibility(VISIBLE);
        inVenueTypeView.setVisibility(VISIBLE);
    }

    /**
     * Clears both selections first, then sets visibility from the offered subtypes. If the list
     * has neither subtype, visibility stays as it was.
     */
    private void handleNotSelectedTakeoutOrderTypes() {
        unselectTakeoutTypes();
        if (isCurbsideAndTakeoutEnabled()) {
            curbsideTypeView.setVisibility(VISIBLE);
            inVenueTypeView.setVisibility(VISIBLE);

        } else if (isOnlyTakeOutEnabled()) {
            curbsideTypeView.setVisibility(GONE);
            inVenueTypeView.setVisibility(GONE);

        } else if (isOnlyCurbsideEnabled()) {
            curbsideTypeView.setVisibility(VISIBLE);
            inVenueTypeView.setVisibility(GONE);
        }
    }

    /**
     * True only when the list holds at least one CURBSIDE and one TAKEOUT entry; an empty list
     * gives false.
     */
    private boolean isCurbsideAndTakeoutEnabled() {
        boolean isCurbside = false;
        boolean isTakeout = false;
        for(OrderType type : orderTypes) {
            if(type.getType() == OrderType.Type.CURBSIDE) {
                isCurbside = true;
            }

            if(type.getType() == OrderType.Type.TAKEOUT) {
                isTakeout = true;
            }
        }

        return isCurbside && isTakeout;
    }

    /**
     * Returns false at the first CURBSIDE entry, so [TAKEOUT, CURBSIDE] gives false while
     * [TAKEOUT, DINEIN] gives true.
     */
    private boolean isOnlyTakeOutEnabled() {
        boolean isTakeout = false;

        for(OrderType type : orderTypes) {
            if(type.getType() == OrderType.Type.CURBSIDE) {
                return false;
            }

            if(type.getType() == OrderType.Type.TAKEOUT) {
                isTakeout = true;
            }
        }

        return isTakeout;
    }

    /**
     * Mirrors isOnlyTakeOutEnabled: any TAKEOUT entry returns false at once, while [CURBSIDE]
     * alone returns true.
     */
    private boolean isOnlyCurbsideEnabled() {
        boolean isCurbside = false;

        for(OrderType type : orderTypes) {
            if(type.getType() == OrderType.Type.CURBSIDE) {
                isCurbside = true;
            }

            if(type.getType() == OrderType.Type.TAKEOUT) {
                return false;
            }
        }

        return isCurbside;
    }

    /**
     * TAKEOUT and CURBSIDE rows share one title and description; types without a case get two
     * empty strings.
     */
    private Pair<String, String> getOrderTypeCheckboxTexts(OrderType.Type orderType){
        switch(orderType){
            case DINEIN:
                return new Pair<>(resources.getString("dine_in_fs"), resources.getString("dine_in_fs_info"));

            case TAKEOUT:
            case CURBSIDE:
                return new Pair<>(resources.getString("takeout"), resources.getString("order_is_packed_for_outside"));

            case DINEIN_QS:
                return new Pair<>(resources.getString("dine_in_qs"), resources.getString("dine_in_qs_info"));

            default:
                return new Pair<>("","");
        }
    }

    private String getExternalIcon(String icon){
        return brandResourceManager.getAsset(getContext(), icon);
    }
}
