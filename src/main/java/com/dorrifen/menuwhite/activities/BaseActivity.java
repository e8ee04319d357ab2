/*
 * Provides the shared shell for the app's screens: one fragment container under a custom toolbar,
 * a footer button and a loading overlay, plus the BaseCoordinator navigation calls that fragments
 * use to open popup, order, auth, verification, receipt and settings activities through intents
 * tagged with flow enums. Every resume first runs a chain of gate checks that can redirect to
 * PermissionsActivity. Only when none fires does the activity count as open, handle a pending push
 * notification and register its broadcast receivers, which onPause removes again. Fragments are
 * named and tagged by class name, which lets getActiveFragment find the top one. Deep links queued
 * in DeepLinkUtils and the delivery-address callbacks read and rewrite shared state in
 * MenuCoreModule (venue, cart, order type, delivery address) before opening the next screen or
 * finishing with a result.
 */
package com.dorrifen.menuwhite.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.facebook.CallbackManager;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.ApplicationInfoCallback;
import com.dorrifen.menuwhite.callbacks.OptInCallback;
import com.dorrifen.menuwhite.callbacks.ScreenNameCallback;
import com.dorrifen.menuwhite.common.IHandleLoyalityAndPaymentsResponse;
import com.dorrifen.menuwhite.common.UpdateAccountHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.data.ReorderingData;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.feedback.OrderFeedbackFragment;
import com.dorrifen.menuwhite.fragments.menufragments.ComboItemFragment;
import com.dorrifen.menuwhite.fragments.menufragments.ItemFragment;
import com.dorrifen.menuwhite.fragments.menufragments.MenuFragment;
import com.dorrifen.menuwhite.fragments.menufragments.MenuSubcategoryFragment;
import com.dorrifen.menuwhite.fragments.onboarding.ManuallyLocationFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.DeliveryAddressEnterFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.SmartOrdersLocationFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.StatusFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.StoreFinderFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.VenueInfoFragment;
import com.dorrifen.menuwhite.fragments.permissions.PermissionsFragment;
import com.dorrifen.menuwhite.loaders.CouponsListLoader;
import com.dorrifen.menuwhite.loaders.NewsListLoader;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.HomeType;
import com.dorrifen.menuwhite.models.analytics.type.NavigationType;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.overlay.OverlayFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.MenuContextListener;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.NotificationDateHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.tab.TabNavigationView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.locationservices.LocationService;
import com.dorrifen.sdk.models.Area;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryPromise;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.FBResponse;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.models.OptinType;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback;
import com.dorrifen.sdk.modules.modulescallbacks.ForceUpdateCallback;
import com.dorrifen.sdk.modules.modulescallbacks.TermsUpdateCallback;
import com.dorrifen.sdk.modules.modulescallbacks.notification.NotificationCallback;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.pushnotifications.models.Custom;
import com.dorrifen.sdk.pushnotifications.models.PushNotificationShowListener;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;
import com.dorrifen.sdk.utils.Preferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.List;

/**
 * Implements BaseCoordinator so hosted fragments can drive navigation and the toolbar, footer and
 * status bar. onCreate also registers this instance as the back-stack listener and as the core
 * module's force-update and terms-update callback.
 */
public class BaseActivity extends AppCompatActivity
        implements BaseCoordinator,
        FragmentManager.OnBackStackChangedListener,
        ForceUpdateCallback,
        ScreenNameCallback,
        TermsUpdateCallback {
    /**
     * The string values of these keys are what gets written into intents and bundles, so a reader
     * using the same constant keeps working after the constant is renamed, but not after its value
     * changes.
     */
    public static final String BUNDLE_ITEM = "bundle_item";
    public static final String BUNDLE_ITEM_UPDATE = "bundle_item_update";
    public static final String BUNDLE_EDIT_MODE = "edit_mode";
    public static final String BUNDLE_TRAVELING_MODEL = "bundle_traveling_model";
    public static final String BUNDLE_TRAVELING_TYPE = "bundle_traveling_type";
    public static final String BUNDLE_SUBCATEGORY = "bundle_subcategory";
    public static final String BUNDLE_CATEGORY_ID = "bundle_category";
    public static final String BUNDLE_CATEGORY_NAME = "bundle_category_name";
    public static final String BUNDLE_SORT_OPTION = "sort_option";
    public static final String BUNDLE_FILTER_MODE = "filter_mode";
    public static final String BUNDLE_FILTER_DISCOUNTS_CLOSE = "closed_filter_overlay";
    public static final String BUNDLE_ORDER_TYPE_OVERLAY = "bundle_order_type_overlay";
    public static final String BUNDLE_IS_SCAN_CODE = "bundle_is_scan_code";
    public static final String BUNDLE_FINISH_AFTER_LOGIN = "finish_after_login";
    /**
     * Action bar styles accepted through the ActionbarStyle annotation. setActionbarStyle only
     * tells DEFAULT apart from the other two: DEFAULT pushes the fragment container below the
     * status bar and toolbar, while TAB and FULL_SCREEN let content start at the top edge.
     */
    public static final int TAB = 2;
    public static final int DEFAULT = 1;
    public final static int FULL_SCREEN = 0;
    /**
     * Request code for the cash-register credit amount popup. A RESULT_OK for it makes
     * onActivityResult open the use-credit-on-cash-register popup.
     */
    public static final int REQUEST_CODE_ADD_CREDIT_AMOUNT = 131;
    /**
     * Request code used by onGoToDeliverAddressEnter when the delivery flow carries a detail flow.
     * That request is started from the fragment, so the fragment receives the result.
     */
    public static final int REQUEST_CODE_CHANGE_ADDRESS = 201;
    public static final int REQUEST_CODE_DATA_ADD_TO_SOCIAL_REGISTER = 8;
    /**
     * Request code for the manual-location PermissionsActivity that onActivityResult opens after
     * the device location dialog is cancelled.
     */
    public static final int REQUEST_CODE_MANUAL_LOCATION = 17;
    public static final int PERMISSIONS_REQUEST_LOCATION = 110;
    public static final int PERMISSIONS_REQUEST_BACKGROUND_LOCATION = 109;
    public static final int PERMISSIONS_REQUEST_CAMERA = 111;
    public static final String INTENT_VENUE_INITIAL_STATE = "intent_venue_initial_state";
    public static final String INTENT_VENUE_ID = "intent_venue_id";
    public static final String NO_ADDITIONAL_INFO_INTENT_IDEAL = "intent_no_additional_info_ideal";
    public static final String INTENT_INIT_HASH_IDEAL = "intent_init_hash_ideal";
    public static final String CANT_FIND_YOU = "cant_find_you";
    public static final String NO_ADDITIONAL_ADDRESS = "no_venues_for_first_address";
    public static final String NO_CONTAINS_DELIVERY_VENUE = "close_menu_to_store_finder";
    public static final String NO_VENUE_FOR_CURRENT_ADDRESS = "no_venue_for_current_delivery_address";
    public static final String NO_VENUE_FOR_CURRENT_ADDRESS_DISCOUNT = "no_venue_for_current_delivery_address_discount";
    public static final String EXTRA_CURRENT_DELIVERY_VENUE_ADDRESS_DELETED = "extra_current_delivery_address_deleted";
    public static final String EXTRA_DELIVERY_ADDRESS_EDITED = "extra_delivery_address_edited";
    /**
     * Used as a request code, not as an extra key, by onGoToTurnOnLocationSmartOrdersScreen.
     */
    public static final int INTENT_SMART_ORDERS_LOCATION_SCREEN = 193;
    /**
     * Key under which goToInstructionsScreen nests a bundle holding the INSTRUCTIONS_* values.
     */
    protected static final String INTENT_INSTRUCTIONS_BUNDLE = "intent_instructions_bundle";
    protected static final String INTENT_DISCOUNT_TO_LOYALTY_REDEEM = "intent_discount_to_loyalty_redeem";
    protected static final String INTENT_DISCOUNT_TO_DISCOUNT_REDEEM = "intent_discount_to_discount_redeem";
    protected static final String INTENT_FOLLOW_PAGES = "intent_follow_pages";
    public static final String INTENT_ADD_DISCOUNT = "add_discount_type";
    public static final int INTENT_ADD_DISCOUNT_FINISH = 121;
    public static final String INTENT_AUTH_PM_ADD = "intent_auth_pm_add";
    public static final String INTENT_AUTH_SCREEN_FLOW = "intent_auth_screen_flow";
    public static final String INTENT_AUTH_SOCIAL_DATA = "intent_auth_social_data";
    public static final String INTENT_AUTH_TRANSITION = "intent_auth_transition";
    public static final String INTENT_ENTERED_CASH_AMOUNT = "entered_cash_amount";
    public static final String INTENT_ORDER_FLOW_BUNDLE = "intent_order_flow_bundle";
    public static final String INTENT_ORDER_FLOW_MENU = "intent_order_flow_menu";
    public static final String INTENT_ORDER_FLOW_MENU_BACK = "intent_order_flow_menu_back";
    public static final String INTENT_ORDER_SCREEN_FLOW = "intent_order_screen_flow";
    public static final String INTENT_PARAMS = "intent_params";
    public static final String INTENT_POP_SCREEN_FLOW = "intent_pop_screen_flow";
    public static final String INTENT_POP_SCREEN_ITEM = "intent_pop_screen_item";
    public static final String INTENT_POP_SCREEN_ITEM_S = "intent_pop_screen_item_update";
    public static final String INTENT_POP_SCREEN_ITEM_UPDATE = "intent_pop_screen_item_update";
    protected static final String INTENT_RECEIPT_AUTH_ERROR_HAPPEN = "intent_receipt_auth_error_happen";
    public final static String INTENT_PERMISSION_NOTIFICATION = "intent_permissions_notification";
    public static final String INTENT_RECEIPT_ORDER_ID = "intent_receipt_order_id";
    public static final String INTENT_SETTINGS_DELETE_ACCOUNT = "intent_settings_delete_account";
    public static final String INTENT_SETTINGS_IS_ONBOARDING_LEGAL_PAGES = "settings_is_onboarding_legal_pages";
    public static final String INTENT_SETTINGS_LEGAL_PAGES = "settings_legal_pages";
    public static final String INTENT_SETTINGS_PRIVACY = "settings_privacy";
    public static final String INTENT_SETTINGS_TERMS = "settings_terms";
    public static final String INTENT_SETTINGS_THIRD_PARTY_URL = "intent_settings_third_party_string";
    public static final String INTENT_SHOW_SWITCH_DIALOG = "intent_show_switch_dialog";
    public static final String INTENT_CYBERSOURCE_CVV = "intent_cybersource_cvv";
    public static final String INTENT_THREE_D_SECURE = "intent_three_d_secure";
    public static final String INTENT_APPROVAL_URL = "intent_approval_url";
    public static final String INTENT_PAYMENT_PROCESSOR_TYPE = "intent_payment_processor_type";
    public static final String INTENT_PAYMENT_METHOD_TYPE = "intent_payment_method_type";
    /**
     * Boolean extra set by forceUpdate when it opens PermissionsActivity.
     */
    public static final String INTENT_IS_FORCE_UPDATE = "force_update";
    /**
     * Action of the broadcast filtered in onResume. Its intent may carry the message text under
     * NOTIFICATION_BODY_MESSAGE.
     */
    public static final String NOTIFICATION_RECEIVER = "notification_receiver";
    public static final String NOTIFICATION_BODY_MESSAGE = "notification_body_message";
    /**
     * Extra holding the receive time of a feedback notification, or the current UTC time when
     * goToFeedback opens the form directly.
     */
    public static final String ORDER_FEEDBACK_TIMESTAMP = "custom_order_feedback_timestamp";
    public static final String INTENT_ORDER_DATA = "intent_order_data";
    public static final String INTENT_ORDER_FROM_RECEIPT = "intent_order_from_receipt";
    public static final String INTENT_SUMMARY_TOTAL = "intent_summary_total";
    public static final String INTENT_ORDER_TYPE_SELECTED = "intent_order_type_selected";
    public static final String INTENT_CHECK_IN_SUCCESS_POINTS_AMOUNT = "intent_check_in_success_points_amount";
    protected static final String INTENT_GENERAL_FEEDBACK = "intent_general_feedback";
    public static final String INTENT_COUNTRY_SELECTION = "intent_country_selection";
    public static final String REDEEM_PROMOTION_CODE = "code";
    public static final String IS_REFERRAL_PUSH_FLOW = "is_referral_push_flow";
    public static final String REDEEM_PROMOTION = "redeem_promotion";
    public static final String REDEEM_PROMOTION_WITH_ERROR_ORDER_COUNT = "redeem_promotion_error_order_count";
    public static final String REDEEM_PROMOTION_DEEP_LINK = "promotion_deep_link";
    public static final String REFERRAL_CODE_EXTRA = "referral_flow";
    public static final String PAYPA_DIRECT_CANCELED = "paypal_canceled";
    public static final String MANUAL_LOCATION_FLAG = "MANUAL_LOCATION_FLAG";
    /**
     * Request code handed to LocationService.showDeviceLocationDialog. onActivityResult branches
     * on its result: a cancel routes to manual location, and a success is forwarded to the top
     * fragment.
     */
    public static final int REQUEST_LOCATION = 199;
    /**
     * Last value passed to setActionbarStyle, read back by getActionBarStyle.
     */
    public int actionBarStyle;
    /**
     * Keys inside the instructions bundle built by goToInstructionsScreen: title, description,
     * image resource id and the large-style int.
     */
    protected static final String INSTRUCTIONS_TITLE = "bundle_instructions_title";
    private static final String INSTRUCTIONS_DESCRIPTION = "bundle_instructions_description";
    private static final String INSTRUCTIONS_IMAGE = "bundle_image_attr_value";
    private static final String INSTRUCTIONS_LARGE_STYLE = "bundle_instructions_large_style";
    public static final int PERMISSIONS_REQUEST_CALL_PHONE = 112;
    private Toolbar toolbar;
    protected FrameLayout frameLayout;
    private MenuButton buttonFooter;
    private View viewActionBarOverlay;
    private View layoutOverlayLoading;
    protected TabNavigationView tabNavigationView;
    protected CrashlyticsLogCallback crashlyticsLogCallback;
    /**
     * Shared core-module singleton. It holds the venue, cart, order type, delivery address and
     * notification state that most flows here read and write.
     */
    protected MenuCoreModule coreModule = MenuCoreModule.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private StringResourceManager resources = StringResourceManager.get();
    /**
     * Set in onCreate. The delivery flow uses it to pop back to the first tracked activity or to
     * finish all of them, and onDestroy removes this activity from it.
     */
    private ActivityStackManager stackManager;
    /**
     * Height of the theme's action bar in pixels, left at 0 when the theme does not define
     * android:actionBarSize. replaceFragment and addFragment pass it to each fragment, and the
     * DEFAULT style adds it to the container's top margin.
     */
    public int actionBarSize = 0;
    /**
     * Read from the platform's status_bar_height dimension in onCreate. It is used as the
     * toolbar's top padding and, for the DEFAULT style, as part of the container margin.
     */
    public int statusBarHeight;
    /**
     * Cached style, so setStatusbarStyle only touches the decor flags when the requested style
     * differs from the last one.
     */
    public boolean isLightStatusBar = true;
    public static final String MANUAL_LOCATION_CAN_BACK = "manual_location_can_back";
    /**
     * True only between a resume that passed all gate checks and the next pause. The notification
     * receiver uses it to choose between handling the message in place and calling
     * navigateBackToAppIfNeeded.
     */
    private boolean isOpened;
    /**
     * Text from the last notification broadcast, or an empty string when the intent or its extra
     * is missing.
     */
    private String notificationBody;
    /**
     * navigateBackToAppIfNeeded acts only while this is false. Nothing in this class sets it after
     * its initial true.
     */
    protected boolean isChromeTabClosed = true;
    /**
     * Optional hook that the close button built in setActionbarClose runs before it performs the
     * normal back action.
     */
    private OnCloseLeftIconPressed onCloseLeftIconPressed;

    /**
     * Guards registerReceiver in onResume so the notification receiver is not registered twice.
     * unregisterReceivers resets it.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Extra carrying the feedback form address to the ORDER_FEEDBACK popup, filled from the
     * notification or from goToFeedback.
     */
    public static final String ORDER_FEEDBACK_URL_KEY = "custom_feedback_url";
    /**
     * Receives NOTIFICATION_RECEIVER broadcasts. While the activity is open it handles most events
     * at once. While paused, which happens when onPause left this receiver registered, it may
     * bring OrderActivity back to the front.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationBody = intent != null && intent.hasExtra(NOTIFICATION_BODY_MESSAGE) ?
                    intent.getStringExtra(NOTIFICATION_BODY_MESSAGE) : "";

            // In the open state, DEEPLINK, ORDER_FAILED and ORDER_CREATED are not handled here.
            // Every other non-null message is cancelled from the tray and passed through
            // handlePendingNotification.
            if (isOpened) {
                Custom custom = coreModule.getNotificationMessage();
                if (custom != null &&
                        custom.getEvent() != Custom.Event.DEEPLINK
                        && custom.getEvent() != Custom.Event.ORDER_FAILED
                        && custom.getEvent() != Custom.Event.ORDER_CREATED) {

                    cancelNotification(coreModule.getNotificationMessage().getNotificationId());
                    handlePendingNotification();
                }
                // When the preselected payment method is of type MERCADO_PAGO, an order-created or
                // order-failed event unregisters only the notification receiver and leaves the
                // connectivity receiver in place.
                if (isMercadoPago() && custom != null &&
                        (custom.getEvent() == Custom.Event.ORDER_CREATED || custom.getEvent() == Custom.Event.ORDER_FAILED)) {
                    unregisterReceivers(false);

                }
            } else {
                // When paused, the decision is delegated to navigateBackToAppIfNeeded, which also
                // unregisters this receiver.
                navigateBackToAppIfNeeded(coreModule.getNotificationMessage(), context);
            }
        }
    };

    /**
     * Registered in onResume for Bluetooth state and location provider changes, and removed in
     * onPause.
     */
    private BroadcastReceiver connectivityStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityStateChangedReceived(context, intent);
        }
    };

    /**
     * Runs the same gate chain as onResume, so a broadcast can itself open PermissionsActivity.
     * Only when every gate passes and the broadcast is a location-provider change does it ask the
     * user to turn location on. Bluetooth state broadcasts pass the gates but trigger nothing
     * else.
     */
    public void onConnectivityStateChangedReceived(Context context, Intent intent) {
        if (!checkPermissions())
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                shouldStartLocationDialog(null);
            }
    }

    /**
     * Acts on the notification stored in the core module in three ways. Order-keyed events fetch
     * the order and show its status, recent feedback requests open the feedback form, and punch,
     * order-created and order-failed events are simply cleared. Events outside these cases, such
     * as SYSTEM, DEEPLINK or REFERRAL_SUCCESS, stay stored, as do feedback requests without a link
     * or outside the three-day window.
     */
    private void handlePendingNotification() {

        Custom custom = coreModule.getNotificationMessage();
        // Current time in milliseconds, compared with the message's receive timestamp for the
        // three-day feedback window.
        long currentDate = Calendar.getInstance().getTimeInMillis();
        // The exclusion list leaves every other event kind. These are handled as order updates
        // keyed by getOrderId().
        if (custom != null && custom.getEvent() != Custom.Event.PUNCH_NOTIFICATION
                && custom.getEvent() != Custom.Event.SYSTEM
                && custom.getEvent() != Custom.Event.ORDER_FEEDBACK
                && custom.getEvent() != Custom.Event.DEEPLINK
                && custom.getEvent() != Custom.Event.REFERRAL_SUCCESS
                && custom.getEvent() != Custom.Event.ORDER_FAILED
                && custom.getEvent() != Custom.Event.ORDER_CREATED) {
            cancelNotification(custom.getNotificationId());
            // The fetch runs only when no notification listener is registered at this moment and
            // the message has a positive order id; otherwise the message stays stored. The
            // listener is read again when the order arrives, so a listener registered in between
            // can still consume it.
            if (coreModule.getNotificationListener() == null && custom.getOrderId() > 0) {
                showProgressOverlay(true);
                // The work is posted to the main looper one second later. The overlay shown just
                // before stays up until one of the callbacks hides it.
                new Handler(Looper.getMainLooper()).postDelayed(() ->
                        {
                            coreModule.getOrderAsync(custom.getOrderId(),
                                    response ->
                                    {
                                        // On success the stored message is cleared and the order
                                        // is added to the core module before anyone is told about
                                        // it.
                                        showProgressOverlay(false);
                                        coreModule.setNotificationMessage(null);

                                        coreModule.addOrder(response.getOrder());

                                        // A registered listener gets the order id and status
                                        // first. A STATUS popup opens for the order only when
                                        // there is no listener or the listener returns false.
                                        NotificationCallback notificationCallback = coreModule.getNotificationListener();
                                        boolean consumed = false;
                                        if (notificationCallback != null) {
                                            Order order = response.getOrder();
                                            consumed = notificationCallback.onNotificationReceived(order.getId(), order.getStatus());
                                        }
                                        if (notificationCallback == null || !consumed) {
                                            Intent intent = new Intent(this, PopupActivity.class);
                                            PopupFlow.STATUS.attachTo(intent);
                                            intent.putExtra(INTENT_ORDER_DATA, response.getOrder().getId());
                                            startActivity(intent);

                                        }
                                        // The shown-listener is notified in both cases: when the
                                        // listener consumed the event and when the popup opened.
                                        PushNotificationShowListener pushNotificationShownListener = coreModule.getPushNotificationShownListener();
                                        if (pushNotificationShownListener != null) {
                                            pushNotificationShownListener.onPushNotificationShown();
                                        }
                                    },
                                    error ->
                                    {
                                        showProgressOverlay(false);
                                        coreModule.setNotificationMessage(null);
                                        // No error is reported once the activity is finishing.
                                        if (!isFinishing())
                                            ErrorHelper.handleError(this, error);
                                    });
                            // The receipt for the same order is requested alongside, with no
                            // success handler. Only its failure has an effect: it hides the
                            // overlay, clears the message and reports the error.
                            coreModule.getOrderReceiptAsync(custom.getOrderId(), null, error ->
                            {
                                showProgressOverlay(false);
                                coreModule.setNotificationMessage(null);
                                if (!isFinishing())
                                    ErrorHelper.handleError(this, error);
                            });
                        },
                        1000);
            }
        } else if (custom != null && custom.getFeedbackAppUrl() != null
                && custom.getEvent() == Custom.Event.ORDER_FEEDBACK
                && !NotificationDateHandler.olderThenThreeDays(custom.getReceivedTimestamp(), currentDate, 3)) {
            // A feedback request with a link that passes NotificationDateHandler's three-day check
            // opens the ORDER_FEEDBACK popup after one second. The popup gets the link and the
            // original receive time.
            showProgressOverlay(true);
            cancelNotification(custom.getNotificationId());
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    {
                        showProgressOverlay(false);
                        coreModule.setNotificationMessage(null);
                        Intent intent = new Intent(this, PopupActivity.class);
                        PopupFlow.ORDER_FEEDBACK.attachTo(intent);
                        intent.putExtra(ORDER_FEEDBACK_URL_KEY, custom.getFeedbackAppUrl());
                        intent.putExtra(ORDER_FEEDBACK_TIMESTAMP, custom.getReceivedTimestamp());
                        startActivity(intent);
                        PushNotificationShowListener pushNotificationShownListener = coreModule.getPushNotificationShownListener();
                        if (pushNotificationShownListener != null) {
                            pushNotificationShownListener.onPushNotificationShown();
                        }
                    },
                    1000);
        } else if (custom != null && (custom.getEvent() == Custom.Event.PUNCH_NOTIFICATION || custom.getEvent() == Custom.Event.ORDER_CREATED || custom.getEvent() == Custom.Event.ORDER_FAILED)) {
            // Punch, order-created and order-failed messages need no screen here. Clearing them
            // keeps the next resume from acting on them again.
            coreModule.setNotificationMessage(null);
            showProgressOverlay(false);
        }
    }

    /**
     * Result of the gate chain at the last onResume. True means a redirect was started and the
     * rest of onResume was skipped.
     */
    protected boolean isCheckingPermissions;

    /**
     * Order matters here. The window flags and status bar colour are set before super.onCreate and
     * setContentView. The back-stack listener is added before any fragment is committed. The
     * action bar and status bar sizes are measured before replaceFragment or addFragment can pass
     * them to a fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        stackManager = ActivityStackManager.get();
        makeTranslucentStatusBar();
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        setContentView(R.layout.activity_base);
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute, which leaves
        // actionBarSize at 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Looks up the platform's own status_bar_height dimension by name, because it is not
        // available as a public resource constant.
        statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height",
                "dimen", "android"));

        initFacebookCallbackManager();

        coreModule.setForceUpdateCallback(this);
        coreModule.setTermsUpdateCallback(this);
        // The application object must implement CrashlyticsLogCallback. The same cast pattern is
        // used for AnalyticsCallback, ApplicationInfoCallback, MenuContextListener and
        // OptInCallback, and an application missing one of them fails with ClassCastException.
        crashlyticsLogCallback = (CrashlyticsLogCallback) getApplicationContext();
        // assetsHelper is created here, and the toolbar icon setters use it, so they depend on
        // onCreate having run.
        assetsHelper = new AssetsHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dynamic link lookup is repeated on every start, against whatever intent the activity
        // currently holds.
        handleFirebaseDynamicDeeplink();
    }

    /**
     * Resolves a Firebase Dynamic Link from the current intent asynchronously. On success it turns
     * the link into a DeepLinkUtils.DeepLink and queues it, and handleDeepLink acts on the queued
     * link later. The success listener is bound to this activity, so it is removed when the
     * activity stops first. Null link data or a null link is ignored, and a failure only prints
     * the stack trace.
     */
    private void handleFirebaseDynamicDeeplink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData == null) {
                        return;
                    }

                    Uri deepLink = pendingDynamicLinkData.getLink();

                    if (deepLink == null) {
                        return;
                    }

                    // Keeps only the text after the first '?': for 'p?q' this yields 'q'. A link
                    // without '?' gives indexOf -1, so substring(0) keeps the whole string.
                    Uri correctDeepLinkUri = Uri.parse(deepLink.toString().substring(deepLink.toString().indexOf("?") + 1));

                    // The application's scheme and deep-link slug, read through
                    // ApplicationInfoCallback, are passed to DeepLinkUtils with the trimmed link
                    // to build the DeepLink.
                    DeepLinkUtils.DeepLink dynamicDeeplink = DeepLinkUtils.getDeeplink(
                            correctDeepLinkUri,
                            ((ApplicationInfoCallback) getApplicationContext()).getApplicationScheme(),
                            ((ApplicationInfoCallback) getApplicationContext()).getDeepLinkSlug());
                    DeepLinkUtils.getInstance().addDeeplink(dynamicDeeplink);
                })
                .addOnFailureListener(e -> e.printStackTrace());
    }

    /**
     * Facebook callback manager need for logging but should be passed to function onActivityResult
     * which is in activities (Base Activity can not have this callback)
     */
    private void initFacebookCallbackManager() {
        // Only TabNavigationActivity, PopupActivity and OrderActivity get a callback manager. In
        // every other subclass it stays null, and onActivityResult skips it.
        if(this instanceof TabNavigationActivity || this instanceof PopupActivity || this instanceof OrderActivity) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * If any gate in checkPermissions fires, this returns before marking the activity open.
     * Pending notifications, receiver registration and screen-view logging then wait for a resume
     * where all gates pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCheckingPermissions = checkPermissions();

        if (isCheckingPermissions) return;

        isOpened = true;
        // Runs before the receiver is registered, so a message stored while paused is handled here
        // and not by a broadcast.
        handlePendingNotification();

        registerConnectivityStateChangeListener();

        IntentFilter intentFilter = new IntentFilter(NOTIFICATION_RECEIVER);
        if (!isReceiverRegistered) {
            registerReceiver(notificationReceiver, intentFilter);
            isReceiverRegistered = true;
        }

        cancelNotification(11111);
        // Logs the top fragment's screen only when onBackPressed in another activity set the
        // log-on-back flag; see logScreenView.
        logScreenView();
    }

    /**
     * Forwards results to the Facebook callback manager first when one exists, then routes by
     * request code. The branches are exclusive and checked in order, so a promo-code result
     * carrying both 'promo_code' and REDEEM_PROMOTION finishes the activity and is never
     * forwarded. The demographic check after them is a separate if and runs regardless of those
     * branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // A cancelled device-location dialog with no saved manual location sends the user to
        // PermissionsActivity in manual-location mode, with going back disabled.
        // PermissionsActivity itself is excluded, which keeps it from launching itself.
        if (requestCode == REQUEST_LOCATION &&
                resultCode == Activity.RESULT_CANCELED &&
                !(this instanceof PermissionsActivity) &&
                Preferences.getManualLocation(getApplicationContext()) == null) {
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra(MANUAL_LOCATION_FLAG, true);
            intent.putExtra(MANUAL_LOCATION_CAN_BACK, false);
            startActivityForResult(intent, REQUEST_CODE_MANUAL_LOCATION);
        } else if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            // A successful location dialog result is forwarded to the top fragment, because
            // LocationService started the dialog against the activity and not the fragment.
            BaseFragment fragmentToCall = (BaseFragment) getActiveFragment();
            if (fragmentToCall != null)
                fragmentToCall.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_ADD_CREDIT_AMOUNT && resultCode == RESULT_OK) {
            // A confirmed credit amount from the cash-register popup opens the follow-up popup for
            // using that credit.
            Intent intent = new Intent(this, PopupActivity.class);
            PopupFlow.USE_CREDIT_ON_CASH_REGISTER.attachTo(intent);
            startActivity(intent);
        } else if (requestCode == BaseFragment.REQUEST_USE_CREDIT && resultCode == RESULT_OK) {
            // After the use-credit popup reports RESULT_OK, this activity closes as well.
            finishActivity();
        } else if (requestCode == BaseFragment.REQUEST_PROMO_CODE && resultCode == RESULT_OK
                && data != null && data.hasExtra("promo_code")) {
            finishActivity();
        } else if (requestCode == BaseFragment.REQUEST_PROMO_CODE && resultCode == RESULT_OK
                && data != null && data.hasExtra(REDEEM_PROMOTION)) {
            // A promotion redeem result is forwarded to the top fragment instead of closing the
            // activity.
            BaseFragment fragmentToCall = (BaseFragment) getActiveFragment();
            if (fragmentToCall != null)
                fragmentToCall.onActivityResult(requestCode, resultCode, data);
        }

        // The demographic popup started by onLogInComplete reports here. Its finish-after-login
        // flag, which defaults to true when absent or when data is null, re-enters onLogInComplete
        // so the remaining post-login steps run.
        if (requestCode == BaseFragment.REQUEST_DEMOGRAPHIC_LOGIN_FACEBOOK && resultCode == RESULT_OK) {
            onLogInComplete(data == null || data.getBooleanExtra(BUNDLE_FINISH_AFTER_LOGIN, true));
        }
    }

    /**
     * Screen name resource for analytics, taken from the top back-stack fragment. It is the
     * empty-screen-name string when there is no top fragment or it is not a BaseFragment.
     */
    @Override
    public int getScreenName() {
        Fragment fragment = getActiveFragment();
        return (fragment instanceof BaseFragment) ? ((BaseFragment) fragment).getScreenName() : R.string.analytics_empty_screen_name;
    }

    /**
     * Runs after every back-stack change. It flags each fragment on the back stack as visible or
     * not and logs the new top fragment's screen name, except for menu, subcategory and item
     * screens.
     */
    @Override
    public void onBackStackChanged() {
        Fragment fragment = getActiveFragment();

        // A fragment is marked visible when its class name equals the top fragment's class name,
        // so with two entries of the same class both count as visible. With no top fragment all
        // are marked hidden, and an empty back stack runs no iterations.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            Fragment fragmentToHide = getSupportFragmentManager().findFragmentByTag(
                    getSupportFragmentManager().getBackStackEntryAt(i).getName());
            if (fragmentToHide != null)
                ((BaseFragment) fragmentToHide).setFragmentVisible(
                        fragment != null && fragment.getClass().getName().equals(fragmentToHide.getClass().getName()));
        }
        if (fragment instanceof BaseFragment && !isMenuRelatedScreen(fragment)) {
            ((AnalyticsCallback) getApplicationContext()).logScreenName(
                    ((BaseFragment) fragment).getScreenName(), ((BaseFragment) fragment).getAnalyticsCustomAttributes());
        }
    }

    /**
     * Menu, subcategory, item and combo item screens are left out of the screen-name logging in
     * onBackStackChanged and logScreenView.
     */
    private boolean isMenuRelatedScreen(Fragment fragment) {
        return fragment instanceof MenuFragment
                || fragment instanceof MenuSubcategoryFragment
                || fragment instanceof ItemFragment
                || fragment instanceof ComboItemFragment;
    }

    /**
     * Lets the decor view lay out under the status bar while keeping the layout stable. It removes
     * FLAG_TRANSLUCENT_STATUS so that setStatusBarColor takes effect, then paints the bar with the
     * default background colour. onCreate calls this before super.onCreate.
     */
    private void makeTranslucentStatusBar() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        clearLightStatusBar();
        getWindow().setStatusBarColor(ResourceManager.getBackgroundDefault(this));
    }

    /**
     * Finds the fragment for the top back-stack entry by using the entry's name as a tag. This
     * works because replaceFragment and addFragment use the fragment class name for both. A
     * fragment committed without a back-stack entry, or under another tag, is not returned, and an
     * empty back stack gives null.
     */
    protected Fragment getActiveFragment() {
        FragmentManager.BackStackEntry topEntry = getSupportFragmentManager().getBackStackEntryCount() > 0
                ? getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                : null;
        return topEntry != null
                ? getSupportFragmentManager().findFragmentByTag(topEntry.getName())
                : null;
    }

    /**
     * Sets or clears the given bits in the window's layout flags and writes them back. For
     * example, with flags 0b1100 and bits 0b0100, on=true leaves 0b1100 and on=false gives 0b1000.
     */
    @TargetApi(19)
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to the current decor flags on API 23 and later. Older
     * versions have no light status bar and are left unchanged.
     */
    @TargetApi(23)
    private void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @TargetApi(23)
    private void clearLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility() ^
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public void setOnCloseLeftIconPressed(OnCloseLeftIconPressed onCloseLeftIconPressed) {
        this.onCloseLeftIconPressed = onCloseLeftIconPressed;
    }

    /**
     * Marks the activity as not open before unregistering, so a notification broadcast that still
     * arrives takes the paused path.
     */
    @Override
    protected void onPause() {
        isOpened = false;

        // Passing true removes the connectivity receiver too. The notification receiver is also
        // removed, except in an OrderActivity whose preselected payment method is MERCADO_PAGO,
        // where it stays registered while paused.
        unregisterReceivers(true);

        //Allow the location dialog to be shown again after resuming
        isDialogOpened = false;

        super.onPause();
    }

    /**
     * The flag selects what is removed. With false, the notification receiver is always removed
     * and the connectivity receiver kept. With true, the connectivity receiver is always removed,
     * and the notification receiver too unless this is an OrderActivity with MERCADO_PAGO
     * preselected. unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, for example after an onResume that stopped at a gate, and those exceptions are
     * ignored.
     */
    private void unregisterReceivers(boolean unregisterConnectionReceiver) {
        try {
            if (this instanceof OrderActivity && isMercadoPago()) {
                if (!unregisterConnectionReceiver) {
                    unregisterReceiver(notificationReceiver);
                    isReceiverRegistered = false;
                }
            } else {
                // The flag is cleared before the call, so it is false afterwards even if
                // unregisterReceiver throws.
                isReceiverRegistered = false;
                unregisterReceiver(notificationReceiver);
            }

        } catch (Exception e) {
        }
        if (unregisterConnectionReceiver) {
            try {
                unregisterReceiver(connectivityStateChangeReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * With a single back-stack entry the whole activity finishes instead of popping to an empty
     * container. A feedback screen logs a close event, any other screen logs a back event, and the
     * next resumed activity is told to log its screen view. With more entries, the press is
     * ignored while the top fragment reports isProcessing; otherwise it is logged and popped. With
     * no entries, nothing is logged and the default handling runs.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentManager.BackStackEntry topEntry = getSupportFragmentManager().getBackStackEntryCount() > 0
                ? getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                : null;
        Fragment currentFragment = topEntry != null ? getSupportFragmentManager().findFragmentByTag(topEntry.getName()) : null;

        if (fragmentManager.getBackStackEntryCount() == 1) {
            if (currentFragment instanceof OrderFeedbackFragment) {
                logNavigationClose(currentFragment instanceof BaseFragment ? (BaseFragment) currentFragment : null);
            } else {
                logNavigationBack(currentFragment instanceof BaseFragment ? (BaseFragment) currentFragment : null);
            }

            ((AnalyticsCallback) getApplicationContext()).setShouldLogScreenViewOnBackAction(true);
            finish();
        } else {
            if (currentFragment != null && ((BaseFragment) currentFragment).isProcessing())
                return;
            logNavigationBack(currentFragment instanceof BaseFragment ? (BaseFragment) currentFragment : null);
            super.onBackPressed();
        }
    }

    /**
     * Logs an order-feedback close event with the screen name as source page and the dismiss link
     * location. A null fragment logs nothing.
     */
    private void logNavigationClose(BaseFragment fragment) {
        if (fragment != null)
            ((AnalyticsCallback) getApplicationContext())
                    .logEventData(new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.CLOSE_ORDER_FEEDBACK)
                            .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(fragment.getScreenName()))
                            .addCustomAttribute(getString(AnalyticsCustomAttributes.LINK_LOCATION), LinkLocations.DISMISS_ORDER_FEEDBACK.value(getApplicationContext()))
                            .build());
    }

    /**
     * Logs a navigation-back event with the fragment's screen name and the back-button link
     * location. A null fragment logs nothing.
     */
    private void logNavigationBack(BaseFragment fragment) {
        if (fragment != null)
            ((AnalyticsCallback) getApplicationContext())
                    .logEventData(new EventData.Builder(NavigationType.BACK)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(this), getString(fragment.getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(this), LinkLocations.NAVIGATION_BACK_BUTTON.value(getApplicationContext()))
                            .build());
    }

    /**
     * Opens the INSTRUCTIONS popup. Title, description, image resource id and large-style value
     * travel in a nested bundle under INTENT_INSTRUCTIONS_BUNDLE.
     */
    @Override
    public void goToInstructionsScreen(String title, String description, int imageResourceId, int largeStyle) {
        Intent intent = new Intent(this, PopupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INSTRUCTIONS_TITLE, title);
        bundle.putString(INSTRUCTIONS_DESCRIPTION, description);
        bundle.putInt(INSTRUCTIONS_IMAGE, imageResourceId);
        bundle.putInt(INSTRUCTIONS_LARGE_STYLE, largeStyle);
        intent.putExtra(INTENT_INSTRUCTIONS_BUNDLE, bundle);
        PopupFlow.INSTRUCTIONS.attachTo(intent);
        startActivity(intent);
    }

    /**
     * Registered on every resume that passes the gates, with no guard flag. onPause always
     * unregisters it, which keeps registrations paired.
     */
    private void registerConnectivityStateChangeListener() {
        IntentFilter connectivityFilters = new IntentFilter();
        connectivityFilters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        connectivityFilters.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        registerReceiver(connectivityStateChangeReceiver, connectivityFilters);
    }

    /**
     * Removes a posted notification by id from the tray through the system NotificationManager. An
     * id that is not showing has no effect.
     */
    protected void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    //  Permissions handling

    protected boolean checkPermissions() {
        // Gates run in this order and stop at the first one that fires: brand not loaded,
        // onboarding not shown, no internet, location permission pending, GDPR opt-in missing.
        // Each gate that fires starts PermissionsActivity itself, so calling this method has that
        // side effect. True means a redirect was started.
        return shouldStartInit()
                || shouldStartOnboard()
                || shouldStartNoInternetConnection()
                || shouldStartLocationPermissionDialog()
                || shouldStartOptInScreen();
    }

    /**
     * With no brand loaded, any activity other than PermissionsActivity hands over to it.
     * PermissionsActivity is exempt from this gate and the following ones, so it never starts
     * itself.
     */
    protected boolean shouldStartInit() {
        if (coreModule.getBrand() == null && !(this instanceof PermissionsActivity)) {
            startActivity(new Intent(this, PermissionsActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Redirects when onboarding has not been recorded as shown.
     */
    protected boolean shouldStartOnboard() {
        if (!PermissionsActivity.Permissions.ONBOARD.isOnboardShowed(this) && !(this instanceof PermissionsActivity)) {
            startActivity(new Intent(this, PermissionsActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Redirects when PermissionsActivity reports no internet connection.
     */
    protected boolean shouldStartNoInternetConnection() {
        if (!PermissionsActivity.Permissions.INTERNET_CONNECTION.isInternetEnabled(this) && !(this instanceof PermissionsActivity)) {
            startActivity(new Intent(this, PermissionsActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Launchers are registered in field initializers because registerForActivityResult must be
     * called before the activity is started. Any result other than RESULT_OK from this
     * phone-number screen finishes the activity.
     */
    ActivityResultLauncher<Intent> addPhoneNumberLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != RESULT_OK) {
                            finish();
                        }
                    });

    /**
     * After login, a cancelled phone-number step finishes the activity. Success re-enters
     * onLogInComplete with the finish-after-login flag from the result, defaulting to true, so the
     * demographic step or the final refresh follows.
     */
    ActivityResultLauncher<Intent> addPhoneNumberAfterLoginLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != RESULT_OK) {
                            finish();
                        } else {
                            Intent data = result.getData();
                            onLogInComplete(data == null || data.getBooleanExtra(BUNDLE_FINISH_AFTER_LOGIN, true));
                        }
                    });

    /**
     * Opens phone verification through addPhoneNumberLauncher and returns true when the core
     * module asks for a phone number. Cancelling that screen finishes this activity.
     */
    public boolean shouldAddPhoneNumber() {
        if (coreModule.shouldAddPhoneNumber()) {
            Intent intent = new Intent(BaseActivity.this, VerifyCustomerDataActivity.class);
            VerificationFlow.PHONE.attachTo(intent);

            addPhoneNumberLauncher.launch(intent);
            return true;
        }

        return false;
    }

    /**
     * Opens the demographic data popup when the core module requests it. Unlike onLogInComplete,
     * it does not wait for a result.
     */
    public boolean shouldStartDemographics() {
        if (coreModule.shouldStartDemographic()) {
            Intent intent = new Intent(BaseActivity.this, PopupActivity.class);
            PopupFlow.DEMOGRAPHIC_DATA.attachTo(intent);
            startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Acts only until the location permission has been answered once, which
     * onRequestPermissionsResult records. After that, this gate does not fire.
     */
    protected boolean shouldStartLocationPermissionDialog() {
        if (!Preferences.isLocationPermissionDone(this)) {
            if (PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(this) && !(this instanceof PermissionsActivity)) {
                startActivity(new Intent(this, PermissionsActivity.class));
                return true;
            }
        }
        return false;
    }

    /**
     * Only brands with the GDPR opt-in type are checked. Other opt-in types never block.
     */
    protected boolean shouldStartOptInScreen() {
        if (coreModule.getBrand().getOptinType() == OptinType.GDPR) {
            if (!PermissionsActivity.Permissions.GDPR.isAppOptedIn(this) && !(this instanceof PermissionsActivity)) {
                startActivity(new Intent(this, PermissionsActivity.class));
                return true;
            }
        }
        return false;
    }

    //To make sure only one system dialog for location turn on shown at one time
    private boolean isDialogOpened = false;

    /**
     * Returns true whenever device location is off and no manual location is saved, even when the
     * dialog is already showing. The system dialog itself is launched only once until onPause
     * resets isDialogOpened.
     */
    protected boolean shouldStartLocationDialog(View.OnClickListener dialogListener) {
        if (PermissionsActivity.Permissions.LOCATION.isLocationEnabled(this) == false &&
                Preferences.getManualLocation(this) == null) {
            if (!isDialogOpened) {
                LocationService.showDeviceLocationDialog(BaseActivity.this, REQUEST_LOCATION);
                isDialogOpened = true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Installs the toolbar as the support action bar with its title hidden and no content insets,
     * so the custom title view and icon buttons lay out edge to edge.
     */
    private void initiateToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Must run after setContentView and before any toolbar, footer or overlay setter, because
     * those fields stay null until here. It applies the TAB style for TabNavigationActivity and
     * DEFAULT otherwise, which needs frameLayout and toolbar to be found first.
     */
    protected void initViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        frameLayout = findViewById(R.id.frameLayout);
        layoutOverlayLoading = findViewById(R.id.layout_overlay_loading);
        viewActionBarOverlay = findViewById(R.id.view_action_bar_overlay);
        buttonFooter = findViewById(R.id.footer_button);
        tabNavigationView = findViewById(R.id.tab_navigation);
        // The loading overlay gets a dark filter background, and its spinner is tinted with the
        // default accent colour.
        layoutOverlayLoading.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.image_filter_dark, null));
        ProgressBar progressBar = layoutOverlayLoading.findViewById(R.id.activity_base_overlay_progress_bar);

        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ResourceManager.getAccentDefault(this)));

        setActionbarStyle(this instanceof TabNavigationActivity ? TAB : DEFAULT);

        initiateToolbar();
    }

    /**
     * Routes location permission answers to whichever known fragment type is on top of the back
     * stack; other fragment types get no callback. Any non-empty answer is recorded as done, so
     * shouldStartLocationPermissionDialog stops firing. Background location answers go only to an
     * OverlayFragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FragmentManager.BackStackEntry topEntry = getSupportFragmentManager().getBackStackEntryCount() > 0
                ? getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                : null;
        Fragment currentFragment = topEntry != null ? getSupportFragmentManager().findFragmentByTag(topEntry.getName()) : null;

        if (PermissionsActivity.Permissions.LOCATION_PERMISSION.getPermissionRequestCode() == requestCode && grantResults.length > 0) {
            Preferences.setLocationPermissionDone(this, true);
            // The first two results are read as fine and coarse location. Location counts as
            // granted when either one is granted.
            boolean fineLocation = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean coarseLocation = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            // When both are denied, a deny option is logged. Then a PermissionsFragment offers
            // manual selection, a ManuallyLocationFragment reports it cannot find the location,
            // and a SmartOrdersLocationFragment stops processing.
            if (!fineLocation && !coarseLocation) {
                ((AnalyticsCallback) getApplicationContext()).logEventData(new EventData.Builder(ProfileType.TURN_ON_LOCATION)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.TURN_ON_BUTTON.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.LOCATION_SELECTED_OPTION.value(this), Attributes.LOCATION_SELECTED_OPTION_DENY.value(this))
                        .build());

                if (currentFragment instanceof PermissionsFragment) {
                    ((PermissionsFragment) currentFragment).selectLocationManually();
                } else if (currentFragment instanceof ManuallyLocationFragment) {
                    ((ManuallyLocationFragment) currentFragment).unableToFindLocation();
                } else if (currentFragment instanceof SmartOrdersLocationFragment) {
                    ((SmartOrdersLocationFragment) currentFragment).stopProcessing();
                }

            } else {
                ((AnalyticsCallback) getApplicationContext()).logEventData(new EventData.Builder(ProfileType.TURN_ON_LOCATION)
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.TURN_ON_BUTTON.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.LOCATION_SELECTED_OPTION.value(this), getStringValueForAndroidVersion(grantResults))
                        .build());

                // When at least one is granted, the allow option for this Android version is
                // logged. The top fragment, if it is one of the listed types, is told the
                // permission was granted.
                if (currentFragment instanceof PermissionsFragment) {
                    ((PermissionsFragment) currentFragment).onLocationPermissionGranted();
                } else if (currentFragment instanceof ManuallyLocationFragment) {
                    ((ManuallyLocationFragment) currentFragment).onLocationPermissionGranted();
                } else if (currentFragment instanceof DeliveryAddressEnterFragment) {
                    ((DeliveryAddressEnterFragment) currentFragment).onLocationPermissionGranted();
                } else if (currentFragment instanceof SmartOrdersLocationFragment) {
                    ((SmartOrdersLocationFragment) currentFragment).onLocationPermissionGranted();
                } else if (currentFragment instanceof StatusFragment) {
                    ((StatusFragment) currentFragment).onLocationPermissionGranted();
                } else if (currentFragment instanceof StoreFinderFragment) {
                    ((StoreFinderFragment) currentFragment).onLocationPermissionGranted();
                }
            }
        } else if (PermissionsActivity.Permissions.BG_LOCATION_PERMISSION.getPermissionRequestCode() == requestCode && grantResults.length > 0) {
            // Only the first result is checked for background location.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (currentFragment instanceof OverlayFragment) {
                    ((OverlayFragment) currentFragment).onLocationPermissionGranted();
                }
            } else {
                if (currentFragment instanceof OverlayFragment) {
                    ((OverlayFragment) currentFragment).onLocationPermissionDenied();
                }
            }
        }

    }

    /**
     * Picks the analytics label for a granted answer. SDK versions above 28 log the
     * only-while-using-the-app option; earlier ones log the plain allow option.
     */
    @NonNull
    private String getStringValueForAndroidVersion(int[] grantResults) {
        String allow = Attributes.LOCATION_SELECTED_OPTION_ALLOW.value(this);
        return Build.VERSION.SDK_INT > 28 ? Attributes.LOCATION_SELECTED_OPTION_ALLOW_ONLY_WHILE_USING_APP.value(getApplicationContext()) : allow;
    }

    // Fragments stuff

    protected void replaceFragment(BaseFragment baseFragment) {
        // Shorthand for a replace without animation that still adds to the back stack.
        replaceFragment(baseFragment, null);
    }

    /**
     * Shorthand that always adds to the back stack.
     */
    protected void replaceFragment(BaseFragment baseFragment, Animation animation) {
        replaceFragment(baseFragment, animation, true);
    }

    /**
     * Replaces the container content with the fragment. The class name serves as both back-stack
     * name and tag, which getActiveFragment, onBackPressed and onBackStackChanged rely on; as a
     * result, two instances of one class share a tag. commitAllowingStateLoss lets the commit
     * happen after onSaveInstanceState without IllegalStateException, at the cost that the change
     * can be lost when state is restored.
     */
    protected void replaceFragment(BaseFragment baseFragment, Animation animation, boolean addToBackStack) {
        // The fragment receives the toolbar and status bar sizes before the transaction is
        // committed, so the values are in place before its views are created.
        baseFragment.setValues(actionBarSize, statusBarHeight);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Without a back-stack entry the fragment is not found by getActiveFragment, and back
        // presses do not pop it.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(baseFragment.getClass().getName());
        }
        // The four animations cover enter, exit, pop-enter and pop-exit. A null animation keeps
        // the default transitions.
        if (animation != null) {
            fragmentTransaction.setCustomAnimations(
                    animation.getAnimationEnter(),
                    animation.getAnimationExit(),
                    animation.getAnimationPopEnter(),
                    animation.getAnimationPopExit());
        }
        fragmentTransaction.replace(frameLayout.getId(), baseFragment, baseFragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment on top of the current one instead of replacing it, so the previous
     * fragment's view stays in the container underneath. It is always added to the back stack
     * under its class name, which keeps getActiveFragment working.
     */
    protected void addFragment(BaseFragment baseFragment, Animation animation) {
        baseFragment.setValues(actionBarSize, statusBarHeight);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .addToBackStack(baseFragment.getClass().getName());
        if (animation != null) {
            fragmentTransaction.setCustomAnimations(
                    animation.getAnimationEnter(),
                    animation.getAnimationExit(),
                    animation.getAnimationPopEnter(),
                    animation.getAnimationPopExit());
        }
        fragmentTransaction.add(frameLayout.getId(), baseFragment, baseFragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * For DEFAULT, the container's top margin becomes statusBarHeight + actionBarSize (for example
     * 24 + 56 = 80 px) and the separator line shows. TAB and FULL_SCREEN give a margin of 0 and
     * hide the separator. The toolbar always gets top padding equal to the status bar height,
     * because the window lays out under the status bar.
     */
    @Override
    public void setActionbarStyle(@ActionbarStyle int style) {
        actionBarStyle = style;
        ((FrameLayout.LayoutParams) frameLayout.getLayoutParams()).topMargin =
                (style == DEFAULT ? statusBarHeight + actionBarSize : 0);
        // requestLayout applies the changed margin, because editing LayoutParams in place does not
        // trigger a layout pass by itself.
        frameLayout.requestLayout();
        toolbar.setPadding(toolbar.getPaddingLeft(),
                statusBarHeight,
                toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());
        toolbar.findViewById(R.id.base_activity_separator).setVisibility(style == DEFAULT ? View.VISIBLE : View.INVISIBLE);
    }

    public int getActionBarStyle() {
        return actionBarStyle;
    }

    /**
     * Titles longer than 28 characters are cut to 25 plus '...', so the result is at most 28
     * characters. A 30-character title becomes its first 25 characters plus '...', and a
     * 28-character one stays whole. The accessibility description is built from the shortened
     * title.
     */
    @Override
    public void setToolbarTitle(String title) {
        if (title.length() > 28) title = title.substring(0, 25).concat("...");
        ((MenuTextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText(title);
        toolbar.findViewById(R.id.textViewToolbarTitle)
                .setContentDescription(AccessibilityHandler.get().getCallback().getBaseTitleValue(title));
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Sets the result before finishing, which is when the platform delivers it to the caller.
     */
    @Override
    public void finishActivity(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void setActionbarColor(int color) {
        toolbar.findViewById(R.id.base_activity_container).setBackgroundColor(color);
    }

    /**
     * Reads back the colour only when the container background is a plain ColorDrawable, as set by
     * setActionbarColor. Any other drawable, or none, yields the default background colour.
     */
    @Override
    public int getActionBarColor() {
        Drawable actionBarBackground = toolbar.findViewById(R.id.base_activity_container).getBackground();
        return actionBarBackground instanceof ColorDrawable ? ((ColorDrawable) actionBarBackground).getColor() :
                ResourceManager.getBackgroundDefault(this);
    }

    @Override
    public void setToolbarDividerVisibility(int visibility) {
        toolbar.findViewById(R.id.base_activity_separator).setVisibility(visibility);
    }

    /**
     * Changes the colour only on API 23 and later. makeTranslucentStatusBar sets it without this
     * check.
     */
    @Override
    public void setStatusbarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Only a change of style touches the decor flags.
     */
    @Override
    public void setStatusbarStyle(boolean isLight) {
        if (isLightStatusBar != isLight) {
            isLightStatusBar = isLight;
            if (isLightStatusBar) setLightStatusBar();
            else clearLightStatusBar();
        }
    }

    /**
     * Does nothing when called before initViews has found the overlay.
     */
    @Override
    public void showProgressOverlay(boolean showFlag) {
        if (layoutOverlayLoading != null) layoutOverlayLoading.setVisibility(showFlag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionbarOverlay(int color) {
        viewActionBarOverlay.setBackgroundColor(color);
    }

    /**
     * Opens the register overlay popup and starts it from the calling fragment, so
     * REQUEST_ORDER_AUTH comes back to that fragment's onActivityResult instead of this
     * activity's. addPaymentMethod is passed through as INTENT_AUTH_PM_ADD.
     */
    @Override
    public void startAuthProcess(BaseFragment caller, boolean addPaymentMethod) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.REGISTER_OVERLAY.attachTo(intent);
        intent.putExtra(INTENT_AUTH_PM_ADD, addPaymentMethod);
        caller.startActivityForResult(intent, BaseFragment.REQUEST_ORDER_AUTH);
    }

    /**
     * Same popup as startAuthProcess, but the calling fragment receives the result under
     * REQUEST_REFERRAL_AUTH.
     */
    @Override
    public void startAuthProcessFromAddReferrals(BaseFragment caller, boolean addPaymentMethod) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.REGISTER_OVERLAY.attachTo(intent);
        intent.putExtra(INTENT_AUTH_PM_ADD, addPaymentMethod);
        caller.startActivityForResult(intent, BaseFragment.REQUEST_REFERRAL_AUTH);
    }

    /**
     * Opens AuthActivity on the REGISTER flow. With a null caller, the activity itself starts it
     * and receives REQUEST_ORDER_AUTH; handleDeepLink relies on this when no fragment is on top.
     */
    @Override
    public void startPasswordlessAuthProcess(BaseFragment caller) {
        Intent intent = new Intent(this, AuthActivity.class);
        AuthFlow.REGISTER.attachTo(intent);
        if (caller != null) caller.startActivityForResult(intent, BaseFragment.REQUEST_ORDER_AUTH);
        else startActivityForResult(intent, BaseFragment.REQUEST_ORDER_AUTH);
    }

    /**
     * Opens the TABLE_NUMBER popup from the calling fragment, which receives
     * REQUEST_CODE_TABLE_NUMBER.
     */
    @Override
    public void onTableEnterStarted(BaseFragment caller, int initialValue) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.TABLE_NUMBER.attachTo(intent);
        caller.startActivityForResult(intent, BaseFragment.REQUEST_CODE_TABLE_NUMBER);
    }

    @Override
    public void onGoToMenuScreen(Venue venue, DirectoryType directoryType) {
        onGoToMenuScreen(null, venue, directoryType);
    }

    /**
     * Replaces the current venue and builds the menu arguments with -1 for the warning code and
     * the reordering order type; the discount is added only when given. From a
     * TabNavigationActivity or PopupActivity it opens OrderActivity on the MENU flow without
     * waiting for a result, and any other activity adds a MenuFragment in place. directoryType
     * must not be null.
     */
    @Override
    public void onGoToMenuScreen(Discount discount, Venue venue, DirectoryType directoryType) {
        coreModule.clearCurrentVenue();
        coreModule.setCurrentVenue(venue);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_directory_type", directoryType.name());
        bundle.putInt("bundle_warning_code", -1);
        bundle.putInt("bundle_reordering_order_type", -1);
        if (discount != null) {
            bundle.putParcelable("bundle_discount_object", discount);
        }
        if (this instanceof TabNavigationActivity || this instanceof PopupActivity) {
            Intent intent = new Intent(this, OrderActivity.class);
            OrderFlow.MENU.attachTo(intent);
            intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
            startActivity(intent);
        } else {
            BaseFragment fragment = new MenuFragment();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        }
    }

    /**
     * Same as onGoToMenuScreen with a discount, except that OrderActivity is started for
     * REQUEST_ORDER_PLACED.
     */
    @Override
    public void onGoToMenuScreenWithDiscount(Discount discount, Venue venue, DirectoryType directoryType) {
        coreModule.clearCurrentVenue();
        coreModule.setCurrentVenue(venue);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_directory_type", directoryType.name());
        bundle.putInt("bundle_warning_code", -1);
        bundle.putInt("bundle_reordering_order_type", -1);
        if (discount != null) {
            bundle.putParcelable("bundle_discount_object", discount);
        }
        if (this instanceof TabNavigationActivity || this instanceof PopupActivity) {
            Intent intent = new Intent(this, OrderActivity.class);
            OrderFlow.MENU.attachTo(intent);
            intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
            startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
        } else {
            BaseFragment fragment = new MenuFragment();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        }
    }

    /**
     * Variant that accepts a null directory type by leaving it out of the bundle. It adds the
     * delivery address when one is given and starts OrderActivity for REQUEST_ORDER_PLACED.
     */
    @Override
    public void onGoToMenuScreenWithDiscount(Discount discount, Venue venue, DirectoryType directoryType, DeliveryAddress deliveryAddress, DeliveryPromise deliveryPromise) {
        coreModule.clearCurrentVenue();
        coreModule.setCurrentVenue(venue);
        Bundle bundle = new Bundle();

        bundle.putInt("bundle_warning_code", -1);
        bundle.putInt("bundle_reordering_order_type", -1);

        if (directoryType != null) {
            bundle.putString("bundle_directory_type", directoryType.name());
        }
        if (discount != null) {
            bundle.putParcelable("bundle_discount_object", discount);
        }
        if (deliveryAddress != null) {
            bundle.putParcelable("bundle_delivery_address", deliveryAddress);
        }

        if (this instanceof TabNavigationActivity || this instanceof PopupActivity) {
            Intent intent = new Intent(this, OrderActivity.class);
            OrderFlow.MENU.attachTo(intent);
            intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
            startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
        } else {
            BaseFragment fragment = new MenuFragment();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        }
    }

    /**
     * Delegates to startSelectTakeoutTypeScreen without a discount.
     */
    @Override
    public void startSelectTakoutTypeScreen(BaseFragment caller, Venue venue) {
        startSelectTakeoutTypeScreen(caller, venue, null);
    }

    /**
     * Opens the CURBSIDE_OVERLAY popup with venue and discount extras from the calling fragment,
     * which receives REQUEST_TAKEOUT_TYPE_SELECT.
     */
    @Override
    public void startSelectTakeoutTypeScreen(BaseFragment caller, Venue venue, Discount discount) {
        Intent curbsideIntent = new Intent(this, PopupActivity.class);
        curbsideIntent.putExtra("bundle_curbside_overlay_venue", venue);
        curbsideIntent.putExtra("bundle_discount_object", discount);
        PopupFlow.CURBSIDE_OVERLAY.attachTo(curbsideIntent);
        caller.startActivityForResult(curbsideIntent, BaseFragment.REQUEST_TAKEOUT_TYPE_SELECT);
    }

    /**
     * Menu entry used by resolveDeliveryFlow. For DELIVERY the current venue is not cleared first,
     * so whatever clearCurrentVenue would reset is kept; other directory types start from a
     * cleared venue. An initialVenueId of 0 or below attaches the customer's delivery address; the
     * four-argument resolveDeliveryFlow passes 0, for example. A PopupActivity finishes itself
     * before starting OrderActivity.
     */
    protected void onGoToMenuScreen(@Nullable Discount discount, int initialVenueId,
                                    Venue venue, DirectoryType directoryType) {
        if (directoryType != DirectoryType.DELIVERY) {
            coreModule.clearCurrentVenue();
        }
        coreModule.setCurrentVenue(venue);
        Bundle bundle = new Bundle();
        if (initialVenueId <= 0) {
            bundle.putParcelable("bundle_delivery_address", coreModule.getCustomerDeliveryAddress());
        }
        bundle.putString("bundle_directory_type", directoryType.name());
        bundle.putParcelable("bundle_discount_object", discount);
        bundle.putInt("bundle_initial_venue_id", initialVenueId);
        bundle.putInt("bundle_warning_code", -1);
        bundle.putInt("bundle_reordering_order_type", -1);
        if (this instanceof TabNavigationActivity || this instanceof PopupActivity) {
            Intent intent = new Intent(this, OrderActivity.class);
            OrderFlow.MENU.attachTo(intent);
            intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
            if (this instanceof PopupActivity) finish();
            startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
        } else {
            BaseFragment fragment = new MenuFragment();
            fragment.setArguments(bundle);
            addFragment(fragment, Animation.SLIDE_FASTER);
        }
    }

    /**
     * Opens OrderActivity on the FOODSPOT_SELECTION flow for REQUEST_ORDER_PLACED, passing
     * showWarning as 'bundle_foodspot_only'.
     */
    @Override
    public void onGoToFoodspotSelection(boolean showWarning) {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("bundle_foodspot_only", showWarning);
        OrderFlow.FOODSPOT_SELECTION.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
    }

    @Override
    public void onGoToVenueInfoScreen(int venueId, VenueInfoFragment.InitialState initialState) {
        onGoToVenueInfoScreen(venueId, null, initialState);
    }

    /**
     * Opens the VENUE_INFO popup for the venue id with its initial state and an optional discount,
     * waiting for REQUEST_ORDER_PLACED.
     */
    @Override
    public void onGoToVenueInfoScreen(int venueId, Discount discount, VenueInfoFragment.InitialState initialState) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.VENUE_INFO.attachTo(intent);
        intent.putExtra(INTENT_VENUE_ID, venueId);
        intent.putExtra(INTENT_VENUE_INITIAL_STATE, initialState);
        intent.putExtra("bundle_discount_object", discount);
        startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
    }

    /**
     * The left button is hidden with INVISIBLE, so it keeps its space, when neither a URL nor a
     * resource id is given. The drawable is loaded only while the button is visible. The click
     * listener and accessibility description are set in both cases.
     */
    protected void setActionbarIconLeft(boolean isWhite, @DrawableRes int imageResourceId,
                                        String imageURL, View.OnClickListener listener) {
        ImageButton imageButton = toolbar.findViewById(R.id.imageButtonToolbarBack);
        imageButton.setVisibility(TextUtils.isEmpty(imageURL) && imageResourceId == 0 ?
                View.INVISIBLE : View.VISIBLE);
        imageButton.setOnClickListener(listener);

       imageButton.setContentDescription(getCloseBackIconContentDescription(imageResourceId));

        if (imageButton.getVisibility() == View.VISIBLE)
            assetsHelper.loadRemoteDrawable(imageButton, imageURL, imageResourceId, isWhite);
    }

    /**
     * Uses GONE instead of INVISIBLE, so unlike setActionbarIconLeft the left button gives up its
     * space.
     */
    protected void hideActionBar() {
        ImageButton imageButton = toolbar.findViewById(R.id.imageButtonToolbarBack);

        imageButton.setVisibility(View.GONE);
    }

    private String getCloseBackIconContentDescription(int imageResourceId) {
        return imageResourceId == DrawablesUtil.iconCloseResId(this) ?
                AccessibilityHandler.get().getCallback().getNavigationCloseButton() :
                imageResourceId == DrawablesUtil.iconBackResId(this) ?
                        AccessibilityHandler.get().getCallback().getNavigationCloseButton() :
                        imageResourceId == DrawablesUtil.iconCloseWhiteResId(this) ?
                                AccessibilityHandler.get().getCallback().getNavigationCloseButton() :
                                "";
    }

    /**
     * Uses the dark close icon. Its click runs the registered OnCloseLeftIconPressed hook and then
     * onBackPressed.
     */
    @Override
    public void setActionbarClose() {
        setActionbarClose(false);
    }

    /**
     * The close icon here finishes the activity directly instead of going through onBackPressed,
     * so there is no back-stack pop and no back analytics. The right icon is cleared.
     */
    public void setActionbarCloseAndFinishActivity() {
        View.OnClickListener onClickListener = v -> {
            finish();
            Utils.hideKeyboard(BaseActivity.this);
        };
        setActionbarIconLeft(false,
                DrawablesUtil.iconCloseResId(this),
                brandResourceManager.getAsset(this, "close"),
                onClickListener);
        setActionbarIconRight(0, "", null);
    }

    /**
     * The hook runs before onBackPressed, so it is called while the current fragment is still on
     * top, and the keyboard is hidden afterwards. The right icon is cleared with a zero resource
     * id.
     */
    protected void setActionbarClose(boolean isWhite) {
        View.OnClickListener onClickListener = v -> {
            if (onCloseLeftIconPressed != null) {
                onCloseLeftIconPressed.onClosePressed();
            }
            onBackPressed();
            Utils.hideKeyboard(BaseActivity.this);
        };
        setActionbarIconLeft(isWhite, (isWhite ? DrawablesUtil.iconCloseWhiteResId(this) :
                        DrawablesUtil.iconCloseResId(this)),
                brandResourceManager.getAsset(this, "close"),
                onClickListener);
        setActionbarIconRight(0, "", null);
    }

    /**
     * The back icon calls onBackPressed, so it follows the same pop-or-finish rules as the system
     * back key.
     */
    protected void setActionbarBack() {
        View.OnClickListener onClickListener = v -> onBackPressed();
        setActionbarIconLeft(false, DrawablesUtil.iconBackResId(this),
                brandResourceManager.getAsset(this, "back"),
                onClickListener);
        setActionbarIconRight(0, "", null);
    }

    /**
     * Visibility depends only on the resource id: 0 hides the button with INVISIBLE even when a
     * URL is passed. The drawable is loaded in either case, and the description comes from
     * getInfoContentDescription.
     */
    @Override
    public void setActionbarIconRight(@DrawableRes int imageResourceId,
                                      String url, View.OnClickListener listener) {
        toolbar.findViewById(R.id.image_button_toolbar_right).setVisibility(imageResourceId == 0 ?
                View.INVISIBLE : View.VISIBLE);
        toolbar.findViewById(R.id.image_button_toolbar_right).setOnClickListener(listener);
        assetsHelper.loadRemoteDrawable((ImageButton) toolbar.findViewById(R.id.image_button_toolbar_right), url, imageResourceId, false);

        toolbar.findViewById(R.id.image_button_toolbar_right).setContentDescription(
                getInfoContentDescription(imageResourceId));
    }

    /**
     * Only the info icon gets a spoken description. Any other resource id yields an empty string.
     */
    public String getInfoContentDescription(int imageResourceId) {
        return imageResourceId == DrawablesUtil.iconInfoResId(this) ?
                AccessibilityHandler.get().getCallback().getNavigationInfoButton() :
                "";
    }

    /**
     * Tints the current left icon drawable with SRC_ATOP. A button without a drawable is left
     * alone.
     */
    @Override
    public void setLeftActionbarButtonColorOverlay(int color) {
        ImageButton imageButton = toolbar.findViewById(R.id.imageButtonToolbarBack);
        if (imageButton.getDrawable() != null)
            imageButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * White mode gives both toolbar buttons an elevated circle in the default background colour,
     * each with its own drawable from getButtonDrawable. Otherwise both get a transparent
     * background and no elevation.
     */
    @Override
    public void setActionbarButtonsBackground(boolean isWhite) {
        ImageButton imageButton = toolbar.findViewById(R.id.imageButtonToolbarBack);
        ViewCompat.setElevation(imageButton, isWhite ? getResources().getDimensionPixelSize(R.dimen.elevation_level) : 0);
        if (isWhite) {
            imageButton.setBackground(getButtonDrawable());
        } else {
            imageButton.setBackgroundColor(Color.TRANSPARENT);
        }

        ImageButton rightButton = toolbar.findViewById(R.id.image_button_toolbar_right);
        ViewCompat.setElevation(rightButton, isWhite ? getResources().getDimensionPixelSize(R.dimen.elevation_level) : 0);
        if (isWhite) {
            rightButton.setBackground(getButtonDrawable());
        } else {
            rightButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setActionbarButtonsAlpha(float alpha) {
        toolbar.findViewById(R.id.imageButtonToolbarBack).setAlpha(alpha);
        toolbar.findViewById(R.id.image_button_toolbar_right).setAlpha(alpha);
    }

    @Override
    public View getActionbarBackButton() {
        return toolbar.findViewById(R.id.imageButtonToolbarBack);
    }

    public View getActionbarRightButton() {
        return toolbar.findViewById(R.id.image_button_toolbar_right);
    }

    /**
     * Builds a new oval filled with the default background colour on each call, so the two buttons
     * never share one drawable instance.
     */
    private Drawable getButtonDrawable() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ResourceManager.getBackgroundDefault(this));
        return circle;
    }

    /**
     * The footer accessors and setters pass straight through to the MenuButton found in initViews.
     */
    @Override
    public View getFooterButtonView() {
        return buttonFooter;
    }

    @Override
    public void setFooterButtonTopMargin(int topMargin) {
        buttonFooter.setButtonTopMargine(topMargin);
    }

    @Override
    public void setFooterButtonTitle(String title) {
        buttonFooter.setTitle(title);
    }

    @Override
    public void setFooterButtonInfo(String info) {
        buttonFooter.setInfo(info);
    }

    @Override
    public void setFooterButtonOnClickListener(View.OnClickListener onClickListener) {
        buttonFooter.setOnClickListener(onClickListener);
    }

    /**
     * Logs a news view with the caller's screen as source page and the news attributes. It then
     * opens the NEWS_DETAILS popup from the caller, which receives REQUEST_CODE_TICKET_SELECTION.
     */
    @Override
    public void onGoToNewsDetailsScreen(BaseFragment caller, final News news, boolean showAsAnnouncement) {
        EventData eventData = new EventData.Builder(HomeType.VIEW_NEWS)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(this), getString(caller.getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(this), LinkLocations.NEWS_LIST_ITEM.value(this))
                .addCustomAttributes(Utils.getAnalyticsAttributesForNews(this, news))
                .build();
        ((AnalyticsCallback) getApplicationContext()).logEventData(eventData);
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("bundle_news", news);
        intent.putExtra("bundle_news_show_as_announcement", showAsAnnouncement);
        PopupFlow.NEWS_DETAILS.attachTo(intent);
        caller.startActivityForResult(intent, BaseFragment.REQUEST_CODE_TICKET_SELECTION);
    }

    /**
     * The flag decides both who receives the result and under which code. With true, the activity
     * starts the popup for REQUEST_ORDER_PLACED; with false, the calling fragment starts it for
     * REQUEST_COUPON_REDEMPTION.
     */
    @Override
    public void onGoToDiscountDetailsFragment(final Discount discount, BaseFragment caller, boolean startForResult) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("bundle_discount_object", discount);
        PopupFlow.DISCOUNT_COUPON_SCREEN.attachTo(intent);
        if (startForResult)
            startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
        else
            caller.startActivityForResult(intent, BaseFragment.REQUEST_COUPON_REDEMPTION);
    }

    /**
     * Opens the DISCOUNT_ITEM popup for INTENT_ADD_DISCOUNT_FINISH.
     */
    @Override
    public void onGoToDiscountAddingScreen(final Discount discount) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("bundle_discount_object", discount);
        PopupFlow.DISCOUNT_ITEM.attachTo(intent);
        startActivityForResult(intent, INTENT_ADD_DISCOUNT_FINISH);
    }

    /**
     * Same DISCOUNT_ITEM popup in preview mode, started without waiting for a result.
     */
    @Override
    public void onGoToDiscountPreviewScreen(final Discount discount) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("bundle_discount_object", discount);
        intent.putExtra("bundle_discount_preview", true);
        PopupFlow.DISCOUNT_ITEM.attachTo(intent);
        startActivity(intent);
    }

    /**
     * Until the curbside how-it-works page has been visited, that page opens instead of the
     * vehicle details.
     */
    @Override
    public void onGoToVehicleDetails() {
        Intent intent = new Intent(this, PopupActivity.class);
        if (Preferences.isCurbsideHowItWorksVisited(this)) {
            PopupFlow.VEHICLE_DETAILS.attachTo(intent);
        } else {
            PopupFlow.CURBSIDE_HOW_IT_WORKS.attachTo(intent);
        }
        startActivity(intent);
    }

    @Override
    public void onGoToSmartOrdersOverlay() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.SMART_ORDERS_HOW_IT_WORKS.attachTo(intent);
        startActivity(intent);
    }

    @Override
    public void onGoToTurnOnLocationSmartOrdersScreen() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.SMART_ORDERS_TURN_LOCATION.attachTo(intent);
        startActivityForResult(intent, INTENT_SMART_ORDERS_LOCATION_SCREEN);

    }

    /**
     * The caller supplies the launcher, so the traveling-type result goes to whoever registered
     * it.
     */
    @Override
    public void onGoToTravelingTypeOverlay(TravelTypeModel.TravelType travelType, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra(BUNDLE_TRAVELING_TYPE, travelType);
        PopupFlow.TRAVEL_TYPE_SELECTION.attachTo(intent);
        launcher.launch(intent);
    }

    /**
     * Finishes this activity with RESULT_OK and an empty intent.
     */
    @Override
    public void locationEnabledForSmartOrders() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Hands the URI to any app that handles ACTION_VIEW.
     */
    @Override
    public void onOpenConfigDeepLink(Uri deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(deepLink);
        startActivity(intent);
    }

    /**
     * A logged-out user gets the register overlay, started from the top fragment so the result
     * goes there. A logged-in user gets the LOYALTY_CARD popup.
     */
    @Override
    public void onStartLoyaltyCardOverlay() {
        if (!coreModule.isLoggedIn()) {
            startAuthProcess((BaseFragment) getActiveFragment(), false);
        } else {
            Intent intent = new Intent(this, PopupActivity.class);
            PopupFlow.LOYALTY_CARD.attachTo(intent);
            startActivity(intent);
        }
    }

    /**
     * finish() only marks the activity as finishing, so the popup is still started from it
     * afterwards. The net effect is that this screen is replaced by the kiosk loyalty card popup.
     */
    @Override
    public void onStartLoyaltyCardKioskOverlay(boolean isScanCode) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.LOYALTY_CARD_KIOSK.attachTo(intent);
        intent.putExtra(BUNDLE_IS_SCAN_CODE, isScanCode);
        finishActivity();
        startActivity(intent);
    }

    /**
     * Same replace-this-screen pattern as the kiosk overlay, for the cash register.
     */
    @Override
    public void onStartLoyaltyCardCashRegisterOverlay(boolean isScanCode) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.LOYALTY_CARD_CASH_REGISTER.attachTo(intent);
        intent.putExtra(BUNDLE_IS_SCAN_CODE, isScanCode);
        finishActivity();
        startActivity(intent);
    }

    /**
     * Same replace-this-screen pattern, for the receipt code scanner.
     */
    @Override
    public void onStartReceiptCodeScanner() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.RECEIPT_CODE_SCANNER.attachTo(intent);
        finishActivity();
        startActivity(intent);
    }

    /**
     * Opens the STATUS popup with the order's id.
     */
    @Override
    public void onGoToOrder(Order order) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.STATUS.attachTo(intent);
        intent.putExtra(INTENT_ORDER_DATA, order.getId());
        startActivity(intent);
    }

    @Override
    public void setFooterButtonVisibility(int visibility) {
        buttonFooter.setVisibility(visibility);
    }

    @Override
    public void setFooterButtonStyle(int style) {
        buttonFooter.setStyle(style);
    }

    /**
     * Opens SettingsActivity with a bundle of title and address under
     * INTENT_SETTINGS_THIRD_PARTY_URL.
     */
    @Override
    public void openExternalLink(String title, String url) {
        Intent intent = new Intent(this, SettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_web_bar_title", title);
        bundle.putString("bundle_web_address", url);
        intent.putExtra(INTENT_SETTINGS_THIRD_PARTY_URL, bundle);
        startActivity(intent);
    }

    /**
     * A null url is replaced before parsing. When no app can handle the view intent, the
     * ActivityNotFoundException is caught and logged.
     */
    @Override
    public void openLinkInBrowser(String url) {
        if (url == null) url = "";

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("BASE_ACTIVITY", "No activity found.");
        }
    }

    /**
     * Opens AuthActivity on SOCIAL_REGISTER_DATA_ADD with the social response data, for
     * REQUEST_CODE_DATA_ADD_TO_SOCIAL_REGISTER.
     */
    @Override
    public void onGoToSocialRegisterDataAdd(FBResponse data) {
        Intent intent = new Intent(this, AuthActivity.class);
        intent.putExtra(INTENT_AUTH_SOCIAL_DATA, data);
        AuthFlow.SOCIAL_REGISTER_DATA_ADD.attachTo(intent);
        startActivityForResult(intent, REQUEST_CODE_DATA_ADD_TO_SOCIAL_REGISTER);
    }

    /**
     * Chooses between the plain REGISTER flow and the one that continues into adding a payment
     * method. It suppresses the transition animation and finishes this activity afterwards when
     * closeAfter is set.
     */
    @Override
    public void onGoToRegistrationProcess(boolean closeAfter, boolean startPaymentMethodAdding){
        Intent intent = new Intent(this, AuthActivity.class);
        if (startPaymentMethodAdding) {
            AuthFlow.REGISTER_WITH_PAYMENT_METHOD_ADD.attachTo(intent);
        } else {
            AuthFlow.REGISTER.attachTo(intent);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, BaseFragment.REQUEST_ORDER_AUTH);
        if (closeAfter) finish();
    }

    /**
     * Runs the post-login steps one at a time: a required phone number first, then demographic
     * data, and the final action only when neither is needed. Each earlier step re-enters this
     * method when it returns, through the phone launcher's callback or the
     * REQUEST_DEMOGRAPHIC_LOGIN_FACEBOOK branch of onActivityResult, carrying closeAfter along in
     * BUNDLE_FINISH_AFTER_LOGIN. The final action either finishes the activity or calls
     * onUpdateView on every added BaseFragment.
     */
    @Override
    public void onLogInComplete(boolean closeAfter) {
        if (coreModule.shouldAddPhoneNumber()) {
            Intent intent = new Intent(this, VerifyCustomerDataActivity.class);
            VerificationFlow.PHONE.attachTo(intent);
            intent.putExtra(BUNDLE_FINISH_AFTER_LOGIN, closeAfter);

            addPhoneNumberAfterLoginLauncher.launch(intent);
        } else if (coreModule.shouldStartDemographic()) {
            Intent intent = new Intent(this, PopupActivity.class);
            PopupFlow.DEMOGRAPHIC_DATA.attachTo(intent);
            intent.putExtra(BUNDLE_FINISH_AFTER_LOGIN, closeAfter);
            startActivityForResult(intent, BaseFragment.REQUEST_DEMOGRAPHIC_LOGIN_FACEBOOK);
        } else {
            if (closeAfter) finish();
            else {
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f.isAdded()) {
                        if (f instanceof BaseFragment) {
                            ((BaseFragment) f).onUpdateView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Created only in initFacebookCallbackManager for the three activity types listed there, and
     * null elsewhere.
     */
    private CallbackManager callbackManager;

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Acts on the deep link queued in DeepLinkUtils according to its type. Nothing happens when
     * none is queued, and each handler decides when to clear the link. Login and register links
     * need a logged-out user; a logged-in user gets a generic error and the link is dropped.
     */
    protected void handleDeepLink() {
        DeepLinkUtils deepLinkUtils = DeepLinkUtils.getInstance();
        if (deepLinkUtils.getDeepLink() == null) {
            return;
        }
        if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.LOGIN || DeepLinkUtils.getInstance().getDeepLink().getType() == DeepLinkUtils.Type.REGISTER) {
            if (coreModule.isLoggedIn()) {
                AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
                        this,
                        getString("generic_error_title"),
                        getString("generic_error_message"));
                DeepLinkUtils.getInstance().clearDeepLink();
            } else {
                // The overlay shown here stays up through the whole login chain.
                // handlePaymentMethodsAfterPasswordlessLogin or an error handler hides it; for a
                // register link it is hidden before the auth screen opens.
                showProgressOverlay(true);
                DeepLinkUtils.DeepLink deeplink = deepLinkUtils.getDeepLink();

                PasswordlessRequest passwordlessRequest = new PasswordlessRequest();
                passwordlessRequest.setPasswodlessEmail(deeplink.getEmail());
                passwordlessRequest.setPasswordlessCode(deeplink.getPasswordlessCode());
                // The emailed code is authorized first. A LOGIN link then signs in with the same
                // email and code. A REGISTER link opens the passwordless auth screen from the top
                // fragment, or from the activity when there is no top fragment.
                coreModule.passwordlessAuthorizeCode(passwordlessRequest, response -> {
                    Fragment currentFragment = getActiveFragment();
                    if (deeplink.getType() == DeepLinkUtils.Type.LOGIN) {
                        callPasswordlessLoginRequest(deeplink.getEmail(), deeplink.getPasswordlessCode());
                    } else {
                        showProgressOverlay(false);
                        startPasswordlessAuthProcess(((BaseFragment) currentFragment));
                    }
                }, error -> {
                    showProgressOverlay(false);
                    ErrorHelper.handleError(this, error);
                    DeepLinkUtils.getInstance().clearDeepLink();
                });
            }
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.COUPON) {
            startDeepLinkCouponDetailsScreen();
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.NEWS) {
            startDeepLinkNewsDetailsScreen();
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.PROMOTIONS) {
            startDeepLinkPromotionScreen();
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.ORDER) {
            startMenuDeepLink(deepLinkUtils);
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.VERIFY_EMAIL) {
            startVerifyEmailUpdateDeeplink(deepLinkUtils, null);
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.FEEDBACK) {
            startGeneralFeedback();
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.SHARE_REFERRAL_CODE) {
            startSareReferralCode();
        } else if (deepLinkUtils.getDeepLink().getType() == DeepLinkUtils.Type.ORDER_HISTORY) {
            startOrderHistory();
        }

    }

    /**
     * A non-numeric id clears the deep link and opens the receipt screen with order id -1. A valid
     * id opens the receipt and leaves the link queued.
     */
    private void startOrderHistory() {
        DeepLinkUtils deepLinkUtils = DeepLinkUtils.getInstance();
        long orderId;
        try {
            orderId = Long.parseLong(deepLinkUtils.getDeepLink().getId());
        } catch (NumberFormatException e) {
            deepLinkUtils.clearDeepLink();
            orderId = -1;
        }
        Intent intent = new Intent(this, ReceiptActivity.class);
        intent.putExtra(INTENT_RECEIPT_ORDER_ID, orderId);
        startActivity(intent);
    }

    private void startSareReferralCode() {
        Intent intent = new Intent(this, ReferralsActivity.class);
        intent.putExtra(BaseActivity.REFERRAL_CODE_EXTRA, true);
        startActivity(intent);
    }

    /**
     * Opens SettingsActivity on the general feedback page.
     */
    private void startGeneralFeedback() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra(INTENT_GENERAL_FEEDBACK, true);
        startActivity(intent);
    }

    /**
     * Only a logged-in user can confirm an email change; otherwise a generic error is shown and
     * the link is dropped. On success the link is cleared, the update is logged with the current
     * screen as source page and the new email as a user attribute, and the optional callback gets
     * the response. On failure the error is shown and the link is dropped.
     */
    protected void startVerifyEmailUpdateDeeplink(DeepLinkUtils deepLinkUtils, Response.Listener<BaseResponse> doActionCallback) {
        if (!coreModule.isLoggedIn()) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(
                    this,
                    getString("generic_error_title"),
                    getString("generic_error_message"));
            DeepLinkUtils.getInstance().clearDeepLink();
        } else {
            showProgressOverlay(true);
            DeepLinkUtils.DeepLink deeplink = deepLinkUtils.getDeepLink();
            coreModule.verifyEmailUpdate(new ConfirmationCodeBody(deeplink.getConfirmationCode()), response -> {
                showProgressOverlay(false);
                DeepLinkUtils.getInstance().clearDeepLink();

                Fragment currentFragment = getActiveFragment();
                String sourcePage = null;
                if (currentFragment instanceof BaseFragment) {
                    sourcePage = getString(((BaseFragment) currentFragment).getScreenName());
                }

                String email = response.getCustomerAccount().getEmail();
                ((AnalyticsCallback) getApplicationContext())
                        .logEventData(new EventData.Builder(ProfileType.UPDATE_ACCOUNT_INFO)
                                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.DEEPLINK.value(getApplicationContext()))
                                .addCustomAttribute(getApplicationContext().getString(AnalyticsCustomAttributes.SOURCE_PAGE), sourcePage)
                                .addUserAttribute(getApplicationContext().getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL), email)
                                .build());

                if (doActionCallback != null) {
                    doActionCallback.onResponse(response);
                }
            }, error -> {
                showProgressOverlay(false);
                ErrorHelper.handleError(this, error);
                DeepLinkUtils.getInstance().clearDeepLink();
            });
        }
    }

    /**
     * Proceeds only when the link names a venue. A link without one stays queued, and nothing
     * opens.
     */
    private void startMenuDeepLink(DeepLinkUtils deepLinkUtils) {
        if (deepLinkUtils.getDeepLink().getVenueId() != null) {
            DeepLinkUtils.DeepLink deeplink = deepLinkUtils.getDeepLink();
            deepLinkToMenuWithTableNumber(deeplink.getVenueId(), deeplink.getOrderTypeId(), deeplink.getTabletNumber());
        }
    }

    /**
     * Applies an order-type deep link to the menu already open in OrderActivity; orderTypeId must
     * parse as an int. A type not among the available order types only refreshes the UI. A
     * different menu id goes through handleChangeOfMenu. Otherwise DINEIN resolves the table
     * number to a singular point, while TAKEOUT and DINEIN_QS check the cart for items not allowed
     * in the new type and ask before switching. Any other type is set directly with a new
     * PickupTime.
     */
    private void handleUpdatingDeeplinkUIOrderFlowScreens(String venueId, String orderTypeId, String tableNumber) {
        OrderType orderTypeByOrderTypeEnumId = getOrderTypeByType(OrderType.Type.getTypeFromId(Integer.parseInt(orderTypeId)));
        OrderType.Type orderTypeEnum = orderTypeByOrderTypeEnumId != null ? orderTypeByOrderTypeEnumId.getType() : null;

        if (orderTypeEnum == null) {
            handleUpdateOrderUI(venueId, orderTypeId, tableNumber);
            return;
        }

        if (coreModule.getMenuId() != coreModule.getCurrentVenue().getMenuId()) {
            String orderTypeName = OrderTypeEnum.getTypeByEnum(orderTypeEnum).getName();
            handleChangeOfMenu(orderTypeName, orderTypeEnum);
        } else {
            if (orderTypeEnum == OrderType.Type.DINEIN) {
                // With a non-zero singular point id, and a switch from another order type while
                // the cart holds items not allowed for dine-in, the user is asked first. Otherwise
                // the singular point and dine-in order type are stored, including when the id is
                // 0.
                int singularPointId = coreModule.getAreaByOrderType(getOrderTypeByType(orderTypeEnum)).getSingularPointByNumber(tableNumber);
                if (singularPointId != 0) {
                    if (coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() != OrderType.Type.DINEIN && MenuUtils.containsCartItemsNotAllowedForDineIn(coreModule.getCart())) {
                        handlePopupDialogDineInNotAllow(orderTypeEnum);
                        handleUpdateOrderUI(venueId, orderTypeId, tableNumber);
                        return;
                    } else {
                        coreModule.setCurrentSingularPoint(singularPointId);
                        coreModule.setCurrentOrderType(orderTypeByOrderTypeEnumId);
                    }
                    handleUpdateOrderUI(venueId, orderTypeId, tableNumber);
                    return;
                } else {
                    coreModule.setCurrentSingularPoint(singularPointId);
                    coreModule.setCurrentOrderType(orderTypeByOrderTypeEnumId);
                    handleUpdateOrderUI(venueId, orderTypeId, tableNumber);
                }
            } else if (orderTypeEnum == OrderType.Type.TAKEOUT && coreModule.getCurrentOrderType() != null && !(coreModule.getCurrentOrderType().getType() == OrderType.Type.TAKEOUT) && MenuUtils.containsCartItemsNotAllowedForTakeout(coreModule.getCart())) {
                handlePopupDialogTakeoutNotAllow(orderTypeEnum);
            } else if (orderTypeEnum == OrderType.Type.DINEIN_QS && coreModule.getCurrentOrderType() != null && !(coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN_QS) && MenuUtils.containsCartItemsNotAllowedForDineIn(coreModule.getCart())) {
                handlePopupDialogDineInNotAllow(orderTypeEnum);
            } else {
                coreModule.setCurrentOrderType(getOrderTypeByType(orderTypeEnum));
                coreModule.setPickupTimeSelected(new PickupTime(null, orderTypeEnum, true));
            }
        }

        handleUpdateOrderUI(venueId, orderTypeId, tableNumber);
    }

    /**
     * Acts only when a DeepLinkCallback is registered: it hides the overlay, passes the raw link
     * values to the callback and clears the link. Without a callback, nothing happens and the link
     * stays queued.
     */
    private void handleUpdateOrderUI(String venueId, String orderTypeId, String tableNumber) {
        if (deepLinkCallback != null) {
            showProgressOverlay(false);
            deepLinkCallback.updateOrderUI(venueId, orderTypeId, tableNumber);
            DeepLinkUtils.getInstance().clearDeepLink();
        }
    }

    /**
     * Warns that the cart has items not available for the target type. The order type is switched
     * only from the listener passed as the dialog's last argument.
     */
    private void handlePopupDialogDineInNotAllow(OrderType.Type orderTypeEnum) {
        OrderTypeEnum orderTypeItem = OrderTypeEnum.getTypeByEnum(orderTypeEnum);

        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                BaseActivity.this,
                getString("change_to_order_type", new StringResourceParameter("order_type", orderTypeItem.getName())),
                getString("not_available_for_order_type", new StringResourceParameter("order_type", orderTypeItem.getName())),
                getString("change"),
                null,
                alertDialogBackPressed -> {
                    coreModule.setCurrentOrderType(getOrderTypeByType(orderTypeEnum));
                });
    }

    /**
     * Same dialog as the dine-in variant, used for takeout.
     */
    private void handlePopupDialogTakeoutNotAllow(OrderType.Type orderTypeEnum) {
        OrderTypeEnum orderTypeItem = OrderTypeEnum.getTypeByEnum(orderTypeEnum);

        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                BaseActivity.this,
                getString("change_to_order_type", new StringResourceParameter("order_type", orderTypeItem.getName())),
                getString("not_available_for_order_type", new StringResourceParameter("order_type", orderTypeItem.getName())),
                getString("change"),
                null,
                alertDialogBackPressed -> {
                    coreModule.setCurrentOrderType(getOrderTypeByType(orderTypeEnum));
                });
    }

    /**
     * With items in the cart, the user must confirm, and confirming clears the cart before
     * switching the order type. An empty cart switches at once.
     */
    private void handleChangeOfMenu(String orderTypeName, OrderType.Type orderTypeEnum) {
        if (!coreModule.isCartEmpty()) {
            AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                    BaseActivity.this,
                    getString("change_to_order_type", new StringResourceParameter("order_type", orderTypeName)),
                    getString("this_will_start_new_order"),
                    getString("change"),
                    alertDialogBackPressed -> {
                        coreModule.clearCart();
                        coreModule.setCurrentOrderType(getOrderTypeByType(orderTypeEnum));
                    });
        } else {
            coreModule.setCurrentOrderType(getOrderTypeByType(orderTypeEnum));
        }
    }

    /**
     * Decides how a venue deep link opens the menu; venueId must parse as an int. With no current
     * venue, the menu opens outside the order flow. A different venue with items in the cart asks
     * to abandon the cart first, and cancelling drops the link. A different venue with an empty
     * cart opens directly. The same venue is refreshed in place when OrderActivity sits just
     * below, and otherwise gets a new menu.
     */
    private void deepLinkToMenuWithTableNumber(String venueId, String orderTypeId, String tableNumber) {
        showProgressOverlay(true);

        List<Activity> activities = ((MenuContextListener) getApplicationContext()).getActivityStack();
        // The entry just below the top of the application's activity stack decides whether the
        // deep link lands inside an open OrderActivity. The top entry is taken to be this
        // activity. With fewer than two tracked activities the link is treated as outside the flow.
        boolean isInOrderFlow = activities.size() > 1 && activities.get(activities.size() - 2) instanceof OrderActivity;

        if (coreModule.getCurrentVenue() == null) {
            goToMenuDeepLink(venueId, orderTypeId, tableNumber, false);
        } else if (Integer.parseInt(venueId) != coreModule.getCurrentVenue().getId() && !coreModule.getCart().isEmpty()) {
            AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(BaseActivity.this,
                    resources.getString("abandon_cart_title"),
                    resources.getString("abandon_cart_message",
                            new StringResourceParameter("venue_name", coreModule.getCurrentVenue().getName())),
                    getString("new_order"),
                    getString("cancel"),
                    v -> goToMenuDeepLink(venueId, orderTypeId, tableNumber, isInOrderFlow),
                    v -> {
                        showProgressOverlay(false);
                        DeepLinkUtils.getInstance().clearDeepLink();
                    });
        } else if (Integer.parseInt(venueId) != coreModule.getCurrentVenue().getId() && coreModule.getCart().isEmpty()) {
            goToMenuDeepLink(venueId, orderTypeId, tableNumber, isInOrderFlow);
        } else {
            if (!isInOrderFlow) {
                goToMenuDeepLink(venueId, orderTypeId, tableNumber, false);
            } else {
                handleUpdatingDeeplinkUIOrderFlowScreens(venueId, orderTypeId, tableNumber);
            }
        }
    }

    /**
     * Returns the first available order type whose type matches, or null when none of the
     * available order types matches.
     */
    private OrderType getOrderTypeByType(OrderType.Type orderTypeItem) {
        List<OrderType> orderTypes = coreModule.getListOfOrderTypesAvailableToChoose();
        for (OrderType orderType : orderTypes) {
            if (orderType.getType() == orderTypeItem) {
                return orderType;
            }
        }
        return null;
    }

    /**
     * Set through setDeepLinkCallback and called by handleUpdateOrderUI.
     */
    private DeepLinkCallback deepLinkCallback;

    public void setDeepLinkCallback(DeepLinkCallback deepLinkCallback) {
        this.deepLinkCallback = deepLinkCallback;
    }

    /**
     * Receives the venue id, order type id and table number as the raw strings taken from the deep
     * link.
     */
    public interface DeepLinkCallback {
        void updateOrderUI(String venueId, String orderTypeId, String tableNumber);
    }

    /**
     * Pops the entire back stack synchronously (null name with POP_BACK_STACK_INCLUSIVE) before
     * adding the new MenuFragment. The fragment becomes the only entry, so back from it finishes
     * the activity.
     */
    private void handleInOrderFlowDeepLink(Bundle bundle) {
        BaseFragment fragment = new MenuFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        addFragment(fragment, Animation.SLIDE_FASTER);
    }

    /**
     * Opens OrderActivity on the MENU flow with the deep-link arguments. A PopupActivity finishes
     * itself first so it does not stay under the menu.
     */
    private void handleOutOfOrderFlowDeepLink(Bundle bundle) {
        Intent intent = new Intent(this, OrderActivity.class);
        OrderFlow.MENU.attachTo(intent);
        intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
        if (this instanceof PopupActivity) finish();
        startActivity(intent);
    }

    /**
     * Resets the cart, current venue and advance-ordering choice before opening the menu, so the
     * new venue starts with an empty order. venueId must parse as a long, while the table number
     * and order type id stay strings. The overlay is hidden and the link cleared right after the
     * screen is requested.
     */
    private void goToMenuDeepLink(String venueId, String orderTypeId, String tableNumber, boolean isInOrderFlow) {
        coreModule.clearCart();
        coreModule.clearCurrentVenue();
        coreModule.setCurrentVenue(null);
        coreModule.setOrderingInAdvanceSelected(null);

        DeepLinkUtils deepLinkUtils = DeepLinkUtils.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("deeplink_table_number", tableNumber);
        bundle.putString("deeplink_order_type_id", orderTypeId);
        bundle.putInt("bundle_warning_code", -1);
        bundle.putInt("bundle_reordering_order_type", -1);
        bundle.putLong("deeplink_venue_id", Long.parseLong(venueId));

        if (isInOrderFlow) handleInOrderFlowDeepLink(bundle);
        else handleOutOfOrderFlowDeepLink(bundle);

        showProgressOverlay(false);
        deepLinkUtils.clearDeepLink();
    }

    /**
     * Uses the cached discount list when present. Otherwise it fetches discounts, stores them in
     * CouponsListLoader and then searches; a fetch error has no handler. A non-numeric id clears
     * the link and stops.
     */
    protected void startDeepLinkCouponDetailsScreen() {
        DeepLinkUtils deepLinkUtils = DeepLinkUtils.getInstance();
        List<Discount> discounts = coreModule.getListOfDiscounts();
        long discountId;
        try {
            discountId = Long.parseLong(deepLinkUtils.getDeepLink().getId());
        } catch (NumberFormatException e) {
            deepLinkUtils.clearDeepLink();
            return;
        }
        if (discounts != null) {
            handleCouponDeepLinkAction(deepLinkUtils, discountId, discounts);
        } else {
            coreModule.postCouponDiscounts(response -> {
                CouponsListLoader.get(BaseActivity.this).update(response.getDiscounts());
                handleCouponDeepLinkAction(deepLinkUtils, discountId, response.getDiscounts());
            }, null);
        }
    }

    /**
     * Opens the details for the first discount whose id matches and clears the link. When none
     * matches, the link stays queued.
     */
    private void handleCouponDeepLinkAction(DeepLinkUtils deepLinkUtils, long discountId, List<? extends Discount> discounts) {
        for (Discount discount : discounts) {
            if (discount.getId() == discountId) {
                onGoToDiscountDetailsFragment(discount, (BaseFragment) getActiveFragment(), false);
                deepLinkUtils.clearDeepLink();
                break;
            }
        }
    }

    /**
     * Unlike coupons, a non-numeric id does not stop here: the link is cleared and the search runs
     * with id -1. A missing cached list triggers a fetch that fills NewsListLoader before
     * searching.
     */
    protected void startDeepLinkNewsDetailsScreen() {
        DeepLinkUtils deepLinkUtils = DeepLinkUtils.getInstance();
        List<News> newsList = coreModule.getListOfNews();
        long newsId;
        try {
            newsId = Long.parseLong(deepLinkUtils.getDeepLink().getId());
        } catch (NumberFormatException e) {
            deepLinkUtils.clearDeepLink();
            newsId = -1;
        }
        if (newsList != null) {
            handleNewsDeepLinkAction(deepLinkUtils, newsId, newsList);
        } else {
            // Copied into an effectively final local because newsId is reassigned in the catch
            // block, and a lambda may capture only effectively final variables.
            long finalNewsId = newsId;
            coreModule.getNews(response -> {
                NewsListLoader.get(BaseActivity.this).update(response.getNews());
                handleNewsDeepLinkAction(deepLinkUtils, finalNewsId, response.getNews());
            }, null);
        }
    }

    /**
     * Opens the first matching news item from the top fragment and clears the link. No match
     * leaves the link queued.
     */
    private void handleNewsDeepLinkAction(DeepLinkUtils deepLinkUtils, long newsId, List<News> newsList) {
        for (News news : newsList) {
            if (news.getId() == newsId) {
                onGoToNewsDetailsScreen((BaseFragment) getActiveFragment(), news, false);
                deepLinkUtils.clearDeepLink();
                break;
            }
        }
    }

    /**
     * The link is cleared before anything opens, and the redeem popup opens in every case. The
     * code and the deep-link marker are attached only when the code is neither null nor empty.
     */
    protected void startDeepLinkPromotionScreen() {
        DeepLinkUtils deepLinkUtils = DeepLinkUtils.getInstance();
        String promotionCode = deepLinkUtils.getDeepLink().getPromoCode();
        deepLinkUtils.clearDeepLink();
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.OFFERS_PROMOTION_REDEEM_FLOW.attachTo(intent);
        if (promotionCode != null && !promotionCode.isEmpty()) {
            intent.putExtra(REDEEM_PROMOTION, promotionCode);
            intent.putExtra(REDEEM_PROMOTION_DEEP_LINK, true);

        }
        startActivity(intent);
    }

    /**
     * Signs in with the emailed code. On success it reports the login and the sign-in event,
     * forwards both opt-in statuses to the application and refreshes the account through
     * UpdateAccountHandler. All three of that handler's callbacks, onError included, lead to
     * handlePaymentMethodsAfterPasswordlessLogin, either directly or through the loyalty step. On
     * failure the overlay is hidden, the link dropped and the error shown.
     */
    private void callPasswordlessLoginRequest(String email, String passwordlessCode) {
        LoginRequest loginRequest = new LoginRequest()
                .setPasswordlessCode(passwordlessCode)
                .setPasswordlessEmail(email);
        coreModule.login(loginRequest, response -> {
            Fragment currentFragment = getActiveFragment();
            ((AnalyticsCallback) getApplicationContext()).login(response.getCustomerAccount());
            ((AnalyticsCallback) getApplicationContext())
                    .logEventData(new EventData.Builder(ProfileType.COMPLETE_SIGN_IN)
                            .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), currentFragment instanceof BaseFragment ? getString(((BaseFragment) currentFragment).getScreenName()) : null)
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.DEEPLINK.value(getApplicationContext()))
                            .addCustomAttribute(getString(AnalyticsCustomAttributes.SIGN_IN_METHOD), getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_EMAIL)).build());
            ((OptInCallback) getApplicationContext()).onEmailOptIn(response.getCustomerAccount().getOptinStatusEmail());
            ((OptInCallback) getApplicationContext()).onPushNotificationOptIn(response.getCustomerAccount().getOptinStatusPushNotifications());
            UpdateAccountHandler.Companion.callUpdateAccount(getApplicationContext(), coreModule,
                    new IHandleLoyalityAndPaymentsResponse() {
                        @Override
                        public void loyaltyAndPaymentMethodsResponse(@Nullable GetPaymentMethodResponse response) {
                            handleLoyaltyAndPaymentMethodsResponse();
                        }

                        @Override
                        public void paymentMethodsAfterPasswordlessLogin(@Nullable GetPaymentMethodResponse response) {
                            handlePaymentMethodsAfterPasswordlessLogin();
                        }

                        @Override
                        public void onError() {
                            handleLoyaltyAndPaymentMethodsResponse();
                        }
                    });
        }, error -> {
            showProgressOverlay(false);
            DeepLinkUtils.getInstance().clearDeepLink();
            ErrorHelper.handleError(this, error);
        });
    }

    /**
     * Without rewards, the flow finishes at once. With rewards, the loyalty account is fetched
     * first.
     */
    private void handleLoyaltyAndPaymentMethodsResponse() {
        if (!coreModule.hasRewards()) {
            handlePaymentMethodsAfterPasswordlessLogin();
        } else {
            callCustomerAccountLoyalty();
        }
    }

    /**
     * Success and failure both continue the same way, so a loyalty error never stalls the login
     * flow.
     */
    private void callCustomerAccountLoyalty() {
        coreModule.getCustomerAccountLoyalty(Preferences.getUserId(this),
                customerAccountLoyaltyResponse -> handlePaymentMethodsAfterPasswordlessLogin(),
                error -> handlePaymentMethodsAfterPasswordlessLogin());
    }

    /**
     * Ends the passwordless login. It hides the overlay, refreshes the first BaseFragment that
     * reports itself visible in FragmentManager's list order, and clears the link. Visibility
     * comes from setFragmentVisible in onBackStackChanged.
     */
    private void handlePaymentMethodsAfterPasswordlessLogin() {
        showProgressOverlay(false);

        Fragment currentFragment = null;
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && ((BaseFragment) f).isFragmentVisible()) {
                currentFragment = f;
                break;
            }
        }
        if (currentFragment != null) ((BaseFragment) currentFragment).onUpdateView();

        DeepLinkUtils.getInstance().clearDeepLink();
    }

    /**
     * Called by the core module through ForceUpdateCallback. Opens PermissionsActivity with the
     * force-update flag.
     */
    @Override
    public void forceUpdate() {
        Intent intent = new Intent(this, PermissionsActivity.class);
        intent.putExtra(INTENT_IS_FORCE_UPDATE, true);
        startActivity(intent);
    }

    /**
     * Called through TermsUpdateCallback. onGoToTermsUpdate skips the screen on the first run.
     */
    @Override
    public void showTermsUpdate() {
        onGoToTermsUpdate();
    }

    /**
     * Opens the POS redemption and accrual popup with the loyalty redeem value, for
     * REQUEST_COUPON_REDEMPTION.
     */
    @Override
    public void startCouponPosRedemptionFragment(String loyaltyRedeem) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra(INTENT_DISCOUNT_TO_LOYALTY_REDEEM, loyaltyRedeem);
        PopupFlow.DISCOUNT_POS_REDEMPTION_ACCRUAL_SCREEN.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_COUPON_REDEMPTION);
    }

    /**
     * Delegates with initial venue id 0 and no discount.
     */
    @Override
    public void onGoToDelivery(DeliveryAddress deliveryAddress) {
        onGoToDelivery(deliveryAddress, 0, null);
    }

    /**
     * Opens OrderActivity on the MENU flow for delivery with the address, discount and initial
     * venue id. As in the other menu entries, -1 fills the warning code and the reordering order
     * type.
     */
    @Override
    public void onGoToDelivery(DeliveryAddress deliveryAddress, int initialVenueId,
                               Discount discount) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_delivery_address", deliveryAddress);
        bundle.putString("bundle_directory_type", DirectoryType.DELIVERY.name());
        bundle.putParcelable("bundle_discount_object", discount);
        bundle.putInt("bundle_initial_venue_id", initialVenueId);
        bundle.putInt("bundle_warning_code", -1);
        bundle.putInt("bundle_reordering_order_type", -1);
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
        OrderFlow.MENU.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
    }

    @Override
    public void onGoToDeliverAddressEnter() {
        Intent intent = new Intent(this, OrderActivity.class);
        OrderFlow.DELIVERY_ADDRESS_ENTER.attachTo(intent);
        startActivity(intent);
    }

    /**
     * The delivery flow writes its own extras through putInBundle, with no address id.
     */
    @Override
    public void onGoToDeliveryAddressEnter(BaseFragment.DeliveryFlow deliveryFlow) {
        Intent intent = new Intent(this, OrderActivity.class);
        OrderFlow.DELIVERY_ADDRESS_ENTER.attachTo(intent);
        deliveryFlow.putInBundle(intent, null);
        startActivityForResult(intent, BaseFragment.REQUEST_ORDER_PLACED);
    }

    @Override
    public void onGoToDeliveryAddressEnter(Discount discount, BaseFragment.DeliveryFlow deliveryFlow) {
        Intent intent = new Intent(this, OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_discount_object", discount);
        intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
        deliveryFlow.putInBundle(intent, null);
        OrderFlow.DELIVERY_ADDRESS_ENTER.attachTo(intent);
        startActivity(intent);
    }

    /**
     * With a detail flow set, the calling fragment starts the screen for
     * REQUEST_CODE_CHANGE_ADDRESS and gets the result; without one, the screen is started plainly.
     * addressId is written by the delivery flow's putInBundle.
     */
    @Override
    public void onGoToDeliverAddressEnter(BaseFragment fragment, Discount discount, BaseFragment.DeliveryFlow deliveryFlow, String addressId) {
        Intent intent = new Intent(this, OrderActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_discount_object", discount);
        intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);

        deliveryFlow.putInBundle(intent, addressId);
        OrderFlow.DELIVERY_ADDRESS_ENTER.attachTo(intent);
        if (deliveryFlow.getDeliveryDetailFlow() != null) fragment.startActivityForResult(intent, REQUEST_CODE_CHANGE_ADDRESS);
        else startActivity(intent);
    }

    /**
     * Routes a saved address by detail flow. EDIT_ADDRESS goes to handleEditAddressFlow.
     * ADD_NEW_ADDRESS, a null flow and a null detail flow go to handleAddNewAddressFlow. Any other
     * detail flow value does nothing.
     */
    @Override
    public void onAddressSavedFromDetail(Discount discount, List<DeliveryVenue> deliveryVenues,
                                         List<DirectoryVenue> discountVenues, BaseFragment.DeliveryFlow deliveryFlow,
                                         DeliveryAddress deliveryAddress) {
        if (deliveryFlow != null && deliveryFlow.getDeliveryDetailFlow() != null) {
            switch (deliveryFlow.getDeliveryDetailFlow()) {
                case ADD_NEW_ADDRESS:
                    handleAddNewAddressFlow(discount, deliveryVenues, discountVenues, deliveryAddress, deliveryFlow);
                    break;
                case EDIT_ADDRESS:
                    handleEditAddressFlow(discount, deliveryVenues, discountVenues, deliveryAddress, deliveryFlow);
                    break;
            }
        } else {
            handleAddNewAddressFlow(discount, deliveryVenues, discountVenues, deliveryAddress, deliveryFlow);
        }
    }

    /**
     * Checks run in this order. Discount dialogs come first, where a true result means a dialog or
     * redirect took over. Next comes a prompt when the current delivery venue is not among the new
     * address's venues and the brand does not always use the first venue. Then a venue is chosen:
     * if it delivers now or later, a cart tied to another venue triggers the change-address
     * prompt, and otherwise resolveDeliveryFlow continues. With no delivering venue, the address
     * is recorded as having none and the configuration step follows.
     */
    private void handleAddNewAddressFlow(Discount discount, List<DeliveryVenue> deliveryVenues,
                                         List<DirectoryVenue> discountVenues, DeliveryAddress deliveryAddress,
                                         BaseFragment.DeliveryFlow deliveryFlow) {
        if (discount != null) {
            boolean needReturn = resolveDialogs(discount, deliveryVenues, discountVenues, deliveryAddress);
            if (needReturn) return;
        }

        if (coreModule.getCurrentDeliveryVenue() != null && !coreModule.getBrand().isUseFirstDeliveryVenue() && !hasCurrentDeliveryVenue(deliveryVenues)) {
            showChangeAddressDialog(coreModule.getCurrentDeliveryVenue(), deliveryAddress, deliveryFlow, false);
            return;
        }

        // With a discount, the first delivering venue that honours it is chosen. When the current
        // delivery venue is still in the list, the stored one is used. Otherwise the first
        // delivering venue is taken, falling back to the first entry.
        DeliveryVenue deliveryVenue;
        if (discount != null) {
            deliveryVenue = getActiveDeliveryVenueWithCouponSupporting(deliveryVenues, discountVenues);
        } else if (!coreModule.getBrand().isUseFirstDeliveryVenue() && hasCurrentDeliveryVenue(deliveryVenues)) {
            deliveryVenue = coreModule.getDeliveryVenue() != null ? coreModule.getDeliveryVenue() : coreModule.getActiveDeliveryVenue();
        } else {
            deliveryVenue = getActiveDeliveryVenue(deliveryVenues);
        }

        Venue venue = coreModule.getCurrentVenue();
        if (deliveryVenue != null && deliveryVenue.isDeliverNowOrWillDeliver()) {
            if (venue != null && !coreModule.isCartEmpty() && venue.getId() != deliveryVenue.getVenue().getId()) {
                showChangeAddressDialog(deliveryVenue, deliveryAddress, deliveryFlow, false);
                return;
            }

            resolveDeliveryFlow(deliveryFlow, discount, deliveryVenue, deliveryAddress);
        } else {
            coreModule.setNoVenuesDeliveryAddress(deliveryAddress);
            onGoToDeliveryConfiguration(null, deliveryFlow);
        }
    }

    /**
     * Works like handleAddNewAddressFlow, but the discount dialogs and the cart prompt apply only
     * when the edited address is the customer's current one. A logged-out user's address is stored
     * locally, and a logged-in user's is saved to the server first. In both cases a missing venue
     * clears the current venue and finishes, areDeliveryVenuesUnavailable may finish early, and
     * otherwise resolveDeliveryFlow runs with the saved address.
     */
    private void handleEditAddressFlow(Discount discount, List<DeliveryVenue> deliveryVenues,
                                       List<DirectoryVenue> discountVenues, DeliveryAddress deliveryAddress,
                                       BaseFragment.DeliveryFlow deliveryFlow) {
        if (discount != null) {
            // As in handleAddNewAddressFlow, the discount dialogs are resolved first for the
            // selected address; the address itself is saved once below.
            if (deliveryAddress.getId().equals(coreModule.getCustomerDeliveryAddress().getId())
                    && resolveDialogs(discount, deliveryVenues, discountVenues, deliveryAddress)) {
                return;
            }
        }

        // This venue choice has no current-venue preference. It takes the discount-supporting
        // venue, then the first delivering venue or first entry, and falls back to the stored
        // current delivery venue only when the list is empty.
        DeliveryVenue deliveryVenue;
        if (discount != null) {
            deliveryVenue = getActiveDeliveryVenueWithCouponSupporting(deliveryVenues, discountVenues);
        } else if (getActiveDeliveryVenue(deliveryVenues) != null) {
            deliveryVenue = getActiveDeliveryVenue(deliveryVenues);
        } else {
            deliveryVenue = coreModule.getCurrentDeliveryVenue();
        }

        Venue venue = coreModule.getCurrentVenue();
        if (deliveryAddress.getId().equals(coreModule.getCustomerDeliveryAddress().getId())
                && venue != null && deliveryVenue != null && !coreModule.isCartEmpty()
                && venue.getId() != deliveryVenue.getVenue().getId()) {
            // Passing isReordering lets onVenueChanged pop without a result during a reorder.
            showChangeAddressDialog(deliveryVenue, deliveryAddress, deliveryFlow, coreModule.isReordering());
            return;
        }

        if (!coreModule.isLoggedIn()) {
            // Logged out: the address is kept only locally and becomes the customer's address at
            // once.
            LastDeliveryAddressUtil.saveAddressToInternalStorage(getApplicationContext(), deliveryAddress);
            coreModule.setCustomerDeliveryAddress(deliveryAddress);
            if (deliveryVenue == null) {
                coreModule.setNoVenuesDeliveryAddress(deliveryAddress);
                coreModule.setCurrentVenue(null);
                coreModule.setOrderingInAdvanceSelected(null);
                finish();
                return;
            } else if (areDeliveryVenuesUnavailable(deliveryFlow, deliveryVenue, deliveryVenues, deliveryAddress))
                return;

            resolveDeliveryFlow(deliveryFlow, discount, deliveryVenue, deliveryAddress);
        } else {
            // Logged in: the edit is saved to the server, and from then on only the address
            // returned by the server is used.
            coreModule.updateCustomerDeliveryAddress(Preferences.getUserId(this),
                    deliveryAddress.getId(),
                    StoreCustomerDeliveryAddressRequest.getAddressRequestBody(deliveryAddress),
                    response -> {
                        DeliveryAddress updatedDeliveryAddress = response.getDeliveryAddress();
                        boolean isSelectedAddress = updatedDeliveryAddress.getId()
                                .equals(coreModule.getCustomerDeliveryAddress().getId());
                        DeliveryAddress selectedDeliveryAddress = coreModule.getSelectedDeliveryAddress();
                        boolean isSelectAddress = selectedDeliveryAddress != null && updatedDeliveryAddress.getId().equals(selectedDeliveryAddress.getId());
                        coreModule.updateCustomerDeliveryAddressById(updatedDeliveryAddress);
                        // An edited address that is neither the customer's current address nor the
                        // selected one changes no order state. The activity finishes with
                        // RESULT_CANCELED and returns the edited address under
                        // EXTRA_DELIVERY_ADDRESS_EDITED.
                        if (!isSelectedAddress && !isSelectAddress) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_DELIVERY_ADDRESS_EDITED, updatedDeliveryAddress);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        } else {
                            LastDeliveryAddressUtil.saveAddressToInternalStorage(getApplicationContext(), updatedDeliveryAddress);
                            if (deliveryVenue == null) {
                                coreModule.setCustomerDeliveryAddress(updatedDeliveryAddress);
                                coreModule.setCurrentDeliveryVenue(null);
                                coreModule.setCurrentVenue(null);
                                finish();
                                return;
                            } else if (areDeliveryVenuesUnavailable(deliveryFlow, deliveryVenue, deliveryVenues, updatedDeliveryAddress))
                                return;

                            resolveDeliveryFlow(deliveryFlow, discount, deliveryVenue, updatedDeliveryAddress);
                        }
                    }, error -> {
                        ErrorHelper.handleError(this, error);
                    });
        }
    }

    /**
     * Follows the same decision sequence as handleAddNewAddressFlow, with these differences. The
     * mismatch prompt uses the core module's active delivery venue, and the stored fallback is the
     * current delivery venue. Only a null venue leads to configuration, so a venue that does not
     * deliver now or later still continues. initialVenueId is passed on to resolveDeliveryFlow.
     */
    @Override
    public void onAddressSavedFromConfig(boolean isReOrdering, Discount discount,
                                         int initialVenueId, List<DeliveryVenue> deliveryVenues,
                                         List<DirectoryVenue> discountVenues,
                                         BaseFragment.DeliveryFlow deliveryFlow,
                                         DeliveryAddress deliveryAddress) {
        if (discount != null) {
            boolean needReturn = resolveDialogs(discount, deliveryVenues, discountVenues, deliveryAddress);
            if (needReturn) return;
        }

        if (coreModule.getCurrentDeliveryVenue() != null && !coreModule.getBrand().isUseFirstDeliveryVenue() && !hasCurrentDeliveryVenue(deliveryVenues)) {
            showChangeAddressDialog(coreModule.getActiveDeliveryVenue(), deliveryAddress, deliveryFlow, isReOrdering);
            return;
        }

        DeliveryVenue deliveryVenue;
        if (discount != null) {
            deliveryVenue = getActiveDeliveryVenueWithCouponSupporting(deliveryVenues, discountVenues);
        } else if (!coreModule.getBrand().isUseFirstDeliveryVenue() && hasCurrentDeliveryVenue(deliveryVenues)) {
            deliveryVenue = coreModule.getDeliveryVenue() != null ? coreModule.getDeliveryVenue() : coreModule.getCurrentDeliveryVenue();
        } else {
            deliveryVenue = getActiveDeliveryVenue(deliveryVenues);
        }

        if (deliveryVenue == null) {
            coreModule.setNoVenuesDeliveryAddress(deliveryAddress);
            onGoToDeliveryConfiguration(null, deliveryFlow);
            return;
        }

        Venue venue = coreModule.getCurrentVenue();
        if (venue != null && deliveryVenue != null && !coreModule.isCartEmpty() && venue.getId() != deliveryVenue.getVenue().getId()) {
            showChangeAddressDialog(deliveryVenue, deliveryAddress, deliveryFlow, false);
            return;
        }

        resolveDeliveryFlow(deliveryFlow, discount, initialVenueId, deliveryVenue, deliveryAddress);
    }

    /**
     * True when the core module's current delivery venue appears in the list, compared by venue
     * id.
     */
    private boolean hasCurrentDeliveryVenue(List<DeliveryVenue> deliveryVenues) {
        return containsCurrentDirectoryVenue(coreModule.getCurrentDeliveryVenue(), deliveryVenues);
    }

    @Override
    public void onGoToDemographicPopup(long userDemographicDataResponseId) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra("demographic_data_id", userDemographicDataResponseId);
        PopupFlow.DEMOGRAPHIC_DATA_OVERLAY.attachTo(intent);
        startActivity(intent);
    }

    /**
     * Opens email verification in edit mode.
     */
    @Override
    public void onGoToVerifyEmail() {
        Intent intent = new Intent(this, VerifyCustomerDataActivity.class);
        VerificationFlow.EMAIL.attachTo(intent);
        intent.putExtra(BUNDLE_EDIT_MODE, true);
        startActivity(intent);
    }

    /**
     * Empty in this class, so calling it on a BaseActivity has no effect.
     */
    @Override
    public void goToVerifyPhoneEnterCode(String phoneNumber) {
    }

    @Override
    public void onGoToVerifyPhone() {
        Intent intent = new Intent(this, VerifyCustomerDataActivity.class);
        VerificationFlow.PHONE.attachTo(intent);
        intent.putExtra(BUNDLE_EDIT_MODE, true);
        startActivity(intent);
    }

    @Override
    public void onGoToDiscountCards() {
        Intent intent = new Intent(this, DiscountCardsActivity.class);
        startActivity(intent);
    }

    /**
     * The caller's launcher receives the manual-location result.
     */
    @Override
    public void addLocationManually(ActivityResultLauncher<Intent> activityResultLauncher) {
        Intent intent = new Intent(this, PermissionsActivity.class);
        intent.putExtra(MANUAL_LOCATION_FLAG, true);
        activityResultLauncher.launch(intent);
    }

    /**
     * Opens the delivery address entry in OrderActivity with the discount and delivery flow
     * extras. The result goes to the caller's launcher.
     */
    @Override
    public void startStoreFinderDeliveryFlow(ActivityResultLauncher<Intent> launcher, BaseFragment.DeliveryFlow deliveryFlow, Discount discount) {
        Intent intent = new Intent(this, OrderActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_discount_object", discount);
        intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);

        OrderFlow.DELIVERY_ADDRESS_ENTER.attachTo(intent);
        deliveryFlow.putInBundle(intent, null);
        launcher.launch(intent);
    }

    @Override
    public void onGoToDeliveryConfigureSelection(Discount discount, BaseFragment.DeliveryFlow deliveryFlow) {
        onGoToDeliveryConfigureSelection(null, discount, deliveryFlow);
    }

    /**
     * Opens the delivery time and address popup. The discount is attached only when given, and a
     * null launcher starts the popup without a result.
     */
    @Override
    public void onGoToDeliveryConfigureSelection(ActivityResultLauncher<Intent> launcher, Discount discount, BaseFragment.DeliveryFlow deliveryFlow) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.DELIVERY_TIME_AND_ADDRESS_SELECT.attachTo(intent);

        if (discount != null) intent.putExtra("bundle_discount_object", discount);
        deliveryFlow.putInBundle(intent, null);
        if (launcher != null) launcher.launch(intent);
        else startActivity(intent);
    }

    /**
     * The terms-update screen is not shown on the first run.
     */
    @Override
    public void onGoToTermsUpdate() {
        if (!Preferences.isFirstRun(this)) {
            Intent intent = new Intent(this, TermsUpdateActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onGoToDeleteAccountScreen() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra(INTENT_SETTINGS_DELETE_ACCOUNT, true);
        startActivity(intent);
    }

    @Override
    public void onSelectedReceipt(long orderId) {
        Intent intent = new Intent(this, ReceiptActivity.class);
        intent.putExtra(INTENT_RECEIPT_ORDER_ID, orderId);
        startActivity(intent);
    }

    /**
     * Opens the loyalty program popup for REQUEST_REWARD_SCREEN_FROM_LOYALTY.
     */
    @Override
    public void goToLoyaltyProgramFragment() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.LOYALTY_PROGRAM.attachTo(intent);
        startActivityForResult(intent, BaseFragment.REQUEST_REWARD_SCREEN_FROM_LOYALTY);
    }

    /**
     * A logged-out user is sent to registration first. From the cash register, a loyalty account
     * with zero banked currency or an empty cart shows a dialog; a null loyalty account is not
     * treated as zero. Otherwise the credit is applied and the activity closes. Outside the cash
     * register, the use-credit popup opens, and its RESULT_OK for REQUEST_USE_CREDIT later closes
     * this activity in onActivityResult.
     */
    @Override
    public void goToUseCredit(boolean isFromCashRegister) {
        if (!coreModule.isLoggedIn()) {
            startAuthProcess(((BaseFragment) getActiveFragment()), false);
        } else {
            if (isFromCashRegister) {
                if (coreModule.getCustomerAccountLoyalty() != null && coreModule.getCustomerAccountLoyalty().getBankedCurrency() == 0) {
                    AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(this,
                            getString("dialog_no_credit_available_title"),
                            getString("dialog_no_credit_available_desc"));
                } else if (coreModule.getCart().isEmpty()) {
                    AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(this, getString("dialog_add_items_order_title"),
                            getString("dialog_add_items_order_desc"));
                } else {
                    coreModule.setUseCreditAmount();
                    finishActivity();
                }
            } else {
                Intent intent = new Intent(this, PopupActivity.class);
                PopupFlow.USE_CREDIT_ORDER_FLOW.attachTo(intent);
                startActivityForResult(intent, BaseFragment.REQUEST_USE_CREDIT);
            }
        }
    }

    @Override
    public void goToCreditAmount() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.CREDIT_AMOUNT.attachTo(intent);
        startActivity(intent);
    }

    @Override
    public void goToUseCreditOnCashRegister() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.CREDIT_AMOUNT_CASH_REGISTER.attachTo(intent);
        startActivityForResult(intent, REQUEST_CODE_ADD_CREDIT_AMOUNT);
    }

    /**
     * Opens the feedback form with the current UTC time as its timestamp and replaces this screen.
     */
    @Override
    public void goToFeedback(String url) {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.ORDER_FEEDBACK.attachTo(intent);
        intent.putExtra(ORDER_FEEDBACK_URL_KEY, url);
        intent.putExtra(ORDER_FEEDBACK_TIMESTAMP, DateUtils.getCurrentUTCDate().getTime());
        finishActivity();
        startActivity(intent);
    }

    @Override
    public void onStartScanLoyaltyCodeOverlay() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.LOYALTY_CARD_OVERVIEW.attachTo(intent);
        startActivity(intent);
    }

    /**
     * A logged-in user gets the promotion code popup for REQUEST_PROMO_CODE, whose result
     * onActivityResult handles according to its extras.
     */
    @Override
    public void goToEnterPromoCode(boolean fromCreateOder) {
        if (!coreModule.isLoggedIn()) {
            startAuthProcess(((BaseFragment) getActiveFragment()), false);
        } else {
            Intent intent = new Intent(this, PopupActivity.class);
            PopupFlow.PROMOTION_CODE.attachTo(intent);
            intent.putExtra("bundle_is_from_create_order", fromCreateOder);
            startActivityForResult(intent, BaseFragment.REQUEST_PROMO_CODE);
        }
    }

    /**
     * Opens the menu for reordering. The order type's ordinal travels as the reordering order
     * type, and the validation code's ordinal as the warning code, or -1 when there is none. The
     * directory type comes from getDirectoryType.
     */
    protected void startReorderingFlow(int venueId, ReorderingData reorderingData) {
        Intent intent = new Intent(this, OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_initial_venue_id_reordering", venueId);
        bundle.putBoolean("bundle_item_is_reordering", true);
        bundle.putString("bundle_directory_type", getDirectoryType(reorderingData.getOrderType()).name());
        bundle.putInt("bundle_reordering_order_type", reorderingData.getOrderType().ordinal());
        bundle.putInt("bundle_warning_code", reorderingData.getValidationCheckCode() != null ?
                reorderingData.getValidationCheckCode().ordinal() : -1);
        bundle.putParcelable("bundle_delivery_address", reorderingData.getDeliveryAddress());
        OrderFlow.MENU.attachTo(intent);
        intent.putExtra(INTENT_ORDER_FLOW_BUNDLE, bundle);
        startActivity(intent);
        showProgressOverlay(false);
    }

    /**
     * Maps the four named order types to their directory types. Every other type, the dine-in ones
     * included, maps to DINE_IN.
     */
    private DirectoryType getDirectoryType(OrderType.Type orderType) {
        switch (orderType) {
            case TAKEOUT:
                return DirectoryType.TAKEOUT;
            case DELIVERY:
                return DirectoryType.DELIVERY;
            case CURBSIDE:
                return DirectoryType.CURBSIDE;
            case FOODSPOT:
                return DirectoryType.FOODSPOT;
            default:
                return DirectoryType.DINE_IN;
        }
    }

    /**
     * Returns true after finishing with RESULT_CANCELED in two cases. In the first, an added or
     * edited address has no delivery venues, and the current delivery venue, venue and advance
     * ordering are cleared. In the second, the cart is empty and the venue does not deliver now or
     * later; that venue is kept as the current delivery venue, but the venue is cleared. Callers
     * must stop on true, and deliveryFlow must not be null.
     */
    private boolean areDeliveryVenuesUnavailable(BaseFragment.DeliveryFlow deliveryFlow,
                                                 DeliveryVenue deliveryVenue,
                                                 List<DeliveryVenue> deliveryVenues,
                                                 DeliveryAddress deliveryAddress) {
        Intent resultIntent = new Intent();
        if (newAddressHasNoDeliveryVenues(deliveryFlow.getDeliveryDetailFlow(), deliveryVenues)) {
            coreModule.setCustomerDeliveryAddress(deliveryAddress);
            coreModule.setCurrentDeliveryVenue(null);
            coreModule.setCurrentVenue(null);
            coreModule.setOrderingInAdvanceSelected(null);
            setResult(RESULT_CANCELED, resultIntent);
            finish();
            return true;
        } else if (coreModule.isCartEmpty() && deliveryVenue != null && !deliveryVenue.isDeliverNowOrWillDeliver()) {
            coreModule.setCustomerDeliveryAddress(deliveryAddress);
            coreModule.setCurrentDeliveryVenue(deliveryVenue);
            coreModule.setCurrentVenue(null);
            setResult(RESULT_CANCELED, resultIntent);
            finish();
            return true;
        }

        return false;
    }

    private void resolveDeliveryFlow(BaseFragment.DeliveryFlow deliveryFlow,
                                     Discount discount,
                                     DeliveryVenue deliveryVenue,
                                     DeliveryAddress deliveryAddress) {
        resolveDeliveryFlow(deliveryFlow, discount, 0, deliveryVenue, deliveryAddress);
    }

    /**
     * Stores the address and clears the no-venue marker before branching, and a null flow counts
     * as UNKNOWN. Menu and summary flows switch venue, refresh its info and pop back to the first
     * activity. Discount and order flows open the menu. Store finder and venue info flows either
     * finish with a result or open the menu, depending on the brand's first-venue setting.
     * deliveryVenue must not be null except in the finish-only branches.
     */
    private void resolveDeliveryFlow(BaseFragment.DeliveryFlow deliveryFlow,
                                     Discount discount,
                                     int initialVenueId,
                                     DeliveryVenue deliveryVenue,
                                     DeliveryAddress deliveryAddress) {
        coreModule.setCustomerDeliveryAddress(deliveryAddress);
        coreModule.setNoVenuesDeliveryAddress(null);
        if (deliveryFlow == null) {
            deliveryFlow = BaseFragment.DeliveryFlow.UNKNOWN;
        }
        switch (deliveryFlow) {
            case FROM_MENU:
            case FROM_SUMMARY:
                coreModule.setCurrentVenue(deliveryVenue.getVenue());
                coreModule.setCurrentDeliveryVenue(deliveryVenue);
                // The venue is set twice: first from the delivery venue, then from the fetched
                // venue info before popping. A failed fetch has no handler and leaves the first
                // value.
                coreModule.getVenueInfoAsync(deliveryVenue.getVenue().getId(), response -> {
                    coreModule.setCurrentVenue(response.getVenue());
                    stackManager.popToFirst();
                }, null);
                break;
            case FROM_DISCOUNT:
            case FROM_ORDER:
                coreModule.setCurrentVenue(deliveryVenue.getVenue());
                coreModule.setCurrentDeliveryVenue(deliveryVenue);
                onGoToMenuScreen(discount, initialVenueId, deliveryVenue.getVenue(), DirectoryType.DELIVERY);
                break;
            case FROM_STORE_FINDER:
                if (!coreModule.getBrand().isUseFirstDeliveryVenue()) {
                    finishWithResultOk();
                } else {
                    onGoToMenuScreen(discount, initialVenueId, deliveryVenue.getVenue(), DirectoryType.DELIVERY);
                }
                break;
            case FROM_VENUE_INFO:
                if (!coreModule.getBrand().isUseFirstDeliveryVenue()) {
                    Intent intent = new Intent();
                    intent.setAction(NO_VENUE_FOR_CURRENT_ADDRESS);
                    finishActivity(Activity.RESULT_OK, intent);
                } else {
                    onGoToMenuScreen(discount, initialVenueId, deliveryVenue.getVenue(), DirectoryType.DELIVERY);
                }
                break;
            case UNKNOWN:
            default:
                onGoToMenuScreen(discount, initialVenueId, deliveryVenue.getVenue(), DirectoryType.DELIVERY);
                break;
        }
    }

    /**
     * Returns true when the caller must stop because a dialog or redirect took over. Example: with
     * delivery venues A (delivering) and B (not delivering) and discount venues {B}, no delivering
     * venue is in the discount list, so the not-available dialog shows and true is returned. An
     * empty discount list, or no delivering venue at all, gives the venue-closed dialog.
     */
    private boolean resolveDialogs(Discount discount, List<DeliveryVenue> deliveryVenues,
                                   List<DirectoryVenue> discountVenues,
                                   DeliveryAddress deliveryAddress) {
        boolean needReturn = true;
        if (CollectionUtils.isEmpty(deliveryVenues)) {
            coreModule.setNoVenuesDeliveryAddress(deliveryAddress);
            if (this instanceof PopupActivity) {
                showDialog(discount, getString("discount_not_available_for_address_title"),
                        getString("discount_not_available_for_address_message"), deliveryAddress);
            } else {
                onGoToDeliveryConfiguration(discount, BaseFragment.DeliveryFlow.FROM_DISCOUNT);
            }
        } else if (!discountVenues.isEmpty() && isExistDeliveryNowOrLaterVenue(deliveryVenues)) {
            if (noDeliveryVenueAcceptingDiscount(deliveryVenues, discountVenues)) {
                showDialog(discount, getString("discount_not_available_for_address_title"),
                        getString("discount_not_available_for_address_message"), deliveryAddress);
            } else if (isDisabledOrdering(deliveryVenues, discountVenues)) {
                showDialog(discount, getString("store_temporarily_unavailable_for_orders"),
                        getString("store_temporarily_unavailable_for_orders_description"), deliveryAddress);
            } else {
                needReturn = false;
            }
        } else {
            showDialog(discount, getString("delivery_venue_closed_title"),
                    getString("delivery_venue_closed_message"), deliveryAddress);
        }
        return needReturn;
    }

    /**
     * Removes this activity from ActivityStackManager after the platform teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.get().remove(this);
    }

    /**
     * A null flow counts as UNKNOWN. Every flow other than discount, order and store finder just
     * finishes with RESULT_OK.
     */
    @Override
    public void onGoToDeliveryConfiguration(Discount discount, BaseFragment.DeliveryFlow deliveryFlow) {
        switch (deliveryFlow != null ? deliveryFlow : BaseFragment.DeliveryFlow.UNKNOWN) {
            case FROM_DISCOUNT:
                goToDeliveryConfigurationFromDiscount(discount, deliveryFlow);
                break;
            case FROM_ORDER:
                goToDeliveryConfigurationFromOrder(deliveryFlow);
                break;
            case FROM_STORE_FINDER:
                goToDeliveryConfigurationFromStoreFinder();
                break;
            default:
                finishWithResultOk();
                break;
        }
    }

    /**
     * Finishes with RESULT_OK and the NO_ADDITIONAL_ADDRESS action set on the result intent.
     */
    private void goToDeliveryConfigurationFromStoreFinder() {
        Intent intent = new Intent();
        intent.setAction(NO_ADDITIONAL_ADDRESS);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * With a discount and no detail flow, this activity is replaced by the delivery time and
     * address popup. Otherwise it finishes with RESULT_OK only when the discount_stack in
     * ActivityStackManager is not empty. When that stack is empty, nothing happens.
     */
    private void goToDeliveryConfigurationFromDiscount(Discount discount, BaseFragment.DeliveryFlow deliveryFlow) {
        if (discount != null && deliveryFlow.getDeliveryDetailFlow() == null) {
            Intent intent = new Intent(this, PopupActivity.class);
            intent.putExtra("bundle_discount_object", discount);
            PopupFlow.DELIVERY_TIME_AND_ADDRESS_SELECT.attachTo(intent);
            deliveryFlow.putInBundle(intent, null);
            finish();
            startActivity(intent);
        } else if (!CollectionUtils.isEmpty(stackManager.getStack("discount_stack"))) {
            finishWithResultOk();
        }
    }

    /**
     * Finishes every tracked activity, then starts the popup from this one. Finishing does not
     * stop startActivity, so the popup still opens.
     */
    private void goToDeliveryConfigurationFromOrder(BaseFragment.DeliveryFlow deliveryFlow) {
        Intent intent = new Intent(BaseActivity.this, PopupActivity.class);
        PopupFlow.DELIVERY_TIME_AND_ADDRESS_SELECT.attachTo(intent);
        deliveryFlow.putInBundle(intent, null);
        stackManager.finishAllActivities();
        startActivity(intent);
    }

    private void finishWithResultOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Only PopupActivity and OrderActivity show the dialog; other activities show nothing. In a
     * popup only the back listener is set, and it closes the popup. In OrderActivity the confirm
     * action records the address as having no venues and restarts the discount configuration, and
     * back closes the activity.
     */
    private void showDialog(Discount discount, String title, String description,
                            DeliveryAddress deliveryAddress) {
        if (this instanceof PopupActivity) {
            AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                    BaseActivity.this, title, description,
                    getString("change_address"),
                    getString("back_to_discount"),
                    null,
                    alertDialogBackPressed -> {
                        finish();
                    });
        } else if (this instanceof OrderActivity) {
            AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                    BaseActivity.this,
                    title,
                    description,
                    getString("change_address"),
                    getString("back_to_discount"),
                    alertDialogConfirmAction -> {
                        coreModule.setNoVenuesDeliveryAddress(deliveryAddress);
                        onGoToDeliveryConfiguration(discount, BaseFragment.DeliveryFlow.FROM_DISCOUNT);
                    },
                    alertDialogBackPressed -> {
                        finish();
                    });
        }
    }

    /**
     * Confirming accepts the venue change, and no listener is passed for the other button. For an
     * address edit, the address is saved to the server first and kept locally when it is the
     * selected one. If the venue does not deliver now or later, the cart is cleared and the
     * activity finishes with that venue stored and no current venue; otherwise onVenueChanged
     * runs. Outside an edit, onVenueChanged runs at once.
     */
    private void showChangeAddressDialog(DeliveryVenue deliveryVenue,
                                         DeliveryAddress deliveryAddress,
                                         BaseFragment.DeliveryFlow deliveryFlow,
                                         boolean isReordering) {
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                BaseActivity.this,
                getString("dialog_change_address_title"),
                getString("dialog_change_address_body"),
                getString("change_address"),
                getString("cancel"),
                alertDialogConfirmAction -> {
                    if (deliveryFlow != null &&
                            deliveryFlow.getDeliveryDetailFlow() == BaseFragment.DeliveryDetailFlow.EDIT_ADDRESS) {
                        coreModule.updateCustomerDeliveryAddress(Preferences.getUserId(this),
                                deliveryAddress.getId(),
                                StoreCustomerDeliveryAddressRequest.getAddressRequestBody(deliveryAddress),
                                response -> {
                                    DeliveryAddress updatedDeliveryAddress = response.getDeliveryAddress();
                                    coreModule.updateCustomerDeliveryAddressById(updatedDeliveryAddress);
                                    boolean isSelectedAddress = updatedDeliveryAddress.getId()
                                            .equals(coreModule.getCustomerDeliveryAddress().getId());
                                    if (isSelectedAddress)
                                        LastDeliveryAddressUtil.saveAddressToInternalStorage(getApplicationContext(), updatedDeliveryAddress);
                                    if (!deliveryVenue.isDeliverNowOrWillDeliver()) {
                                        coreModule.clearCart();
                                        coreModule.setCustomerDeliveryAddress(updatedDeliveryAddress);
                                        coreModule.setCurrentDeliveryVenue(deliveryVenue);
                                        coreModule.setCurrentVenue(null);
                                        finish();
                                    } else {
                                        onVenueChanged(deliveryVenue, updatedDeliveryAddress, isReordering);
                                    }
                                }, error -> {
                                    ErrorHelper.handleError(this, error);
                                });

                    } else {
                        onVenueChanged(deliveryVenue, deliveryAddress, isReordering);
                    }
                });
    }

    /**
     * Commits the new delivery venue: the cart is cleared, and the venue, delivery venue and
     * address are stored. Brands not using the first venue pop back to the first activity, passing
     * NO_CONTAINS_DELIVERY_VENUE and RESULT_OK unless reordering. Brands using it fetch venue info
     * first, set the delivery order type from the venue's delivery area, and then pop.
     */
    private void onVenueChanged(DeliveryVenue deliveryVenue, DeliveryAddress deliveryAddress, boolean isReordering) {
        coreModule.clearCart();
        coreModule.setCurrentDeliveryVenue(deliveryVenue);
        coreModule.setCustomerDeliveryAddress(deliveryAddress);
        coreModule.setCurrentVenue(deliveryVenue.getVenue());
        coreModule.setNoVenuesDeliveryAddress(null);
        if (!coreModule.getBrand().isUseFirstDeliveryVenue()) {
            if (isReordering) {
                stackManager.popToFirst();
            } else {
                stackManager.popToFirstWithActionAndResult(NO_CONTAINS_DELIVERY_VENUE, Activity.RESULT_OK);
                finish();
            }
        } else {
            coreModule.getVenueInfoAsync(deliveryVenue.getVenue().getId(), response -> {
                coreModule.setCurrentVenue(response.getVenue());
                coreModule.setCurrentOrderType(response.getVenue()
                        .getAreaByAreaType(Area.Type.DELIVERY)
                        .getOrderTypeByType(OrderType.Type.DELIVERY));
                stackManager.popToFirst();
            }, null);
        }
    }

    /**
     * True only for add or edit flows whose venue list is null or empty.
     */
    private boolean newAddressHasNoDeliveryVenues(BaseFragment.DeliveryDetailFlow deliveryDetailFlow,
                                                  List<DeliveryVenue> deliveryVenues) {
        return (deliveryDetailFlow == BaseFragment.DeliveryDetailFlow.ADD_NEW_ADDRESS
                || deliveryDetailFlow == BaseFragment.DeliveryDetailFlow.EDIT_ADDRESS)
                && CollectionUtils.isEmpty(deliveryVenues);
    }

    /**
     * True when any venue delivers now or later. An empty list gives false.
     */
    private boolean isExistDeliveryNowOrLaterVenue(List<DeliveryVenue> deliveryVenues) {
        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            if (deliveryVenue.isDeliverNowOrWillDeliver()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True unless some venue that delivers now or later has its id in the discount list. Empty
     * lists give true.
     */
    private boolean noDeliveryVenueAcceptingDiscount(List<DeliveryVenue> deliveryVenues,
                                                     List<DirectoryVenue> discountVenues) {
        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            for (DirectoryVenue discountVenue : discountVenues) {
                if (deliveryVenue.isDeliverNowOrWillDeliver() &&
                        discountVenue.getVenue().getId() == deliveryVenue.getVenue().getId()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first delivering venue that is also in the discount list. When there is none, it
     * returns the first delivery venue even if that venue does not deliver, and null when either
     * list is empty.
     */
    private DeliveryVenue getActiveDeliveryVenueWithCouponSupporting(List<DeliveryVenue> deliveryVenues,
                                                                     List<DirectoryVenue> discountVenues) {
        if (CollectionUtils.isEmpty(deliveryVenues) || CollectionUtils.isEmpty(discountVenues))
            return null;

        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            for (DirectoryVenue discountVenue : discountVenues) {
                if (deliveryVenue.isDeliverNowOrWillDeliver() &&
                        deliveryVenue.getVenue().getId() == discountVenue.getVenue().getId()) {
                    return deliveryVenue;
                }
            }
        }
        return deliveryVenues.get(0);
    }

    /**
     * Returns the first venue that delivers now or later, else the first entry, else null for an
     * empty or null list.
     */
    private DeliveryVenue getActiveDeliveryVenue(List<DeliveryVenue> deliveryVenues) {
        if (CollectionUtils.isEmpty(deliveryVenues))
            return null;

        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            if (deliveryVenue.isDeliverNowOrWillDeliver())
                return deliveryVenue;
        }
        return deliveryVenues.get(0);
    }

    /**
     * Matches by venue id. A null current venue or an empty list gives false.
     */
    private boolean containsCurrentDirectoryVenue(DeliveryVenue currentDeliveryVenue,
                                                  List<DeliveryVenue> deliveryVenues) {
        if (CollectionUtils.isEmpty(deliveryVenues) || currentDeliveryVenue == null)
            return false;

        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            if (currentDeliveryVenue.getVenue().getId() == deliveryVenue.getVenue().getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a venue in both lists has ordering disabled, whether or not it delivers.
     */
    private boolean isDisabledOrdering(List<DeliveryVenue> deliveryVenues, List<DirectoryVenue> discountVenues) {
        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            for (DirectoryVenue discountVenue : discountVenues) {
                if (deliveryVenue.getVenue().isOrderingDisabled() &&
                        discountVenue.getVenue().getId() == deliveryVenue.getVenue().getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Consumes the log-on-back flag that onBackPressed set when another activity finished. The top
     * fragment's screen is logged once, skipping menu screens, and the flag is cleared so later
     * resumes do not log again.
     */
    private void logScreenView() {
        if (((AnalyticsCallback) getApplicationContext()).shouldLogScreenViewOnBackAction()) {
            Fragment fragment = getActiveFragment();
            if (fragment instanceof BaseFragment && !isMenuRelatedScreen(fragment)) {
                AnalyticsCallback analyticsCallback = (AnalyticsCallback) getApplicationContext();
                analyticsCallback.logScreenName(
                        ((BaseFragment) fragment).getScreenName(),
                        ((BaseFragment) fragment).getAnalyticsCustomAttributes());
            }

            ((AnalyticsCallback) getApplicationContext()).setShouldLogScreenViewOnBackAction(false);
        }
    }

    /**
     * Overload by string key that reads from StringResourceManager instead of Android resources.
     * The int-id getString of Activity is still used for analytics names.
     */
    protected String getString(String key, StringResourceParameter... params) {
        return resources.getString(key, params);
    }

    /**
     * The check runs after the superclass has written fragment and view state into outState, so it
     * sees the full bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.checkBundleSize(outState);
    }

    /**
     * Brings OrderActivity to the front only when isChromeTabClosed is false, MERCADO_PAGO is
     * preselected and the message is an order-created or order-failed event. SINGLE_TOP with
     * CLEAR_TOP reuses an existing instance and clears the activities above it. The message is
     * then cleared. The notification receiver is unregistered in every case.
     */
    private void navigateBackToAppIfNeeded(Custom custom, Context context) {
        if (!isChromeTabClosed && isMercadoPago() && custom != null &&
                (custom.getEvent() == Custom.Event.ORDER_CREATED || custom.getEvent() == Custom.Event.ORDER_FAILED)) {
            Intent intent = new Intent(context, OrderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            coreModule.setNotificationMessage(null);
        }
        unregisterReceivers(false);
    }

    /**
     * True only when a preselected payment method exists and its type is MERCADO_PAGO.
     */
    private boolean isMercadoPago() {
        return coreModule.getPreselectedPaymentMethod() != null &&
                coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO;
    }

    private AssetsHelper assetsHelper;

    /**
     * Auth screen flows travel as their ordinal under INTENT_AUTH_SCREEN_FLOW, so reordering or
     * inserting constants changes how already-built intents are read. Ordinals run from ACCOUNT 0
     * to CVV_RECOLLECTION 6, with REGISTER at 5.
     */
    protected enum AuthFlow {
        ACCOUNT,
        PAYMENT_METHODS,
        PAYMENT_METHOD_SELECTION,
        REGISTER_WITH_PAYMENT_METHOD_ADD,
        SOCIAL_REGISTER_DATA_ADD,
        REGISTER,
        CVV_RECOLLECTION;

        public void attachTo(Intent intent) {
            intent.putExtra(INTENT_AUTH_SCREEN_FLOW, ordinal());
        }

        /**
         * A null intent or a missing extra gives REGISTER. Otherwise the stored int indexes
         * values() directly.
         */
        public static AuthFlow detachFrom(Intent intent) {
            return intent != null && intent.hasExtra(INTENT_AUTH_SCREEN_FLOW)
                    ? values()[intent.getIntExtra(INTENT_AUTH_SCREEN_FLOW, values().length - 1)]
                    : REGISTER;
        }
    }

    /**
     * Order screen flows use the same ordinal scheme under INTENT_ORDER_SCREEN_FLOW, from MENU 0
     * to ACTIVE_ORDERS 8. A null intent or a missing extra gives MENU.
     */
    public enum OrderFlow {
        MENU,
        DIRECTORY,
        ORDER_SUMMARY,
        NEWS,
        DELIVERY_ADDRESS_ENTER,
        DELIVERY_TIME_AND_ADDRESS_SELECT,
        FOODSPOT_SELECTION,
        DELIVERY,
        ACTIVE_ORDERS;

        public void attachTo(Intent intent) {
            intent.putExtra(INTENT_ORDER_SCREEN_FLOW, ordinal());
        }

        public static OrderFlow detachFrom(Intent intent) {
            return intent != null && intent.hasExtra(INTENT_ORDER_SCREEN_FLOW)
                    ? values()[intent.getIntExtra(INTENT_ORDER_SCREEN_FLOW, values().length - 1)]
                    : MENU;
        }
    }

    /**
     * These coordinator callbacks have empty bodies here, so on a BaseActivity they have no
     * effect.
     */
    @Override
    public void onOrderAgainClickFromHome(int orderId, int venueId, OrderType.Type orderTypeEnum) {
    }

    @Override
    public void onFragmentsViewCreated(View view) {
    }

    @Override
    public void onBackPress() {
    }

    /**
     * Source-retention IntDef: lint checks that only DEFAULT, FULL_SCREEN or TAB reach
     * setActionbarStyle, and nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEFAULT, FULL_SCREEN, TAB})
    @interface ActionbarStyle {
    }

    /**
     * Hook set through setOnCloseLeftIconPressed and called from the close button built by
     * setActionbarClose.
     */
    public interface OnCloseLeftIconPressed {
        void onClosePressed();
    }
}
