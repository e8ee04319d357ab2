/*
 * Drives the order summary screen. It reads venue, order type and cart from the core module, keeps
 * a filtered copy of the cart for the list, requests price calculations and turns them, with
 * discount, tip and smart-order state, into LiveData the view observes. setupData must run first,
 * and on a fresh start it triggers the one-time initData; after that, onResume and onUpdateView
 * re-run the handlers and handleResult routes activity results. callCalculations fetches the order
 * count first and allows one request at a time. A request that skips the tip is chained to one
 * that includes it, and only that second response updates totals and buttons.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.adapters.data.OrderSummaryAdapterItem;
import com.dorrifen.menuwhite.adapters.ordersummary.ListItem;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.ScreenNameCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.data.BillErrorData;
import com.dorrifen.menuwhite.data.ConfigureOrderType;
import com.dorrifen.menuwhite.data.DemographicData;
import com.dorrifen.menuwhite.data.DiscountInfo;
import com.dorrifen.menuwhite.data.HeadingData;
import com.dorrifen.menuwhite.data.NotificationLinkData;
import com.dorrifen.menuwhite.data.PlaceOrderButtonData;
import com.dorrifen.menuwhite.data.TipSliderData;
import com.dorrifen.menuwhite.data.TotalCartItemsData;
import com.dorrifen.menuwhite.data.VehicleData;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.helper.CalculationsHelper;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.modelenums.LocationTypeEnum;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.loyalty.CreditsToBeUsed;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.repositories.mapping.MenuController;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.OrderTypeUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.sdk.LocationTrackingWorker;
import com.dorrifen.sdk.models.Area;
import com.dorrifen.sdk.models.Calculations;
import com.dorrifen.sdk.models.Currency;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Vehicle;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.PunchLoyaltyModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CrossSelingRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCalculationsResponse;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.Preferences;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kotlin.Unit;

/**
 * coreModule, helper, resources and analyticsCallback are not declared here and come from the base
 * class, as do _notificationLinkData, _goToMenuScreen and _showFoodspotClosedMessage. The helper
 * is shared state: handlers write the cart snapshot, total, tip progress and travel model into it,
 * and later handlers read them back, so the order of handler calls matters. ScreenNameCallback
 * supplies the analytics screen name used as the source page in every logged event.
 */
public class OrderSummaryViewModel extends BaseOrderViewModel implements ScreenNameCallback {

    /**
     * Remote Config boolean read in isSmartOrderAvailable. It is only one of three required
     * conditions; the venue must also have smart orders enabled and the current order type must be
     * a smart-order type.
     */
    public static final String SMART_ORDER_REMOTE_CONFIG_KEY = "smart_orders";

    /**
     * The SingleLiveEvent fields carry no payload here and are fired with call(), serving as
     * navigation and dialog triggers. The MutableLiveData fields below carry state posted with
     * postValue, which may be called from background callbacks.
     */
    private final SingleLiveEvent _showErrorMessage = new SingleLiveEvent<>();

    private final SingleLiveEvent _showDeliveryClosedMessage = new SingleLiveEvent();
    private final SingleLiveEvent _onCartEmpty = new SingleLiveEvent();

    private final SingleLiveEvent _initTravelType = new SingleLiveEvent();
    private final SingleLiveEvent _clearTravelTypeListener = new SingleLiveEvent();
    private final SingleLiveEvent _showETALessMinPreparationTimeDialog = new SingleLiveEvent();

    private final SingleLiveEvent _showUserNearVenueDialog = new SingleLiveEvent();

    private final SingleLiveEvent _hideTravelTypeExpandView = new SingleLiveEvent();

    private final SingleLiveEvent _goToHomeScreen = new SingleLiveEvent();

    private final SingleLiveEvent _goToLocationPermissionScreen = new SingleLiveEvent();
    private final SingleLiveEvent _closeScreen = new SingleLiveEvent();

    private final SingleLiveEvent _crossSellingError = new SingleLiveEvent();
    private final SingleLiveEvent _showRemoveRewardDialog = new SingleLiveEvent();
    private final SingleLiveEvent _showRemoveOfferDialog = new SingleLiveEvent();
    private final SingleLiveEvent _showRemoveCredit = new SingleLiveEvent();

    private final SingleLiveEvent _onDataInitialized = new SingleLiveEvent();
    private final SingleLiveEvent _configureOrderTypeInit = new SingleLiveEvent();
    private final SingleLiveEvent _addDiscount = new SingleLiveEvent();
    private final SingleLiveEvent _checkPermission = new SingleLiveEvent();
    private final SingleLiveEvent _addPromotion = new SingleLiveEvent();
    private final SingleLiveEvent _errorCvvRecollection = new SingleLiveEvent();
    private final SingleLiveEvent _showProgressBar = new SingleLiveEvent();
    private final SingleLiveEvent _hideProgressBar = new SingleLiveEvent();
    private final SingleLiveEvent _goToDiscountCards = new SingleLiveEvent();
    private final SingleLiveEvent _showDiscountCardsActiveError = new SingleLiveEvent();
    private final SingleLiveEvent _showDiscountActiveError = new SingleLiveEvent();
    /**
     * Carries the travel type to preselect in the overlay, taken from getTravelType, so the helper
     * model is used first and the saved preference second, and it may be null.
     */
    private final MutableLiveData<TravelTypeModel.TravelType> _goToTravelingTypeOverlay = new MutableLiveData<>();
    /**
     * Label and formatted amount rows built by handleCalculationsData in display order: subtotal,
     * VAT, exemption, discount, delivery rows, then tip.
     */
    private final MutableLiveData<List<Pair<String, String>>> _viewCalculationsUpdate = new MutableLiveData<>();

    //==============Cart Totals==============
    private final MutableLiveData<TotalCartItemsData> _viewTotalUpdate = new MutableLiveData<>();
    /**
     * True when at least one cart item passes helper.isItemValidForCalculation; set in
     * handleButtonPlaceOrder.
     */
    private final MutableLiveData<Boolean> _updateUI = new MutableLiveData<>();
    //~~~~~~~~~~~~~~~Tip data~~~~~~~~~~~~~~~
    private final MutableLiveData<TipSliderData> _tipSliderUpdate = new MutableLiveData<>();

    /**
     * Posted in handleButtonPlaceOrder as true only when tipping is available and the stored total
     * is above zero.
     */
    private final MutableLiveData<Boolean> _tipSliderVisibility = new MutableLiveData<>();

    //~~~~~~~~~~~~~~~~~~~~~~~Smart orders~~~~~~~~~~~~~~
    private final MutableLiveData<String> _travelTypeTitleUpdate = new MutableLiveData<>();
    /**
     * Current travel type for the view to attach its selector listener to, or null when the helper
     * has no travel model yet.
     */
    private final MutableLiveData<TravelTypeModel.TravelType> _addTravelTypeListener = new MutableLiveData<>();

    private final MutableLiveData<VehicleData> _vehicleUpdate = new MutableLiveData<>();
    private final MutableLiveData<HeadingData> _headingUpdate = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _discountVisibility = new MutableLiveData<>();
    /**
     * Set to true only in preInitData and never posted false in this class.
     */
    private final MutableLiveData<Boolean> _layoutWrapperVisibility = new MutableLiveData<>();

    /**
     * Only ever posted true, once a calculations result exists, so the button stays hidden until
     * the first successful response.
     */
    private final MutableLiveData<Boolean> _placeOrderButtonVisibility = new MutableLiveData<>();

    /**
     * Drives the clickable notification link row (pickup summary, minimum order notice), which is
     * usually shown as the opposite of the ordering-in-advance banner.
     */
    private final MutableLiveData<Boolean> _notificationLinkVisibility = new MutableLiveData<>();

    /**
     * Drives the ordering-in-advance banner; several branches derive it from
     * isOrderingAdvanceNotificationShown, meaning the venue is closed and no advance date is
     * chosen.
     */
    private final MutableLiveData<Boolean> _notificationAdvanceVisibility = new MutableLiveData<>();

    /**
     * Expanded state of the travel types section.
     */
    private final MutableLiveData<Boolean> _smartOrderExpandSectionStateUpdate = new MutableLiveData<>();

    /**
     * Visibility of the travel types section.
     */
    private final MutableLiveData<Boolean> _smartOrderExpandSectionViewUpdate = new MutableLiveData<>();
    /**
     * True when any cart item fails helper.isItemValidForCalculation, letting the view flag
     * unavailable items.
     */
    private final MutableLiveData<Boolean> _viewItemsStatusUpdate = new MutableLiveData<>();
    private final MutableLiveData<BillErrorData> _viewBillErrorUpdate = new MutableLiveData<>();
    private final MutableLiveData<PlaceOrderButtonData> _placeOrderButtonUpdate = new MutableLiveData<>();
    /**
     * Posted only for the tip-including response, never for the first skip-tip pass.
     */
    private final MutableLiveData<Calculations> _onCalculationsReady = new MutableLiveData<>();

    //==============CrossSelingItems==============
    private final MutableLiveData<List<Item>> _crossSellingUpdate = new MutableLiveData<>();

    //==============Add discount==============
    private final MutableLiveData<Boolean> _discountClickable = new MutableLiveData<>();
    private final MutableLiveData<DiscountInfo> _discountViewInfo = new MutableLiveData<>();

    //==============LOAD items to adapter==============
    private final MutableLiveData<List<OrderSummaryAdapterItem>> _onCartItemsInitialized = new MutableLiveData<>();

    //==============LOAD PAYMENT items to adapter==============
    private final MutableLiveData<List<ListItem>> _onPaymentItemsInitialized = new MutableLiveData<>();

    //==============Update items in adapter==============
    private final MutableLiveData<List<OrderSummaryAdapterItem>> _refreshCartItems = new MutableLiveData<>();
    /**
     * Holds an index into the full cart, not into filteredItems, because it carries
     * OrderSummaryAdapterItem.getPositionInCart.
     */
    private final MutableLiveData<Integer> _refreshCartItem = new MutableLiveData<>();

    //==============CONFIGURE_NEXT_SCREEN==============
    private final MutableLiveData<ConfigureOrderType> _configureOrderTypeUpdate = new MutableLiveData<>();
    /**
     * Either the cart discount with refreshed conditions, a synthetic subsidy discount for a
     * foodspot, or null to clear the conditions view.
     */
    private final MutableLiveData<DiscountItem> _discountConditionsUpdate = new MutableLiveData<>();

    private final MutableLiveData<DemographicData> _companyNameDemographicData = new MutableLiveData<>();
    private final MutableLiveData<DemographicData> _identificationNumberDemographicData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _demographicDividerVisible = new MutableLiveData<>();

    /**
     * Holds the subsidy deduction row, or an empty list when the subsidy is zero, so the view can
     * clear old rows.
     */
    private final MutableLiveData<List<Pair<String, String>>> _subsidyCalculationData = new MutableLiveData<>();
    /**
     * Holds the "you'll pay" row built from the amount for payment, present only when a subsidy
     * applies.
     */
    private final MutableLiveData<List<Pair<String, String>>> _subsidyTotalData = new MutableLiveData<>();
    /**
     * CVV string returned by the recollection screen, passed on to the view unchanged.
     */
    private final MutableLiveData<String> _successCvvRecollection = new MutableLiveData<>();

    private final MutableLiveData<Boolean> _discountCardsVisible = new MutableLiveData<>();
    private final MutableLiveData<String> _discountCardsButtonLabel = new MutableLiveData<>();
    private final MutableLiveData<String> _discountCardsButtonDescription = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _discountCardsDividerVisible = new MutableLiveData<>();
    /**
     * Never posted as null; a null card list becomes an empty list in handleDiscountCards.
     */
    private final MutableLiveData<List<DiscountCardType>> _discountCardList = new MutableLiveData<>();

    //Button place order enabled/disabled
    private final MutableLiveData<Boolean> _isPlaceOrderButtonEnabled = new MutableLiveData<>();

    //POP UP DISCOUNT
    private final MutableLiveData<Discount> _showDiscountDetailsForPromoCode = new MutableLiveData<>();
    /**
     * Posted for discounts outside the menu loyalty program, where tapping shows details instead
     * of offering removal.
     */
    private final MutableLiveData<DiscountItem> _showDiscountDetails = new MutableLiveData<>();
    /**
     * Non-null only when a discount sits in the cart but the calculated discount is zero, meaning
     * its conditions are not met.
     */
    private final MutableLiveData<String> _discountConditionMessage = new MutableLiveData<>();

    /**
     * The public fields expose the private mutable holders typed as LiveData, whose posting
     * methods are not public, so observers can read and observe but cannot post.
     */
    public final LiveData checkPermission = _checkPermission;

    public final LiveData showErrorMessage = _showErrorMessage;
    public final LiveData showDeliveryClosedMessage = _showDeliveryClosedMessage;
    public final LiveData onCartEmpty = _onCartEmpty;
    public final LiveData initTravelType = _initTravelType;
    public final LiveData clearTravelTypeListener = _clearTravelTypeListener;
    public final LiveData showETALessMinPreparationTimeDialog = _showETALessMinPreparationTimeDialog;
    public final LiveData showUserNearVenueDialog = _showUserNearVenueDialog;
    public final LiveData hideTravelTypeExpandView = _hideTravelTypeExpandView;
    public final LiveData goToHomeScreen = _goToHomeScreen;
    public final LiveData goToLocationPermissionScreen = _goToLocationPermissionScreen;
    public final LiveData closeScreen = _closeScreen;
    public final LiveData crossSellingError = _crossSellingError;
    public final LiveData showRemoveRewardDialog = _showRemoveRewardDialog;
    public final LiveData showRemoveOfferDialog = _showRemoveOfferDialog;
    public final LiveData showRemoveCredit = _showRemoveCredit;

    public final LiveData onDataInitialized = _onDataInitialized;
    public final LiveData configureOrderTypeInit = _configureOrderTypeInit;
    public final LiveData addDiscount = _addDiscount;
    public final LiveData addPromotion = _addPromotion;
    public final LiveData errorCvvRecollection = _errorCvvRecollection;
    public final LiveData showProgressBar = _showProgressBar;
    public final LiveData hideProgressBar = _hideProgressBar;
    public final LiveData goToDiscountCards = _goToDiscountCards;
    public final LiveData showDiscountCardsActiveError = _showDiscountCardsActiveError;
    public final LiveData showDiscountActiveError = _showDiscountActiveError;
    public final LiveData<TravelTypeModel.TravelType> goToTravelingTypeOverlay = _goToTravelingTypeOverlay;
    public final LiveData<List<Pair<String, String>>> viewCalculationsUpdate = _viewCalculationsUpdate;

    //==============Cart Totals==============
    public final LiveData<TotalCartItemsData> viewTotalUpdate = _viewTotalUpdate;

    //~~~~~~~~~~~~~~~Tip data~~~~~~~~~~~~~~~
    public final LiveData<Boolean> updateUI = _updateUI;
    public final LiveData<TipSliderData> tipSliderUpdate = _tipSliderUpdate;
    public final LiveData<Boolean> tipSliderVisibility = _tipSliderVisibility;

    //~~~~~~~~~~~~~~~~~~~~~~~Smart orders~~~~~~~~~~~~~~
    public final LiveData<String> travelTypeTitleUpdate = _travelTypeTitleUpdate;
    public final LiveData<TravelTypeModel.TravelType> addTravelTypeListener = _addTravelTypeListener;

    public final LiveData<VehicleData> vehicleUpdate = _vehicleUpdate;
    public final LiveData<HeadingData> headingUpdate = _headingUpdate;
    public final LiveData<Boolean> layoutWrapperVisibility = _layoutWrapperVisibility;
    public final LiveData<Boolean> placeOrderButtonVisibility = _placeOrderButtonVisibility;
    public final LiveData<Boolean> notificationLinkVisibility = _notificationLinkVisibility;
    public final LiveData<Boolean> notificationAdvanceVisibility = _notificationAdvanceVisibility;

    /**
     * Expanded state of the travel types section.
     */
    public final LiveData<Boolean> smartOrderExpandSectionStateUpdate = _smartOrderExpandSectionStateUpdate;

    /**
     * Visibility of the travel types section.
     */
    public final LiveData<Boolean> smartOrderExpandSectionViewUpdate = _smartOrderExpandSectionViewUpdate;
    public final LiveData<Boolean> viewItemsStatusUpdate = _viewItemsStatusUpdate;
    public final LiveData<BillErrorData> viewBillErrorUpdate = _viewBillErrorUpdate;
    public final LiveData<PlaceOrderButtonData> placeOrderButtonUpdate = _placeOrderButtonUpdate;
    public final LiveData<Calculations> onCalculationsReady = _onCalculationsReady;

    //==============CrossSelingItems==============
    public final LiveData<List<Item>> crossSellingUpdate = _crossSellingUpdate;

    //==============Add discount==============
    public final LiveData<Boolean> discountVisibility = _discountVisibility;
    public final LiveData<Boolean> discountClickable = _discountClickable;
    public final LiveData<DiscountInfo> discountViewInfo = _discountViewInfo;

    //==============LOAD items to adapter==============
    public final LiveData<List<OrderSummaryAdapterItem>> onCartItemsInitialized = _onCartItemsInitialized;

    //==============LOAD PAYMENT items to adapter==============
    public final LiveData<List<ListItem>> onPaymentItemsInitialized = _onPaymentItemsInitialized;

    //==============Update items in adapter==============
    public final LiveData<List<OrderSummaryAdapterItem>> refreshCartItems = _refreshCartItems;
    public final LiveData<Integer> refreshCartItem = _refreshCartItem;

    //==============CONFIGURE_NEXT_SCREEN==============
    public final LiveData<ConfigureOrderType> configureOrderTypeUpdate = _configureOrderTypeUpdate;
    public final LiveData<DiscountItem> discountConditionsUpdate = _discountConditionsUpdate;

    public final LiveData<DemographicData> companyNameDemographicData = _companyNameDemographicData;
    public final LiveData<DemographicData> identificationNumberDemographicData = _identificationNumberDemographicData;

    public final LiveData<Boolean> demographicDividerVisible = _demographicDividerVisible;

    public final LiveData<List<Pair<String, String>>> subsidyCalculationData = _subsidyCalculationData;

    public final LiveData<List<Pair<String, String>>> subsidyTotalData = _subsidyTotalData;

    public final LiveData<String> successCvvRecollection = _successCvvRecollection;

    public final LiveData<Boolean> discountCardsVisible = _discountCardsVisible;
    public final LiveData<String> discountCardsButtonLabel = _discountCardsButtonLabel;
    public final LiveData<String> discountCardsButtonDescription = _discountCardsButtonDescription;
    public final LiveData<Boolean> discountCardsDividerVisible = _discountCardsDividerVisible;
    public final LiveData<List<DiscountCardType>> discountCardList = _discountCardList;

    //Button place order enabled/disabled
    public final LiveData<Boolean> isPlaceOrderButtonEnabled = _isPlaceOrderButtonEnabled;

    //POP UP DISCOUNT
    public final LiveData<DiscountItem> showDiscountDetails = _showDiscountDetails;
    public final LiveData<Discount> showDiscountDetailsForPromoCode = _showDiscountDetailsForPromoCode;
    public final LiveData<String> discountConditionMessage = _discountConditionMessage;

    /**
     * Launch bundle stored by setupData; initData reads only the reordering flag from it, and a
     * null bundle means not reordering.
     */
    private Bundle arguments;

    /**
     * Makes initData run once per ViewModel instance. onResume and handleResult both check it,
     * because on a restored start setupData skips initialisation.
     */
    private boolean isPreInitialized = false;
    /**
     * Set just before postCalculationsAsync and cleared in both its success and error callbacks,
     * so callCalculations ignores calls while a request is in flight.
     */
    private boolean isCalculationRequestCalled = false;
    /**
     * Written per order type in updateOrderTypeCard and read by the view through
     * isShowNotificationLinkView.
     */
    private boolean showNotificationLinkView = true;
    /**
     * Set per order type in updateOrderTypeCard, mostly when the venue is closed, advance ordering
     * is allowed and no date is chosen.
     */
    private boolean showOrderingAdvanceView = false;
    /**
     * Stops the smart-order section from auto-expanding again after it has expanded once; it is
     * reset when location is off or smart orders are switched off.
     */
    private boolean isAlreadyExpanded = false;
    /**
     * Set when a travel type arrives from preferences, the overlay or the location screen, and
     * consumed by updateSmartOrderSectionProperly to trigger a single auto-expand.
     */
    private boolean isTravelTypeReceived = false;
    /**
     * Reused list: filterItems clears and refills this same instance, so every LiveData that was
     * posted it sees later changes. It keeps only list-visible entries, which are the cart minus
     * whole-order discounts.
     */
    private List<OrderSummaryAdapterItem> filteredItems = new ArrayList<>();
    /**
     * Starts false, so the smart-order section stays collapsed until the view reports the
     * permission through updateLocationPermission.
     */
    private boolean isLocationEnabled = false;

    private boolean isReordering = false;
    /**
     * True after a restore from saved state; handleResult then sends the user to the menu once and
     * clears it.
     */
    private boolean isRestoring = false;
    private MenuController menuController;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Collaborators are injected. helper.updateCartItems runs immediately so the helper's cart
     * snapshot exists before any handler reads it.
     */
    public OrderSummaryViewModel(
            Application application,
            MenuCoreModule _coreModule,
            OrderHelper helper,
            MenuController menuController,
            StringResourceManager _resources,
            AnalyticsCallback analyticsCallback,
            FirebaseRemoteConfig firebaseRemoteConfig) {
        super(application, _coreModule, helper, _resources, analyticsCallback);
        this.menuController = menuController;
        this.firebaseRemoteConfig = firebaseRemoteConfig;
        helper.updateCartItems();
    }

    public boolean isShowNotificationLinkView() {
        return showNotificationLinkView;
    }

    public boolean isShowOrderingAdvanceNotificationView() {
        return showOrderingAdvanceView;
    }

    /**
     * On a fresh start (no saved state) the screen is initialised at once. After a restore,
     * initialisation is deferred; onResume will then run preInitData, while handleResult redirects
     * to the menu.
     */
    public void setupData(
            Bundle savedInstanceState,
            Bundle bundle) {
        this.arguments = bundle;

        if (savedInstanceState == null) {
            preInitData();
            isRestoring = false;
        } else {
            isRestoring = true;
        }
    }

    /**
     * Runs only when a venue and a menu id exist. handleDelivery comes first so a missing delivery
     * setup can close the screen, and the cart refresh comes before the discount and empty checks
     * that read it. The discount row is made clickable again, undoing startAddDiscount.
     * Calculations use the skip-tip pass, which then chains the tip-including request.
     */
    public void onResume() {
        if (coreModule.getCurrentVenue() != null && coreModule.hasMenuId()) {
            handleDelivery();
            if (!isPreInitialized) {
                preInitData();
            }
            updateAdapterByCartItems();
            handleAddDiscount();
            handleEmptyState();
            _discountClickable.postValue(true);
            handleCurbsideVehicle();
            handleSmartOrders();
            callCalculations(true);
            handleDemographicData();
            handleDiscountCards();
            handleHeading();
        }
    }

    /**
     * Refreshes the same sections as onResume but requests no calculations. That lets
     * handlePointToCurrency call it from inside a calculation callback without starting another
     * request.
     */
    public void onUpdateView() {
        if (coreModule.getCurrentVenue() != null && coreModule.hasMenuId()) {
            handleDelivery();
            updateAdapterByCartItems();
            handleAddDiscount();
            handleEmptyState();
            handleCurbsideVehicle();
            handleSmartOrders();
            handleHeading();
            handleDemographicData();
            handleDiscountCards();
        }
    }

    private void handleDelivery(){
        // True only for a delivery order type with a delivery venue. Because the first clause
        // below also requires a null order type, this value does not change the outcome.
        boolean isDelivery = coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY &&
                coreModule.getDeliveryVenue() != null;

        // The screen closes in two cases: there is no order type at all, or the order type is
        // delivery with no delivery venue. Any other combination leaves the screen open.
        if (coreModule.getCurrentOrderType() == null && !isDelivery ||
                coreModule.getCurrentOrderType() != null
                        && coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY
                        && coreModule.getDeliveryVenue() == null) {
            _closeScreen.call();
        }
    }

    public void updateLocationPermission(boolean locationPermissionDenied) {
        isLocationEnabled = !locationPermissionDenied;
    }

    /**
     * Curbside applies only to logged-in users. Without a saved vehicle the title falls back to
     * the generic vehicle label and the button reads "add" instead of "change". The helper flag is
     * set before posting so later checks agree with what the view shows.
     */
    private void handleCurbsideVehicle() {
        boolean isCurbside = coreModule.isLoggedIn() && coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() ==  OrderType.Type.CURBSIDE;

        Vehicle vehicle = coreModule.getSavedVehicle();
        String vehicleTitle = vehicle != null ? vehicle.getInfo() : resources.getString("vehicle");
        String buttonText = vehicle != null ? resources.getString("change") : resources.getString("add");

        helper.setVehicleDetailsVisible(isCurbside);
        _vehicleUpdate.postValue(new VehicleData(isCurbside, vehicleTitle, buttonText));
    }

    private void handleHeading() {
        // Bottom margin: margin_12 when the map is shown; otherwise margin_48 for a logged-in user
        // with loyalty; otherwise margin_2.
        int bottomMargin = shouldShowMap() ? getApplication().getResources().getDimensionPixelSize(R.dimen.margin_12) : coreModule.isLoggedIn() && coreModule.hasLoyalty() ?
                getApplication().getResources().getDimensionPixelSize(R.dimen.margin_48) : getApplication().getResources().getDimensionPixelSize(R.dimen.margin_2);
        // Dereferences the current venue, which onResume and onUpdateView have already checked;
        // the user location may be null.
        _headingUpdate.postValue(new HeadingData(shouldShowMap(), getUserLatLng(), getVenueLatLng(), coreModule.getCurrentVenue().getName(), bottomMargin));
    }

    /**
     * For two demographic kinds, this looks up the brand's definition only when logged in, then
     * the account's stored value by that definition's id. Both are posted even when null so the
     * view can hide a field. The divider is shown only when both definitions exist and are
     * enabled.
     */
    private void handleDemographicData() {
        Demographic demographicIdentificationNumber = null;
        if (coreModule.isLoggedIn()) {
            demographicIdentificationNumber = coreModule.getBrand().findDemographicByType(Demographic.DemographicType.IDENTIFICATION_NUMBER);
        }
        Demographic identificationAccountDemographic = null;
        if (demographicIdentificationNumber != null) {
            identificationAccountDemographic = coreModule.getAccount().findDemographicById(demographicIdentificationNumber.getId());
        }
        _identificationNumberDemographicData.postValue(new DemographicData(demographicIdentificationNumber, identificationAccountDemographic));

        Demographic demographicCompanyName = null;
        if (coreModule.isLoggedIn()) {
            demographicCompanyName = coreModule.getBrand().findDemographicByType(Demographic.DemographicType.COMPANY_NAME);
        }
        Demographic companyAccountDemographic = null;
        if (demographicCompanyName != null) {
            companyAccountDemographic = coreModule.getAccount().findDemographicById(demographicCompanyName.getId());
        }
        _companyNameDemographicData.postValue(new DemographicData(demographicCompanyName, companyAccountDemographic));

        boolean showDemographicDividerLine = demographicIdentificationNumber != null && demographicIdentificationNumber.isEnabled()
                && demographicCompanyName != null && demographicCompanyName.isEnabled();
        _demographicDividerVisible.postValue(showDemographicDividerLine);
    }

    /**
     * Visibility depends on login, active card types and not being a foodspot order. The button
     * reads "add" when no cards are sorted and "change" otherwise, and the divider is shown only
     * when cards exist.
     */
    private void handleDiscountCards() {
        _discountCardsVisible.postValue(isDiscountCardsEnabled());

        List<DiscountCardType> discountCards = coreModule.getDiscountCardsSorted();
        boolean areDiscountCardsEmpty = CollectionUtils.isEmpty(discountCards);

        String discountCardsButtonText = resources.getString(areDiscountCardsEmpty ?
                "add" : "change");
        _discountCardsButtonLabel.postValue(discountCardsButtonText);
        _discountCardsButtonDescription.postValue(getDiscountCardsDescription());
        _discountCardsDividerVisible.postValue(!areDiscountCardsEmpty);
        _discountCardList.postValue(discountCards == null ? Collections.emptyList() : discountCards);
    }

    /**
     * Requires a logged-in user and at least one active card type, and is always false for
     * foodspot orders. createDiscountString also uses it to label the discount row.
     */
    private boolean isDiscountCardsEnabled() {
        return coreModule.isLoggedIn()
                && !CollectionUtils.isEmpty(coreModule.getActiveDiscountCardTypes())
                && !isFoodspotOrder();
    }

    /**
     * Returns null when nothing is selected or no cards are held. A card without memc gets the
     * generic text. Otherwise memc is formatted as local currency and placed into one of two
     * templates chosen by the multiply flag.
     */
    private String getDiscountCardsDescription() {
        DiscountCardType selectedDiscountCardType = coreModule.getSelectedDiscountCardType();

        if (selectedDiscountCardType == null || !coreModule.hasDiscountCards()) {
            return null;
        }

        //Generic description when no memc is set
        if (selectedDiscountCardType.getMemc() == null) {
            return resources.getString("discount_cards_description");
        }

        //Otherwise the memc amount is shown as currency
        StringResourceParameter parameterMemc = new StringResourceParameter("memc", CurrencyUtils.getFormattedLocalizedCurrency(selectedDiscountCardType.getMemc().doubleValue()));
        Boolean multiplyMemc = selectedDiscountCardType.getMultiplyMemc();
        return multiplyMemc ?
                resources.getString("discount_cards_description_memc_true", parameterMemc) :
                resources.getString("discount_cards_description_memc_false", parameterMemc);
    }

    // FILTER cart items to make possible apply discount check to them
    private void updateAdapterByCartItems() {
        // Refreshes the helper snapshot first so the filter runs on the current cart, then posts
        // the refilled shared list.
        helper.updateCartItems();
        filterItems(helper.getCartItems());
        _refreshCartItems.postValue(filteredItems);
    }

    /**
     * The layout wrapper is shown before initData so the view can attach its content. The flag is
     * set afterwards, so a failure inside initData leaves it false and onResume will retry.
     */
    private void preInitData() {
        _layoutWrapperVisibility.postValue(true);
        initData();
        isPreInitialized = true;
    }

    private void initData() {
        // The reordering flag comes from the launch bundle; a missing bundle or key means false.
        isReordering = arguments != null && arguments.getBoolean("bundle_is_reordering_flow");

        // Pickup times are handed to the helper before the cart refresh, ahead of any handler that
        // may use them.
        helper.setPickupTimes(coreModule.getPickupTimes());
        helper.updateCartItems();

        filterItems(helper.getCartItems());
        // Initial list load, posted separately from the later refreshCartItems updates;
        // onDataInitialized follows as a signal with a null value.
        _onCartItemsInitialized.postValue(filteredItems);
        _onDataInitialized.postValue(null);

        //Calculations
        callCalculations(true);
        handleOrderTypeData();
        handleTipData();
        handleItemsStatus();
        handleEmptyState();
    }

    public boolean isReordering() {
        return isReordering;
    }

    /**
     * An empty cart also drops the order type stored with the cart and any direct promo, so a new
     * cart starts without them.
     */
    private void handleEmptyState() {
        if (coreModule.isCartEmpty()) {
            coreModule.clearCurrentOrderTypeInCart();
            coreModule.removeDirectPromo();
            _onCartEmpty.call();
        }
    }

    /**
     * The tip-including variant, used after slider moves, item changes and the chained second
     * pass.
     */
    private void callCalculations() {
        callCalculations(false);
    }

    private void callCalculations(boolean isSkipTipCalculation) {
        // Skipped while the helper is processing or a request is pending, and also when no order
        // type is set. The order count is fetched first because some discount conditions depend on
        // it; if that fetch fails, a count of 0 is used rather than dropping the calculation.
        if (!helper.isProcessing() && !isCalculationRequestCalled) {
            if (coreModule.getCurrentOrderType() == null) {
                return;
            }

            //Used to validate discount using the amount of orders
            coreModule.getOrderCount(
                    response -> {
                        callCalculationsAsync(response.getOrderCount(), isSkipTipCalculation);
                    },
                    error -> {
                        callCalculationsAsync(0, isSkipTipCalculation);
                    });
        }
    }

    /**
     * The delivery tooltip names the courier, and every other order type gets the staff tooltip.
     */
    public String getTipTooltipText() {
        if (coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY) {
            return resources.getString("tooltip_courier");
        }

        return resources.getString("tooltip_staff");
    }

    /**
     * Needs a venue and a menu id; without them the progress bar is shown but never hidden here.
     * Discount conditions are refreshed first, then a request is built from the core module's
     * current state. The direct promo is added only outside the menu loyalty program. The tip rate
     * is sent only on the tip-including pass, and as 0 when tipping is unavailable.
     */
    private void callCalculationsAsync(int orderCount, boolean isSkipTipCalculation) {
        _showProgressBar.call();

        if (coreModule.getCurrentVenue() != null && coreModule.hasMenuId()) {
            updateDiscountConditions(orderCount);
            CalculationsRequest calculationRequestBody = CalculationsHelper.INSTANCE.createCalculationRequest(coreModule);

            //Apply direct promo code outside the menu loyalty program
            boolean addDirectPromo = !coreModule.isMenuLoyaltyProgram() && coreModule.hasDirectPromo();
            if(addDirectPromo) {
                calculationRequestBody.addDirectPromoCode(coreModule.getDirectPromo());
            }

            if(!isSkipTipCalculation) {
                calculationRequestBody.setTipRate(isVisibleTipComponent() ? helper.getTipProgress() : 0);
            }

            // Set right before posting so any callCalculations arriving before a callback returns
            // does nothing.
            isCalculationRequestCalled = true;

            coreModule.postCalculationsAsync(
                    calculationRequestBody,
                    response -> {
                        // Cleared first, before any work in the callback, so the chained
                        // callCalculations below is not blocked by this request.
                        isCalculationRequestCalled = false;

                        // The venue, menu or order type may have changed while the request was in
                        // flight, so the response is applied only if all three still exist.
                        if (coreModule.getCurrentVenue() != null
                            && coreModule.hasMenuId()
                            && coreModule.getCurrentOrderType() != null) {
                            // Calculations are stored in the helper before the handlers run, since
                            // getAmountForPayment and tip slider changes read them back from
                            // there.
                            helper.setCalculations(response.getCalculations());

                            handleEmptyState();
                            handlePointToCurrency(response);
                            handleMinimumOrderSizeNotificationView(response.getCalculations());
                            // After a skip-tip pass, the stored result is followed by a
                            // tip-including request, and only that second response updates the
                            // views. For example, onResume posts without a tip, this branch calls
                            // callCalculations(), and the tip-rate request's response then fills
                            // totals and button.
                            if (isSkipTipCalculation) {
                                callCalculations();
                            } else {
                                _onCalculationsReady.postValue(response.getCalculations());
                                handleCalculationsData(response.getCalculations());
                                handleTotalData(response.getCalculations());
                                handleSubsidyCalculations(response.getCalculations());
                                handleSubsidyTotal(response.getCalculations());

                                handleButtonPlaceOrder();
                                handlePlaceOrderViewType(response.getCalculations());
                                _hideProgressBar.call();

                                // Only outside the menu loyalty program, where the "conditions not
                                // met" message depends on a zero calculated discount.
                                if (!coreModule.isMenuLoyaltyProgram()) {
                                    updateDiscountConditions(response.getCalculations(), 0);
                                }
                            }
                        }
                    }, e -> {
                        // On failure the flag is cleared so later calls can retry; the empty-cart
                        // check still runs and the error message is shown.
                        isCalculationRequestCalled = false;
                        handleEmptyState();
                        _showErrorMessage.call();
                        _hideProgressBar.call();
                    }
            );

            // Cross-selling is requested alongside the calculation, not after it, so its result
            // does not depend on the calculation succeeding.
            if (coreModule.getCurrentOrderType() != null) {
                callCrossSellingItems();
            }
        }
    }

    /**
     * With a punch loyalty module holding credits to be used, the credits are capped at the
     * discount the backend returned, and the views are refreshed without a new request. For
     * example, credits of 10.00 with a calculated discount of 6.50 are set to 6.50; credits of
     * 4.00 stay as they are.
     */
    private void handlePointToCurrency(PostCalculationsResponse response) {
        if((coreModule.getLoyaltyModule() instanceof PunchLoyaltyModule)
                && ((PunchLoyaltyModule) coreModule.getLoyaltyModule()).hasCreditsToBeUsed()){
            if(((PunchLoyaltyModule) coreModule.getLoyaltyModule()).getCreditsToBeUsed()
                    > response.getCalculations().getDiscount()) {
                ((PunchLoyaltyModule) coreModule.getLoyaltyModule()).setCreditToBeUsed(response.getCalculations().getDiscount());
                onUpdateView();
            }
        }
    }

    private void handlePlaceOrderViewType(Calculations calculations) {
        // With no calculations the button shows 0 formatted as currency; otherwise it shows the
        // helper's amount for payment, not the raw total.
        double result = calculations == null ? 0 : helper.getAmountForPayment();

        String placeholderTitle = resources.getString("place_order");
        String placeholderDescription = CurrencyUtils.getFormattedLocalizedCurrency(result);

        // Visibility is only ever switched on, so a later null never hides the button again.
        if (calculations != null) {
            _placeOrderButtonVisibility.postValue(true);
        }

        _placeOrderButtonUpdate.postValue(new PlaceOrderButtonData(placeholderTitle, placeholderDescription));
    }

    /**
     * Dereferences the current order type unguarded, so callers must check it; the calculation
     * success path does. The minimum-order link row applies only to delivery, and the
     * ordering-in-advance banner is handled per order type below.
     */
    private void handleMinimumOrderSizeNotificationView(Calculations calculations) {
        //Delivery Order Notification : Minimum Order Amount
        if (coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY && calculations.getMinimumSurcharge() > 0) {
            // A positive surcharge means the subtotal is below the delivery venue's minimum, so
            // the notice quotes that minimum. The link is hidden while the advance banner is
            // showing so the two never overlap.
            String orderNotificationTitle = resources.getString("minimum_order_amount_message", new StringResourceParameter("minimum_amount", CurrencyUtils.getFormattedLocalizedCurrency(coreModule.getCurrentDeliveryVenue().getMinimalOrderAmount())));
            String nagivateToMenuTitle = resources.getString("ok");

            _notificationLinkData.postValue(new NotificationLinkData(orderNotificationTitle, nagivateToMenuTitle, true));
            _notificationLinkVisibility.postValue(!isOrderingAdvanceNotificationShown());
        } else if (coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY && calculations.getMinimumSurcharge() <= 0) {
            _notificationLinkVisibility.postValue(false);
        }

        // Preorder("Add a time") and Take Out / Dine In / Curb Side Order Notification
        if (coreModule.getCurrentOrderType().getType() != OrderType.Type.FOODSPOT) {
            if(coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY) {
                // The ternary binds after the three ORs. If the delivery venue delivers now or
                // will deliver, or the venue lacks advance ordering, or a date is set, the banner
                // follows isOrderingAdvanceNotificationShown. Only when delivery is impossible,
                // advance ordering is allowed and no date is chosen is the banner forced on.
                _notificationAdvanceVisibility.postValue(coreModule.getCurrentDeliveryVenue().isDeliverNowOrWillDeliver() ||
                        !coreModule.getCurrentVenue().isAvailableOrderingInAdvance() ||
                        coreModule.getOrderingAdvanceDate() != null ? isOrderingAdvanceNotificationShown() : true);

            }else {
                _notificationAdvanceVisibility.postValue(isOrderingAdvanceNotificationShown());
            }

        } else if (coreModule.getCurrentOrderType().getType() == OrderType.Type.FOODSPOT) {
            //For Foodspot Order Notification
            if(coreModule.getPickupTimeSelected() == null) {
                // For foodspot this is adjusted only while no pickup time is selected. The same
                // pattern applies, with venue closed replacing the delivery check, and the link
                // row is hidden.
                _notificationAdvanceVisibility.postValue(!coreModule.getCurrentVenue().isOpen() || !coreModule.getCurrentVenue().isAvailableOrderingInAdvance() || coreModule.getOrderingAdvanceDate() != null ? isOrderingAdvanceNotificationShown() : true);
                _notificationLinkVisibility.postValue(false);
            }
        }
    }

    private void callCrossSellingItems() {
        // Builds a minimal order type for the cross-selling request. Dine-in defaults to ASAP, a
        // selected pickup time then overrides both the ASAP flag and the pickup date, and the id
        // comes from the current order type.
        OrderType type = new OrderType();

        PickupTime selectedPickupTime = coreModule.getPickupTimeSelected();

        if (coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN) {
            type.setAsap(true);
        }
        if (selectedPickupTime != null) {
            type.setPickupAt(selectedPickupTime.getDate());
            type.setAsap(selectedPickupTime.isASAP());
        }

        type.setId(coreModule.getCurrentOrderType().getTypeId());

        // Needs current venue and order type, both checked by callCalculationsAsync before
        // calling. The response array is wrapped as a list, and any failure only fires
        // crossSellingError.
        coreModule.postCrossSellingItems(
                new CrossSelingRequestBody(type, getItemsForCrossSellingAPICall()),
                coreModule.getCurrentVenue().getId(),
                coreModule.getMenuId(),
                response -> {
                    _crossSellingUpdate.postValue(Arrays.asList(response.getCrosselingItems()));
                },
                e -> {
                    _crossSellingError.call();
                });
    }

    // filter cart items to make possible 'apply discount' check for them
    private void filterItems(List<ItemInterface> cartItems) {
        // Refilled in place instead of replaced, so LiveData that already holds this list sees the
        // new content.
        if (filteredItems == null) {
            filteredItems = new ArrayList<>();
        } else {
            filteredItems.clear();
        }
        for (int i = 0; i < cartItems.size(); i++) {
            ItemInterface item = cartItems.get(i);
            // Whole-order discounts are excluded from the list because they belong to no single
            // row; handleAddDiscount shows them in the discount row.
            if (item instanceof DiscountItem && ((DiscountItem) item).isAppliedToWholeOrder()) {
                continue;
            }
            // Each entry keeps its index in the full cart, not in the filtered list. Given a cart
            // [itemA, wholeOrderDiscount, itemB], the result is (0, itemA), (2, itemB), so
            // positions posted by refreshCartItem match the cart.
            filteredItems.add(new OrderSummaryAdapterItem(i, item));
        }
    }

    /**
     * Collects item ids from the filtered list, so whole-order discounts are skipped. Plain items
     * are added without deduplication, a combo adds all its selected item ids, and a discount adds
     * ids only from its checked objects across all groups.
     */
    public List<Long> getItemsForCrossSellingAPICall() {
        List<Long> ids = new ArrayList<>();

        for (OrderSummaryAdapterItem orderSummaryAdapterItem : filteredItems) {
            ItemInterface cartItem = orderSummaryAdapterItem.getItem();
            if (cartItem instanceof Item) {
                ids.add(cartItem.getId());
            } else if (cartItem instanceof MainComboItem) {
                ids.addAll(((MainComboItem) cartItem).getAllSelectedItemIds());
            } else if (cartItem instanceof DiscountItem) {
                DiscountItem discountItem = (DiscountItem) cartItem;
                if (discountItem.getDiscountGroups() != null) {
                    for (DiscountGroup discountGroup : discountItem.getDiscountGroups()) {
                        for (DiscountObject discountObject : discountGroup.getItems()) {
                            if (discountObject.isChecked()) {
                                addIdsForDiscountObject(ids, discountObject);
                            }
                        }
                    }
                }
            }
        }

        return ids;
    }

    /**
     * A plain item id is added only if not already present, while combo ids are appended without
     * that check, so the list can still hold repeats.
     */
    private void addIdsForDiscountObject(List<Long> ids, DiscountObject discountObject) {
        if ((discountObject.getItem() instanceof Item)) {
            if (!ids.contains(discountObject.getItem().getId())) {
                ids.add(discountObject.getItem().getId());
            }
        } else if (discountObject.getItem() instanceof MainComboItem) {
            ids.addAll(discountObject.getMainComboItem().getAllSelectedItemIds());
        }
    }

    /**
     * Fills the order-type card and, as side effects, the notification flags and LiveData for the
     * current type. With no order type it returns before posting anything. The info line is
     * computed first, then the switch fills title, icon and description and sets the banner and
     * link state. Only the FOODSPOT case can return early without posting the card.
     */
    private void updateOrderTypeCard(ConfigureOrderType configureOrderType) {
        OrderType currentOrderType = coreModule.getCurrentOrderType();
        PickupTime selectedPickupTime = coreModule.getPickupTimeSelected();
        int singularPointId = coreModule.getCurrentSingularPoint();

        if (currentOrderType == null) {
            return;
        }

        Venue currentVenue = coreModule.getCurrentVenue();
        // Defaults to the "today" text built from the device's current date; a closed or missing
        // venue replaces it with "closed".
        String isOpenedText = resources.getString("today_date", new StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(Calendar.getInstance().getTime())));

        if (currentVenue == null || !currentVenue.isOpen()) {
            isOpenedText = resources.getString("closed");
        }

        String isPickupText = "";
        if (isPickupTimeSelected()) {
            // The pickup date is compared with the device's current date. Same day gives the short
            // "today" text, any other day a full date shifted into the venue's timezone offset.
            boolean isSameDayAsCurrentDate = DateUtils.compareDates(coreModule.getPickupTimeSelected().getDate(), Calendar.getInstance().getTime());

            if (isSameDayAsCurrentDate) {
                isPickupText = resources.getString("today_date",
                        new StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(coreModule.getPickupTimeSelected().getDate())));
            } else {
                isPickupText = DateUtils.dateToDateInAdvanceString(DateUtils.getDateWithTimezone(coreModule.getCurrentVenue().getTimezone().getOffset(), coreModule.getPickupTimeSelected().getDate()));
            }
        }

        // Same pattern as the pickup text, applied to the ordering-in-advance date.
        String selectedDateText = "";
        if (isDateSelected()) {
            boolean isSameDayAsCurrentDate = DateUtils.compareDates(coreModule.getOrderingAdvanceDate(), Calendar.getInstance().getTime());

            if (isSameDayAsCurrentDate) {
                selectedDateText = resources.getString("today_date",
                        new StringResourceParameter("date", DateUtils.dateToDateInAdvanceShortString(coreModule.getOrderingAdvanceDate())));
            } else {
                selectedDateText = DateUtils.dateToDateInAdvanceString(DateUtils.getDateWithTimezone(coreModule.getCurrentVenue().getTimezone().getOffset(), coreModule.getOrderingAdvanceDate()));
            }
        }

        // Dine-in shows no info line. For other types, a chosen advance date wins; a pickup time
        // is used only when the venue is open; otherwise the open or closed text stays.
        if (currentOrderType.getType() == OrderType.Type.DINEIN) {
            configureOrderType.setInfo(null);
        } else {
            String infoText = isOpenedText; //Today, last closed hour etc
            if (isDateSelected()) {
                infoText = selectedDateText;
            } else if (isPickupTimeSelected() && currentVenue != null && currentVenue.isOpen()) {
                infoText = isPickupText;
            }

            configureOrderType.setInfo(infoText);
        }
        configureOrderType.setType(currentOrderType.getType());

        // True only for a non-dine-in order at a closed venue that allows advance ordering,
        // whether or not a date is already chosen.
        boolean isOrderingInAdvance = currentVenue != null && currentVenue.isAvailableOrderingInAdvance() && !coreModule.getCurrentVenue().isOpen() && coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() != OrderType.Type.DINEIN;
        configureOrderType.setOrderingInAdvance(isOrderingInAdvance);

        switch (currentOrderType.getType()) {
            case DINEIN:
                // Dine-in never shows either view through these flags; the advance banner is still
                // posted from venue state.
                showNotificationLinkView = false;
                showOrderingAdvanceView = false;

                _notificationLinkVisibility.postValue(false);
                _notificationAdvanceVisibility.postValue(isOrderingAdvanceNotificationShown());

                //Title
                configureOrderType.setTitle(OrderTypeEnum.DINE_IN.getName());


                //Area Description with number
                String areaDescription;
                // Three cases in order. A closed venue that allows advance ordering but has no
                // date gets "date not set". A chosen table gets the location-type name plus the
                // table number, so singular point 12 mapping to table 5 gives that name followed
                // by " 5". Otherwise there is a prompt to add a place number. A singular point id
                // of 0 means none is chosen, and getCurrentArea must be non-null in the last two
                // cases.
                if ((currentVenue != null && currentVenue.isAvailableOrderingInAdvance() && !coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null)) {
                    areaDescription = resources.getString("date_not_set");
                } else if (singularPointId != 0
                        && coreModule.getCurrentArea().getTableBySingularPointId(singularPointId) != null) {
                    areaDescription = LocationTypeEnum.getLocationType(coreModule.getCurrentArea()
                                    .getProperties()).getName() + " "
                            + coreModule.getCurrentArea().getTableBySingularPointId(singularPointId).getNumber();

                } else {
                    areaDescription = resources.getString("add_place_number", new StringResourceParameter("place", LocationTypeEnum.getLocationType(coreModule.getCurrentArea().getProperties()).getName().toLowerCase()));
                }
                configureOrderType.setDescription(areaDescription);


                //Icon
                configureOrderType.setIconAttrRes(R.attr.iconLargeDineIn);

                //Icon SVG
                configureOrderType.setIconUrl("dinein");

                break;
            case DINEIN_QS:

                // The two flags are exact complements. The link shows when the venue is open,
                // lacks advance ordering, or has a date; the advance view shows in the remaining
                // case (closed, advance allowed, no date). The same pair repeats for TAKEOUT and
                // CURBSIDE.
                showNotificationLinkView = coreModule.getCurrentVenue().isOpen() || !coreModule.getCurrentVenue().isAvailableOrderingInAdvance() || coreModule.getOrderingAdvanceDate() != null;
                showOrderingAdvanceView = !coreModule.getCurrentVenue().isOpen() &&
                        coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                        coreModule.getOrderingAdvanceDate() == null ?
                        true : false;

                _notificationAdvanceVisibility.postValue(isOrderingAdvanceNotificationShown());
                _notificationLinkVisibility.postValue(!isOrderingAdvanceNotificationShown());

                // The link text is rebuilt only when the advance banner is hidden;
                // getNotificationTitle returns null when no pickup time is selected.
                if(!isOrderingAdvanceNotificationShown()) {
                    _notificationLinkData.postValue(
                            new NotificationLinkData(
                                    getNotificationTitle(coreModule.getPickupTimeSelected(), "dine_in_qs"),
                                    resources.getString("change"),
                                    true));
                }

                configureOrderType.setTitle(OrderTypeEnum.DINEIN_QS.getName());

                configureOrderType.setIconAttrRes(R.attr.iconLargeDineIn);

                configureOrderType.setIconUrl("dinein");

                // Description priority: a closed venue with no advance date gets "date not set"; a
                // selected pickup time gets the formatted order-type description; otherwise
                // "closed".
                if (!coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else if (selectedPickupTime != null) {
                    String description = OrderTypeUtil.getOrderTypeDescription(coreModule, currentOrderType, selectedPickupTime);
                    configureOrderType.setDescription(description);
                } else {
                    configureOrderType.setDescription(resources.getString("closed"));
                }

                break;
            case TAKEOUT:

                showNotificationLinkView = coreModule.getCurrentVenue().isOpen() || !coreModule.getCurrentVenue().isAvailableOrderingInAdvance() || coreModule.getOrderingAdvanceDate() != null;
                showOrderingAdvanceView = !coreModule.getCurrentVenue().isOpen() &&
                        coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                        coreModule.getOrderingAdvanceDate() == null ?
                        true : false;

                _notificationAdvanceVisibility.postValue(isOrderingAdvanceNotificationShown());

                _notificationLinkVisibility.postValue(!isOrderingAdvanceNotificationShown());

                if(!isOrderingAdvanceNotificationShown()) {
                    _notificationLinkData.postValue(
                            new NotificationLinkData(
                                    getNotificationTitle(coreModule.getPickupTimeSelected(), "takeout"),
                                    resources.getString("change"),
                                    true));
                }

                coreModule.getPickupTimes();

                configureOrderType.setTitle(OrderTypeEnum.TAKEOUT.getName());

                configureOrderType.setIconAttrRes(R.attr.iconLargeTakeout);

                configureOrderType.setIconUrl("takeout");

                if (!coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else if (selectedPickupTime != null) {
                    String description = OrderTypeUtil.getOrderTypeDescription(coreModule, currentOrderType, selectedPickupTime);
                    configureOrderType.setDescription(description);
                } else {
                    configureOrderType.setDescription(resources.getString("closed"));
                }

                break;
            case CURBSIDE:

                showNotificationLinkView = coreModule.getCurrentVenue().isOpen() || !coreModule.getCurrentVenue().isAvailableOrderingInAdvance() || coreModule.getOrderingAdvanceDate() != null;
                showOrderingAdvanceView = !coreModule.getCurrentVenue().isOpen() &&
                        coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                        coreModule.getOrderingAdvanceDate() == null ?
                        true : false;
                _notificationAdvanceVisibility.postValue(isOrderingAdvanceNotificationShown());

                _notificationLinkVisibility.postValue(!isOrderingAdvanceNotificationShown());

                if(!isOrderingAdvanceNotificationShown()) {
                    _notificationLinkData.postValue(
                            new NotificationLinkData(
                                    getNotificationTitle(coreModule.getPickupTimeSelected(), "order_type_curbside"),
                                    resources.getString("change"),
                                    true));
                }

                configureOrderType.setTitle(OrderTypeEnum.CURBSIDE.getName());

                configureOrderType.setIconAttrRes(R.attr.iconCurbside);

                configureOrderType.setIconUrl("curbside");

                if (!coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else if (selectedPickupTime != null) {
                    String description = OrderTypeUtil.getOrderTypeDescription(coreModule, currentOrderType, selectedPickupTime);
                    configureOrderType.setDescription(description);
                } else {
                    configureOrderType.setDescription(resources.getString("closed"));
                }

                break;
            case DELIVERY:

                // Delivery never uses the link flag. The advance view follows the same closed,
                // advance-allowed, no-date rule as the pickup types.
                showNotificationLinkView = false;
                showOrderingAdvanceView = !coreModule.getCurrentVenue().isOpen() &&
                        coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                        coreModule.getOrderingAdvanceDate() == null ?
                        true : false;

                // Reads as (cannot deliver now and advance allowed and no date) OR the general
                // banner rule, so the banner also appears for an open venue whose delivery is
                // unavailable.
                _notificationAdvanceVisibility.postValue(!coreModule.getCurrentDeliveryVenue().isDeliverNowOrWillDeliver() && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() == null || isOrderingAdvanceNotificationShown());

                DeliveryAddress deliveryAddress = coreModule.getCustomerDeliveryAddress();
                // Missing address parts become empty strings; with both empty the title is just ",
                // ".
                String address = deliveryAddress != null && deliveryAddress.getFormattedAddress() != null ? deliveryAddress.getFormattedAddress() : "";
                String place = deliveryAddress != null && deliveryAddress.getPlace() != null ? deliveryAddress.getPlace() : "";

                configureOrderType.setTitle(String.format("%s, %s", address, place));
                configureOrderType.setTitleMaxLines(1);

                configureOrderType.setIconAttrRes(R.attr.iconLargeDelivery);

                configureOrderType.setIconUrl("delivery");

               coreModule.getSelectedDeliveryTime().setASAP(selectedPickupTime.isASAP());

                // Delivery description checks in order: venue closed without a date, then a
                // delivery venue that cannot deliver while advance is allowed without a date, then
                // no delivery venue with advance allowed and no date. Each of these gives "date
                // not set"; otherwise the selected delivery time is described.
                if (!coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else if (coreModule.getCurrentDeliveryVenue() != null && !coreModule.getCurrentDeliveryVenue().isDeliverNowOrWillDeliver() &&
                        coreModule.getCurrentDeliveryVenue().getVenue().isAvailableOrderingInAdvance() &&
                        coreModule.getOrderingAdvanceDate() == null) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else if (coreModule.getCurrentDeliveryVenue() == null && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                        coreModule.getOrderingAdvanceDate() == null) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else {
                    String description = OrderTypeUtil.getOrderTypeDescription(coreModule, currentOrderType, coreModule.getSelectedDeliveryTime());
                    configureOrderType.setDescription(description);
                }

                break;
            case FOODSPOT:
                Foodspot foodspot = coreModule.getCurrentFoodspot();

                // A closed foodspot at a venue without advance ordering fires the closed message
                // and returns, so no card is posted and the settings below are skipped.
                if (!coreModule.isFoodspotOpen() && !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
                    _showFoodspotClosedMessage.call();
                    return;
                }

                showNotificationLinkView = coreModule.getCurrentVenue().isOpen() || !coreModule.getCurrentVenue().isAvailableOrderingInAdvance() || coreModule.getOrderingAdvanceDate() != null;
                // Unlike the other types this ignores whether the venue is open: advance view when
                // advance is allowed and no date is chosen.
                showOrderingAdvanceView = coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() == null ?
                        true : false;

                // The banner also shows when the venue is open and allows advance ordering but the
                // foodspot itself is closed and no date is set.
                _notificationAdvanceVisibility.postValue(coreModule.getCurrentVenue().isOpen() && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() == null && !coreModule.isFoodspotOpen() || isOrderingAdvanceNotificationShown());

                configureOrderType.setTitle(foodspot.getName());
                configureOrderType.setTitleMaxLines(1);

                configureOrderType.setIconAttrRes(R.attr.iconLargeFoodspot);

                configureOrderType.setIconUrl("foodspot");

                // The foodspot link appears only with a selected pickup time, has an empty action
                // label and a false final flag, unlike the pickup types' "change" link.
                _notificationLinkVisibility.postValue(coreModule.getPickupTimeSelected() != null);

                if(coreModule.getPickupTimeSelected() != null) {
                    _notificationLinkData.postValue(new NotificationLinkData(
                            getFoodspotNotificationLinkText(coreModule.getPickupTimeSelected()),
                            "",
                            false));
                }

                // The foodspot description mirrors the banner rule: "date not set" for a closed
                // venue without a date, or an open venue with a closed foodspot, advance allowed
                // and no date.
                if (!coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else if (coreModule.getCurrentVenue().isOpen() && coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                        coreModule.getOrderingAdvanceDate() == null && !coreModule.isFoodspotOpen()) {
                    configureOrderType.setDescription(resources.getString("date_not_set"));
                } else {
                    String description = OrderTypeUtil.getOrderTypeDescription(coreModule, currentOrderType, coreModule.getSelectedDeliveryTime());
                    configureOrderType.setDescription(description);
                }

                break;
        }

        // Every order type that reaches here gets the same "change" link label before the card is
        // posted.
        configureOrderType.setLink(resources.getString("change"));
        _configureOrderTypeUpdate.postValue(configureOrderType);
    }

    //Builds the notification text for an ASAP or a scheduled pickup time.
    private static String getNotificationTitle(PickupTime value, String orderUsageTag) {
        // Being static, it reads the string manager and current venue through singletons instead
        // of instance fields. The venue is fetched before the null check on the pickup time.
        StringResourceManager resources = StringResourceManager.get();
        Venue venue = MenuCoreModule.get().getCurrentVenue();
        if(value == null) {
            return null;
        }

        // ASAP uses today's date in the venue's timezone, and the "time" slot gets the venue's
        // pickup time value as a plain number, not a clock time.
        if(value.isASAP()) {
            Calendar currentDate = Calendar.getInstance();

            Date venueDate = DateUtils.getDateWithTimezone(venue.getTimezone().getOffset(), currentDate.getTime());

            return resources.getString("snack_bar_order_settings_today_asap",
                    new StringResourceParameter("order_type", resources.getString(orderUsageTag)),
                    new StringResourceParameter("date", createTimeForAsap(venueDate,true)),
                    new StringResourceParameter("time", String.valueOf(venue.getPickupTime())));
        } else if(value.getDate() == null) {
            return null;
        } else {
            // A scheduled time is shifted into the venue's timezone, then compared with the
            // device's current date to choose the "today" or dated template. The clock time uses
            // the default locale's short time format.
            Date currentDate = Calendar.getInstance().getTime();
            Calendar pickupDate = Calendar.getInstance();
            pickupDate.setTime(value.getDate());

            Date venueDate = DateUtils.getDateWithTimezone(venue.getTimezone().getOffset(), pickupDate.getTime());

            if(DateUtils.compareDates(currentDate, venueDate)) {
                return resources.getString("snack_bar_order_settings_today_scheduled",
                        new StringResourceParameter("order_type", resources.getString(orderUsageTag)),
                        new StringResourceParameter("date", createTimeForAsap(venueDate,true)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(venueDate)));
            } else {
                return resources.getString("snack_bar_order_settings_date_scheduled",
                        new StringResourceParameter("order_type", resources.getString(orderUsageTag)),
                        new StringResourceParameter("date", createTimeForAsap(venueDate,false)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(venueDate)));
            }
        }
    }

    /**
     * Only dine-in quick service, takeout and curbside count as changeable, and null is rejected.
     */
    public boolean isChangeablePickupType(OrderType orderType) {
        return orderType != null && (orderType.getType() == OrderType.Type.DINEIN_QS ||
                orderType.getType() == OrderType.Type.TAKEOUT ||
                orderType.getType() == OrderType.Type.CURBSIDE);
    }

    /**
     * Passes the date through a Calendar unchanged; DateUtils decides the header format from the
     * ASAP flag.
     */
    private static String createTimeForAsap(Date dateTime, boolean isASAP) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        return DateUtils.formatStatusOrderingInAdvanceHeader(cal.getTime(), isASAP);
    }

    private boolean isSmartOrderAvailable() {
        // All three checks run before the result is combined. The venue and order type calls are
        // not null-guarded, so callers need both set.
        boolean available = firebaseRemoteConfig.getBoolean(SMART_ORDER_REMOTE_CONFIG_KEY);
        boolean enabled = coreModule.getCurrentVenue().isSmartOrdersEnabled();
        boolean isValidDeliveryType = coreModule.getCurrentOrderType().isSmartOrderType();

        return enabled && available && isValidDeliveryType;
    }

    /**
     * When available, this restores a saved travel type, initialises the section, forces driving
     * for curbside, refreshes the summary and then collapses it if the user is near the venue or
     * unpaid cash orders apply. getETA's callbacks call back into this method; the restore step
     * runs only while the helper has no model, and each callback stores one first, so the cycle
     * ends.
     */
    private void handleSmartOrders() {
        if (isSmartOrderAvailable()) {
            checkSavedTravelType();
            _initTravelType.call();

            if (coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE) {
                _clearTravelTypeListener.call();
                switchTravelTypeToDriving();
            } else {
                _addTravelTypeListener.postValue(helper.getTravelingTypeModel() != null ? helper.getTravelingTypeModel().getTravelType() : null);
            }

            updateSmartOrderSectionProperly();

            if (isCurrentLocationNearVenue()) {
                _hideTravelTypeExpandView.call();
                helper.setSmartOrderExpanded(false);
            }

            if(isCashEnabledAndAcceptingOrdersThatAreNotPaid()) {
                _hideTravelTypeExpandView.call();
                helper.setSmartOrderExpanded(false);
            }
        } else {
            _hideTravelTypeExpandView.call();
            helper.setSmartOrderExpanded(false);
        }
    }

    /**
     * Applies the saved travel type only when the helper has none, with an unknown ETA until
     * getETA answers. The true flag tells getETA to disable smart orders rather than show the
     * dialog if the ETA turns out shorter than preparation time.
     */
    private void checkSavedTravelType() {
        TravelTypeModel.TravelType travelType = Preferences.getSmartOrderTravelType(getApplication());
        if (travelType != null && helper.getTravelingTypeModel() == null) {
            helper.setTravelingTypeModel(new TravelTypeModel(travelType, null));
            isTravelTypeReceived = true;

            if (coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE) {
                getETA(TravelTypeModel.TravelType.DRIVING, true);
            } else {
                getETA(travelType, true);
            }
        }
    }

    /**
     * Persists only an existing model's travel type; with no model the stored preference is left
     * as is.
     */
    private void saveTravelType() {
        TravelTypeModel travelingTypeModel = helper.getTravelingTypeModel();
        if (travelingTypeModel != null) {
            Preferences.setSmartOrderTravelType(getApplication(), travelingTypeModel.getTravelType());
        }
    }

    private void switchTravelTypeToDriving() {
        // Does nothing without a model or when it is already driving; otherwise it stores,
        // persists and fetches a driving ETA.
        if (helper.getTravelingTypeModel() != null && helper.getTravelingTypeModel().getTravelType() != TravelTypeModel.TravelType.DRIVING) {
            helper.setTravelingTypeModel(new TravelTypeModel(TravelTypeModel.TravelType.DRIVING, null));
            saveTravelType();
            getETA(TravelTypeModel.TravelType.DRIVING, false);
        }
    }

    private void updateSmartOrderSectionProperly() {
        // Asks the view to re-check location permission before isLocationEnabled is read.
        _checkPermission.call();

        if (helper.getTravelingTypeModel() != null && isLocationEnabled) {
            StringBuilder summaryInfo = new StringBuilder();

            // Curbside always shows the driving label whatever the stored type. The ETA in minutes
            // is rounded, so 64.6 becomes 65, before being formatted as hours and minutes; a
            // missing ETA shows "-".
            summaryInfo.append(coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE ? getTravelingTitle(TravelTypeModel.TravelType.DRIVING) : getTravelingTitle(helper.getTravelingTypeModel().getTravelType()));
            summaryInfo.append(" \u2022 ");

            if (helper.getTravelingTypeModel().getEta() != null) {
                summaryInfo.append(StringUtils.getHoursMinutesFromMinutes(Math.round(helper.getTravelingTypeModel().getEta().doubleValue())));
            } else {
                summaryInfo.append("-");
            }

            _travelTypeTitleUpdate.postValue(summaryInfo.toString());

            // Auto-expand happens once per received travel type and only when the smart-order
            // preference is on; both flags are updated before posting.
            if (!isAlreadyExpanded && isTravelTypeReceived && Preferences.isSmartOrderEnabled(getApplication())) {
                isTravelTypeReceived = false;

                isAlreadyExpanded = true;
                helper.setSmartOrderExpanded(true);

                //Open travelingModes
                _smartOrderExpandSectionStateUpdate.postValue(true);

                //Show travelingModes
                _smartOrderExpandSectionViewUpdate.postValue(true);

            }
        } else if (!isLocationEnabled) {
            // Without location the section is collapsed and hidden and both flags reset. A missing
            // model with location on changes nothing.
            isTravelTypeReceived = false;
            isAlreadyExpanded = false;
            helper.setSmartOrderExpanded(false);

            //Close traveling modes
            _smartOrderExpandSectionStateUpdate.postValue(false);

            //Hide traveling modes
            _smartOrderExpandSectionViewUpdate.postValue(false);
        }
    }

    public String getTravelingTitle(TravelTypeModel.TravelType travelType) {
        // travelType must be non-null, since switching on a null enum throws NullPointerException.
        // Any value other than driving or cycling is labelled walking.
        switch (travelType) {
            case DRIVING:
                return resources.getString("driving");
            case CYCLING:
                return resources.getString("cycling");
            default:
            case WALKING:
                return resources.getString("walking");
        }
    }

    private void handleAddDiscount() {
        Venue venue = coreModule.getCurrentVenue();
        // Null when there is no current order type; the condition below allows for that.
        OrderType.Type orderType = coreModule.getCurrentOrderType() != null ? coreModule.getCurrentOrderType().getType() : null;

        // Without a venue the discount row is hidden and the order-count refresh below is skipped
        // too.
        if (venue == null) {
            _discountVisibility.postValue(false);
            return;
        }

        // A row type only counts when both the venue feature and the user's holdings exist, such
        // as venue discounts plus coupons.
        boolean hasDiscounts = venue.hasDiscounts() && coreModule.hasCoupons();
        boolean hasRewards = venue.hasLoyalty() && coreModule.hasRewards();
        boolean hasPromotions = venue.hasPromotions();

        // Normally requires the venue to be open or about to open, at least one offer kind and
        // ordering enabled, but it is hidden for dine-in at a venue that is closed yet will open
        // later. Any of the four listed loyalty program types shows the row regardless.
        boolean shouldShowDiscount = (venue.isOpenOrWillBeOpen() && (hasDiscounts || hasRewards || hasPromotions) && !venue.isOrderingDisabled()
                && (venue.isOpen() || !venue.isWillOpen() || coreModule.getCurrentOrderType() == null || orderType != OrderType.Type.DINEIN))
                || coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY
                || coreModule.getProgramType() == ProgramType.SURPRISE_AND_DELIGHT
                || coreModule.getProgramType() == ProgramType.POINTS_UNLOCK_REDEEMABLE
                || coreModule.getProgramType() == ProgramType.POINTS_BASED_REWARDS;

        Foodspot foodspot = coreModule.getCurrentFoodspot();
        if (shouldShowDiscount) {
            _discountVisibility.postValue(true);

            DiscountInfo info = new DiscountInfo();
            info.setDividerStyle(2);
            info.setTitleMaxLines(1);

            info.setTitle(coreModule.getDiscountViewInfoTitle());
            info.setIconRes(R.attr.iconDiscount);
            // A foodspot with a discount or subsidy shows a non-clickable row with no info text.
            // The subsidy amount takes precedence over the percentage text.
            if (isFoodspotOrder() && foodspot != null && (foodspot.getDiscountPercent() > 0 || foodspot.getSubsidy() > 0)) {
                info.setInfoText("");

                StringResourceParameter infoText = new StringResourceParameter("number", DiscountUtils.getPercentValueString(foodspot.getDiscountPercent()));
                info.setDescriptionText(foodspot.getSubsidy() > 0 ?
                        resources.getString("foodspot_subsidy_amount",
                                new StringResourceParameter("subsidy_amount", CurrencyUtils.getFormattedLocalizedCurrency(foodspot.getSubsidy())))
                        : resources.getString("foodspot_discount_description", infoText));
                info.setEnabledClickListener(false);
                info.setBackgroundColor(R.attr.backgroundDefault);
            } else if(!coreModule.isMenuLoyaltyProgram() && coreModule.hasDirectPromo()) {
                // A direct promo outside menu loyalty shows its code with a "details" action.
                info.setDescriptionText(resources.getString("promo_code_code",
                        new StringResourceParameter("promo_code", coreModule.getDirectPromo())));
                info.setInfoText(resources.getString("details"));
                info.setEnabledClickListener(true);
            }else {
                DiscountItem discountInCart = getDiscountInCart();
                // With a discount in the cart the action reads "remove" under menu loyalty and
                // "details" otherwise; with none it reads "add" and the description stays empty.
                info.setInfoText(discountInCart != null ? ((coreModule.isMenuLoyaltyProgram()) ? resources.getString("remove") : resources.getString("details")) : resources.getString("add"));
                info.setDescriptionText(discountInCart != null ? discountInCart.getName(false) : null);
                info.setEnabledClickListener(true);
            }

            // The cast assumes the CONVERT_TO_CURRENCY program runs on the punch loyalty module;
            // the && ensures it is evaluated only for that program type.
            if(coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY
                    && ((PunchLoyaltyModule)coreModule.getLoyaltyModule()).hasCreditsToBeUsed()){
                info.setCreditsToBeUsed(handleAddCredit());
            } else {
                info.setCreditsToBeUsed(null);
            }

            _discountViewInfo.postValue(info);
        } else {
            _discountVisibility.postValue(false);
        }

        //Used to validate discount using the amount of orders
        coreModule.getOrderCount(
                response -> {
                    // The order count is fetched again so conditions use the current count; a
                    // failed fetch falls back to 0.
                    updateDiscountConditions(response.getOrderCount());
                },
                error -> {
                    updateDiscountConditions(0);
                });
    }

    public CreditsToBeUsed handleAddCredit() {
       // Returns null unless the program converts to currency and credits are pending; otherwise
       // returns the formatted amount and title for the discount row.
       final CreditsToBeUsed creditsToBeUsed;

       //Handle credit to be used
       if(coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY
            && ((PunchLoyaltyModule) coreModule.getLoyaltyModule()).hasCreditsToBeUsed()) {
            creditsToBeUsed = new CreditsToBeUsed();
            creditsToBeUsed.setShowCreditsToBeUsed(((PunchLoyaltyModule) coreModule.getLoyaltyModule()).hasCreditsToBeUsed());
            creditsToBeUsed.setCreditsToBeUsedAmount(CurrencyUtils.getFormattedLocalizedCurrency(((PunchLoyaltyModule) coreModule.getLoyaltyModule()).getCreditsToBeUsed()));
            creditsToBeUsed.setCreditsToBeUsedTitle(resources.getString("credit_to_be_used"));
       } else {
           creditsToBeUsed = null;
       }

       return creditsToBeUsed;
    }

    public void startAddDiscount() {
        // Blocks repeated taps right away. Only the discount-cards error path re-enables it here;
        // the other paths rely on removeDiscountDiscard or onResume.
        _discountClickable.postValue(false);

        // Branch priority: direct promo details, then the discount already in the cart, then the
        // active discount-cards error, then pending credits, and finally the add-discount flow.
        if ((!coreModule.isMenuLoyaltyProgram() && coreModule.hasDirectPromo())) {
            _showDiscountDetailsForPromoCode.postValue(coreModule.getDirectPromoAsDiscount());
        } else if (getDiscountInCart() != null) {
            analyticsCallback.logEventData(
                    new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.REMOVE_DISCOUNT)
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()), LinkLocations.REMOVE_BUTTON.value(getApplication()))
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplication()), getApplication().getString(getScreenName()))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplication(), coreModule.getCurrentVenue()))
                            .build());

            boolean isReward = getDiscountInCart().getType() == DiscountType.REWARD;
            // Under menu loyalty the user confirms removal through a reward or offer dialog;
            // elsewhere the discount details are shown instead.
            if (coreModule.isMenuLoyaltyProgram()) {
                if(isReward){
                    _showRemoveRewardDialog.call();
                } else {
                    _showRemoveOfferDialog.call();
                }
            } else {
                _showDiscountDetails.postValue(getDiscountInCart());
            }
        } else if (coreModule.hasDiscountCards()) {
            _showDiscountCardsActiveError.call();
            _discountClickable.postValue(true);
        } else if (coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY
                && ((PunchLoyaltyModule) coreModule.getLoyaltyModule()).hasCreditsToBeUsed()) {
            _showRemoveCredit.call();
        } else {
            analyticsCallback.logEventData(
                    new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.ADD_DISCOUNT)
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()), LinkLocations.ADD_BUTTON.value(getApplication()))
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplication()), getApplication().getString(getScreenName()))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplication(), coreModule.getCurrentVenue()))
                            .build());
            _addDiscount.call();
        }
    }

    public void showAddPromotin() {
        _addPromotion.call();
    }

    /**
     * Logs before removing so the event still carries the discount. handleAddDiscount runs after
     * removal so the row switches back to "add". The list is refiltered from the core cart and
     * calculations restart with the skip-tip pass.
     */
    public void removeDiscountConfirm() {
        DiscountItem discount = getDiscountInCart();
        if (discount != null) {
            List<ItemInterface> cart = coreModule.getCart();
            logDiscountRemoving(discount);
            cart.remove(discount);
            handleAddDiscount();
            filterItems(cart);
            _refreshCartItems.postValue(filteredItems);
            callCalculations(true);
        }
    }

    public void removeDiscountDiscard() {
        _discountClickable.postValue(true);
    }

    private void logDiscountRemoving(DiscountItem discount) {
        String screenName = getApplication().getString(getScreenName());
        Venue venue = coreModule.getCurrentVenue();
        // With no venue the logged currency code is an empty string.
        Currency currency = venue != null ? venue.getCurrency() : null;

        analyticsCallback.logEventData(
                new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.REMOVE_DISCOUNT_FROM_CART)
                        .addCartItem(discount, currency != null ? currency.getCode() : "")
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()), LinkLocations.REMOVE_BUTTON.value(getApplication()))
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplication()), screenName)
                        .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplication(), venue))
                        .build());
    }

    //~~~~~~~~~~~~~~~Tip data~~~~~~~~~~~~~~~
    public boolean isVisibleTipComponent() {
        // Tipping depends only on the core module's availability flag, not on the order type's
        // defaults.
        return coreModule.isTipAvailable();
    }

    public boolean isDefaultBiggerThenZero() {
        // False without an order type, so a missing type never reports a default tip.
        return coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getTipDefault() > 0;
    }
    //~~~~~~~~~~~~~~~Tip data~~~~~~~~~~~~~~~

    private void handleTipData() {
        // Stores the order type's maximum in the helper before building slider data. The slider is
        // marked visible only when the stored total is positive, which during initData is whatever
        // total the helper held before.
        if (coreModule.getCurrentOrderType() == null) return;

        int max = coreModule.getCurrentOrderType().getTipMax();
        int defaultVal = coreModule.getCurrentOrderType().getTipDefault();

        helper.setMaxTipProgress(max);

        TipSliderData data = new TipSliderData(isVisibleTipComponent() && helper.getTotal() > 0, defaultVal, max);
        _tipSliderUpdate.postValue(data);
    }

    /**
     * Stores the new progress, redraws rows, button and total from the cached calculations for
     * immediate feedback, then requests fresh tip-including calculations.
     */
    public void onTipSliderProgressChanged(int progress) {
        helper.setTipProgress(progress);
        handleCalculationsData(helper.getCalculations());
        handlePlaceOrderViewType(helper.getCalculations());
        handleTotalData(helper.getCalculations());
        callCalculations();
    }

    private void handleCalculationsData(Calculations _calculations) {
        // Does nothing for null, leaving earlier rows on screen.
        if (_calculations == null) {
            return;
        }
        List<Pair<String, String>> result = new ArrayList<>();
        result.add(new Pair<>(resources.getString("subtotal"), CurrencyUtils.getFormattedLocalizedCurrency(_calculations.getSubtotal())));

        float vatExemption = _calculations.getTaxExemption();
        // The VAT row shows tax plus exemption and the exemption is listed separately as a
        // deduction. Tax 2.00 with exemption 0.50 gives a VAT row of 2.50 and an exemption row of
        // -0.50.
        float taxValue = _calculations.getTax() + vatExemption;

        if (ResourceManager.showVatOnCalculations(getApplication())) {
            String vat = createVatString(_calculations);
            result.add(new Pair<>(vat, CurrencyUtils.getFormattedLocalizedCurrency(taxValue)));
        }
        if (vatExemption > 0) {
            result.add(new Pair<>(resources.getString("vat_exemption"), "-" + CurrencyUtils.getFormattedLocalizedCurrency(vatExemption)));
        }

        if (_calculations.getDiscount() > 0) {
            String discount = createDiscountString();
            result.add(new Pair<>(discount, "-" + CurrencyUtils.getFormattedLocalizedCurrency(_calculations.getDiscount())));
        }

        // Delivery and foodspot orders add a delivery fee row, shown as free when the fee is
        // exactly 0. The order type is dereferenced unguarded.
        if (coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY || coreModule.getCurrentOrderType().getType() == OrderType.Type.FOODSPOT) {
            //SHOW FREE DELIVERY FOR DELIVERY = 0
            String deliveryValue = _calculations.getDeliveryFee() == 0 ? resources.getString("price_free") : CurrencyUtils.getFormattedLocalizedCurrency(_calculations.getDeliveryFee());
            result.add(new Pair<>(resources.getString("delivery_fee"), deliveryValue));

            // A positive surcharge adds a row naming the delivery venue's minimum order amount.
            if (_calculations.getMinimumSurcharge() > 0) {
                String valueco = resources.getString("fee_for_orders_below",
                        new StringResourceParameter("minimum_amount",
                            CurrencyUtils.getFormattedLocalizedCurrency(coreModule.getCurrentDeliveryVenue().getMinimalOrderAmount())));

                result.add(new Pair<>(valueco, CurrencyUtils.getFormattedLocalizedCurrency(_calculations.getMinimumSurcharge())));
            }
        }

        // The helper decides the shown tip from the calculated tip; the row appears only when
        // tipping is available and the total is positive.
        double tipValue = helper.getCurrentTip(_calculations.getTip());

        if (isVisibleTipComponent() && _calculations.getTotal() > 0) {
            result.add(new Pair<>(resources.getString("tip"), CurrencyUtils.getFormattedLocalizedCurrency(tipValue)));
        }

        _viewCalculationsUpdate.postValue(result);
    }

    private void handleSubsidyCalculations(Calculations _calculations) {
        if (_calculations == null) {
            return;
        }

        List<Pair<String, String>> result = new ArrayList<>();

        // The subsidy is shown as a negative amount.
        if (_calculations.getSubsidy() > 0) {
            result.add(new Pair<>(resources.getString("subsidy"), "-" + CurrencyUtils.getFormattedLocalizedCurrency(_calculations.getSubsidy())));
        }

        _subsidyCalculationData.postValue(result);
    }

    private void handleSubsidyTotal(Calculations _calculations) {
        if (_calculations == null) {
            return;
        }
        List<Pair<String, String>> result = new ArrayList<>();

        // Shown only with a subsidy, because only then does the amount for payment differ enough
        // to need its own line.
        if (_calculations.getSubsidy() > 0) {
            result.add(new Pair<>(resources.getString("youll_pay"), CurrencyUtils.getFormattedLocalizedCurrency(_calculations.getAmountForPayment())));
        }

        _subsidyTotalData.postValue(result);
    }

    private String createDiscountString() {
        // Label priority: discount cards with their percentage, then a foodspot percentage, then a
        // whole-order percentage discount in the cart, then the plain "discount" label. A zero
        // card percentage leaves out the bracketed value.
        if (isDiscountCardsEnabled() && coreModule.hasDiscountCards()) {
            double discountPercentage = coreModule.getSelectedDiscountCardType().getDiscountValue();

            String value = discountPercentage > 0 ? String.format(" (%s)", DiscountUtils.getPercentageString((float) discountPercentage)) : "";

            return resources.getString("discount_cards") + value;
        } else if (coreModule.getCurrentFoodspot() != null && coreModule.getCurrentFoodspot().getDiscountPercent() > 0) {
            String value = String.format(" (%s)", DiscountUtils.getPercentageString(coreModule.getCurrentFoodspot().getDiscountPercent()));

            return resources.getString("discount") + value;
        } else {
            DiscountItem discountInCart = getDiscountInCart();
            if (discountInCart != null && discountInCart.isPercentageOff() && discountInCart.isAppliedToWholeOrder()) {
                String percentage = DiscountUtils.getPercentValueString(discountInCart.getReductionPercentage());

                return resources.getString("order_percentage_discount", new StringResourceParameter("value", percentage));
            }

            return resources.getString("discount");
        }
    }

    private String createVatString(Calculations _calculations) {
        StringBuilder vatValues = new StringBuilder();

        // Joins the rates with "% & " between them and nothing after the last, so rates [10, 20]
        // become "10% & 20" for the vat template. An empty list gives an empty string.
        for (int i = 0; i < _calculations.getTaxRates().size(); i++) {
            vatValues.append(_calculations.getTaxRates().get(i));
            if (i == _calculations.getTaxRates().size() - 1) continue;
            vatValues.append("% & ");
        }

        return resources.getString("vat", new StringResourceParameter("vat_values", vatValues.toString()));
    }

    private void handleTotalData(Calculations _calculations) {
        if (_calculations == null) return;

        List<Pair<String, String>> result = new ArrayList<>();

        // The total is stored in the helper because tip slider visibility and handleTipData read
        // it from there.
        helper.setTotal(_calculations.getTotal());

        result.add(new Pair<>(resources.getString("total"), CurrencyUtils.getFormattedLocalizedCurrency(helper.getTotal())));

        _viewTotalUpdate.postValue(new TotalCartItemsData(helper.getTotal(), result));
    }

    /**
     * Marks the type as received so the next summary update may auto-expand, then stores and
     * persists it. The shortness dialog is shown at most once per core-module flag, and the
     * section is refreshed last.
     */
    private void handleTravelType(TravelTypeModel model) {
        isTravelTypeReceived = true;

        helper.setTravelingTypeModel(model);
        saveTravelType();

        if(isETALessMinPreparationTime()) {
            coreModule.shouldShowETALessTimeDialog = false;
            _showETALessMinPreparationTimeDialog.call();
        }

        handleSmartOrders();
    }

    public void onTravelTypeSelected(boolean isResultOk, Intent intent) {
        // Result OK with an intent applies the returned model. A cancelled overlay with no model
        // at all switches the smart-order preference off.
        if (isResultOk && intent != null) {
            TravelTypeModel model = intent.getParcelableExtra("bundle_traveling_model");
            handleTravelType(model);
        } else if(helper.getTravelingTypeModel() == null) {
            Preferences.setSmartOrderEnabled(getApplication(), false);
        }
    }

    public void onOrderTypeSelected(boolean shouldUpdateCard) {
        //Clear the singular point unless the area is full service
        if (coreModule.getCurrentArea() != null) {
            // Outside full-service areas the chosen table or singular point is cleared.
            if (coreModule.getCurrentArea().getAreaType() != Area.Type.FULL_SERVICE) {
                coreModule.clearCurrentSingularPoint();
            }

            // The cart menu differs from the current venue menu
            if (coreModule.hasMenuId() && coreModule.getCurrentVenue() != null
                    && coreModule.getMenuId() != coreModule.getCurrentVenue().getMenuId()) {
                // If the cart's menu no longer matches the venue's menu, the user is sent to the
                // menu, or shown the delivery-closed message when delivery is unavailable, and
                // nothing else runs.
                if (!coreModule.getCurrentDeliveryVenue().isDeliverNowOrWillDeliver()) {
                    _showDeliveryClosedMessage.call();
                } else {
                    _goToMenuScreen.call();
                }
                return;
            }
        }

        //Refresh item prices when the selected order type differs from the one in the cart
        if(coreModule.getCurrentOrderType() != null
                && coreModule.getCurrentOrderTypeInCart() != null
                && coreModule.getCurrentOrderType().getType() != coreModule.getCurrentOrderTypeInCart().getType()) {
            // When the order type changed from the one stored with the cart, prices are refreshed
            // for the listed items. Each updated item comes back through refreshCartItem to redraw
            // its row.
            List items = filteredItems.stream().map(item -> item.getItem()).collect(Collectors.toList());
            menuController.refreshPriceForCartItems(items, this::refreshCartItem);
        }

        // The cart's order type is updated only after that comparison, which needs the old value.
        coreModule.updateCurrentOrderTypeInCart(coreModule.getCurrentOrderType());
        // Without a venue or area the user goes back to the menu; otherwise tip, calculations,
        // card data, list, item status and button are all refreshed.
        if (coreModule.getCurrentVenue() != null && coreModule.getCurrentArea() != null) {
            handleTipData();
            callCalculations();
            handleOrderTypeData();
            updateAdapterByCartItems();

            handleItemsStatus();
            handleButtonPlaceOrder();

            if (shouldUpdateCard) {
                updateOrderTypeCard(new ConfigureOrderType());
            }

        } else {
            _goToMenuScreen.call();
        }
    }

    private boolean isETALessMinPreparationTime() {
        // Compares the ETA with the venue's pickup time; an ETA of 8 against 15 returns true. It
        // returns false when the model or its ETA is missing.
        return (helper.getTravelingTypeModel() != null && helper.getTravelingTypeModel().getEta() != null)
                && (helper.getTravelingTypeModel().getEta() < coreModule.getCurrentVenue().getPickupTime());
    }

    private boolean isCurrentLocationNearVenue() {
        Venue venue = coreModule.getCurrentVenue();
        // Prefers the stored user location and falls back to the core module's current location.
        Location userLocation = coreModule.getUserLocation() != null ?
                coreModule.getUserLocation() : coreModule.getCurrentLocation().getLocation();

        Location locationA = new Location("");
        locationA.setLatitude(userLocation.getLatitude());
        locationA.setLongitude(userLocation.getLongitude());

        Location locationB = new Location("");
        locationB.setLatitude(venue.getLatitude());
        locationB.setLongitude(venue.getLongitude());

        // Location.distanceTo gives metres, compared against the tracking worker's minimum store
        // distance.
        float distance = locationA.distanceTo(locationB);

        return distance < LocationTrackingWorker.MIN_DISTANCE_TO_STORE;
    }

    /**
     * Requests an ETA from the user's location to the venue. On success the model is stored and
     * the section refreshed. On failure a model with the same type and no ETA is stored, so the
     * summary shows "-".
     */
    private void getETA(TravelTypeModel.TravelType travelType, boolean isDisableIfProvidedETALessMinPreparationTime) {
        Venue venue = coreModule.getCurrentVenue();
        Location userLocation = coreModule.getUserLocation() != null ?
                coreModule.getUserLocation() : coreModule.getCurrentLocation().getLocation();

        coreModule.getETA(
                travelType,
                userLocation.getLatitude(),
                userLocation.getLongitude(),
                venue.getLatitude(),
                venue.getLongitude(),
                model -> {
                    helper.setTravelingTypeModel(model);

                    handleSmartOrders();
                    // The shortness check runs only when smart orders are enabled and the dialog
                    // is still allowed. Automatic restores disable smart orders silently, and
                    // user-driven requests show the dialog once.
                    if(Preferences.isSmartOrderEnabled(getApplication())
                            && coreModule.shouldShowETALessTimeDialog
                            && isETALessMinPreparationTime()) {
                        if(isDisableIfProvidedETALessMinPreparationTime) {
                            isTravelTypeReceived = false;
                            isAlreadyExpanded = false;
                            helper.setSmartOrderExpanded(false);

                            _smartOrderExpandSectionStateUpdate.postValue(false);

                            //Hide traveling modes
                            _smartOrderExpandSectionViewUpdate.postValue(false);

                            Preferences.setSmartOrderEnabled(getApplication(), false);
                        } else {
                            coreModule.shouldShowETALessTimeDialog = false;
                            _showETALessMinPreparationTimeDialog.call();
                        }
                    }
                },
                error -> {
                    helper.setTravelingTypeModel(new TravelTypeModel(travelType, null));

                    handleSmartOrders();
                }
        );
    }

    private void updateDiscountConditions(int orderCount) {
        // Three outcomes: under menu loyalty a cart discount with conditions gets them
        // recalculated from venue, order type, cart subtotal and order count; a subsidised
        // foodspot gets a subsidy item; otherwise the view is cleared. The list is refreshed
        // afterwards.
        DiscountItem discount = getDiscountInCart();

        if (coreModule.isMenuLoyaltyProgram() && discount != null
                && !CollectionUtils.isEmpty(discount.getDiscountConditions())
                && coreModule.getCurrentVenue() != null
                && coreModule.getCurrentOrderType() != null) {
            DiscountUtils.updateDiscountConditions(discount.getDiscountConditions(), coreModule.getCurrentVenue().getId(), coreModule.getCurrentOrderType().getType(), coreModule.getCartSubtotalValue(true), orderCount);

            _discountConditionsUpdate.postValue(discount);
        } else if (coreModule.getCurrentFoodspot() != null && coreModule.getCurrentFoodspot().getSubsidy() > 0) {
            //Show the subsidy of the current foodspot
            _discountConditionsUpdate.postValue(DiscountUtils.getDiscountItemForSubsidy(discount, coreModule.getCurrentFoodspot()));
        } else {
            _discountConditionsUpdate.postValue(null);
        }

        updateAdapterByCartItems();
    }

    /**
     * Update registered/loyalty discount conditions labels.
     */
    private void updateDiscountConditions(Calculations _calculations, int orderCount) {
        DiscountItem discount = getDiscountInCart();
        // Only the calculated discount matters here: a cart discount worth 0 means its conditions
        // were not met.
        if ((discount != null) && _calculations.getDiscount() == 0) {
            _discountConditionMessage.postValue(resources.getString("meet_conditions_enjoy_benefits"));
        } else {
            _discountConditionMessage.postValue(null);
        }
    }

    /**
     * Any single invalid item sets the flag, and the loop stops at the first one found.
     */
    private void handleItemsStatus() {
        helper.updateCartItems();
        boolean shouldPerform = false;

        for (ItemInterface item : helper.getCartItems()) {
            if (!helper.isItemValidForCalculation(item)) {
                shouldPerform = true;
                break;
            }
        }

        _viewItemsStatusUpdate.postValue(shouldPerform);
    }

    public void handleButtonPlaceOrder() {
        helper.updateCartItems();
        // The UI flag turns on as soon as one item is valid for calculation.
        boolean shouldDisable = true;

        for (ItemInterface item : helper.getCartItems()) {
            if (helper.isItemValidForCalculation(item)) {
                shouldDisable = false;
                break;
            }
        }

        _updateUI.postValue(!shouldDisable);
        boolean isItemSelected = haveAtLeastOneAllowedItem();

        //Disable the button while the venue is closed and no date is set
        if (!coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null) {
            _isPlaceOrderButtonEnabled.postValue(false);
        } else if(coreModule.getCurrentOrderType().getType() == OrderType.Type.FOODSPOT && coreModule.getCurrentVenue().isOpen()
                && coreModule.getCurrentVenue().isAvailableOrderingInAdvance()
                && coreModule.getOrderingAdvanceDate() == null
                && !coreModule.isFoodspotOpen()) {
            _isPlaceOrderButtonEnabled.postValue(false);
        } else if(coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY &&
                !coreModule.getCurrentDeliveryVenue().isDeliverNowOrWillDeliver() &&
                coreModule.getCurrentVenue().isAvailableOrderingInAdvance() &&
                coreModule.getOrderingAdvanceDate() == null) {
            _isPlaceOrderButtonEnabled.postValue(false);
        } else {
            // Otherwise it needs at least one available cart item and a venue state that allows
            // ordering.
            _isPlaceOrderButtonEnabled.postValue(isItemSelected && isVenueAvailableForOrder());
        }

        boolean visible = isVisibleTipComponent() && helper.getTotal() > 0;
        _tipSliderVisibility.postValue(visible);
    }

    private boolean isVenueAvailableForOrder() {
        // An open venue always allows ordering. A closed venue that opens later allows it when
        // advance ordering is off or a date is chosen. A venue not opening today needs advance
        // ordering and a chosen date.
        if (coreModule.getCurrentVenue().isOpen()) { //OPEN
            return true;
        } else if (!coreModule.getCurrentVenue().isOpen()) {

            if (coreModule.getCurrentVenue().isWillOpen()) { //CLOSED_BUT_WILL_OPEN

                if (coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() != null) {
                    return true;
                } else if (coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() == null) {
                    return false;
                } else if (!coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
                    return true;
                }

            } else { //CLOSED_AND_NOT_OPENING_TODAY

                if (coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() != null) {
                    return true;
                } else if (coreModule.getCurrentVenue().isAvailableOrderingInAdvance() && coreModule.getOrderingAdvanceDate() == null) {
                    return false;
                } else if (!coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
                    return false;
                }

            }

        }

        // Reached only when no branch above returned, for the venue state tested in the order
        // shown.
        return false;
    }

    private boolean haveAtLeastOneAllowedItem() {
        // Checks the core cart directly, not the filtered list, asking the menu controller whether
        // each item is available.
        boolean isItemSelected = coreModule.getCart().stream().anyMatch(item -> menuController.isItemAvailableInCart(item));
        return isItemSelected;
    }

    public void handleOrderTypeData() {
        // Lets the view prepare the card before the updated card data is posted.
        _configureOrderTypeInit.call();
        updateOrderTypeCard(new ConfigureOrderType());
    }

    /**
     * Changing unpaid selections changes the amount, so calculations restart with the tip and the
     * button state is rechecked.
     */
    public void onUnpaidItemSelectionChanged() {
        callCalculations();
        handleButtonPlaceOrder();
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // After a restore, or without a venue, the user goes to the menu and the restoring flag is
        // cleared, so a later result is handled normally.
        if (coreModule.getCurrentVenue() != null && !isRestoring) {
            if (!isPreInitialized) {
                preInitData();
            }

            // An item edit refreshes the list and recalculates, a table choice rebuilds the card,
            // and an item selection only refreshes the list.
            if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_ITEM_UPDATE) {
                updateAdapterByCartItems();
                callCalculations();
            } else if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_CODE_TABLE_NUMBER) {
                updateOrderTypeCard(new ConfigureOrderType());
            } else if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_CODE_ITEM_SELECTED) {
                updateAdapterByCartItems();
            } else if (resultCode == Activity.RESULT_OK && requestCode == BaseActivity.INTENT_SMART_ORDERS_LOCATION_SCREEN) {
                // Returning from the location screen marks the travel type as received. A user
                // near the venue gets the near-venue dialog instead of an ETA. Curbside is forced
                // to driving. Other types open the overlay when no model exists, or refresh the
                // ETA.
                isTravelTypeReceived = true;

                //Need to check: is a user near store
                if (isCurrentLocationNearVenue()) {
                    coreModule.shouldShowETALessTimeDialog = false;
                    _showUserNearVenueDialog.call();
                } else {
                    if (coreModule.getCurrentOrderType().getType() != OrderType.Type.CURBSIDE) {
                        if (helper.getTravelingTypeModel() == null) {
                            _goToTravelingTypeOverlay.postValue(getTravelType());
                        } else {
                            getETA(helper.getTravelingTypeModel().getTravelType(), false);
                        }
                    } else {
                        helper.setTravelingTypeModel(new TravelTypeModel(TravelTypeModel.TravelType.DRIVING, null));
                        saveTravelType();
                        getETA(TravelTypeModel.TravelType.DRIVING, false);
                    }
                }

            } else if(requestCode == BaseFragment.REQUEST_CVV_RECOLLECTION){
                // The CVV branch runs for any result code; a cancelled screen or a missing extra
                // fires the error event.
                if(resultCode == Activity.RESULT_OK
                        && data != null
                        && data.hasExtra("bundle_cvv_recollection")) {
                    String cvc = data.getStringExtra("bundle_cvv_recollection");
                    _successCvvRecollection.postValue(cvc);
                } else {
                    _errorCvvRecollection.call();
                }
            }
        } else {
            isRestoring = false;
            _goToMenuScreen.call();
        }
    }

    public void handleRemoveItem(ItemInterface item) {
        // Logged before removal so the event still describes the item. It is then removed from the
        // helper snapshot and the core cart separately.
        logRemovingFromCart(item);

        helper.getCartItems().remove(item);
        coreModule.getCart().remove(item);

        handleAddDiscount();
        handleItemsStatus();

        coreModule.getOrderCount(
                response -> {
                    // The order count is fetched again so discount conditions reflect the smaller
                    // cart.
                    updateDiscountConditions(response.getOrderCount());
                },
                error -> {
                    updateDiscountConditions(0);
                });

        // An empty cart clears its order type and direct promo, like handleEmptyState; otherwise
        // calculations restart with the tip.
        if (coreModule.isCartEmpty()) {
            coreModule.clearCurrentOrderTypeInCart();
            coreModule.removeDirectPromo();
            _onCartEmpty.call();
        } else {
            callCalculations();
        }
    }

    public void switchSmartOrder(boolean isChecked) {
        // The LiveData below uses setValue, so this must be called on the main thread. Expansion
        // follows the switch only with a travel model and location enabled; otherwise it is forced
        // closed.
        _checkPermission.call();

        if (helper.getTravelingTypeModel() == null || !isLocationEnabled) {
            helper.setSmartOrderExpanded(false);
            _smartOrderExpandSectionStateUpdate.setValue(false);
        } else {
            helper.setSmartOrderExpanded(isChecked);
            _smartOrderExpandSectionStateUpdate.setValue(isChecked);
        }

        // Switching on without location opens the permission screen. Without a model, except for
        // curbside, it opens the overlay. Otherwise the section is shown and the shortness dialog
        // may appear once.
        if (isChecked) {
            if(!isLocationEnabled) {
                _goToLocationPermissionScreen.call();
            } else if (helper.getTravelingTypeModel() == null && coreModule.getCurrentOrderType().getType() != OrderType.Type.CURBSIDE) {
                _goToTravelingTypeOverlay.postValue(getTravelType());
            } else {
                isAlreadyExpanded = true;
                _smartOrderExpandSectionViewUpdate.setValue(true);

                if(isETALessMinPreparationTime()) {
                    coreModule.shouldShowETALessTimeDialog = false;
                    _showETALessMinPreparationTimeDialog.call();
                }
            }
        } else {
            isTravelTypeReceived = false;
            isAlreadyExpanded = false;
            _smartOrderExpandSectionViewUpdate.setValue(false);
        }

        // The switch position is saved whichever branch ran, including when permission is still
        // missing.
        Preferences.setSmartOrderEnabled(getApplication(), isChecked);
    }

    private LatLng getUserLatLng() {
        Location userLocation = null;

        // Location is read only when that permission check returns false; otherwise the map gets a
        // null user position.
        if (!PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getApplication())) {
            userLocation = coreModule.getUserLocation() != null ?
                    coreModule.getUserLocation() : coreModule.getCurrentLocation().getLocation();

        }

        return userLocation != null ? MapKit.newLatLng(userLocation.getLatitude(), userLocation.getLongitude()) : null;
    }

    private LatLng getVenueLatLng() {
        Venue venue = coreModule.getCurrentVenue();
        // Dereferences the current venue without a check.
        return MapKit.newLatLng(venue.getLatitude(), venue.getLongitude());
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_order_summary;
    }

    private void logRemovingFromCart(ItemInterface item) {
        // Maps the item kind to a removal event; any other kind gives a null event type, and a
        // missing venue gives a null currency code.
        com.dorrifen.menuwhite.models.analytics.type.OrderType type = item instanceof Item ? com.dorrifen.menuwhite.models.analytics.type.OrderType.REMOVE_ITEM_FROM_CART :
                item instanceof MainComboItem ? com.dorrifen.menuwhite.models.analytics.type.OrderType.REMOVE_COMBO_FROM_CART :
                        item instanceof DiscountItem ? com.dorrifen.menuwhite.models.analytics.type.OrderType.REMOVE_DISCOUNT_FROM_CART : null;

        Venue venue = coreModule.getCurrentVenue();
        Currency currency = venue != null ? venue.getCurrency() : null;

        String screenName = getApplication().getString(getScreenName());
        String linkLocation = LinkLocations.SWIPE_ON_CART_LIST_ITEM.value(getApplication());

        analyticsCallback.logEventData(
            new EventData.Builder(type)
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplication()), screenName)
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()), linkLocation)
                    .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplication(), venue))
                    .addCartItem(item, currency != null ? currency.getCode() : null)
                    .build());
    }

    public void clearCart() {
        coreModule.clearCart();
    }

    private boolean isDateSelected() {
        return coreModule.getOrderingAdvanceDate() != null;
    }

    /**
     * True exactly when the venue is closed and no advance date is chosen; it dereferences the
     * current venue.
     */
    public boolean isOrderingAdvanceNotificationShown() {
        return !coreModule.getCurrentVenue().isOpen() && coreModule.getOrderingAdvanceDate() == null;
    }

    private boolean isPickupTimeSelected() {
        // A pickup time without a date counts as not selected.
        return coreModule.getPickupTimeSelected() != null && coreModule.getPickupTimeSelected().getDate() != null;
    }

    private boolean isFoodspotOrder() {
        OrderType orderType = coreModule.getCurrentOrderType();
        return orderType != null && orderType.getType() == OrderType.Type.FOODSPOT;
    }

    public TravelTypeModel.TravelType getTravelType() {
        // Falls back to the saved preference when the helper has no model, so the result may be
        // null.
        return helper.getTravelingTypeModel() != null ? helper.getTravelingTypeModel().getTravelType() : Preferences.getSmartOrderTravelType(getApplication());
    }

    public void onDiscountCardsButtonClicked() {
        // A cart discount and discount cards cannot be combined, so the cards screen opens only
        // without one.
        if (getDiscountInCart() != null) {
            _showDiscountActiveError.call();
        } else {
            _goToDiscountCards.call();
        }
    }

    public void removeCredit(){
        if(coreModule.getLoyaltyModule() instanceof PunchLoyaltyModule){
            ((PunchLoyaltyModule) coreModule.getLoyaltyModule()).removeCreditsToBeUsed();
            // Re-running onResume redraws the discount row and recalculates now that the credit is
            // gone.
            onResume();
        }
    }

    /**
     * Returns Unit as null to fit the Kotlin callback type. It finds the first row whose item id
     * matches and posts its cart position; an unmatched id posts nothing.
     */
    private Unit refreshCartItem(ItemInterface itemInterface) {
        Optional<OrderSummaryAdapterItem> findDiff = filteredItems.stream()
                .filter(item -> item.getItem().getId() == itemInterface.getId())
                .findFirst();
        if(findDiff.isPresent()) {
            _refreshCartItem.postValue(findDiff.get().getPositionInCart());
        }
        return null;
    }

    public String prepareInfoValue(ConfigureOrderType value) {
        // Dine-in shows no info; a missing info text falls back to "closed".
        if (value.getType() == OrderType.Type.DINEIN) {
            return null;
        }
        return value.getInfo() != null ? value.getInfo() : resources.getString("closed");
    }

    public boolean isReadyForCalculateTip(boolean isReady) {
        return isReady;
    }

    public boolean isStartedSwiping(boolean isStartedSwiping) {
        return isStartedSwiping;
    }
}
