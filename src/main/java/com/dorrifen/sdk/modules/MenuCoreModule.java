/*
 * Serves as the single facade that app screens call for brand setup, location, venues, menus,
 * cart, orders, payments, loyalty and referrals. Most public methods hand their Volley listeners
 * straight to CustomerModule, VenueModule, LocationModule, CommModule or OrderModule, or to the
 * LoyaltyModule chosen at startup. initApplication drives the startup chain: it loads the brand,
 * then the integration type that picks the loyalty module, then runs several parallel requests
 * that a CountDownLatch gathers before the caller's listener fires. Shared state held here
 * includes the brand, current order type, singular point, tip percent, referral settings and
 * discount filters, and other methods read it. init must run before get returns a usable instance.
 */
package com.dorrifen.sdk.modules;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.sdk.LocationTrackingWorker;
import com.dorrifen.sdk.locationservices.LocationSettingsDisable;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.Area;
import com.dorrifen.sdk.models.AuthType;
import com.dorrifen.sdk.models.AvailablePaymentMethod;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.Category;
import com.dorrifen.sdk.models.Country;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.CustomerAccountLoyalty;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryPromise;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountTag;
import com.dorrifen.sdk.models.DiscountTagGroup;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.DlcIntegration;
import com.dorrifen.sdk.models.DlcIntegrationType;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.FoodspotTime;
import com.dorrifen.sdk.models.Loyalty;
import com.dorrifen.sdk.models.MenuLanguage;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.ReferralProgramBenefit;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.models.ServingTime;
import com.dorrifen.sdk.models.Token;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Vehicle;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.items.MenuComboMeal;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.models.receipt.Receipt;
import com.dorrifen.sdk.modules.loyalty.LoyaltyModule;
import com.dorrifen.sdk.modules.modulescallbacks.ForceUpdateCallback;
import com.dorrifen.sdk.modules.modulescallbacks.OnVolleyError;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.modules.modulescallbacks.TermsUpdateCallback;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.LogoutCallback;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationCallback;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationErrorCallback;
import com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks.MLocationCallback;
import com.dorrifen.sdk.modules.modulescallbacks.notification.NotificationCallback;
import com.dorrifen.sdk.modules.modulescallbacks.venuecallbacks.OrderObserver;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ApprovalRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.AuthPaymentRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CrossSelingRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryPromiseRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRedeemRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountVenuesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ETARequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.GeneralFeedbackRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.LoyaltyCheckInRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PaymentInitRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostRedemptionPunchPromotionBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostReferralCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PromotionRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaveCustomerVehicleRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus.AurusSessionTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterSocialRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.ResetPasswordRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SocialCheckRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.AutocompleteAddressesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CategoriesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ComboMealResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CouponResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CrossSelingResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DeliveryPromiseResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountRedeemResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FeedbackResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FoodspotTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetAnnouncementResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountVehicleResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountObjectsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountTagGroupsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetFoodspotsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetIdentificationCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetInitPaymentStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetLoyaltyForBrandResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetManualLocationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetOrderCountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPendingOrdersResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralsForBrandResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetVenueResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.InitApplicationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.LoyaltyCheckInResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MainComboItemsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MenuItemResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.NewsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCalculationsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCancelOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostFoodspotCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPaymentProcessorStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPickupTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostReferralCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReferralsHistoryResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReorderingResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardTiersResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SaveCustomerAccountVehicleResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SubcategoryResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.WorkingDaysResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.aurus.PostAurusSessionTokenResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetAccountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostCheckEmailResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostLoginResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostRegisterResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostResetPasswordResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialCheckResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialSignUpResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.UpdateAccountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.VerifyDataUpdateResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.DeliveryTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.GetCustomerDeliveryAddressesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAddressDetailsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAutocompleteAddressesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostDeliveryVenuesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostStoreCustomerDeliveryAddressResponse;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.MLocation;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.ManualLocation;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.pushnotifications.models.Custom;
import com.dorrifen.sdk.pushnotifications.models.PushNotificationShowListener;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.sdk.utils.SentryLogger;
import com.dorrifen.sdk.utils.WorkManagerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Singleton holder of session-wide ordering state; it also implements MLocationCallback so the
 * constructor can register it with LocationModule, though its own location callback does nothing.
 */
public class MenuCoreModule implements MLocationCallback {

    /**
     * Callback for screens that show a prompt when no location fix arrives; searchForLocation
     * invokes every registered listener ten seconds after it starts waiting, unless a fix clears
     * the pending task first.
     */
    public interface CantFindYouListener {

        void cantFindYou();

    }

    /**
     * Callback type kept in nearbyVenuesListeners; registration skips duplicates and removal takes
     * one instance out.
     */
    public interface NearbyVenuesListener {

        void onNearbyVenuesUpdated();

    }

    private static final String TAG = MenuCoreModule.class.getSimpleName();
    /**
     * Server error code that, when read from the checkTermsUpdate error body during startup, makes
     * handleSuccessResponse ask termsUpdateCallback to show the terms prompt.
     */
    private static final int TERMS_UPDATE_CODE = 1016;
    /**
     * Cache age limit for the directory, takeout and dine-in venue lists: 5 minutes, i.e. 300000
     * ms, compared with the timestamp stored next to each cached list.
     */
    private static final long DIRECTORY_REFRESHING_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    /**
     * Age limit applied to the coupon discount list by refreshDiscountsCouponsList; also 300000
     * ms.
     */
    private static final long COUPONS_REFRESHING_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    /**
     * Public so other classes can share it; here it bounds both the reward list and the promotions
     * list age in the refresh checks.
     */
    public static final long REWARDS_REFRESHING_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    private static final long PROMOTIONS_REFRESHING_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    /**
     * Number of countDown calls handleSuccessResponse waits for: string resources, referrals,
     * discount card types, terms check, and one for either the logged-in data batch or the guest
     * loyalty lookup.
     */
    private static final int COUNT_OPERATIONS_INIT_APP = 5;
    /**
     * Set by init and returned by get; get returns null until init has run, and a second init
     * replaces the instance and its state.
     */
    private static MenuCoreModule INSTANCE;
    /**
     * Context passed in by init, reused for module lookups, Preferences reads and WorkManager
     * calls.
     */
    private Context context;
    /**
     * Listener lists start empty in the constructor; the register methods add an instance only if
     * it is not already present.
     */
    private List<NearbyVenuesListener> nearbyVenuesListeners;
    private List<CantFindYouListener> cantFindYouListeners;

    private CustomerModule customerModule;
    private LocationModule locationModule;
    private VenueModule venueModule;
    private CommModule commModule;
    private OrderModule orderModule;
    private Brand brand;
    private Country country;
    /**
     * Tip percentage picked for the current order; -1 means none chosen, and
     * clearCurrentTipPercent resets to that value.
     */
    private int currentTipPercent = -1;
    public boolean shouldShowETALessTimeDialog = true;

    private ForceUpdateCallback forceUpdateCallback;
    private TermsUpdateCallback termsUpdateCallback;

    /**
     * Full promotions-and-coupons list set by the caller; filterListOfPromotionsAndCoupons reads
     * it and writes the filtered subset to the next field.
     */
    private List<Discount> listOfPromotionsAndCoupons;
    private List<Discount> listOfFilteredPromotionsAndCoupons;
    /**
     * Tags the user picked as filters; starts as an empty list and is mutated in place by
     * removeFromListOfSelectedFilters and clearListOfSelectedFilters.
     */
    private List<DiscountTag> listOfSelectedFilters = new ArrayList<>();
    private List<DiscountTagGroup> listOfDiscountTagGroup = new ArrayList<>();
    /**
     * Filled from the discount card type request during startup; stays null if that request fails,
     * which getActiveDiscountCardTypes passes on as null.
     */
    private List<DiscountCardType> discountCardTypes;
    private Date selectedOrderingInAdvanceDate;
    private Custom custom;

    private AllowedPaymentMethod[] allowedPaymentMethods;

    /**
     * Set when the integration request succeeds; getDlsIntegrationId reads it without a null
     * check, so it needs startup to have got that far.
     */
    private DlcIntegration dlcIntegration;
    /**
     * Chosen in getDlcIntegration by integration type; stays null for other types, and most
     * loyalty accessors below then return fixed defaults.
     */
    private LoyaltyModule loyaltyModule;
    private List<Integer> rewardTierList = new ArrayList<>();
    private MenuLanguage selectedMenulanguage;

    /**
     * Shared mutable map returned by reference, so callers that change the returned map change
     * this state.
     */
    private Map<Long, List<ServingTime>> subcategoryServingTimes = new HashMap<>();

    /**
     * Flags that searchForLocation sets to true whenever a location fix is delivered; other code
     * reads and resets them through the accessors to decide when to reload venue lists.
     */
    private boolean shouldUpdate = false;
    private boolean shouldUpdateDineIn = false;
    private boolean shouldUpdateTakeout = false;

    /**
     * Order type the user is browsing with; menu lookups read its type id and will fail if it is
     * still null.
     */
    private OrderType currentOrderType;
    private OrderType.Type currentOrderTypeFromOverlay;
    /**
     * Order type captured when the first item goes into the cart via addToCart, cleared by
     * clearCart.
     */
    private OrderType currentOrderTypeInCart;
    /**
     * Zero means no point chosen; getCurrentSingularPoint then falls back to the area's own
     * singular point.
     */
    private int currentSingularPointId;

    private NotificationCallback notificationListener;
    private PushNotificationShowListener onPushNotificationShown;
    private OrderType.Type[] brandOrderTypes;
    private MenuComboMeal selectedMenuComboCluster;

    /**
     * Copied from the venue each time setCurrentVenue runs, and null when the venue is null.
     */
    private AvailablePaymentMethod[] availablePaymentMethodsForVenue;

    private boolean isReordering = false;

    /**
     * Referral settings filled by getReferralsForBrand at startup; they keep their defaults until
     * that response arrives.
     */
    private int referralBenefitAmount;
    private boolean referralsEnabled;
    private boolean referralsExists;
    private String referralBenefitProgramTypeForReferee;
    private long referralBenefitIdForReferee;
    private long referralBenefitIdForReferer;
    private String referralBenefitProgramTypeForReferer;

    /**
     * Handler built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this module; it carries the ten-second prompt task.
     */
    private Handler handler = new Handler();

    /**
     * Clears the foodspot held by VenueModule; foodspot times and selected times are reset
     * separately in clearCurrentVenue.
     */
    public void clearFoodspot() {
        setCurrentFoodspot(null);
    }

    /**
     * Synchronized with init so a caller never sees a half-assigned instance; it returns null
     * before init.
     */
    public static synchronized MenuCoreModule get() {
        return INSTANCE;
    }

    /**
     * Builds a fresh module, which registers it for location updates and fetches shared module
     * singletons with this context.
     */
    public static synchronized void init(Context context) {
        INSTANCE = new MenuCoreModule(context);
    }

    /**
     * Also tags error reports with the brand through SentryLogger, so brand changes should go
     * through this setter.
     */
    public void setBrand(Brand brand) {
        this.brand = brand;
        SentryLogger.setupBrandTags(brand);
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * The auth checks below all return false while no brand is loaded.
     */
    public boolean isEmailLogin() {
        return brand != null && brand.getAuthType() == AuthType.EMAIL;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public boolean isPasswordlessLogin() {
        return brand != null && brand.getAuthType() == AuthType.PASSWORDLESS;
    }

    public boolean isPhoneNumberAuthentication() {
        return brand != null && brand.getAuthType() == AuthType.PHONE_NUMBER;
    }

    public boolean isPhoneNumberRequired() {
        return brand != null && brand.isPhoneNumberRequired();
    }

    public boolean isPhoneNumberUnique() {
        return brand != null && brand.isPhoneNumberUnique();
    }

    public Date getOrderingAdvanceDate() {
        return selectedOrderingInAdvanceDate;
    }

    public void setOrderingInAdvanceSelected(Date selectedOrderingInAdvanceDate) {
        this.selectedOrderingInAdvanceDate = selectedOrderingInAdvanceDate;
    }

    public boolean isReordering() {
        return isReordering;
    }

    public void setReordering(boolean reordering) {
        isReordering = reordering;
    }

    public boolean hasCoupons() {
        return brand != null && brand.hasCoupons();
    }

    public boolean hasRewards() {
        // For a menu loyalty program rewards need a loyalty id on the brand; for any other
        // program, or no loyalty module at all, it returns true.
        return isMenuLoyaltyProgram() ? (brand != null && brand.getLoyaltyId() != null) : true;
    }

    public AllowedPaymentMethod[] getAllAllowedPaymentMethods() {
        return allowedPaymentMethods;
    }

    public void setAllowedPaymentMethods(AllowedPaymentMethod[] allowedPaymentMethods) {
        this.allowedPaymentMethods = allowedPaymentMethods;
    }

    public boolean isMenuLoyaltyProgram() {
        // False while loyaltyModule is null, that is before the integration response or for
        // integration types other than the two handled.
        return loyaltyModule != null && loyaltyModule instanceof MenuLoyaltyModule;
    }

    public boolean isPunchLoyaltyProgram() {
        return loyaltyModule != null && loyaltyModule instanceof PunchLoyaltyModule;
    }

    public long getDlsIntegrationId() {
        // Needs dlcIntegration, which is set only after a successful integration request in
        // getDlcIntegration.
        return dlcIntegration.getId();
    }

    public List<Category> getCachedCategories() {
        // Returns whatever categories VenueModule cached from its last category load.
        return venueModule.getCategories();
    }

    public int getMenuId() {
        return venueModule.getMenuId();
    }

    public void setMenuId(int menuId) {
        venueModule.setMenuId(menuId);
    }

    public boolean hasMenuId() {
        // A menu id of zero or below counts as absent; clearCurrentVenue clears it through
        // VenueModule.
        return venueModule.getMenuId() > 0;
    }

    /**
     * Grabs the shared module singletons, creates a new OrderModule that this instance owns, and
     * registers for location updates before the listener lists exist.
     */
    private MenuCoreModule(Context context) {
        this.context = context;
        customerModule = CustomerModule.getInstance(context);
        locationModule = LocationModule.getInstance(context);
        venueModule = VenueModule.getInstance(context);
        commModule = CommModule.getInstance(context);
        orderModule = new OrderModule(context);
        // Registering this instance keeps LocationModule delivering to it, though
        // onLocationChanged here does nothing.
        locationModule.registerLocationUpdates(this);
        nearbyVenuesListeners = new ArrayList<>();
        cantFindYouListeners = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public void setForceUpdateCallback(ForceUpdateCallback forceUpdateCallback) {
        this.forceUpdateCallback = forceUpdateCallback;
    }

    public ForceUpdateCallback getForceUpdateCallback() {
        return forceUpdateCallback;
    }

    public TermsUpdateCallback getTermsUpdateCallback() {
        return termsUpdateCallback;
    }

    public void setTermsUpdateCallback(TermsUpdateCallback callback) {
        this.termsUpdateCallback = callback;
    }

    public void setListOfSelectedFilters(List<DiscountTag> listOfSelectedFilters) {
        this.listOfSelectedFilters = listOfSelectedFilters;
    }

    public List<Discount> getListOfFilteredPromotionsAndCoupons() {
        return listOfFilteredPromotionsAndCoupons == null ? new ArrayList<>() : listOfFilteredPromotionsAndCoupons;
    }

    public List<DiscountTagGroup> getListOfDiscountTagGroup() {
        return listOfDiscountTagGroup;
    }

    public void setListOfDiscountTagGroup(List<DiscountTagGroup> listOfDiscountTagGroup) {
        this.listOfDiscountTagGroup = listOfDiscountTagGroup;
    }

    public Map<Long, List<ServingTime>> getSubcategoryServingTimes() {
        return subcategoryServingTimes;
    }

    @Nullable
    public MenuComboMeal getSelectedMenuComboCluster() {
        return selectedMenuComboCluster;
    }

    public void setSelectedMenuComboCluster(MenuComboMeal menuComboCluster) {
        selectedMenuComboCluster = menuComboCluster;
    }

    /**
     * Starts the startup chain: initApplication request, then getDlcIntegration, then
     * handleSuccessResponse with its latch. On success the listener receives null from a
     * background thread after all parallel steps finish; on failure the errorListener receives the
     * error, or, when none is given, the listener receives null as well.
     */
    public void initApplication(
        final Response.Listener<InitApplicationResponse> listener,
        @Nullable final Response.ErrorListener errorListener
    ) {
        CommModule.getInstance(context).initApplication(
            response -> {
                // With no brand in the response, the integration lookup is skipped and the error
                // handler fires right away.
                if (response.getBrand() == null) {
                    handleErrorResponse(listener, errorListener, null);
                } else {
                    // The integration lookup is asynchronous; handleSuccessResponse, reached from
                    // its callback, reads the brand and country set just below.
                    getDlcIntegration(response, listener, errorListener);
                    setBrand(response.getBrand());
                    setCountry(response.getCountry());
                }
            },
            error -> handleErrorResponse(listener, errorListener, error)
        );
    }

    /**
     * Runs the parallel startup requests and hands the latch to runCountDownLatch, whose thread
     * calls the listener once all five counts arrive. Every step counts down on both success and
     * failure; a step that never calls back leaves the listener waiting forever.
     */
    private void handleSuccessResponse(
        InitApplicationResponse response,
        final Response.Listener<InitApplicationResponse> listener
    ) {
        // Created first so every request below can count down against it; the waiting thread
        // starts at once.
        CountDownLatch latch = runCountDownLatch(COUNT_OPERATIONS_INIT_APP, listener);

        // Counts down once, either at once when strings are cached or when loading ends.
        tryLoadStringResources(latch, brand);
        // Stored synchronously, so these values are ready before any latch step completes.
        setBrandOrderTypes(response.getOrderTypes());

        customerModule.setPaymentProcessorTypes(response.getPaymentProcessorTypes());
        setAllowedPaymentMethods(response.getAllowedPaymentMethods());

        // getReferralsForBrand calls its listener with null on error, so this lambda counts down
        // on both outcomes.
        getReferralsForBrand(brand.getId(), response1 -> {
            latch.countDown();
        });
        getDiscountCardsForBrand(latch);
        // Success counts down directly; on error the body is parsed and a TERMS_UPDATE_CODE reply
        // shows the terms prompt before the count.
        checkTermsUpdate(response1 -> latch.countDown(), error -> {
            // Each null check guards the parse, since a timeout or no-connection error carries no
            // networkResponse.
            if (error != null && error.networkResponse != null && error.networkResponse.data != null
                    && GsonRequest.buildErrorResponse(error.networkResponse).getCode() == TERMS_UPDATE_CODE) {
                termsUpdateCallback.showTermsUpdate();
            }
            latch.countDown();
        });

        // A logged-in user needs account, payment methods, loyalty, addresses, vehicle and
        // loyalties; callAfterInitForLoggedInUser waits for all six and then gives one count here.
        if (isLoggedIn()) {
            callAfterInitForLoggedInUser(response1 -> {
                latch.countDown();
            });
        } else {
            // Guests only need loyalty programs. A menu program without a loyalty id, or no
            // loyalty module at all, counts down without a request; otherwise the count comes from
            // either response.
            if (isMenuLoyaltyProgram() && brand.getLoyaltyId() == null) {
                latch.countDown();
            } else if (loyaltyModule != null) {
                loyaltyModule.getLoyaltiesForBrand(brand.getId(), brand.getLoyaltyId(),
                    response1 -> latch.countDown(), error -> latch.countDown());
            } else {
                latch.countDown();
            }
        }
    }

    /**
     * With an errorListener the error goes there, and it may be null, as from the integration
     * failure path; without one the listener is told through a null response.
     */
    private void handleErrorResponse(
        Response.Listener<InitApplicationResponse> listener,
        @Nullable Response.ErrorListener errorListener,
        VolleyError error) {

        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        } else {
            listener.onResponse(null);
        }
    }

    /**
     * Reads the brand's referral program and stores flags and benefit details in fields. The
     * listener always fires: with the response on success, and with null on error after both flags
     * are set to false. Benefit ids, types and amount keep their old values on error.
     */
    private void getReferralsForBrand(long brandId, Response.Listener<GetReferralsForBrandResponse> listener) {
        commModule.getReferralsForBrand(brandId,
                response -> {
                    setReferralsExists(response.getReferralProgram() != null);
                    // Enabled implies exists; a missing program gives false for both.
                    setReferralsEnabled(referralsExists && response.getReferralProgram().isEnabled());

                    // The benefit with type id 2 supplies the referee's program type and id; with
                    // no program or no match both become null and 0.
                    ReferralProgramBenefit referralProgramBenefitForReferee =
                            response.getReferralProgram() != null ? (ReferralProgramBenefit) response.getReferralProgram()
                                    .getReferralProgramBenefits().stream()
                                    .filter(benefit -> benefit.getTypeId() == 2)
                                    .findFirst()
                                    .orElse(null) : null;

                    setReferralBenefitProgramTypeForReferee(referralProgramBenefitForReferee != null ? referralProgramBenefitForReferee.getProperties().getBenefitType() : null);
                    setReferralBenefitIdForReferee(referralProgramBenefitForReferee != null ? referralProgramBenefitForReferee.getProperties().getBenefitId() : 0);

                    // The benefit with type id 1 supplies the referer's type, id and amount; the
                    // first match in list order wins.
                    ReferralProgramBenefit referralProgramBenefitForReferer =
                            response.getReferralProgram() != null ? (ReferralProgramBenefit) response.getReferralProgram()
                                    .getReferralProgramBenefits().stream()
                                    .filter(benefit -> benefit.getTypeId() == 1)
                                    .findFirst()
                                    .orElse(null) : null;

                    setReferralBenefitProgramTypeForReferer(referralProgramBenefitForReferer != null ? referralProgramBenefitForReferer.getProperties().getBenefitType() : null);
                    setReferralBenefitIdForReferer(referralProgramBenefitForReferer != null ? referralProgramBenefitForReferer.getProperties().getBenefitId() : 0);
                    // The amount comes only from the referer benefit; for example a referer
                    // benefit with amount 5 makes getReferralBenefitAmountString return "5", and
                    // no referer benefit gives "0".
                    setReferralBenefitAmount(referralProgramBenefitForReferer != null ? referralProgramBenefitForReferer.getProperties().getBenefitAmount() : 0);

                    listener.onResponse(response);
                }, error -> {
                    setReferralsExists(false);
                    setReferralsEnabled(false);
                    listener.onResponse(null);
                });
    }

    /**
     * Stores the brand's discount card types; failure leaves the field as it was and still counts
     * down so startup can finish.
     */
    private void getDiscountCardsForBrand(CountDownLatch latch) {
        commModule.getDiscountCardTypes(response -> {
            discountCardTypes = response.getDiscountCardTypes();
            latch.countDown();
        }, error -> {
            latch.countDown();
        });
    }

    /**
     * Fetches the brand's integration, picks the loyalty module by type, then continues startup.
     * An integration type other than the two checked leaves loyaltyModule unchanged.
     */
    private void getDlcIntegration(InitApplicationResponse response,
                                   final Response.Listener<InitApplicationResponse> listener,
                                   @Nullable final Response.ErrorListener errorListener) {
        commModule.getDlcIntegration(response.getBrand().getId(),
                response2 -> {
                    dlcIntegration = response2.getDlcIntegration();
                    // PLANE selects MenuLoyaltyModule and PUNCH selects PunchLoyaltyModule; the
                    // choice drives isMenuLoyaltyProgram, isPunchLoyaltyProgram and all loyalty
                    // accessors.
                    if (response2.getDlcIntegration().getDlcIntegrationType() == DlcIntegrationType.PLANE) {
                        loyaltyModule = new MenuLoyaltyModule(context);
                    } else if (response2.getDlcIntegration().getDlcIntegrationType() == DlcIntegrationType.PUNCH) {
                        loyaltyModule = new PunchLoyaltyModule(context);
                    }
                    // Must follow the module choice, since handleSuccessResponse branches on
                    // loyaltyModule and isMenuLoyaltyProgram.
                    handleSuccessResponse(response, listener);
                }, error -> {
                    // The Volley error is dropped here, so an errorListener sees null rather than
                    // the integration failure.
                    handleErrorResponse(listener, errorListener, null);
                });
    }

    /**
     * Sends the onboarding request through CommModule without touching any state held here.
     */
    public void initOnboardApplication(
        @Nullable Response.Listener<Void> listener,
        @Nullable Response.ErrorListener errorListener
    ) {
        CommModule.getInstance(context).postOnboardInitRequest(listener, errorListener);
    }

    /**
     * Overrides the tracked location with the manual coordinates; later directory searches in this
     * class use it through getCurrentLocation.
     */
    public void setManualLocation(ManualLocation manualLocation) {
        locationModule.setMLocation(
            new MLocation(manualLocation.getLatitude(), manualLocation.getLongitude(), null));
    }

    public void clearManualLocation() {
        // Passing null clears the override set by setManualLocation.
        locationModule.setMLocation(null);
    }

    /**
     * Delivers a location to the callback. With a known location the callback runs at once.
     * Otherwise a one-shot listener waits for the next fix and a ten-second task warns
     * CantFindYouListeners. Both paths raise the three update flags before calling back.
     */
    public void searchForLocation(final MLocationCallback locationCallback) {
        // Starts updates even when a location is cached, so the module keeps tracking after this
        // call.
        startLocationUpdates();

        // A null callback skips this fast path and goes on to register the waiting listener.
        if (getCurrentLocation() != null && locationCallback != null) {
            setShouldUpdate(true);
            setShouldUpdateDineIn(true);
            setShouldUpdateTakeout(true);
            locationCallback.onLocationChanged(getCurrentLocation().getLocation());
        } else {
            // One-shot listener: it unregisters itself after the first fix, so later fixes do not
            // reach the caller again.
            locationModule.registerLocationUpdates(new MLocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    //stop can't find you popup
                    handler.removeCallbacksAndMessages(null);
                    // The handler clear just above removes every pending task on this handler, the
                    // ten-second prompt included, so a fix before the deadline suppresses the
                    // prompt.
                    setShouldUpdate(true);
                    setShouldUpdateDineIn(true);
                    setShouldUpdateTakeout(true);
                    // A real fix replaces any stored manual location by saving null.
                    Preferences.saveManualLocation(context, null);
                    if (locationCallback != null && getCurrentLocation() != null) {
                        locationCallback.onLocationChanged(getCurrentLocation().getLocation());
                    }
                    // Uses this, the anonymous listener, so only this one-shot callback is
                    // removed.
                    unregisterLocationUpdates(this);
                }
            });

            // Posted after the listener is registered; if the handler clear runs first, this task
            // is dropped.
            handler.postDelayed(() -> {
                for (CantFindYouListener listener : cantFindYouListeners) {
                    listener.cantFindYou();
                }
            }, TimeUnit.SECONDS.toMillis(10));

        }
    }

    /**
     * Loads logged-in user data in six parallel requests, each counting down on either outcome. A
     * background thread waits on the latch and then calls the listener with null, so the listener
     * runs off the calling thread.
     */
    private void callAfterInitForLoggedInUser(
        final Response.Listener<InitApplicationResponse> listener
    ) {
        // Six = account, payment methods, customer loyalty, delivery addresses, vehicle and brand
        // loyalties; every branch below counts down exactly once.
        int countInitFunc = 6;
        CountDownLatch latch = new CountDownLatch(countInitFunc);

        customerModule.getAccountAsync(
            Preferences.getUserId(context),
            response -> latch.countDown(),
            error -> latch.countDown()
        );

        customerModule.getPaymentMethodsAsync(
            Preferences.getUserId(context),
            response -> latch.countDown(),
            error -> latch.countDown()
        );

        // Customer loyalty is fetched unless the program is a menu program lacking a loyalty id;
        // the else branch keeps the count at six.
        if ((isMenuLoyaltyProgram() && brand.getLoyaltyId() != null) || !isMenuLoyaltyProgram()) {
            customerModule.getCustomerAccountLoyaltyAsync(
                Preferences.getUserId(context),
                response -> latch.countDown(),
                error -> latch.countDown()
            );
        } else {
            latch.countDown();
        }

        customerModule.getCustomerDeliveryAddresses(
            Preferences.getUserId(context),
            response -> latch.countDown(),
            error -> latch.countDown()
        );

        customerModule.getCustomerAccountVehicle(
            Preferences.getUserId(context),
            response -> latch.countDown(),
            error -> latch.countDown()
        );

        // As in handleSuccessResponse, a null loyaltyModule outside a menu program counts down
        // at once.
        if (isMenuLoyaltyProgram() && brand.getLoyaltyId() == null) {
            latch.countDown();
        } else if (loyaltyModule != null) {
            loyaltyModule.getLoyaltiesForBrand(brand.getId(), brand.getLoyaltyId(),
                response -> latch.countDown(), error -> latch.countDown());
        } else {
            latch.countDown();
        }

        // Waiting on its own thread keeps latch.await from blocking the thread that started the
        // requests.
        new Thread() {
            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Interruption also reaches here, so the listener can fire before all six requests
                // have answered.
                if (listener != null) {
                    listener.onResponse(null);
                }
            }
        }.start();
    }

    public void setOnPushNotificationShownListener(PushNotificationShowListener listener) {
        this.onPushNotificationShown = listener;
    }

    /**
     * Filled from the startup response; null until then, matching the nullable getter.
     */
    public void setBrandOrderTypes(OrderType.Type[] orderTypes) {
        brandOrderTypes = orderTypes;
    }

    @Nullable
    public OrderType.Type[] getBrandOrderTypes() {
        return brandOrderTypes;
    }

    public PushNotificationShowListener getPushNotificationShownListener() {
        return onPushNotificationShown;
    }

    public void setLogoutCallback(LogoutCallback callback) {
        customerModule.setLogoutCallback(callback);
    }

    /**
     * Declares Exception because the CustomerModule setter it forwards to may throw.
     */
    public void setTokenValidationCallback(TokenValidationErrorCallback callback) throws Exception {
        customerModule.setTokenValidationCallback(callback);
    }

    public Token getToken() {
        return CustomerModule.getInstance(context).getToken();
    }

    public long getUserIdFromPreferences() {
        return customerModule.getUserIdFromPreferences();
    }

    public boolean isLoggedIn() {
        return customerModule.isLoggedIn();
    }

    /**
     * Uses the tracked location; with no location module or no fix it reports a new empty
     * VolleyError without sending a request.
     */
    public void postDirectorySearchAsync(
        Response.Listener<GetDirectorySearchResponse> listener,
        Response.ErrorListener errorListener
    ) {
        if (locationModule != null && locationModule.getCurrentLocation() != null) {
            venueModule.postDirectorySearchAsync(listener, errorListener,
                locationModule.getCurrentLocation().getLatitude(),
                locationModule.getCurrentLocation().getLongitude());
        } else {
            // The synthetic error has no networkResponse, so handlers must not expect one.
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    /**
     * Caller-supplied coordinates, for searching around a point other than the user's location.
     */
    public void postDirectorySearchAsync(
        double latitude,
        double longitude,
        Response.Listener<GetDirectorySearchResponse> listener,
        Response.ErrorListener errorListener
    ) {
        venueModule.postDirectorySearchAsync(listener, errorListener, latitude, longitude);
    }

    /**
     * Same location guard as the general search, plus the order types a takeout venue must offer.
     */
    public void postDirectoryTakeoutSearchAsync(
        List<OrderType.Type> eligibleTypes,
        Response.Listener<GetDirectorySearchResponse> listener,
        Response.ErrorListener errorListener
    ) {
        if (locationModule != null && locationModule.getCurrentLocation() != null) {
            venueModule.postDirectoryTakeoutSearchAsync(listener, errorListener,
                locationModule.getCurrentLocation().getLatitude(),
                locationModule.getCurrentLocation().getLongitude(),
                eligibleTypes);
        } else {
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    /**
     * Same pattern for dine-in venues; results land in VenueModule's dine-in cache.
     */
    public void postDirectoryDineInSearchAsync(
        List<OrderType.Type> eligibleTypes,
        Response.Listener<GetDirectorySearchResponse> listener,
        Response.ErrorListener errorListener
    ) {
        if (locationModule != null && locationModule.getCurrentLocation() != null) {
            venueModule.postDirectoryDineInSearchAsync(listener, errorListener,
                locationModule.getCurrentLocation().getLatitude(),
                locationModule.getCurrentLocation().getLongitude(),
                eligibleTypes);
        } else {
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    /**
     * Forwards to VenueModule, which keeps the result for getDeliveryVenues.
     */
    public void postDeliveryVenues(
        Double latitude,
        Double longitude,
        Response.Listener<PostDeliveryVenuesResponse> listener,
        Response.ErrorListener errorListener
    ) {
        venueModule.postDeliveryVenues(latitude, longitude, listener, errorListener);
    }

    public void postDeliveryTimes(
        DeliveryTimeRequestBody requestBody,
        Response.Listener<DeliveryTimeResponse> listener,
        Response.ErrorListener errorListener
    ) {
        orderModule.postDeliveryTimes(requestBody, listener, errorListener);
    }

    @Nullable
    public List<DirectoryVenue> getDirectoryVenues() {
        // VenueModule keeps a pair of refresh timestamp and venue list; this returns the list
        // part, which may be null before the first search.
        return (List<DirectoryVenue>) venueModule.postDirectoryVenues().second;
    }

    @Nullable
    public List<DeliveryVenue> getDeliveryVenues() {
        return (List<DeliveryVenue>) venueModule.getDeliveryVenues().second;
    }

    /**
     * Attaches each promise to the cached delivery venue with the same store id. For two promises
     * with one store id the later one wins. Needs a non-null cached list, as the loop does not
     * check for null.
     */
    public void updateDeliveryVenues(List<DeliveryPromise> promiseResponse) {
        List<DeliveryVenue> deliveryVenues = getDeliveryVenues();
        for (DeliveryVenue deliveryVenue : deliveryVenues) {
            for (DeliveryPromise promise : promiseResponse) {
                if (deliveryVenue.getVenue().getId() == promise.getStoreId()) {
                    deliveryVenue.setDeliveryPromise(promise);
                }
            }
        }
    }

    @Nullable
    public List<DirectoryVenue> getTakeoutVenues() {
        return (List<DirectoryVenue>) venueModule.postDirectoryTakeoutVenues().second;
    }

    @Nullable
    public List<DirectoryVenue> getDineInVenues() {
        return (List<DirectoryVenue>) venueModule.postDirectoryDineInVenues().second;
    }

    @Nullable
    public Venue getNearbyVenue() {
        // Returns the closest directory venue, or null when the list is null or empty.
        if (CollectionUtils.isEmpty(getDirectoryVenues())) {
            return null;
        }

        Venue nearbyVenue = null;
        // The comparator puts the smaller distance first, so element 0 has the lowest distance.
        List<DirectoryVenue> sortedVenues = getDirectoryVenues().stream()
            .sorted((o1, o2) -> o1.getDistance() < o2.getDistance() ? -1 : 1)
            .collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(sortedVenues)) {
            nearbyVenue = sortedVenues.get(0).getVenue();
        }

        return nearbyVenue;
    }

    @Nullable
    public List<DirectoryVenue> getNearbyVenues() {
        // Replaces a null cache with a new empty list, so callers get a list even before the first
        // search.
        return venueModule.getNearbyVenues().second != null ?
            (List<DirectoryVenue>) venueModule.getNearbyVenues().second : new ArrayList<>();
    }

    @Nullable
    public Venue getFoodspotVenueById(long id) {
        return venueModule.getFoodspotVenueById(id);
    }

    public void getFoodspotVenueByIdAsync(
        long id,
        final Response.Listener<GetVenueResponse> listener,
        Response.ErrorListener errorListener
    ) {
        // The VenueModule method name is spelled differently from this wrapper's; it fetches the
        // foodspot venue asynchronously.
        venueModule.getFoodspotVenueByIdAsyns(id, listener, errorListener);
    }

    public void postFoodspotTimes(
        FoodspotTimesRequestBody requestBody,
        Response.Listener<FoodspotTimeResponse> listener,
        Response.ErrorListener errorListener
    ) {
        orderModule.postFoodspotTimes(requestBody, listener, errorListener);
    }

    public long lastTimeRefreshed() {
        // First element of the directory pair: the time the list was last stored, in milliseconds.
        return (long) venueModule.postDirectoryVenues().first;
    }

    public boolean refreshDirectory() {
        // True once the cache is at least five minutes old; e.g. stored at 1,000,000 ms and
        // checked at 1,300,000 ms gives 300,000, which is not below the limit, so it is true.
        return System.currentTimeMillis() - (long) venueModule.postDirectoryVenues()
            .first >= DIRECTORY_REFRESHING_INTERVAL;
    }

    public boolean refreshTakeoutDirectory() {
        return System.currentTimeMillis() - (long) venueModule.postDirectoryTakeoutVenues().first
            >= DIRECTORY_REFRESHING_INTERVAL;
    }

    public boolean refreshDineInDirectory() {
        return System.currentTimeMillis() - (long) venueModule.postDirectoryDineInVenues().first
            >= DIRECTORY_REFRESHING_INTERVAL;
    }

    /**
     * Plain flags with no side effects; searchForLocation sets all three to true on every fix it
     * delivers.
     */
    public void setShouldUpdate(boolean shouldUpdate) {
        this.shouldUpdate = shouldUpdate;
    }

    public boolean isShouldUpdate() {
        return shouldUpdate;
    }

    public void setShouldUpdateDineIn(boolean shouldUpdate) {
        this.shouldUpdateDineIn = shouldUpdate;
    }

    public boolean isShouldUpdateDineIn() {
        return shouldUpdateDineIn;
    }

    public void setShouldUpdateTakeout(boolean shouldUpdate) {
        this.shouldUpdateTakeout = shouldUpdate;
    }

    public boolean isShouldUpdateTakeout() {
        return shouldUpdateTakeout;
    }

    @Nullable
    public List<DirectoryVenue> getDirectoryVenuesByType() {
        List<DirectoryVenue> venues = new ArrayList<>();

        List<DirectoryVenue> venuesReceivedFromOriginKey = getDirectoryVenues();
        if (venuesReceivedFromOriginKey == null) {
            return new ArrayList<>();
        }
        for (DirectoryVenue venue : venuesReceivedFromOriginKey) {
            if (!venue.getVenue().isDisabled()) {
                venues.add(venue);
            }
        }
        return venues;
    }

    @Nullable
    public List<DirectoryVenue> getDirectoryVenuesTakeout() {
        List<DirectoryVenue> venues = new ArrayList<>();

        List<DirectoryVenue> venuesReceivedFromOriginKey = getTakeoutVenues();
        if (venuesReceivedFromOriginKey == null) {
            return new ArrayList<>();
        }
        for (DirectoryVenue venue : venuesReceivedFromOriginKey) {
            if (!venue.getVenue().isDisabled()) {
                venues.add(venue);
            }
        }
        return venues;
    }

    @Nullable
    public List<DirectoryVenue> getDirectoryVenuesDineIn() {
        List<DirectoryVenue> venues = new ArrayList<>();

        List<DirectoryVenue> venuesReceivedFromOriginKey = getDineInVenues();
        if (venuesReceivedFromOriginKey == null) {
            return new ArrayList<>();
        }
        for (DirectoryVenue venue : venuesReceivedFromOriginKey) {
            if (!venue.getVenue().isDisabled()) {
                venues.add(venue);
            }
        }
        return venues;
    }

    public void registerCantFindYouListener(CantFindYouListener callback) {
        // The contains check stops a listener registered twice from being notified twice.
        if (!cantFindYouListeners.contains(callback)) {
            cantFindYouListeners.add(callback);
        }
    }

    /**
     * Removes one matching listener; a listener never registered is ignored.
     */
    public void unregisterCantFindYouListener(CantFindYouListener callback) {
        cantFindYouListeners.remove(callback);
    }

    public void registerNearbyVenuesListener(NearbyVenuesListener callback) {
        if (!nearbyVenuesListeners.contains(callback)) {
            nearbyVenuesListeners.add(callback);
        }
    }

    public void unregisterNearbyVenuesListener(NearbyVenuesListener callback) {
        nearbyVenuesListeners.remove(callback);
    }

    /**
     * Delivery address accessors forward to CustomerModule, which holds the selected, customer and
     * directory addresses.
     */
    public void setSelectedDeliveryAddress(DeliveryAddress deliveryAddress) {
        customerModule.setSelectedDeliveryAddress(deliveryAddress);
    }

    @Nullable
    public DeliveryAddress getSelectedDeliveryAddress() {
        return customerModule.getSelectedDeliveryAddress();
    }

    public void setCustomerDeliveryAddress(DeliveryAddress deliveryAddress) {
        customerModule.setCustomerDeliveryAddress(deliveryAddress);
    }

    @Nullable
    public DeliveryAddress getCustomerDeliveryAddress() {
        return customerModule.getCustomerDeliveryAddress();
    }

    public void updateCustomerDeliveryAddressById(DeliveryAddress deliveryAddress) {
        customerModule.updateCustomerDeliveryAddressById(deliveryAddress);
    }

    @Nullable
    public DeliveryAddress getCustomerDeliveryAddressById(String customerDeliveryAddressId) {
        return customerModule.getCustomerDeliveryAddressById(customerDeliveryAddressId);
    }

    /**
     * The "no venues" address here is stored as CustomerModule's directory delivery address.
     */
    public void setNoVenuesDeliveryAddress(DeliveryAddress deliveryAddress) {
        customerModule.setDirectoryDeliveryAddress(deliveryAddress);
    }

    @Nullable
    public DeliveryAddress getNoVenuesDeliveryAddress() {
        return customerModule.getDirectoryDeliveryAddress();
    }

    /**
     * Account, device info and auth methods below forward unchanged to CustomerModule.
     */
    public void getAccountAsync(
        final long userId,
        final Response.Listener<GetAccountResponse> getAccountResponseListener,
        final Response.ErrorListener errorListene
    ) {
        customerModule.getAccountAsync(userId, getAccountResponseListener, errorListene);
    }

    @Nullable
    public CustomerAccount getAccount() {
        return customerModule.getAccount();
    }

    public void updateAccount(
        final long userId,
        final UpdateAccountRequestBody updateAccountRequest,
        @NonNull final Response.Listener<UpdateAccountResponse> listener,
        @NonNull final Response.ErrorListener errorListener
    ) {
        customerModule.updateAccount(userId, updateAccountRequest, listener, errorListener);
    }

    public void postDeviceinfoUpdate(
        Response.Listener<Void> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.postDeviceInfoUpdate(listener, errorListener);
    }

    /**
     * Clears local customer data through CustomerModule; it sends no request here.
     */
    public void deleteCustomerAccountData() {
        customerModule.clearCustomerDataAfterDeleteAccount();
    }

    public String getUUID() {
        return customerModule.getUUID();
    }

    /**
     * Credential overload; the next overload takes a LoginRequest body instead.
     */
    public void login(
        String username,
        String password,
        @Nullable final Response.Listener<PostLoginResponse> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.login(username, password, listener, errorListener);
    }

    public void login(
        LoginRequest businessModel,
        final Response.Listener<PostLoginResponse> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.login(businessModel, listener, errorListener);
    }

    public void logout(@Nullable final Response.Listener<Void> listener,
                       Response.ErrorListener errorListener) {
        customerModule.logout(listener, errorListener);
    }

    public void register(
        RegisterRequest businessModel,
        final Response.Listener<PostRegisterResponse> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.register(businessModel, listener, errorListener);
    }

    public void passwordlessRequestCode(
        PasswordlessRequest passwordlessRequest,
        Response.Listener<Void> responseListener,
        Response.ErrorListener errorListener
    ) {
        customerModule.passwordlessRequestCode(passwordlessRequest,
            responseListener, errorListener);
    }

    public void passwordlessAuthorizeCode(
        PasswordlessRequest passwordlessRequest,
        Response.Listener<Void> responseListener,
        Response.ErrorListener errorListener
    ) {
        customerModule.passwordlessAuthorizeCode(passwordlessRequest,
            responseListener, errorListener);
    }

    public void resetPassword(
        final ResetPasswordRequest resetPasswordRequest,
        @Nullable final Response.Listener<PostResetPasswordResponse> listener,
        @NonNull final Response.ErrorListener errorListener
    ) {
        customerModule.resetPassword(resetPasswordRequest, listener, errorListener);
    }

    public void socialCheck(
        SocialCheckRequest request,
        @Nullable final Response.Listener<PostSocialCheckResponse> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.socialCheck(request, listener, errorListener);
    }

    public void socialSignUp(
        RegisterSocialRequest request,
        @Nullable final Response.Listener<PostSocialSignUpResponse> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.socialSignUp(request, listener, errorListener);
    }

    /**
     * Type-only overload records a payment method type; the next overload adds a card for a user
     * through a processor callback.
     */
    public void addPaymentMethod(PaymentMethod.Type paymentType) {
        customerModule.addPaymentMethod(paymentType);
    }

    public void addPaymentMethod(
        Context context,
        long userId,
        CreditCard creditCard,
        PaymentProcessorsCallback callback
    ) {
        customerModule.addPaymentMethod(context, userId, creditCard, callback);
    }

    public void generateToken(
        Response.Listener<GetGenerateTokensResponse> responseListener,
        @Nullable Response.ErrorListener errorListener,
        boolean isCybersource) {
        // Passes null as the third argument of getGenerateTokens; the flag picks which token kind
        // is requested.
        customerModule.getGenerateTokens(
                responseListener, errorListener, null, isCybersource);
    }

    public void deletePaymentMethod(PaymentMethod.Type paymentMethod) {
        customerModule.deletePaymentMethod(paymentMethod);
    }

    public void deletePaymentMethod(
        long customerId,
        long paymentMethodId,
        Response.Listener<Void> responseListener,
        Response.ErrorListener errorListener
    ) {
        customerModule.deletePaymentMethod(customerId, paymentMethodId, responseListener, errorListener);
    }

    public void getPaymentMethodsAsync(
        final long userId,
        final Response.Listener<GetPaymentMethodResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        customerModule.getPaymentMethodsAsync(userId, listener, errorListener);
    }

    @Nullable
    public List<PaymentMethod> getPaymentMethods() {
        return customerModule.getPaymentMethods();
    }

    public PaymentMethod getLastAddedPaymentMethod() {
        return customerModule.getLastAddedPaymentMethod();
    }

    /**
     * For each allowed method that is not a credit card, removes every stored alternative payment
     * method whose type is not in the allowed array. When no allowed method is a non-card type,
     * nothing is deleted. Needs allowedPaymentMethods to be set by startup.
     */
    public void checkAllowedPaymentMethodChanges() {
        for (AllowedPaymentMethod allowedPaymentMethod : allowedPaymentMethods) {
            // The removal checks depend only on the whole array, so they give the same outcome for
            // every non-card entry.
            if (allowedPaymentMethod.isNonCreditCardPaymentMethod(allowedPaymentMethod.getPaymentMethodType())) {
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.PAY_PAL)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.PAY_PAL);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.MERCADO_PAGO)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.MERCADO_PAGO);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.IDEAL)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.IDEAL);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.CASH_PAYMENT)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.CASH_PAYMENT);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.BANK)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.BANK);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.TRANSFER)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.TRANSFER);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.USSD)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.USSD);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.VISAQR)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.VISAQR);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.PAYMAYA)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.PAYMAYA);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.GCASH)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.GCASH);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.GOOGLE_PAY)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.GOOGLE_PAY);
                }
                if (!containsPaymentMethodType(allowedPaymentMethods, PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD)) {
                    Preferences.deleteAlternativePaymentMethod(context, PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD);
                }
            }
        }
    }

    /**
     * Linear scan; for example an array of a card entry and a bank-transfer entry contains
     * TRANSFER but not USSD.
     */
    private boolean containsPaymentMethodType(AllowedPaymentMethod[] allowedPaymentMethods, PaymentMethod.Type paymentType) {
        for (AllowedPaymentMethod allowedPaymentMeth : allowedPaymentMethods) {
            if (allowedPaymentMeth.getPaymentMethodType() == paymentType) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public PaymentMethod getPreselectedPaymentMethod() {
        PaymentMethod paymentMethod = null;
        if (getPaymentMethods() == null) {
            return null;
        }
        for (PaymentMethod method : getPaymentMethods()) {
            if (method.isPreselected()) {
                paymentMethod = method;
                break;
            }
        }

        return paymentMethod;
    }

    /**
     * Calls getPreselectedPaymentMethod twice, scanning the list each time.
     */
    private boolean isCashPreselected() {
        return getPreselectedPaymentMethod() != null &&
            getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT;
    }

    public boolean isTipAvailable() {
        // Tips need a current order type with a maximum above zero and a preselected method that
        // is not cash; no preselected method does not block tips.
        return getCurrentOrderType() != null && getCurrentOrderType().getTipMax() > 0 && !isCashPreselected();
    }

    public void postApprovalUrl(
        ApprovalRequestBody requestBody,
        String approvalUrl,
        Response.Listener<PaymentToken> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.postApprovalUrl(requestBody, approvalUrl, listener, errorListener);
    }


    /////////////////////////////////////////////////////////////////////////

    // Location
    @Nullable
    public MLocation getCurrentLocation() {
        // Location methods forward to LocationModule, which owns the fix, the manual override and
        // the listener list.
        return locationModule.getCurrentLocation();
    }

    public void setMLocation(MLocation mLocation) {
        locationModule.setMLocation(mLocation);
    }

    @Nullable
    public Location getUserLocation() {
        return locationModule.getUserLocation();
    }

    public void stopLocationUpdates() {
        locationModule.stopLocationUpdates();
    }

    public void registerLocationUpdates(MLocationCallback callback) {
        locationModule.registerLocationUpdates(callback);
    }

    public void unregisterLocationUpdates(MLocationCallback callback) {
        locationModule.unregisterLocationUpdates(callback);
    }

    public void startLocationUpdates() {
        locationModule.startLocationUpdates();
    }

    public void checkLocationSettings(LocationSettingsDisable locationSettingsDisable) {
        locationModule.checkLocationSettings(locationSettingsDisable);
    }

    /**
     * Present only to satisfy MLocationCallback for the constructor's registration;
     * location-driven logic lives in searchForLocation's one-shot listener.
     */
    @Override
    public void onLocationChanged(Location location) {
        // do nothing here
    }

    /**
     * Venue and menu lookups go through VenueModule.
     */
    public void getVenueInfoAsync(
        int venueId,
        final Response.Listener<GetVenueResponse> listener,
        Response.ErrorListener errorListener
    ) {
        venueModule.getVenueInfoAsync(venueId, listener, errorListener);
    }

    public void getVenueV2(
        int venueId,
        final Response.Listener<GetVenueResponse> listener,
        Response.ErrorListener errorListener
    ) {
        venueModule.getVenueV2(venueId, listener, errorListener);
    }

    /**
     * Reads currentOrderType without a null check, so an order type must be set before loading
     * categories.
     */
    public void getCategories(
        int venueId,
        int menuId,
        final Response.Listener<CategoriesResponse> listener,
        Response.ErrorListener errorListener
    ) {
        int currentOrderTypeId = currentOrderType.getTypeId();
        venueModule.getCategories(venueId, menuId, currentOrderTypeId, listener, errorListener);
    }

    /**
     * Same order type precondition as getCategories, on VenueModule's second category call.
     */
    public void getCategoriesV2(
        int venueId,
        int menuId,
        final Response.Listener<CategoriesResponse> listener,
        Response.ErrorListener errorListener
    ) {
        int currentOrderTypeId = currentOrderType.getTypeId();
        venueModule.getCategoriesV2(venueId, menuId, currentOrderTypeId, listener, errorListener);
    }

    /**
     * Needs both a current order type and a current venue; the venue id comes from VenueModule.
     */
    public void getComboMealsForItem(
        int categoryId,
        long subcategoryId,
        long itemId,
        final Response.Listener<MainComboItemsResponse> listener,
        Response.ErrorListener errorListener
    ) {
        int currentOrderTypeId = currentOrderType.getTypeId();

        venueModule.getComboMealsForItem(
            venueModule.getCurrentVenue().getId(),
            categoryId,
            subcategoryId,
            itemId,
            currentOrderTypeId,
            listener,
            errorListener);
    }

    /**
     * Same preconditions: current order type and current venue set.
     */
    public void getSubcategoryById(
        final int menuId,
        final int categoryId,
        final long subcategoryId,
        final Response.Listener<SubcategoryResponse> listener,
        Response.ErrorListener errorListener
    ) {
        int currentOrderTypeId = currentOrderType.getTypeId();

        venueModule.getSubcategoryById(
            venueModule.getCurrentVenue().getId(),
            menuId,
            categoryId,
            subcategoryId,
            currentOrderTypeId,
            listener,
            errorListener);
    }

    /**
     * onlyPrice is passed through to VenueModule with the venue and order type ids.
     */
    public void getMenuItemById(
        final int menuId,
        final int categoryId,
        final long subcategoryId,
        final int itemId,
        boolean onlyPrice,
        final Response.Listener<MenuItemResponse> listener,
        Response.ErrorListener errorListener
    ) {
        int currentOrderTypeId = currentOrderType.getTypeId();

        venueModule.getMenuItemById(
            venueModule.getCurrentVenue().getId(),
            menuId,
            categoryId,
            subcategoryId,
            itemId,
            currentOrderTypeId,
            onlyPrice,
            listener,
            errorListener);
    }

    /**
     * Same venue and order type preconditions as getMenuItemById, with the main combo item id
     * added.
     */
    public void getComboMealById(
        final int menuId,
        final int categoryId,
        final long subcategoryId,
        final int itemId,
        final long mainComboItemId,
        boolean onlyPrice,
        final Response.Listener<ComboMealResponse> listener,
        Response.ErrorListener errorListener
    ) {
        int currentOrderTypeId = currentOrderType.getTypeId();

        venueModule.getComboMealById(
            venueModule.getCurrentVenue().getId(),
            menuId,
            categoryId,
            subcategoryId,
            itemId,
            mainComboItemId,
            currentOrderTypeId,
            onlyPrice,
            listener,
            errorListener);
    }

    /**
     * Calculations go through OrderModule without a token check, unlike order creation.
     */
    public void postCalculationsAsync(
        CalculationsRequest reqBody,
        final Response.Listener<PostCalculationsResponse> listener,
        Response.ErrorListener errorListener
    ) {
        orderModule.postCalculations(reqBody, listener, errorListener);
    }

    /**
     * Checks the session token first; only a valid token sends the order, and a failure goes to
     * errorListener if one is given.
     */
    public void postCreateOrder(
        final CreateOrderRequest requestBody,
        final Response.Listener<PostCreateOrderResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        customerModule.checkToken(new TokenValidationCallback() {

            @Override
            public void tokenValidationValid() {
                orderModule.postCreateOrder(requestBody, listener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Token-checked like order creation; the last parameter names the order in its status request.
     */
    public void getOrderStatus(
        final Response.Listener<PostCreateOrderResponse> listener,
        final Response.ErrorListener errorListener,
        String overlay_order_id
    ) {
        customerModule.checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                orderModule.getOrderStatus(listener, errorListener, overlay_order_id);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Order list and order lifecycle calls below forward to OrderModule without a token check.
     */
    public void getPendingOrders(final Response.Listener<GetPendingOrdersResponse> listener,
                                 final Response.ErrorListener errorListener) {
        orderModule.getPendingOrders(listener, errorListener);
    }

    public void getOrderAsync(final long orderId, final Response.Listener<PostCreateOrderResponse> listener,
                              final Response.ErrorListener errorListener) {
        orderModule.getOrderAsync(orderId, listener, errorListener);
    }

    public void postCustomerArrivedOrder(final long orderId, final Response.Listener<PostCreateOrderResponse> listener,
                                         final Response.ErrorListener errorListener) {
        orderModule.postCustomerArrivedOrder(orderId, listener, errorListener);
    }

    public void postCancelOrder(
        final String orderUuid,
        final Response.Listener<PostCancelOrderResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        orderModule.postCancelOrder(orderUuid, listener, errorListener);
    }

    public void postOrderUpdateETA(
        final long orderId,
        final ETARequestBody eta,
        final Response.Listener<PostCreateOrderResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        orderModule.postOrderUpdateETA(orderId, eta, listener, errorListener);
    }

    public void postCrossSellingItems(
        CrossSelingRequestBody crossSelingRequestBody,
        long venueId, long menuId,
        final Response.Listener<CrossSelingResponse> listener,
        Response.ErrorListener errorListener
    ) {
        orderModule.postCrossSellingItems(crossSelingRequestBody, venueId, menuId, listener, errorListener);
    }

    // discounts

    public boolean refreshDiscountsCouponsList() {
        // Compares now with the time OrderModule last received coupons; e.g. received 4 minutes
        // ago gives 240,000 ms, below the limit, so false.
        return (System.currentTimeMillis() - orderModule.getTimeListOfCouponDiscountsReceived()) >= COUPONS_REFRESHING_INTERVAL;
    }

    public boolean refreshRewardDiscountsList() {
        return (System.currentTimeMillis() - orderModule.getTimeListOfRewardDiscountsReceived()) >= REWARDS_REFRESHING_INTERVAL;
    }

    public boolean refreshPromotionsDiscountList() {
        // Uses REWARDS_REFRESHING_INTERVAL; both constants equal five minutes, so the window
        // matches promotions.
        return (System.currentTimeMillis() - orderModule.getTimeListOfPromotionsDiscountReceived()) >= REWARDS_REFRESHING_INTERVAL;
    }

    public void postCouponDiscounts(final Response.Listener<CouponResponse> listener, Response.ErrorListener errorListener) {
        orderModule.postCouponDiscounts(listener, errorListener);
    }

    /**
     * With no loyalty module neither listener is called, so a caller waiting on this gets no
     * callback.
     */
    public void postRewardDiscounts(final Response.Listener<RewardResponse> listener, Response.ErrorListener errorListener) {
        if (loyaltyModule != null) {
            loyaltyModule.getListOfRewardDiscounts(listener, errorListener);
        }
    }

    public void postPromotionDiscounts(final Response.Listener<PromotionResponse> listener, Response.ErrorListener errorListener) {
        orderModule.postPromotionDiscounts(listener, errorListener);
    }

    public void postPromotion(
        PromotionRequestBody requestBody,
        final Response.Listener<AddPromotionResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        commModule.postPromotion(requestBody, listener, errorListener);
    }

    public void postGeneralFeedback(
        final GeneralFeedbackRequestBody generalFeedbackRequestBody,
        final Response.Listener<BaseResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        commModule.postGeneralFeedback(generalFeedbackRequestBody, listener, errorListener);
    }

    // news
    public void getNews(final Response.Listener<NewsResponse> listener, Response.ErrorListener errorListener) {
        orderModule.getNews(listener, errorListener);
    }

    // reordering
    public void getReorderingCart(int orderId, int orderTypeId, final Response.Listener<ReorderingResponse> listener,
                                  final Response.ErrorListener errorListener) {
        orderModule.getReorderingCart(orderId, orderTypeId, listener, errorListener);
    }

    public void postDeliveryPromise(DeliveryPromiseRequestBody body, final Response.Listener<DeliveryPromiseResponse> listener,
                                    final Response.ErrorListener errorListener) {
        venueModule.postDeliveryPromise(body, listener, errorListener);
    }

    public void getAnnouncement(final Response.Listener<GetAnnouncementResponse> listener, final Response.ErrorListener errorListener) {
        orderModule.getAnnouncement(listener, errorListener);
    }

    public void postDiscountStatus(long discountId, Response.Listener<DiscountStatusResponse> listener, Response.ErrorListener errorListener) {
        // Passes null as the first argument so only the discount id goes into the status request.
        orderModule.postDiscountStatus(null, discountId, listener, errorListener);
    }

    public void postDiscountRedeem(DiscountRedeemRequestBody discountRedeemRequestBody, long discountId,
                                   Response.Listener<DiscountRedeemResponse> listener, Response.ErrorListener errorListener) {
        orderModule.postDiscountRedeem(discountRedeemRequestBody, discountId, listener, errorListener);
    }

    public void postDiscountVenues(final DiscountVenuesRequestBody discountVenuesRequestBody, final long discountId,
                                   final Response.Listener<GetDirectorySearchResponse> listener, final Response.ErrorListener errorListener) {
        orderModule.postDiscountVenues(discountVenuesRequestBody, discountId, listener, errorListener);
    }

    /**
     * Needs currentOrderType, whose type id is sent with the discount object lookup.
     */
    public void getDiscountObjects(long discountId, long venueId, long menuId, boolean onlyPrice,
                                   Response.Listener<GetDiscountObjectsResponse> listener, Response.ErrorListener errorListener) {
        int currentOrderTypeId = currentOrderType.getTypeId();
        orderModule.getDiscountObjects(discountId, venueId, menuId, currentOrderTypeId, onlyPrice, listener, errorListener);
    }

    public void getDiscountsTagGroups(Response.Listener<GetDiscountTagGroupsResponse> listener, Response.ErrorListener errorListener) {
        orderModule.getDiscountTagGroups(listener, errorListener);
    }

    public void getManualLocationsObject(Response.Listener<GetManualLocationResponse> listener, Response.ErrorListener errorListener) {
        locationModule.getManualLocations(listener, errorListener);
    }

    /**
     * Wraps the listener to skip a null one; errors go straight to errorListener.
     */
    public void getLoyaltiesForBrand(long brandId, int loyaltyId, final Response.Listener<GetLoyaltyForBrandResponse> listener,
                                     Response.ErrorListener errorListener) {
        commModule.getLoyaltyForBrand(brandId, loyaltyId, new Response.Listener<GetLoyaltyForBrandResponse>() {

            @Override
            public void onResponse(GetLoyaltyForBrandResponse response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

        }, errorListener);
    }

    // addresses
    public void postAutocompleteAddresses(AutocompleteAddressesRequest request,
                                          final Response.Listener<PostAutocompleteAddressesResponse> listener, Response.ErrorListener errorListener) {
        commModule.postAutocompleteAddresses(request, listener, errorListener);
    }

    /**
     * Two detail lookups: one by autocomplete place id, the next by coordinates.
     */
    public void postAutocompleteAddressDetails(final String placeId, final Response.Listener<PostAddressDetailsResponse> listener,
                                               final Response.ErrorListener errorListener) {
        commModule.postAutocompleteAddressDetails(placeId, listener, errorListener);
    }

    public void postAutocompleteAddressDetails(final double latitude, final double longitude, final Response.Listener<PostAddressDetailsResponse> listener,
                                               final Response.ErrorListener errorListener) {
        commModule.postAutocompleteAddressDetails(latitude, longitude, listener, errorListener);
    }

    // delivery addresses
    public void postStoreCustomerDeliveryAddress(final long customerId,
                                                 final StoreCustomerDeliveryAddressRequest requestBody, final Response.Listener<PostStoreCustomerDeliveryAddressResponse> listener,
                                                 final Response.ErrorListener errorListener) {
        customerModule.postStoreCustomerDeliveryAddress(customerId, requestBody, listener, errorListener);
    }

    public void updateCustomerDeliveryAddress(final long customerId, final String customerDeliveryAddressId,
                                              final StoreCustomerDeliveryAddressRequest requestBody, final Response.Listener<PostStoreCustomerDeliveryAddressResponse> listener,
                                              final Response.ErrorListener errorListener) {
        customerModule.updateCustomerDeliveryAddress(customerId, customerDeliveryAddressId, requestBody, listener, errorListener);
    }

    public void deleteCustomerDeliveryAddress(final long customerId, final String customerDeliveryAddressId,
                                              final StoreCustomerDeliveryAddressRequest requestBody, final Response.Listener<PostStoreCustomerDeliveryAddressResponse> listener,
                                              final Response.ErrorListener errorListener) {
        customerModule.deleteCustomerDeliveryAddress(customerId, customerDeliveryAddressId, requestBody, listener, errorListener);
    }

    public void getCustomerDeliveryAddressesAsync(final long customerId, final Response.Listener<GetCustomerDeliveryAddressesResponse> listener,
                                                  final Response.ErrorListener errorListener) {
        customerModule.getCustomerDeliveryAddresses(customerId, listener, errorListener);
    }

    public List<DeliveryAddress> getCustomerDeliveryAddresses() {
        return customerModule.getCustomerDeliveryAddresses();
    }

    // Account vehicle
    public void getCustomerAccountVehicleAsync(
        final long customerId,
        final Response.Listener<GetCustomerAccountVehicleResponse> requestListener,
        Response.ErrorListener errorListener
    ) {
        customerModule.getCustomerAccountVehicle(customerId, requestListener, errorListener);
    }

    public void postVehicleDetails(
        final long customerId,
        final SaveCustomerVehicleRequestBody requestBody,
        final Response.Listener<SaveCustomerAccountVehicleResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        customerModule.postCustomerAccountVehicle(customerId, requestBody, listener, errorListener);
    }

    public void updateVehicleDetails(
        final long customerId,
        final long vehicleId,
        final SaveCustomerVehicleRequestBody requestBody,
        final Response.Listener<SaveCustomerAccountVehicleResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        customerModule.putCustomerAccountVehicle(customerId, vehicleId, requestBody, listener, errorListener);
    }

    // foodspots
    public void getFoodspots(final Response.Listener<GetFoodspotsResponse> listener, Response.ErrorListener error) {
        // Reads the user id from Preferences rather than taking it as a parameter, as do the
        // account deletion and verification calls below.
        customerModule.getFoodspots(Preferences.getUserId(context), listener, error);
    }

    public void deleteCustomerAccount(Response.Listener<BaseResponse> listener, Response.ErrorListener error) {
        customerModule.deleteCustomerAccount(Preferences.getUserId(context), listener, error);
    }

    public void verifyEmailUpdate(ConfirmationCodeBody confirmationCodeBody,
                                  Response.Listener<VerifyDataUpdateResponse> listener, Response.ErrorListener error) {
        customerModule.verifyEmailUpdate(Preferences.getUserId(context), confirmationCodeBody, listener, error);
    }

    public void verifyPhoneNumberUpdate(ConfirmationCodeBody confirmationCodeBody,
                                        Response.Listener<VerifyDataUpdateResponse> listener, Response.ErrorListener error) {
        customerModule.verifyPhoneNumberUpdate(Preferences.getUserId(context), confirmationCodeBody, listener, error);
    }

    //////////////////////// LOYALTY ////////////////////////////////////////////

    @Nullable
    public Vehicle getSavedVehicle() {
        // Returns the vehicle CustomerModule cached from the last vehicle request.
        return customerModule.getCustomerAccountVehicle();
    }

    public int getPointsLimit() {
        // Loyalty accessors below return fixed defaults when no loyalty module is set: 0, false,
        // empty strings or a default code or tier type.
        return loyaltyModule != null ? loyaltyModule.getPointsLimit() : 0;
    }

    public boolean hasLoyalty() {
        return loyaltyModule != null && loyaltyModule.hasLoyalty();
    }

    public boolean allowForKiosk() {
        return loyaltyModule != null && loyaltyModule.isAllowForKiosk();
    }

    public boolean allowForPos() {
        return loyaltyModule != null && loyaltyModule.isAllowForPos();
    }

    public String getCardCodeType() {
        // "qrcode" for card codes and "barcode" for the scanner are used only without a loyalty
        // module.
        return loyaltyModule != null ? loyaltyModule.getCardCodeType() : "qrcode";
    }

    public String getScannerCodeType() {
        return loyaltyModule != null ? loyaltyModule.getScannerCodeType() : "barcode";
    }

    public String getFaqLink() {
        return loyaltyModule != null ? loyaltyModule.getFaqLink() : "";
    }

    public String getTosLink() {
        return loyaltyModule != null ? loyaltyModule.getTosLink() : "";
    }

    public boolean showRewardTiers() {
        return loyaltyModule != null && loyaltyModule.showRewardTiers();
    }

    public Loyalty.LoyaltyRewardTierType getRewardTiersTypes() {
        return loyaltyModule != null ? loyaltyModule.getRewardTiersTypes() : Loyalty.LoyaltyRewardTierType.LIST;
    }

    public boolean isHighlightLastRewardTier() {
        return loyaltyModule != null && loyaltyModule.isHighlightLastRewardTier();
    }

    public void getCustomerAccountLoyalty(
        long customerId, Response.Listener<GetCustomerAccountLoyaltyResponse> listener,
        Response.ErrorListener errorListener
    ) {
        customerModule.getCustomerAccountLoyaltyAsync(customerId, listener, errorListener);
    }

    @Nullable
    public CustomerAccountLoyalty getCustomerAccountLoyalty() {
        // Read from the loyalty module, not CustomerModule, even though
        // getCustomerAccountLoyalty(long, ...) fetches through CustomerModule.
        return loyaltyModule != null ? loyaltyModule.getCustomerAccountLoyalty() : null;
    }

    public List<Discount> getListOfDiscounts() {
        return orderModule.getListOfDiscount();
    }

    public List<News> getListOfNews() {
        return orderModule.getListOfNews();
    }

    public void postCheckEmail(String email,
                               final Response.Listener<PostCheckEmailResponse> listener, Response.ErrorListener errorListener) {
        customerModule.postCheckEmail(email, listener, errorListener);
    }

    public void postCheckPhoneNumber(String phone,
                               final Response.Listener<PostCheckEmailResponse> listener, Response.ErrorListener errorListener) {
        customerModule.postCheckPhoneNumber(phone, listener, errorListener);
    }

    @Nullable
    public ArrayList<ItemInterface> getCart() {
        return orderModule.getCart();
    }

    /**
     * Records the order type the cart is built under each time an item goes in.
     */
    public ArrayList<ItemInterface> addToCart(ItemInterface item) {
        currentOrderTypeInCart = currentOrderType;
        return orderModule.addToCart(item);
    }

    public ArrayList<ItemInterface> removeFromCart(Item item) {
        return orderModule.removeFromCart(item);
    }

    public ArrayList<ItemInterface> updateCart(
        int updatePosition,
        ItemInterface updateItem
    ) {
        return orderModule.updateCart(updatePosition, updateItem);
    }

    @Nullable
    public ItemInterface getCartItem(int position) {
        // Bounds check before reading; with 3 items sizeMinusOne is 2, so positions 0 to 2 return
        // items and 3 returns null, and an empty or null cart gives -1, so every position returns
        // null.
        int sizeMinusOne = CollectionUtils.isEmpty(orderModule.getCart()) ?
            -1 : orderModule.getCart().size() - 1;
        return position >= 0 && position <= sizeMinusOne ? orderModule.getCart().get(position) :
            null;
    }

    public int getPositionByCartItem(ItemInterface item) {
        return orderModule.getPositionByCartItem(item);
    }

    public float getCartSubtotalValue(boolean includeDiscountAmount) {
        return orderModule.getCartSubtotalValue(includeDiscountAmount);
    }

    /**
     * Same as the flagged overload with the discount amount left out.
     */
    public float getCartSubtotalValue() {
        return orderModule.getCartSubtotalValue(false);
    }

    public int getItemQuantity(ItemInterface item) {
        return orderModule.getItemQuantity(item);
    }

    public boolean isCartEmpty() {
        return orderModule.isCartEmpty();
    }

    public boolean isItemOrderLevelDiscount() {
        return orderModule.isItemOrderLevelDiscount();
    }

    /**
     * Resets state tied to the cart: items, the order type captured by addToCart, the advance
     * ordering date and any direct promo code.
     */
    public void clearCart() {
        orderModule.clearCart();
        clearCurrentOrderTypeInCart();
        setOrderingInAdvanceSelected(null);
        removeDirectPromo();
    }

    public void clearDiscountsOnCard() {
        orderModule.clearDiscountsOnCard();
    }

    public boolean isLocationTrackingStarted(long orderId) {
        // Tracking work is keyed by LocationTrackingWorker.WORK_ID followed by the order id, so
        // each order has its own unique work.
        return WorkManagerUtils.isWorkScheduled(context, LocationTrackingWorker.WORK_ID + orderId);
    }

    public void stopLocationTracking(long orderId) {
        WorkManager.getInstance(context).cancelUniqueWork(LocationTrackingWorker.WORK_ID + orderId);
    }

    /**
     * Cancels tracking only if scheduled, then drops any stored travel type for the order, so both
     * parts are cleaned even when no work is running.
     */
    public void stopAnyLocationTracking(long orderId) {
        if (isLocationTrackingStarted(orderId)) {
            stopLocationTracking(orderId);
        }

        TravelTypeModel.TravelType isSmartOrderTypeToRemove = Preferences.getSmartOrderTravelTypeById(context, orderId);
        if (isSmartOrderTypeToRemove != null) {
            Preferences.removeSmartOrderTravelType(context, orderId, isSmartOrderTypeToRemove);
        }
    }

    /**
     * Queues one LocationTrackingWorker run carrying the order id and the venue coordinates as
     * input data.
     */
    public void startLocationTracking(long orderId, double latitude, double longitude) {
        OneTimeWorkRequest request =
            new OneTimeWorkRequest.Builder(LocationTrackingWorker.class)
                .setInputData(
                        new Data.Builder()
                                .putLong(LocationTrackingWorker.EXTRA_ORDER_ID, orderId)
                                .putDouble(LocationTrackingWorker.EXTRA_VENUE_LAT, latitude)
                                .putDouble(LocationTrackingWorker.EXTRA_VENUE_LONG, longitude)
                                .build()
                )
                .build();

        // REPLACE cancels any existing work with the same order key, so calling this twice for one
        // order leaves only the newest request.
        WorkManager.getInstance(this.context)
                .beginUniqueWork(LocationTrackingWorker.WORK_ID + orderId, ExistingWorkPolicy.REPLACE, request)
                .enqueue();
    }

    /**
     * Maps the tracking work's progress to an ETA stream for the order.
     */
    public LiveData<Double> getETAForUniqueWorkLiveData(long orderId) {
        LiveData<List<WorkInfo>> workInfoLiveData = WorkManager.getInstance(this.context)
                .getWorkInfosForUniqueWorkLiveData(LocationTrackingWorker.WORK_ID + orderId);
        return Transformations.map(workInfoLiveData, (Function<List<WorkInfo>, Double>) workInfoList -> {
            if (!CollectionUtils.isEmpty(workInfoList)) {
                WorkInfo workInfo = workInfoList.get(0);
                // Reads the first WorkInfo; if its progress has no ETA yet the value is -1.0.
                return workInfo.getProgress().getDouble(LocationTrackingWorker.EXTRA_ETA, -1.0D);
            }

            // No work for the key gives 0, separate from the -1.0 of work that has not reported
            // progress.
            return 0D;
        });
    }

    public void getOrdersReceiptsAsync(
        int pageNumber,
        Response.Listener<GetReceiptsResponse> listener,
        Response.ErrorListener errorListener
    ) {
        orderModule.getOrdersReceiptsAsync(pageNumber, listener, errorListener);
    }

    @Nullable
    public List<Receipt> getOrdersReceipts() {
        return orderModule.getOrdersReceipts();
    }

    @Nullable
    public Receipt getOrderReceiptById(long orderId) {
        return orderModule.getOrderReceiptById(orderId);
    }

    public void getOrderReceiptAsync(
        long orderId,
        Response.Listener<GetReceiptResponse> listener,
        Response.ErrorListener errorListener
    ) {
        orderModule.getOrderReceipt(Preferences.getUserId(context), orderId, listener, errorListener);
    }

    public void saveUUID() {
        customerModule.saveUUUID();
    }

    ////////////////////////////////////////////////////////////

    public void setCurrentVenue(@Nullable Venue venue) {
        // Also copies the venue's payment methods and tags error reports with the venue; a null
        // venue clears the payment methods.
        venueModule.setCurrentVenue(venue);
        setAvailablePaymentMethodsForVenue(venue != null ? venue.getAvailablePaymentMethods() : null);
        SentryLogger.setupVenueTags(venue);
    }

    public void setAvailablePaymentMethodsForVenue(@Nullable AvailablePaymentMethod[] availablePaymentMethods) {
        this.availablePaymentMethodsForVenue = availablePaymentMethods;
    }

    @Nullable
    public AvailablePaymentMethod[] getAvailablePaymentMethodsForVenue() {
        return availablePaymentMethodsForVenue;
    }

    @Nullable
    public Venue getCurrentVenue() {
        return venueModule.getCurrentVenue();
    }

    public void setCurrentDeliveryVenue(DeliveryVenue deliveryVenue) {
        venueModule.setCurrentDeliveryVenue(deliveryVenue);
    }

    public DeliveryVenue getCurrentDeliveryVenue() {
        return venueModule.getCurrentDeliveryVenue();
    }

    /**
     * Menu lookups read this type's id, and getCurrentArea and getCurrentSingularPoint derive the
     * area from it.
     */
    public void setCurrentOrderType(@Nullable OrderType orderType) {
        this.currentOrderType = orderType;
    }

    public void setCurrentOrderTypeFromOverlay(OrderType.Type currentOrderType) {
        this.currentOrderTypeFromOverlay = currentOrderType;
    }

    public OrderType getCurrentOrderType() {
        return currentOrderType;
    }

    public OrderType.Type getCurrentOrderTypeFromOverlay() {
        return currentOrderTypeFromOverlay;
    }

    @Nullable
    public OrderType getCurrentOrderTypeInCart() {
        return currentOrderTypeInCart;
    }

    /**
     * Overwrites the type captured by addToCart, for when the cart moves to another order type.
     */
    public void updateCurrentOrderTypeInCart(OrderType orderType) {
        this.currentOrderTypeInCart = orderType;
    }

    public void clearCurrentOrderTypeInCart() {
        this.currentOrderTypeInCart = null;
    }

    /**
     * Collects active order types from every area of the current venue, keeping only dine-in,
     * quick-service dine-in, takeout and curbside, and sorts them in that order. A type found in
     * two areas appears twice. Needs a current venue.
     */
    public List<OrderType> getListOfOrderTypesAvailableToChoose() {
        List<OrderType> orderTypeSet = new ArrayList<>();
        List<OrderType.Type> orderTypeWeight = new ArrayList<>();
        orderTypeWeight.add(OrderType.Type.DINEIN);
        orderTypeWeight.add(OrderType.Type.DINEIN_QS);
        orderTypeWeight.add(OrderType.Type.TAKEOUT);
        orderTypeWeight.add(OrderType.Type.CURBSIDE);
        Area[] areas = venueModule.getCurrentVenue().getAreas();
        for (Area area : areas) {
            for (OrderType orderType : area.getOrderTypes()) {
                if (orderType.getState() == com.dorrifen.sdk.models.State.ACTIVE && orderTypeWeight.contains(orderType.getType())) {
                    orderTypeSet.add(orderType);
                }
            }
        }

        // Sorted by index in the weight list; e.g. found order CURBSIDE, DINEIN, TAKEOUT becomes
        // DINEIN, TAKEOUT, CURBSIDE.
        Collections.sort(orderTypeSet, (orderType1, orderType2) -> Integer.compare(
            orderTypeWeight.indexOf(orderType1.getType()),
            orderTypeWeight.indexOf(orderType2.getType())
        ));

        return orderTypeSet;
    }

    /**
     * Returns the chosen singular point, or when none is chosen, the point of the current order
     * type's area unless that area is full service.
     */
    public int getCurrentSingularPoint() {
        Area area = null;
        if (currentOrderType != null) {
            if (getCurrentVenue() != null) {
                area = getCurrentVenue().getAreaByOrderType(currentOrderType.getType());
            }
        }

        // E.g. id 0 with a takeout area whose point is 12 returns 12; id 0 with a full-service
        // area returns 0; a chosen id 7 always returns 7.
        if (currentSingularPointId == 0 && area != null && area.getAreaType() != Area.Type.FULL_SERVICE) {
            return area.getSingularPointId();
        }

        return currentSingularPointId;
    }

    public void setCurrentSingularPoint(int singularPointId) {
        this.currentSingularPointId = singularPointId;
    }

    /**
     * Looks up the point by its number in the current area; with no area the stored id stays
     * unchanged.
     */
    public void setCurrentSingularPoint(String singularPointName) {
        Area area = getCurrentArea();
        if (area != null) {
            currentSingularPointId = area.getSingularPointByNumber(singularPointName);
        }
    }

    public void clearCurrentSingularPoint() {
        currentSingularPointId = 0;
    }

    /**
     * Null when no venue is set; with a venue the area is looked up by the current order type.
     */
    @Nullable
    public Area getCurrentArea() {
        Area area = null;
        Venue venue = venueModule.getCurrentVenue();
        if (venue != null) {
            area = venue.getAreaByOrderTypeId(currentOrderType);
        }
        return area;
    }

    @Nullable
    public Area getAreaByOrderType(OrderType orderType) {
        Area area = null;
        Venue venue = venueModule.getCurrentVenue();
        if (venue != null) {
            area = venue.getAreaByOrderTypeId(orderType);
        }
        return area;
    }

    /**
     * Pickup time calls go through OrderModule, which keeps the fetched list and the selection.
     */
    public void postPickupTimes(
        PickupTimeRequestBody pickupTimeRequest,
        Response.Listener<PostPickupTimeResponse> listener,
        Response.ErrorListener errorListener
    ) {
        orderModule.postPickupTimes(pickupTimeRequest, listener, errorListener);
    }

    public List<Date> getPickupTimes() {
        return orderModule.getPickupTimesList();
    }

    public void removePickupTimes() {
        orderModule.removePickupTimes();
    }

    public void setPickupTimeSelected(PickupTime pickupTime) {
        orderModule.setSelectedPickupTime(pickupTime);
    }

    public PickupTime getPickupTimeSelected() {
        return orderModule.getSelectedPickupTime();
    }

    public void setDeliveryTimeSelected(PickupTime pickupTime) {
        orderModule.setSelectedDeliveryTime(pickupTime);
    }

    public PickupTime getSelectedDeliveryTime() {
        return orderModule.getSelectedDeliveryTime();
    }

    public FoodspotTime getSelectedFoodspotTime() {
        return orderModule.getSelectedFoodspotTime();
    }

    /**
     * Also derives selected pickup and delivery times from the foodspot slot's finish and delivery
     * times, both typed FOODSPOT; null clears all three.
     */
    public void setSelectedFoodspotTime(FoodspotTime foodspotTime) {
        orderModule.setSelectedFoodspotTime(foodspotTime);
        setPickupTimeSelected(foodspotTime != null ?
            new PickupTime(foodspotTime.getFinishAt(),
                OrderType.Type.FOODSPOT, false) : null);
        setDeliveryTimeSelected(foodspotTime != null ?
            new PickupTime(foodspotTime.getDeliveryAt(),
                OrderType.Type.FOODSPOT, false) : null);
    }

    public List<FoodspotTime> getFoodspotTimes() {
        return orderModule.getFoodspotTimesList();
    }

    public void clearFoodspotTimes() {
        orderModule.clearFoodspotTimes();
    }

    /**
     * Open means a foodspot is set and its times are not a loaded empty list; times not yet loaded
     * still count as open.
     */
    public boolean isFoodspotOpen() {
        return getCurrentFoodspot() != null && !isFoodspotClosed();
    }

    /**
     * Null times, meaning not loaded, count as not closed; only an empty loaded list means closed.
     */
    public boolean isFoodspotClosed() {
        return getFoodspotTimes() != null && getFoodspotTimes().isEmpty();
    }

    /**
     * One slot, not a list: a new registration replaces the previous listener.
     */
    public void registerNotificationReceivedListener(NotificationCallback listener) {
        this.notificationListener = listener;
    }

    public void removeNotificationReceivedListener() {
        this.notificationListener = null;
    }

    public NotificationCallback getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationMessage(Custom custom) {
        this.custom = custom;
    }

    public Custom getNotificationMessage() {
        return custom;
    }

    /**
     * Payment init, status and auth calls forward to OrderModule without a token check.
     */
    public void postInitPaymentRequest(
        Response.Listener<PostInitPaymentResponse> listener,
        PaymentInitRequestBody paymentInitRequestBody,
        Response.ErrorListener errorListener
    ) {
        orderModule.postInitPaymentRequest(listener, paymentInitRequestBody, errorListener);
    }

    public void getInitPaymentStatusRequest(
        Response.Listener<GetInitPaymentStatusResponse> listener,
        Response.ErrorListener errorListener,
        String paymentHash
    ) {
        orderModule.getInitPaymentStatusRequest(listener, errorListener, paymentHash);
    }

    public void postAuthPayment(
        Response.Listener<PostInitPaymentResponse> listener,
        AuthPaymentRequestBody authPaymentRequestBody,
        Response.ErrorListener errorListener
    ) {
        orderModule.postAuthPaymentRequest(listener, authPaymentRequestBody, errorListener);
    }

    /**
     * Token-checked like order creation before the session token request goes out.
     */
    public void postAurusSessionToken(
        final AurusSessionTokenRequestBody sessionTokenRequestBody,
        final Response.Listener<PostAurusSessionTokenResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        customerModule.checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                orderModule.postAurusSessionToken(sessionTokenRequestBody, listener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    @Nullable
    public DeliveryVenue getDeliveryVenue() {
        if (CollectionUtils.isEmpty(getDeliveryVenues())) {
            return null;
        }
        if (getCurrentVenue() == null) {
            return null;
        }
        for (DeliveryVenue deliveryVenue : getDeliveryVenues()) {
            if (deliveryVenue.getVenue().getId() == getCurrentVenue().getId()) {
                return deliveryVenue;
            }
        }
        return null;
    }

    @Nullable
    public DeliveryVenue getActiveDeliveryVenue() {
        List<DeliveryVenue> list = getDeliveryVenues();
        if (!CollectionUtils.isEmpty(list)) {
            return list.stream()
                .filter(deliveryVenue -> deliveryVenue.getVenue().isOpenOrWillBeOpen())
                .filter(DeliveryVenue::isDeliverNowOrWillDeliver)
                .findFirst()
                .orElse(null);
        }
        return null;
    }

    /**
     * Returns CommModule's list itself, so callers may add or remove error listeners through it.
     */
    public List<OnVolleyError> getErrorListeners() {
        return commModule.getErrorListeners();
    }

    /**
     * @return - true if pickup times for the current venue are loaded but empty,
     * i.e. the venue does not accept new orders.
     */
    public boolean isCurrentVenueClosingSoon() {
        return getPickupTimes() != null && getPickupTimes().size() == 0;
    }

    @Nullable
    public Order[] getOrders() {
        return venueModule.getOrders();
    }

    public void setOrders(Order[] orders) {
        venueModule.setOrders(orders);
    }

    public void addOrder(Order order) {
        venueModule.addOrder(order);
    }

    @Nullable
    public Order getOrderById(long id) {
        return venueModule.getOrderById(id);
    }

    public void registerOrderObserver(long id, OrderObserver observer) {
        venueModule.registerOrderObserver(id, observer);
    }

    public void removeOrderObserver(long id) {
        venueModule.removeOrderObserver(id);
    }

    @Nullable
    public MenuLanguage getSelectedMenulanguage() {
        return selectedMenulanguage;
    }

    public void setSelectedMenulanguage(MenuLanguage menulanguage) {
        this.selectedMenulanguage = menulanguage;
    }

    public void getPaymentProcessorStatus(
        int paymentProcessorTypeId,
        Response.Listener<PostPaymentProcessorStatusResponse> listener,
        Response.ErrorListener errorListener
    ) {
        commModule.postPaymentProcessorStatus(paymentProcessorTypeId, listener, errorListener);
    }

    public List<PaymentProcessor> getPaymentProcessorTypes() {
        return customerModule.getPaymentProcessorTypes();
    }

    /**
     * Payment default flags are stored in Preferences through the given context, not the module's
     * own.
     */
    public void setPayPalDefault(Context context, boolean isDefault) {
        Preferences.setPayPalDefault(context, isDefault);
    }

    public void enableMercadoPagoPaymentMethod(Context context, boolean isDefault) {
        Preferences.enableMercadoPago(context, isDefault);
    }

    public void setMercadoPagoDefault(Context context, boolean isDefault) {
        Preferences.setMercadoPagoDefault(context, isDefault);
    }

    public void setIdealDefault(Context context, boolean isDefault) {
        Preferences.setIdealDefault(context, isDefault);
    }

    public void setCashDefault(Context context, boolean isDefault) {
        Preferences.setCashDefault(context, isDefault);
    }

    public void setBankDefault(Context context, boolean isDefault) {
        Preferences.setBankDefault(context, isDefault);
    }

    public void setTransferDefault(Context context, boolean isDefault) {
        Preferences.setTransferDefault(context, isDefault);
    }

    public void setUSSDDefault(Context context, boolean isDefault) {
        Preferences.setUSSDDefault(context, isDefault);
    }

    public void setVisaQRDefault(Context context, boolean isDefault) {
        Preferences.setVisaQRDefault(context, isDefault);
    }

    public void setPayMayaDefault(Context context, boolean isDefault) {
        Preferences.setPayMayaDefault(context, isDefault);
    }

    public void setGCashDefault(Context context, boolean isDefault) {
        Preferences.setGcashDefault(context, isDefault);
    }

    public void setGooglePayDefault(Context context, boolean isDefault) {
        Preferences.setGooglePayDefault(context, isDefault);
    }

    public void setCreditCardDefault(Context context, boolean isDefault) {
        Preferences.setCreditCardDefault(context, isDefault);
    }

    public void setGiftCardDefault(Context context, boolean isDefault) {
        Preferences.setGiftCardDefault(context, isDefault);
    }

    /**
     * True only for a logged-in user with no phone number when the brand uses phone login, or
     * passwordless login with a required phone. Needs getAccount to be non-null while logged in.
     */
    public boolean shouldAddPhoneNumber() {
        if (isLoggedIn()) {
            if (TextUtils.isEmpty(getAccount().getPhoneNumber())) {
                if (isPhoneNumberAuthentication() ||
                    (isPasswordlessLogin() && isPhoneNumberRequired())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts brand demographics that are enabled and of a known type.
     */
    public int getEnabledDemographicFieldsCount() {
        return getEnabledDemographics().size();
    }

    /**
     * True if an enabled, known-type brand demographic has no answer on the account, or a required
     * one has an empty answer. No brand demographics or no account gives false; an account with no
     * answers gives true.
     */
    public boolean shouldStartDemographic() {
        List<Demographic> demographics = getEnabledDemographics();
        if (demographics.isEmpty()) {
            return false;
        }
        CustomerAccount customerAccount = getAccount();
        if (customerAccount == null) {
            return false;
        }
        List<Demographic> accountDemographics = getAccount().getDemographics();
        if (accountDemographics == null || accountDemographics.isEmpty()) {
            return true;
        }
        // E.g. a brand field with id 4, enabled and required, and an account entry for id 4 with
        // an empty value returns true; a non-empty value moves on to the next field.
        for (Demographic dem : demographics) {
            Demographic accountDem = null;
            for (Demographic iterator : accountDemographics) {
                if (dem.getId() == iterator.getDemographicId()) {
                    accountDem = iterator;
                    break;
                }
            }

            // The demographics here already passed getEnabledDemographics, so this repeats its
            // type check.
            boolean isTypeActual = Demographic.DemographicType.getType(dem.getTypeId())
                != Demographic.DemographicType.UNKNOWN;
            if (accountDem == null && dem.isEnabled() && isTypeActual) {
                return true;
            }
            if (accountDem != null && dem.isEnabled() && isTypeActual &&
                dem.isRequired() && TextUtils.isEmpty(accountDem.getDemographicValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a loaded brand, since its demographics are read without a null check on the brand.
     */
    private List<Demographic> getEnabledDemographics() {
        Brand brand = getBrand();
        List<Demographic> brandDemographics = brand.getDemographics();
        List<Demographic> enabledDemographics = new ArrayList<>();
        if (brandDemographics == null || brandDemographics.isEmpty()) {
            return enabledDemographics;
        }
        for (Demographic brandDemographic : brandDemographics) {
            if (brandDemographic.isEnabled() && Demographic.DemographicType.getType(brandDemographic.getTypeId()) !=
                Demographic.DemographicType.UNKNOWN) {
                enabledDemographics.add(brandDemographic);
            }
        }
        return enabledDemographics;
    }

    public boolean isPayPalDefault(Context context) {
        return Preferences.isPayPalDefault(context);
    }

    public boolean isMercadoPagoDefault(Context context) {
        return Preferences.isMercadoPagoDefault(context);
    }

    public boolean isMercadoPagoEnabled(Context context) {
        return Preferences.isMercadoPagoEnabled(context);
    }

    /**
     * Shares CommModule's image loader so images use one cache.
     */
    public ImageLoader getImageLoader() {
        return commModule.getImageLoader();
    }

    /**
     * Any int is stored; -1 is the unset value restored by clearCurrentTipPercent.
     */
    public void setCurrentTipPercent(int tipPercent) {
        this.currentTipPercent = tipPercent;
    }

    public void clearCurrentTipPercent() {
        this.currentTipPercent = -1;
    }

    public void removeCookies() {
        this.customerModule.removeCookies();
    }

    public int getCurrentTipPercent() {
        return currentTipPercent;
    }

    /**
     * ETA lookups forward to LocationModule; this one returns all travel types, getETA below
     * returns one.
     */
    public void getAllTypesETA(
        double originLatitude,
        double originLongitude,
        double destinationLatitude,
        double destinationLongitude,
        Response.Listener<List<TravelTypeModel>> listener,
        Response.ErrorListener errorListener
    ) {
        locationModule.getAllTypesETA(
            originLatitude,
            originLongitude,
            destinationLatitude,
            destinationLongitude,
            listener,
            errorListener
        );
    }

    /**
     * Reward tiers come through CustomerModule, unlike the loyalty accessors that read
     * loyaltyModule.
     */
    public void getRewardTiersRequest(
        Response.Listener<RewardTiersResponse> responseListener,
        Response.ErrorListener errorListener
    ) {
        customerModule.getRewardTiersRequest(responseListener, errorListener);
    }

    public void getETA(
        TravelTypeModel.TravelType travelType,
        double originLatitude,
        double originLongitude,
        double destinationLatitude,
        double destinationLongitude,
        Response.Listener<TravelTypeModel> listener,
        Response.ErrorListener errorListener
    ) {
        locationModule.getETA(
            travelType,
            originLatitude,
            originLongitude,
            destinationLatitude,
            destinationLongitude,
            listener,
            errorListener
        );
    }

    /**
     * Resets venue-bound order state: order type, pickup and foodspot times, selections, singular
     * point, tip and menu id. The venue itself changes only through setCurrentVenue.
     */
    public void clearCurrentVenue() {
        setCurrentOrderType(null);
        removePickupTimes();
        clearFoodspotTimes();
        setPickupTimeSelected(null);
        setDeliveryTimeSelected(null);
        // Also clears pickup and delivery times, already cleared just above.
        setSelectedFoodspotTime(null);
        clearCurrentSingularPoint();
        clearCurrentTipPercent();
        venueModule.clearMenuId();
    }

    public void findFoodspotByCode(
        String foodspotCode,
        Response.Listener<PostFoodspotCodeResponse> responseListener,
        Response.ErrorListener errorListener
    ) {
        venueModule.findFoodspotByCode(foodspotCode, responseListener, errorListener);
    }

    @Nullable
    public Foodspot getCurrentFoodspot() {
        return venueModule.getCurrentFoodspot();
    }

    public void setCurrentFoodspot(@Nullable Foodspot foodspot) {
        venueModule.setCurrentFoodspot(foodspot);
    }

    /**
     * Creates a latch of the given size and a thread that waits on it and then calls the listener
     * with null. The listener runs on that thread, not the caller's, and an interruption calls it
     * early.
     */
    private CountDownLatch runCountDownLatch(int countInitFunc,
                                             final Response.Listener responseListener) {
        CountDownLatch latch = new CountDownLatch(countInitFunc);

        new Thread() {
            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (responseListener != null) {
                    responseListener.onResponse(null);
                }
            }
        }.start();

        return latch;
    }

    public void getReferralCode(
        final long userId,
        @Nullable final Response.Listener<GetReferralCodeResponse> listener,
        final Response.ErrorListener errorListener
    ) {
        customerModule.getReferralCode(userId, listener, errorListener);
    }

    /**
     * Holds the unfiltered discounts for filterListOfPromotionsAndCoupons; the getter turns null
     * into a new empty list.
     */
    public void setListOfPromotionsAndCoupons(List<Discount> listOfPromotionsAndCoupons) {
        this.listOfPromotionsAndCoupons = listOfPromotionsAndCoupons;
    }

    public List<Discount> getListOfPromotionsAndCoupons() {
        return listOfPromotionsAndCoupons == null ? new ArrayList<>() : listOfPromotionsAndCoupons;
    }

    /**
     * Keeps each discount with at least one tag whose id matches a selected tag. With no discounts
     * or no selected tags it returns an empty list and leaves the stored filtered list unchanged.
     */
    public List<Discount> filterListOfPromotionsAndCoupons(List<DiscountTag> listOfSelectedTags) {
        List<Discount> listWithCorrectValues = new ArrayList<Discount>();
        if (!CollectionUtils.isEmpty(listOfPromotionsAndCoupons) && !CollectionUtils.isEmpty(listOfSelectedTags)) {
            discountLoop:
            for (Discount discount : listOfPromotionsAndCoupons) {
                for (DiscountTag tag : discount.getDiscountTags()) {
                    for (DiscountTag selectedTag : listOfSelectedTags) {
                        if (tag.getId() == selectedTag.getId()) {
                            listWithCorrectValues.add(discount);
                            // Jumping to the next discount after the first match keeps a discount
                            // from being added once per matching tag.
                            continue discountLoop;
                        }
                    }
                }
            }
            // Stored only when filtering ran, so getListOfFilteredPromotionsAndCoupons keeps
            // returning the previous result for empty input.
            listOfFilteredPromotionsAndCoupons = listWithCorrectValues;
        }
        return listWithCorrectValues;
    }

    public List<DiscountTag> getListOfSelectedFilters() {
        return listOfSelectedFilters;
    }


    /**
     * The iterator lets matching tags be removed while looping; all tags with that id go.
     */
    public void removeFromListOfSelectedFilters(int discountTagId) {
        Iterator<DiscountTag> iterator = listOfSelectedFilters.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == discountTagId) {
                iterator.remove();
            }
        }
    }

    /**
     * Clears in place so a list shared by a caller is emptied too; recreates it if a setter left
     * it null.
     */
    public void clearListOfSelectedFilters() {
        if (listOfSelectedFilters != null) {
            listOfSelectedFilters.clear();
        } else {
            listOfSelectedFilters = new ArrayList<>();
        }

    }


    public void setRewardTierList(List<Integer> rewardTierList) {
        this.rewardTierList = rewardTierList;
    }

    public List<Integer> getRewardTierList() {
        return rewardTierList;
    }

    /**
     * Builds distinct point costs from rewards. With the flag set every reward counts; without it
     * rewards meant only for the ordering flow are skipped. E.g. costs 100, 250, 100 give [100,
     * 250].
     */
    public List<Integer> getRewardTierList(List<Reward> listOfRewards, boolean getOnlyOrderRewards) {
        ArrayList<Integer> rewardTierList = new ArrayList<>();
        if (CollectionUtils.isEmpty(listOfRewards)) {
            return rewardTierList;
        }

        for (Reward reward : listOfRewards) {
            if (getOnlyOrderRewards) {
                rewardTierList.add(reward.getPointCost());
            } else {
                if (!reward.shouldShowOnlyInOrderingFlow()) {
                    rewardTierList.add(reward.getPointCost());
                }
            }
        }

        // distinct keeps the first of each repeated value, so the order follows the reward list.
        return rewardTierList.stream()
            .distinct()
            .collect(Collectors.toList());
    }

    /**
     * Loads brand string resources, counting down once. Cached strings let startup proceed at once
     * while a refresh runs with no callbacks. Otherwise the count waits for the load, success or
     * failure.
     */
    private void tryLoadStringResources(CountDownLatch latch, Brand brand) {
        StringResourceManager srm = StringResourceManager.get();

        // A brand with no customization set id, or no brand, uses the fixed default id.
        String customizationSetId = brand != null && !TextUtils.isEmpty(brand.getCustomizationSetId()) ?
            brand.getCustomizationSetId() : "4JSfOdgjmH5xXv";

        // Counting down before the refresh starts keeps startup from waiting on the network when
        // strings exist.
        if (srm.isStringsExist()) {
            latch.countDown();
            srm.loadResourcesByTime(customizationSetId, null, null);
        } else {
            srm.loadResourcesByTime(customizationSetId, result -> {
                latch.countDown();
            }, volleyError -> {
                latch.countDown();
            });
        }
    }

    /**
     * Referral accessors hold what getReferralsForBrand stored at startup; setters let other code
     * override them.
     */
    public boolean isReferralsExists() {
        return referralsExists;
    }

    public void setReferralsExists(boolean referralsExists) {
        this.referralsExists = referralsExists;
    }

    public boolean isReferralsEnabled() {
        return referralsEnabled;
    }

    public void setReferralsEnabled(boolean referralsEnabled) {
        this.referralsEnabled = referralsEnabled;
    }

    public String getReferralBenefitProgramTypeForReferee() {
        return referralBenefitProgramTypeForReferee;
    }

    public void setReferralBenefitProgramTypeForReferee(String referralBenefitProgramTypeForReferee) {
        this.referralBenefitProgramTypeForReferee = referralBenefitProgramTypeForReferee;
    }

    public long getReferralBenefitIdForReferee() {
        return referralBenefitIdForReferee;
    }

    public void setReferralBenefitIdForReferee(long referralBenefitIdForReferee) {
        this.referralBenefitIdForReferee = referralBenefitIdForReferee;
    }

    public long getReferralBenefitIdForReferer() {
        return referralBenefitIdForReferer;
    }

    public void setReferralBenefitIdForReferer(long referralBenefitIdForReferer) {
        this.referralBenefitIdForReferer = referralBenefitIdForReferer;
    }

    public String getReferralBenefitProgramTypeForReferer() {
        return referralBenefitProgramTypeForReferer;
    }

    public void setReferralBenefitProgramTypeForReferer(String referralBenefitProgramTypeForReferer) {
        this.referralBenefitProgramTypeForReferer = referralBenefitProgramTypeForReferer;
    }

    public int getReferralBenefitAmount() {
        return referralBenefitAmount;
    }

    /**
     * Decimal text of the stored amount, e.g. 10 gives "10".
     */
    public String getReferralBenefitAmountString() {
        return String.valueOf(referralBenefitAmount);
    }

    public void setReferralBenefitAmount(int referralBenefitAmount) {
        this.referralBenefitAmount = referralBenefitAmount;
    }

    public void getOrderCount(Response.Listener<GetOrderCountResponse> responseListener, Response.ErrorListener errorListener) {
        commModule.getOrdersCount(responseListener, errorListener);
    }

    public void getReferralsHistory(Response.Listener<ReferralsHistoryResponse> responseListener, Response.ErrorListener errorListener) {
        commModule.getReferralsHistory(responseListener, errorListener);
    }

    public void postReferralCode(PostReferralCodeBody body, Response.Listener<PostReferralCodeResponse> responseListener,
                                 Response.ErrorListener errorListener) {
        commModule.postReferralCode(body, responseListener, errorListener);
    }

    public void getReferralStatus(Response.Listener<GetReferralStatusResponse> responseListener, Response.ErrorListener errorListener) {
        commModule.getReferralStatus(responseListener, errorListener);
    }

    /**
     * Startup's handleSuccessResponse calls this too and reads the error code for the terms
     * prompt.
     */
    public void checkTermsUpdate(Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        commModule.checkTermsUpdate(responseListener, errorListener);
    }

    public void getWorkingDays(FoodspotTimesRequestBody requestBody, final int id, final int orderTypeId,
                               Response.Listener<WorkingDaysResponse> responseListener, Response.ErrorListener errorListener) {
        commModule.getWorkingDays(requestBody, id, orderTypeId, responseListener, errorListener);
    }

    public void acceptTermsUpdate(Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        commModule.acceptTermsUpdate(responseListener, errorListener);
    }

    public void checkRecollectedCvv(Response.Listener<PostInitPaymentResponse> responseListener, Response.ErrorListener errorListener,
                          String approvalUrl, AuthPaymentRequestBody authPaymentRequestBody) {
        commModule.postCheckRecollectedCvv(responseListener, errorListener, approvalUrl, authPaymentRequestBody);
    }

    @Nullable
    public LoyaltyModule getLoyaltyModule() {
        return loyaltyModule;
    }

    public int getPointsBalance() {
        return loyaltyModule != null ? loyaltyModule.getPointsBalance() : 0;
    }

    /**
     * Only visible card types are kept; null means the types were never loaded.
     */
    @Nullable
    public List<DiscountCardType> getActiveDiscountCardTypes() {
        return discountCardTypes != null ? discountCardTypes.stream()
            .filter(DiscountCardType::isVisible)
            .collect(Collectors.toList())
            : null;
    }

    public void addDiscountCard(DiscountCardType discountCardType) {
        customerModule.addDiscountCard(discountCardType);
    }

    public void deleteDiscountCard(DiscountCardType discountCardType) {
        customerModule.deleteDiscountCard(discountCardType);
    }

    public List<DiscountCardType> getDiscountCards() {
        return customerModule.getDiscountCards();
    }

    public List<DiscountCardType> getDiscountCardsSorted() {
        return customerModule.getDiscountCardsSorted();
    }

    /**
     * True when CustomerModule holds at least one card; null or empty gives false.
     */
    public boolean hasDiscountCards() {
        return !CollectionUtils.isEmpty(customerModule.getDiscountCards());
    }

    public void clearDiscountCards() {
        customerModule.clearDiscountCards();
    }

    public DiscountCardType getSelectedDiscountCardType() {
        return customerModule.getSelectedDiscountCardType();
    }

    public void setSelectedDiscountCardType(DiscountCardType discountCardType) {
        customerModule.setSelectedDiscountCardType(discountCardType);
    }

    @Nullable
    public DiscountCardType getDiscountCard(int discountCardId) {
        return customerModule.getDiscountCard(discountCardId);
    }

    /**
     * UNKNOWN when no loyalty module exists.
     */
    public ProgramType getProgramType() {
        return loyaltyModule != null ? loyaltyModule.getProgramType() : ProgramType.UNKNOWN;
    }

    /**
     * With no loyalty module nothing is sent and neither listener is called.
     */
    public void applyCoupon(String couponCode,
                            Response.Listener<AddPromotionResponse> listener,
                            Response.ErrorListener errorListener) {
        if (loyaltyModule != null) {
            loyaltyModule.applyCoupon(couponCode, listener, errorListener);
        }
    }

    /**
     * Defaults to supporting card tokenization and changes only if a MENUPAY processor exists,
     * whose property then decides. Needs a non-null processor list.
     */
    public boolean isCardTokenizationSupported() {
        // by default if we do not have specific info than we use tokenization
        boolean isCardTokenizationSupported = true;
        PaymentProcessor paymentProcessor;
        List<PaymentProcessor> paymentProcessors = getPaymentProcessorTypes();
        for (int i = 0; i < paymentProcessors.size(); i++) {
            paymentProcessor = paymentProcessors.get(i);
            if (paymentProcessor.getType() == PaymentProcessorType.MENUPAY) {
                isCardTokenizationSupported = paymentProcessor.getProperties().getSupportCardTokenization();
                break;
            }
        }
        return isCardTokenizationSupported;
    }

    /**
     * True if any processor has the given type; null or empty lists give false.
     */
    public boolean isPaymentProcessorAvailable(PaymentProcessorType paymentProcessorType) {
        List<PaymentProcessor> paymentProcessors = getPaymentProcessorTypes();
        if (!CollectionUtils.isEmpty(paymentProcessors)) {
            for (PaymentProcessor processor : paymentProcessors) {
                if (processor.getType() == paymentProcessorType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Token-checked before the identification code request, which uses the user id from
     * Preferences.
     */
    public void getIdentificationCode(final Response.Listener<GetIdentificationCodeResponse> responseListener, final Response.ErrorListener errorListener) {
        customerModule.checkToken(new TokenValidationCallback() {

            @Override
            public void tokenValidationValid() {
                commModule.getIdentificationCode(Preferences.getUserId(context), responseListener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Banked currency from the loyalty module's account; 0 when there is no account data.
     */
    public double getBankedCurrencyBalance() {
        if (getCustomerAccountLoyalty() != null) {
            return getCustomerAccountLoyalty().getBankedCurrency();
        }
        return 0d;
    }

    public double getCurrencyWillEarned() {
        return loyaltyModule != null ? loyaltyModule.getCurrencyWillEarned() : 0d;
    }

    public long getPointsConversionThreshold() {
        return loyaltyModule != null ? loyaltyModule.getPointsConversionThreshold() : 0L;
    }

    /**
     * Token-checked request; the module is looked up again by context instead of using the
     * customerModule field.
     */
    public void postRedeemPunchPromotion(PostRedemptionPunchPromotionBody postRedemptionPunchPromotionBody, final Response.Listener<DiscountRedeemResponse> listener, final Response.ErrorListener errorListener) {
        final CustomerModule module = CustomerModule.getInstance(context);
        module.checkToken(new TokenValidationCallback() {

            @Override
            public void tokenValidationValid() {
                commModule.postRedeemPunchPromotion(postRedemptionPunchPromotionBody, listener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Same token-checked pattern for loyalty check-in.
     */
    public void loyaltyCheckIn(LoyaltyCheckInRequestBody loyaltyCheckInRequestBody, final Response.Listener<LoyaltyCheckInResponse> listener,
                                  final Response.ErrorListener errorListener) {
        final CustomerModule module = CustomerModule.getInstance(context);
        module.checkToken(new TokenValidationCallback() {

            @Override
            public void tokenValidationValid() {
                commModule.loyaltyCheckIn(loyaltyCheckInRequestBody, listener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Same token-checked pattern for the feedback link.
     */
    public void getFeedbackUrl(final Response.Listener<FeedbackResponse> listener, final Response.ErrorListener errorListener) {
        final CustomerModule module = CustomerModule.getInstance(context);
        module.checkToken(new TokenValidationCallback() {

            @Override
            public void tokenValidationValid() {
                commModule.getFeedbackUrl(listener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Caps credit at the cart subtotal, pricing discounts out; e.g. banked 12.50 on an 8.00
     * subtotal uses 8.00. Only a punch loyalty module stores the value; others ignore it.
     */
    public void setUseCreditAmount() {
        if (getCustomerAccountLoyalty() != null) {
            double currencyToUse = getCustomerAccountLoyalty().getBankedCurrency();

            if (currencyToUse > getCartSubtotalValue()) {
                currencyToUse = getCartSubtotalValue();
            }
            if (getLoyaltyModule() instanceof PunchLoyaltyModule) {
                ((PunchLoyaltyModule) getLoyaltyModule()).setCreditToBeUsed(currencyToUse);
            }
        }
    }

    /**
     * Direct promo methods act only on a punch loyalty module; otherwise setting and removing do
     * nothing, hasDirectPromo is false and getDirectPromo is null.
     */
    public void setDirectPromo(String promoCode) {
        if (loyaltyModule != null && loyaltyModule instanceof PunchLoyaltyModule) {
            ((PunchLoyaltyModule) loyaltyModule).setDirectPromo(promoCode);
        }
    }

    public void removeDirectPromo() {
        if (loyaltyModule != null && loyaltyModule instanceof PunchLoyaltyModule) {
            ((PunchLoyaltyModule) loyaltyModule).removeDirectPromo();
        }
    }

    public boolean hasDirectPromo() {
        if (loyaltyModule != null && loyaltyModule instanceof PunchLoyaltyModule) {
            return ((PunchLoyaltyModule) loyaltyModule).hasDirectPromo();
        }
        return false;
    }

    @Nullable
    public String getDirectPromo() {
        if (loyaltyModule != null && loyaltyModule instanceof PunchLoyaltyModule) {
            return ((PunchLoyaltyModule) loyaltyModule).getDirectPromo();
        }
        return null;
    }

    /**
     * Builds a promotion showing the direct promo code, with localized name and description and
     * empty tag and condition lists. The tracking code is null when no punch promo is set.
     */
    public Discount getDirectPromoAsDiscount() {
        Discount discount = new Promotion();
        discount.setName(StringResourceManager.get().getString("promo_code"));
        discount.setDescription(StringResourceManager.get().getString("promo_code_desc"));
        discount.setType(DiscountType.PROMOTION);
        discount.setDiscountTags(new ArrayList<>());
        discount.setTrackingCode(getDirectPromo());
        discount.setDiscountConditions(new ArrayList<>());
        return discount;
    }

    public void removeCreditsToBeUsed() {
        if (loyaltyModule != null && loyaltyModule instanceof PunchLoyaltyModule) {
            ((PunchLoyaltyModule) loyaltyModule).removeCreditsToBeUsed();
        }
    }

    public boolean isRewardTierEnabled() {
        return loyaltyModule != null && loyaltyModule.isRewardTierEnabled();
    }

    /**
     * Picks the title key: credits for currency-conversion programs, rewards-and-offers for a menu
     * program with rewards or points-unlock programs, else plain offers.
     */
    public String getDiscountViewInfoTitle() {
        if(getProgramType() == ProgramType.CONVERT_TO_CURRENCY){
            return StringResourceManager.get().getString("offers_and_credits");
        } else if((isMenuLoyaltyProgram() && hasRewards()) || getProgramType() == ProgramType.POINTS_UNLOCK_REDEEMABLE){
            return StringResourceManager.get().getString("rewards_and_offers");
        }
        return StringResourceManager.get().getString("offers");
    }

    /**
     * Returns the public key of the first processor of that type, or an empty string when none
     * exists; needs a non-null processor list.
     */
    public String getClientAuthenticationKey() {
        List<PaymentProcessor> paymentProcessors = getPaymentProcessorTypes();
        for (PaymentProcessor processor : paymentProcessors) {
            if (processor.getType() == PaymentProcessorType.ADYEN) {
                return processor.getProperties().getClientAuthenticationPublicKey();
            }
        }
        return "";
    }

    /**
     * Flag stored in VenueModule and read back through shouldUpdateVenue.
     */
    public void setShouldUpdateVenue(boolean shouldUpdateVenue) {
        venueModule.setShouldUpdateVenue(shouldUpdateVenue);
    }

    public boolean shouldUpdateVenue() {
        return venueModule.shouldUpdateVenue();
    }

    /**
     * Same lookup as getClientAuthenticationKey returning the environment, but a null or empty
     * list also returns an empty string.
     */
    public String getEnvironmentForAdyenConfiguration() {
        List<PaymentProcessor> paymentProcessors = getPaymentProcessorTypes();
        if (!CollectionUtils.isEmpty(paymentProcessors)) {
            for (PaymentProcessor processor : paymentProcessors) {
                if (processor.getType() == PaymentProcessorType.ADYEN) {
                    return processor.getProperties().getEnvironment();
                }
            }
        }
        return "";
    }

    /**
     * Needs a loyalty module; unlike most loyalty accessors this method and the next have no null
     * fallback.
     */
    public String getBaseRedeemableImageUrl () {
        return loyaltyModule.getBaseRedeemableImageUrl();
    }

    public String getBaseRedeemableName () {
        return loyaltyModule.getBaseRedeemableName();
    }

}
