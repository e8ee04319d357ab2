/*
 * Holds the request codes, bundle keys and defaults that the app's screens share, plus behaviour
 * inherited by every fragment built on this base. onAttach inspects the host context, stores it in
 * the first coordinator field whose interface it implements, and takes the analytics, opt-in,
 * logging and context callbacks from the Application. getActiveCoordinator then picks that
 * coordinator so setProcessingBackground can dim the action bar while a button shows progress, and
 * clickableView locks or unlocks touches on a view tree. update reconciles the selected pickup
 * time in the shared core module with the times currently offered. Saved state goes through
 * PersistenceHelper, and restoring it also recomputes the bar sizes.
 */
package com.dorrifen.menuwhite.fragments;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.OnAnalyticsParameterSet;
import com.dorrifen.menuwhite.callbacks.OptInCallback;
import com.dorrifen.menuwhite.callbacks.ScreenNameCallback;
import com.dorrifen.menuwhite.callbacks.UpdateViewCallback;
import com.dorrifen.menuwhite.coordinators.AuthCoordinator;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.coordinators.DiscountCardsCoordinator;
import com.dorrifen.menuwhite.coordinators.OrderCoordinator;
import com.dorrifen.menuwhite.coordinators.PermissionsCoordinator;
import com.dorrifen.menuwhite.coordinators.PopupCoordinator;
import com.dorrifen.menuwhite.coordinators.ReceiptCoordinator;
import com.dorrifen.menuwhite.coordinators.ReferralCoordinator;
import com.dorrifen.menuwhite.coordinators.SettingsCoordinator;
import com.dorrifen.menuwhite.coordinators.TabNavigationCoordinator;
import com.dorrifen.menuwhite.coordinators.TermsUpdateCoordinator;
import com.dorrifen.menuwhite.coordinators.VerifyCoordinator;
import com.dorrifen.menuwhite.fragments.orderfragments.OrderSummaryFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.MenuContextListener;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.data.bundle.PersistenceHelper;
import com.dorrifen.sdk.models.DiscountCondition;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base fragment with some common functionalities for other fragments.
 */

public class BaseFragment extends Fragment implements UpdateViewCallback, OnAnalyticsParameterSet, ScreenNameCallback {

    private static final String TAG = "BaseFragment";

    /**
     * Request codes tag which started screen an activity result belongs to; the values are not in
     * declared order, so a new code has to be compared against every existing value rather than
     * just the last one.
     */
    public static final int REQUEST_CODE_ORDER_TYPE_SELECT = 101;
    public static final int REQUEST_CODE_ITEM_SELECTED = 106;
    public static final int REQUEST_CODE_ITEM_CUSTOMIZATION = 120;
    public static final int REQUEST_ITEM_UPDATE = 116;
    public static final int REQUEST_PAYMENT_METHOD_CHANGE = 114;
    public static final int REQUEST_ORDER_AUTH = 115;
    public static final int REQUEST_COUPON_REDEMPTION = 119;
    public static final int REQUEST_COUPON_REDEMPTION_OVERLAY = 136;
    public static final int REQUEST_REWARD_SCREEN_FROM_LOYALTY = 139;
    public static final int REQUEST_ORDER_PLACED = 117;
    public static final int REQUEST_RECEIPT_DETAILS_SHOW = 118;
    public static final int REQUEST_MERCADO_PAGO_LOGIN = 126;
    public static final int REQUEST_PROMO_CODE = 125;
    public static final int REQUEST_CASH_AMOUNT_OVERLAY = 137;
    public static final int REQUEST_CYBERSOURCE_CVV = 138;
    public static final int REQUEST_IDEAL_LOGIN = 127;
    public static final int REQUEST_POWERTRANZ_LOGIN = 129;
    public static final int REQUEST_THREE_D_SECURE = 128;
    public static final int REQUEST_PAYPAL_LOGIN = 124;
    public static final int REQUEST_ORDER_TYPE_SELECTION = 123;
    public static final int REQUEST_CVV_RECOLLECTION = 142;
    public static final int REQUEST_DEMOGRAPHIC_LOGIN_FACEBOOK = 132;
    public static final int REQUEST_DEMOGRAPHIC_LOGIN_FACEBOOK_REWARD = 133;
    public static final int REQUEST_TAKEOUT_TYPE_SELECT = 134;
    public static final int REQUEST_CODE_TABLE_NUMBER = 103;
    public static final int REQUEST_CODE_TICKET_SELECTION = 104;
    public static final int REQUEST_FILTER_DISCOUNTS = 137;
    public static final int REQUEST_CODE_ENTER_REFERRAL_CODE = 140;
    public static final int REQUEST_REFERRAL_AUTH = 141;
    public static final int REQUEST_USE_CREDIT = 143;
    public static final int REQUEST_USE_CREDIT_STORE_FINDER = 144;

    /**
     * Both sentinels are -1, below every request code declared above, so a receiver cannot tell
     * from the value alone which of the two was passed.
     */
    public static final int OPEN_MENU_WITHOUT_REORDERING_ORDER_TYPE = -1;
    public static final int OPEN_MENU_WITHOUT_VALIDATION_WARNING = -1;

    /**
     * Keys for extras and arguments; Bundle lookups compare the string value, not the constant
     * name, so constants holding the same string read and write the same entry.
     */
    public static final String BUNDLE_AMOUNT = "bundle_amount";
    public static final String BUNDLE_COUNTRY_LOCALE = "bundle_country_locale";
    public static final String BUNDLE_COUNTRY_LOCALE_SELECTED = "bundle_country_locale_selected";
    public static final String BUNDLE_PHONE_NUMBER = "bundle_phone_number";
    public static final String BUNDLE_DIRECTORY_TYPE = "bundle_directory_type";
    public static final String BUNDLE_AUTH_PM_ADD = "bundle_auth_pm_add";
    public static final String BUNDLE_ORDER_DATA = "bundle_order_data";
    public static final String BUNDLE_COMBO_ITEM = "bundle_combo_item";
    public static final String BUNDLE_COMBO_MEAL = "bundle_combo_meal";
    public static final String BUNDLE_COMBO_MEAL_UPDATE = "bundle_combo_meal_update";
    public static final String BUNDLE_DISCOUNT = "bundle_discount_object";
    public static final String BUNDLE_DISCOUNT_PREVIEW = "bundle_discount_preview";
    public static final String BUNDLE_PAYPAL_TYPE = "bundle_payment_method";
    public static final String BUNDLE_ITEM = "bundle_item";
    public static final String BUNDLE_VENUE_ID = "bundle_venue_id";
    public static final String BUNDLE_VENUE_INITIAL_STATE = "bundle_venue_initial_state";
    public static final String BUNDLE_DELIVERY_ADDRESS = "bundle_delivery_address";
    public static final String BUNDLE_DELIVERY_ADDRESS_ID = "bundle_delivery_address_id";
    public static final String BUNDLE_PAYMENT_METHOD = "bundle_payment_method";
    public static final String BUNDLE_PAYMENT_TYPE = "bundle_payment_type";
    public static final String BUNDLE_NEWS_SHOW_AS_ANNOUNCEMENT = "bundle_news_show_as_announcement";
    public static final String BUNDLE_IS_SELECTABLE = "bundle_is_selectable";
    public static final String BUNDLE_REGISTER_FLOW = "bundle_register_flow";
    public static final String BUNDLE_ORDERING_FLOW = "bundle_is_from_create_order";
    public static final String BUNDLE_USE_CREDIT = "bundle_use_credit";
    public static final String BUNDLE_TRAVELING_TYPE = "bundle_traveling_type_triptracking";
    public static final String BUNDLE_CUSTOMIZED_ITEM = "bundle_updated_item";
    public static final String BUNDLE_IS_REORDER = "bundle_is_reordering_flow";
    public static final String BUNDLE_IS_REORDER_SUBCATEGORY = "bundle_is_reordering_subcategory_flow";
    public static final String BUNDLE_ITEM_IS_REORDERING = "bundle_item_is_reordering";
    public static final String BUNDLE_ITEM_NOT_ALLOWED_FOR_DINE_IN = "bundle_item_not_allowed_for_dine_in";
    public static final String BUNDLE_ITEM_NOT_ALLOWED_FOR_TAKEOUT = "bundle_item_not_allowed_for_takeout";
    public static final String BUNDLE_INITIAL_VENUE_ID_REORDERING = "bundle_initial_venue_id_reordering";
    public static final String BUNDLE_IS_LOYALTY_CARD = "bundle_loyalty_card_overlay";
    public static final String BUNDLE_IS_LOYALTY_CARD_CASH_REGISTER = "bundle_loyalty_card_cashz_register_overlay";
    public static final String BUNDLE_IS_LOYALTY_CARD_KIOSK = "bundle_loyalty_card_kiosk_overlay";
    public static final String BUNDLE_IS_PROMOTIONS_CODE = "bundle_promotions_code";
    public static final String BUNDLE_IS_REFERRAL_CODE = "bundle_referral_code";
    public static final String BUNDLE_IS_POS_REDEMPTION = "bundle_pos_redemption_overlay";
    public static final String BUNDLE_DISCOUNT_REDEMPTION = "bundle_pos_redemption_discount_overlay";
    public static final String BUNDLE_IS_ADD_DISCOUNT = "bundle_add_discount";
    public static final String BUNDLE_DISCOUNT_UPDATE = "bundle_discount_update";
    public static final String BUNDLE_DISCOUNT_POS_REDEMPTION = "bundle_discount_object_pos_redeem";
    public static final String BUNDLE_DISCOUNT_VALIDATION = "bundle_discount_validation";
    public static final String BUNDLE_COMBO_VALIDATION = "bundle_combo_validation";
    public static final String BUNDLE_REORDERING_ORDER_TYPE = "bundle_reordering_order_type";
    public static final String BUNDLE_OFFERS_FILTER = "bundle_offers_filter";
    public static final String BUNDLE_DISCOUNT_TO_LOYALTY_REDEEM = "bundle_discount_to_loyalty_redeem";
    public static final String BUNDLE_IS_THREE_D_SECURE = "bundle_three_d_secure";
    public static final String BUNDLE_GIFT_CARD = "bundle_gift_card";
    public static final String BUNDLE_CVV_RECOLLECTION = "bundle_cvv_recollection";
    public static final String BUNDLE_WARNING_CODE_REORDERING = "bundle_warning_code";
    public static final String BUNDLE_USE_CREDIT_ON_CASH_REGISTER = "bundle_credit_on_cash_register";
    public static final String BUNDLE_USE_CREDIT_ON_CASH_REGISTER_FLOW = "bundle_credit_on_cash_register_flow";
    public static final String BUNDLE_CREDIT_AMOUNT = "bundle_credit_amount";

    public static final String BUNDLE_RECEIPT_ORDER_ID = "bundle_receipt_order_id";

    public static final String BUNDLE_RECEIPT_CODE_SCANNER = "bundle_receipt_code_scanner";
    public static final String BUNDLE_STATUS_OPEN_FROM_RECEIPT = "bundle_status_open_from_receipt";
    public static final String BUNDLE_UPDATE_STATUS = "bundle_update_status";
    public static final String BUNDLE_LOCATION_LATITUDE = "bundle_location_latitude";
    public static final String BUNDLE_LOCATION_LONGITUDE = "bundle_location_longitude";
    public static final String BUNDLE_SOURCE_IS_LIST = "bundle_source_is_list";
    public static final String BUNDLE_CYBERSOURCE_URL = "bundle_cybersource_url";
    public static final String BUNDLE_THREE_D_SECURE = "three_d_secure";
    public static final String BUNDLE_TOKEN_IDEAL = "bundle_ideal_token";
    public static final String BUNDLE_DISCOUNT_VENUES_LIST_PREVIEW_ONLY = "bundle_discount_venues_list_preview_only";
    public static final String BUNDLE_IDEAL_BANKS = "bundle_ideal_banks";
    public static final String BUNDLE_WEB_PAYMENT_METHOD_PARAMS = "bundle_web_payment_method_params";
    public static final String BUNDLE_SUMMARY_TOTAL = "bundle_summary_total";
    public static final String BUNDLE_INITIAL_VENUE_ID = "bundle_initial_venue_id";
    public static final String BUNDLE_TRANSIENT_TOKEN_CVV = "cvv_transient_token";
    public static final String BUNDLE_INSTRUCTIONS_TITLE = "bundle_instructions_title";
    public static final String BUNDLE_INSTRUCTIONS_DESCRIPTION = "bundle_instructions_description";
    public static final String BUNDLE_NEWS = "bundle_news";
    public static final String BUNDLE_SOCIAL_DATA = "bundle_social_data";
    public static final String BUNDLE_EMAIL = "bundle_email";
    public static final String BUNDLE_DEMOGRAPHIC_DATA_ID = "demographic_data_id";
    public static final String BUNDLE_IS_DEMOGRAPHIC_DATA = "bundle_demographic_data_overlay";
    public static final String BUNDLE_OVERLAY_VENUE = "bundle_curbside_overlay_venue";
    public static final String BUNDLE_IS_CURBSIDE = "bundle_curbside";
    public static final String BUNDLE_DELIVERY_DETAIL_FLOW = "bundle_delivery_detail_flow";
    public static final String BUNDLE_IS_CURBSIDE_HOW_IT_WORKS = "bundle_curbside_how_it_works";
    public static final String BUNDLE_SMART_ORDERS_HOW_IT_WORKS = "bundle_smart_orders_how_it_works";
    public static final String BUNDLE_INSTRUCTIONS_HEADING_STYLE = "bundle_instructions_large_style";
    public static final String BUNDLE_INSTRUCTIONS_IMAGE_ATTR_VALUE = "bundle_image_attr_value";
    public static final String BUNDLE_PASSWORDLESS_CODE = "BUNDLE_PASSWORDLESS_CODE";
    public static final String BUNDLE_SCAN_LOYALTY_CARD_OVERLAY= "bundle_scan_loyalty_card_overlay";

    public static final String BUNDLE_FAIL_CVV = "cvv_fail";
    public static final String BUNDLE_IS_ENTER_CASH_AMOUNT = "bundle_enter_cash_amount";
    public static final String BUNDLE_RECEIPT = "bundle_receipt";
    public static final String BUNDLE_PERMISSION_NOTIFICATION = "bundle_permission_notification";
    public static final String BUNDLE_SELECTED_TAKEOUT_TYPE = "selected_takeout_type";
    public static final String BUNDLE_SELECTED_TAKEOUT_TYPE_VENUE = "selected_takeout_type_venue";
    public static final String BUNDLE_SELECTED_TAKEOUT_TYPE_DISCOUNT = "selected_takeout_type_discount";
    public static final String BUNDLE_CHANGE_AMOUNT_CASH_REGISTER = "bundle_change_credit_on_cash_register";
    public static final String BUNDLE_START_DISCOUNT_VENUES_LIST_OF_VENUES_FLOW = "bundle_start_discount_venues_list_of_venues_flow";
    public static final String BUNDLE_IS_LOCATION_PERMISSION = "bundle_location_permission";
    public static final String BUNDLE_REFINE_LOCATION = "bundle_refine_location";
    public static final String BUNDLE_DISTANCE_THRESHOLD_CROSSED = "bundle_distance_threshold_crossed";
    public static final String BUNDLE_IS_DELIVERY_FOODSPOT = "bundle_delivery_foodspot";
    public static final String BUNDLE_IS_FOODSPOT_ONLY = "bundle_foodspot_only";
    public static final String BUNDLE_CLOSE_REORDER_KEY = "reorder_close_config_key";
    public static final String BUNDLE_CURRENT_DELIVERY_VENUE_ADDRESS_DELETED = "bundle_current_delivery_venue_address_deleted";
    public static final String BUNDLE_DELIVERY_FLOW = "bundle_delivery_flow";

    /**
     * Keys for results and deep-link parameters passed between screens.
     */
    public static final String ORDER_TYPE_SELECTED = "ORDER_TYPE_SELECTED";
    public static final String TIME_SELECTED = "TIME_SELECTED";
    public static final String REWARDS_TAB_SELECT = "rewards_tab_select";
    public static final String DEEPLINK_VENUE_ID = "deeplink_venue_id";
    public static final String DEEPLINK_ORDER_TYPE_ID = "deeplink_order_type_id";
    public static final String DEEPLINK_TAB_TYPE_ID = "deeplink_tab_type_id";
    public static final String DEEPLINK_TABLE_NUMBER = "deeplink_table_number";

    /**
     * Identifiers for the server region environments.
     */
    public static final String ENVIRONMENT_UNITED_STATES = "united_states";
    public static final String ENVIRONMENT_AUSTRALIA = "australia";
    public static final String ENVIRONMENT_EUROPE = "europe";
    public static final String ENVIRONMENT_INDIA = "india";
    public static final String ENVIRONMENT_APSE = "apse";

    public static final String LANGUAGE_RESULT = "language_result";
    public static final String ORDER_FEEDBACK_KEY = "order_feedback_key";
    public static final String ORDER_FEEDBACK_TIMESTAMP_KEY = "order_feedback_timestamp_key";


    public static final int DEFAULT_ZOOM_LEVEL = 17;

    /**
     * Written only by setProcessingBackground and read back through isProcessing().
     */
    private boolean isProcessing;
    /**
     * Set from outside through setFragmentVisible; this class never reads it except in its getter.
     */
    private boolean isFragmentVisible;
    /**
     * Cleared in onAttach and set in onDestroyView, so subclasses can skip view work that would
     * arrive after the view is gone.
     */
    private boolean isViewDestroyed;

    /**
     * Pixel sizes supplied by setValues and recomputed by restoreData after state restore, because
     * setValues' values are not saved.
     */
    protected int actionBarSize;
    protected int statusBarSize;

    protected OptInCallback optInCallback;

    /**
     * onAttach assigns at most one of the coordinator fields, the first whose interface the host
     * context implements; the rest remain null, and getActiveCoordinator relies on that.
     */
    protected DiscountCardsCoordinator discountCardsCoordinator;

    /**
     * Public unlike the other coordinators, so code outside this class can read or assign it.
     */
    public AuthCoordinator authCoordinator;

    protected OrderCoordinator orderCoordinator;

    protected PopupCoordinator popupCordinator;

    protected ReceiptCoordinator receiptCoordinator;

    protected SettingsCoordinator settingsCoordinator;

    protected PermissionsCoordinator permissionsCoordinator;

    protected TabNavigationCoordinator tabNavigationCoordinator;

    protected ReferralCoordinator referralCoordinator;

    protected TermsUpdateCoordinator termsUpdateCoordinator;

    protected VerifyCoordinator verifyCoordinator;

    /**
     * These three callbacks, along with menuContextListener, are cast from the Application object
     * in onAttach; the cast throws ClassCastException if the Application does not implement the
     * interface.
     */
    protected AnalyticsCallback analyticsCallback;

    protected CrashlyticsLogCallback crashlyticsLogCallback;

    /**
     * Process-wide singletons, fetched once when the fragment instance is created, and shared with
     * every other fragment.
     */
    protected MenuCoreModule coreModule = MenuCoreModule.get();

    protected BrandResourceManager brandResourceManager = BrandResourceManager.get();

    protected StringResourceManager stringResources = StringResourceManager.get();

    /**
     * Null until onAttach runs, so getApplicationContext must not be called before the fragment is
     * attached.
     */
    private MenuContextListener menuContextListener;

    /**
     * Travels through bundles as its ordinal, so reordering or inserting constants changes how
     * already-written bundles decode.
     */
    public enum DeliveryDetailFlow {
        ADD_NEW_ADDRESS,
        EDIT_ADDRESS;

        /**
         * Cached once so the static lookup can index by ordinal without copying values() on every
         * call.
         */
        private static final List<DeliveryDetailFlow> values =
                Collections.unmodifiableList(Arrays.asList(DeliveryDetailFlow.values()));

        /**
         * Returns null when the bundle is null or lacks the key; otherwise the stored int indexes
         * values, e.g. 1 gives EDIT_ADDRESS. An int outside 0..1 throws IndexOutOfBoundsException,
         * and a non-int under the key makes Bundle.getInt return 0, which gives ADD_NEW_ADDRESS.
         */
        public static DeliveryDetailFlow getDeliveryDetailFlow(Bundle bundle) {
            int index = -1;
            if (bundle != null && bundle.containsKey(BUNDLE_DELIVERY_DETAIL_FLOW)) {
                index = bundle.getInt(BUNDLE_DELIVERY_DETAIL_FLOW);
            }

            // -1 marks a missing key, so a stored -1 also decodes to null.
            return index != -1 ? values.get(index) : null;
        }
    }

    /**
     * Records which screen opened the delivery address flow; like DeliveryDetailFlow it is stored
     * in bundles by ordinal.
     */
    public enum DeliveryFlow {
        FROM_ORDER,
        FROM_MENU,
        FROM_SUMMARY,
        FROM_DISCOUNT,
        FROM_STORE_FINDER,
        FROM_VENUE_INFO,
        UNKNOWN;

        /**
         * Enum constants are single process-wide instances, so this mutable field is shared by
         * every holder of the same constant and survives until cleared or the process dies; it is
         * not written into bundles by putInBundle.
         */
        private DeliveryDetailFlow deliveryDetailFlow;

        private static final List<DeliveryFlow> values =
                Collections.unmodifiableList(Arrays.asList(DeliveryFlow.values()));

        public DeliveryDetailFlow getDeliveryDetailFlow() {
            return deliveryDetailFlow;
        }

       /**
        * Changes the value seen everywhere this constant is used, not just in the caller's flow.
        */
       public void setDeliveryDetailFlow(DeliveryDetailFlow deliveryDetailFlow) {
            this.deliveryDetailFlow = deliveryDetailFlow;
       }

       /**
        * Resets the detail flow on every constant, not only on the one it is called on.
        */
       public void clearDeliveryDetailFlow() {
            values.forEach(deliveryFlow -> deliveryFlow.setDeliveryDetailFlow(null));
       }

       /**
        * Nests a Bundle carrying the ordinal and the address id under the BUNDLE_DELIVERY_FLOW
        * extra, so a reader must first fetch that inner Bundle and then pass it to
        * getDeliveryFlow; for example FROM_SUMMARY is stored as 2.
        */
       public void putInBundle(Intent intent, String deliveryAddressId) {
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_DELIVERY_FLOW, ordinal());
            bundle.putString(BUNDLE_DELIVERY_ADDRESS_ID, deliveryAddressId);
            intent.putExtra(BUNDLE_DELIVERY_FLOW, bundle);
       }

        /**
         * Same decoding as DeliveryDetailFlow: null for a null bundle or missing key, otherwise
         * values.get(index), e.g. 4 gives FROM_STORE_FINDER and anything above 6 throws.
         */
        public static DeliveryFlow getDeliveryFlow(Bundle bundle) {
            int index = -1;
            if (bundle != null && bundle.containsKey(BUNDLE_DELIVERY_FLOW)) {
                index = bundle.getInt(BUNDLE_DELIVERY_FLOW);
            }

            return index != -1 ? values.get(index) : null;
        }
    }

    /**
     * Sets the action bar size and the status bar size.
     */
    public void setValues(Object... values) {
        // Expects at least two arguments, both boxed Integers, in the order action bar then status
        // bar; fewer throw ArrayIndexOutOfBoundsException, other types throw ClassCastException,
        // and extra arguments are ignored.
        actionBarSize = (int) values[0];
        statusBarSize = (int) values[1];
    }

    /**
     * Manages the loading functionality with the activity and some classes.
     *
     * @param nextButton     the button to show the loading
     * @param isProcessing   show or not the loading
     * @param title          the title for the button
     * @param otherViews     other views to apply an opacity while is processing
     */
    public void setProcessingBackground(MenuButton nextButton, boolean isProcessing, String title, View... otherViews) {
        // Stored before the UI changes so isProcessing() reports the new state to subclasses
        // straight away.
        this.isProcessing = isProcessing;
        if (isProcessing) {
            nextButton.startProcessing();
        } else {
            nextButton.stopProcessing();
        }
        // The title is set on every call, so callers pass the label wanted for the new state, such
        // as a progress text or the normal label.
        nextButton.setTitle(title);

        // With no coordinator attached, only the button and otherViews change and the action bar
        // is left as it is.
        BaseCoordinator baseCoordinator = getActiveCoordinator();
        if (baseCoordinator != null) {
            int color = baseCoordinator.getActionBarColor();
            if (color != Color.TRANSPARENT) {
                // Alpha 255 × 0.8 = 204, so the overlay is the bar colour at 80 percent opacity; a
                // transparent bar colour is left transparent and cannot dim anything.
                color = ColorUtils.setAlphaComponent(color, (int) (255f * 0.8f));
            }
            baseCoordinator.setActionbarOverlay(!isProcessing ? Color.TRANSPARENT : color);
            // Because a transparent overlay cannot dim the bar, its buttons are faded to 0.4
            // instead, only while processing; in all other cases they return to full alpha.
            baseCoordinator.setActionbarButtonsAlpha(color == Color.TRANSPARENT && isProcessing ? 0.4f : 1f);
        }

        // Views with alpha 0 are skipped, so hidden views are neither raised to 0.4 or 1 nor
        // locked or unlocked.
        for (View view: otherViews) {
            if (view.getAlpha() > 0f) {
                view.setAlpha(isProcessing ? 0.4f : 1f);
                clickableView(view, !isProcessing);
            }
        }
        // The button itself is locked last, after its processing state and title are set, and is
        // unlocked again when processing stops.
        clickableView(nextButton, !isProcessing);
    }

    /**
     * Checks the coordinators in a fixed priority: auth, settings, receipt, order, popup,
     * referral, tab navigation, terms update, verify, discount cards, then permissions. It returns
     * null when none is set, and the order only matters if more than one field has been assigned.
     */
    protected BaseCoordinator getActiveCoordinator() {
        BaseCoordinator baseCoordinator = authCoordinator != null ? authCoordinator : settingsCoordinator;

        if (baseCoordinator == null) {
            baseCoordinator = receiptCoordinator != null ? receiptCoordinator : orderCoordinator;
        }

        if (baseCoordinator == null) {
            baseCoordinator = popupCordinator != null ? popupCordinator : referralCoordinator;
        }

        if (baseCoordinator == null) {
            baseCoordinator = tabNavigationCoordinator != null ? tabNavigationCoordinator : termsUpdateCoordinator;
        }

        if (baseCoordinator == null) {
            baseCoordinator = verifyCoordinator != null ? verifyCoordinator : discountCardsCoordinator;
        }

        if (baseCoordinator == null) {
            baseCoordinator = permissionsCoordinator;
        }

        return baseCoordinator;
    }

    /**
     * Applied recursively to the whole subtree, so locking a layout also locks every nested child.
     */
    public void clickableView(View view, boolean isClickable) {
        view.setFocusable(!isClickable);
        view.setFocusableInTouchMode(!isClickable);

        if (view instanceof EditText) {
            ((EditText) view).setTextIsSelectable(isClickable);
        }
        // A listener that returns true consumes every touch, so no click or scroll reaches the
        // view while locked; unlocking sets null, which also removes any touch listener the view
        // had before.
        view.setOnTouchListener(!isClickable ? (v, event) -> true : null);

        // Recurses into each child with the same flag, so a deep hierarchy is walked fully on
        // every lock and unlock.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                clickableView(child, isClickable);
            }
        }
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Treats the first element of pickupDates as the next available slot and rewrites the selected
     * PickupTime in the core module. It then warns and empties the cart when a pickup-type order
     * has no slots left but the cart still holds items.
     */
    public void update(List<Date> pickupDates) {
        PickupTime pickupTimeSelected = coreModule.getPickupTimeSelected();
        if (pickupDates.size() > 0) {

            Date firstPickupDate = null;
            boolean isASAP;
            // The saved time is earlier than the first offered slot, so it has passed: the user is
            // told, the order configuration is refreshed once the dialog is dismissed, and the
            // selection becomes ASAP.
            if (pickupTimeSelected != null && pickupTimeSelected.getDate() != null && pickupDates.get(0).after(pickupTimeSelected.getDate())) {
                AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                        getString("order_time_changed"),
                        getString("order_time_changed_message"),
                        null,
                        e -> {
                            if (orderCoordinator != null) {
                                orderCoordinator.updateOrderConfiguration();
                            }
                        });
                firstPickupDate = pickupDates.get(0);
                isASAP = true;
            } else {
                // With nothing selected and the venue closed or unknown, ASAP is impossible, so
                // the first offered slot becomes the fallback date.
                if (pickupTimeSelected == null && (coreModule.getCurrentVenue() == null || !coreModule.getCurrentVenue().isOpen())) {
                    firstPickupDate = pickupDates.get(0); // it is closed we need to select a valid schedule time
                }
                // ASAP holds only when the user chose none or ASAP, and the current venue exists
                // and is open.
                isASAP = (pickupTimeSelected == null
                        || pickupTimeSelected.isASAP())
                        && coreModule.getCurrentVenue() != null
                        && coreModule.getCurrentVenue().isOpen();
            }

            // With no selection and a closed venue this is pickupDates[0] with isASAP false,
            // giving PickupTime(slot, type, false); with no selection and an open venue isASAP is
            // true, so the date is dropped and PickupTime(null, type, true) is stored.
            Date date = pickupTimeSelected != null ? pickupTimeSelected.getDate() : firstPickupDate;
            // Keeps the pickup type of the existing selection; otherwise falls back to the current
            // order type's type, or null if there is no order type.
            OrderType.Type pickupType = (pickupTimeSelected != null) && pickupTimeSelected.getPickupType() != null ?
                    pickupTimeSelected.getPickupType()
                    : coreModule.getCurrentOrderType() != null ? coreModule.getCurrentOrderType().getType() : null;

            coreModule.setPickupTimeSelected(new PickupTime(!isASAP ? date : null, pickupType, isASAP));
        }

        // if no pickup times and restaurant is open in menu -> restaurant is closing but the cart is not empty
        if (shouldCheckPickupTimes() && (pickupDates.size() < 1) && !coreModule.isCartEmpty()) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                    getString("it_is_closing_time"),
                    getString("it_is_to_late_to_order_now"),
                    null,
                    e -> {
                        // The cart is cleared only when the user dismisses the dialog, and the
                        // fragment then leaves for the menu.
                        coreModule.clearCart();
                        // The summary screen marks the venue for refresh and navigates itself;
                        // other fragments rely on the order coordinator, and do nothing further if
                        // none is attached.
                        if (this instanceof OrderSummaryFragment) {
                            coreModule.setShouldUpdateVenue(true);
                            ((OrderSummaryFragment) this).goToMenuScreen();
                        } else if (orderCoordinator != null) {
                            orderCoordinator.onGoBackToMenu();
                        }
                    });
        }
    }

    /**
     * Returns the first DiscountItem in cart order, or null when the cart is null, empty or holds
     * no discount.
     */
    protected DiscountItem getDiscountInCart() {
        List<ItemInterface> cart = coreModule.getCart();
        if (cart == null || cart.isEmpty()) return null;

        DiscountItem discountItem = null;
        for (ItemInterface itemInterface: cart) {
            if (itemInterface instanceof DiscountItem) {
                discountItem = (DiscountItem) itemInterface;
                break;
            }
        }

        return discountItem;
    }

    /**
     * True only when a cart discount exists, has conditions, all of them are fulfilled, and its
     * amount condition asks for more than the given credit; for example, amount 10 with credit 8
     * gives true, while credit 10 gives false.
     */
    protected boolean isDiscountConditionAmountReduced(float currentCreditAmount) {
        boolean isReduced = false;

        DiscountItem discountItem = getDiscountInCart();
        if (discountItem != null && !CollectionUtils.isEmpty(discountItem.getDiscountConditions())
                && discountItem.getDiscountConditions().stream().allMatch(DiscountCondition::isFulFilled)) {

            DiscountCondition discountAmountCondition = DiscountUtils.getDiscountAmountCondition(discountItem.getDiscountConditions());
            if (discountAmountCondition != null) {
                isReduced = discountAmountCondition.getProperties().getAmount() > currentCreditAmount;
            }
        }

        return isReduced;
    }

    /**
     * Indicates if the fragment is showing.
     */
    public void setFragmentVisible(boolean isVisible) {
        isFragmentVisible = isVisible;
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * Indicates if the view were destroyed.
     */
    protected boolean isViewDestroyed() {
        return isViewDestroyed;
    }

    /**
     * Limits the closing-time check in update to the order types that pick up at a scheduled time:
     * takeout, curbside and quick-service dine-in.
     */
    private boolean shouldCheckPickupTimes() {
        return coreModule.getCurrentOrderType() != null && (coreModule.getCurrentOrderType().getType() == OrderType.Type.TAKEOUT
                || coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE
                || coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN_QS);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof OrderCoordinator) {
            orderCoordinator = (OrderCoordinator) context;
        } else if (context instanceof PopupCoordinator) {
           popupCordinator = (PopupCoordinator) context;
        } else if (context instanceof AuthCoordinator) {
            authCoordinator = (AuthCoordinator) context;
        } else if (context instanceof SettingsCoordinator) {
            settingsCoordinator = (SettingsCoordinator) context;
        } else if (context instanceof ReceiptCoordinator) {
            receiptCoordinator = (ReceiptCoordinator) context;
        } else if (context instanceof PermissionsCoordinator) {
            permissionsCoordinator = (PermissionsCoordinator) context;
        } else if (context instanceof TabNavigationCoordinator) {
            tabNavigationCoordinator = (TabNavigationCoordinator) context;
        } else if (context instanceof ReferralCoordinator) {
            referralCoordinator = (ReferralCoordinator) context;
        } else if (context instanceof TermsUpdateCoordinator) {
            termsUpdateCoordinator = (TermsUpdateCoordinator) context;
        } else if (context instanceof VerifyCoordinator) {
            verifyCoordinator = (VerifyCoordinator) context;
        } else if (context instanceof DiscountCardsCoordinator) {
            discountCardsCoordinator = (DiscountCardsCoordinator) context;
        }

        analyticsCallback = (AnalyticsCallback) context.getApplicationContext();
        optInCallback = (OptInCallback) context.getApplicationContext();
        crashlyticsLogCallback = (CrashlyticsLogCallback) context.getApplicationContext();
        menuContextListener =  (MenuContextListener) context.getApplicationContext();
        // Cleared on each attach so a reattached fragment is not treated as destroyed.
        isViewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        // Set before super so code that runs during the super call already sees the view as
        // destroyed.
        isViewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_empty_screen_name;
    }

    @Override
    public Map<String, String> getAnalyticsCustomAttributes() {
        return null;
    }

    public AnalyticsCallback getAnalyticsCallback() {
        return analyticsCallback;
    }

    /**
     * Delegates to the Application's listener, which onAttach sets.
     */
    protected Context getApplicationContext() {
        return menuContextListener.getMenuApplicationContext();
    }

    /**
     * Fades the background of one view and slides another view vertically in or out.
     *
     * @param fader   View whose background alpha is animated.
     * @param content View that is translated vertically.
     * @param in      Indicates if the content is shown or hidden.
     */
    @SuppressWarnings("SameParameterValue")
    protected void animateFade(View fader, View content, boolean in) {
        // Starts two independent 300 ms ease-in-out animators together. The fader's background
        // alpha goes 0 to 255 when showing and 255 to 0 when hiding, and fader must have a
        // background drawable. Content slides from its current translationY to 0 when showing, and
        // from 0 down by its own height when hiding.
        ValueAnimator fadeValueAnimator = new ValueAnimator();
        ValueAnimator contentValueAnimator = new ValueAnimator();

        fadeValueAnimator.setValues(in ? PropertyValuesHolder.ofInt("alpha", 0, 0xFF) : PropertyValuesHolder.ofInt("alpha", 0xFF, 0));
        contentValueAnimator.setValues(in ? PropertyValuesHolder.ofFloat("content", content.getTranslationY(), 0) : PropertyValuesHolder.ofFloat("content", 0, content.getHeight()));

        fadeValueAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        contentValueAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());

        fadeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The fade holder is built with ofInt, so the animated value is an Integer and the
                // int cast matches it.
                fader.getBackground().setAlpha((int) animation.getAnimatedValue());
            }
        });

        contentValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.setTranslationY((float) animation.getAnimatedValue());
            }
        });

        fadeValueAnimator.start();
        contentValueAnimator.start();

    }

    /**
     * Looks strings up by key in the StringResourceManager rather than in Android resources, with
     * parameters passed through; it sits alongside Fragment.getString(int), which still resolves
     * resource ids.
     */
    protected String getString(String key, StringResourceParameter... parameters) {
        return stringResources.getString(key, parameters);
    }

    protected boolean hasString(String key) {
        return stringResources.hasString(key);
    }

    /**
     * Reads the layout direction from the current configuration; getResources requires the
     * fragment to be attached.
     */
    protected boolean isRTL() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Empty hook for subclasses that react to a password reset token.
     */
    public void onPasswordReset(String resetPasswordToken) {

    }

    /**
     * The transparent drawable means nothing is drawn; only the margin_24 dimension is added below
     * each item, including the last.
     */
    protected DividerItemDecoration getItemBottomDividerDecoration() {
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.margin_24);
            }
        };

        divider.setDrawable(new ColorDrawable(Color.TRANSPARENT));

        return divider;
    }

    /**
     * Default does nothing; subclasses override to refresh their views.
     */
    @Override
    public void onUpdateView() { }

    /**
     * Default returns true for subclasses that do not handle back presses.
     */
    public boolean onBackPressed() { return true; }

    public void onConnectivityStateChanged() { }


    /**
     * Restores only when saved state exists, that is after recreation, and then recomputes bar
     * sizes because setValues' values were not saved.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            PersistenceHelper.getInstance().restoreData(savedInstanceState);
            restoreData();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreData in onViewStateRestored: whatever PersistenceHelper writes here is
        // read back there.
        PersistenceHelper.getInstance().saveData(outState);
    }

    /**
     * Converts the theme's actionBarSize attribute to pixels and reads the platform
     * status_bar_height dimension; without an activity both sizes keep their current values.
     */
    private void restoreData() {
        TypedValue typedValue = new TypedValue();
        Activity activity = getActivity();

        if (activity != null) {
            activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarSize = getResources().getDimensionPixelSize(resourceId);
        }
    }
}
