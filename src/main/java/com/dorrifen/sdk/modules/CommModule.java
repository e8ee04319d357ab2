/*
 * Funnels the SDK's network calls through one shared object that turns arguments into request
 * objects and queues them on the VolleySingleton request queue. Each call method builds its
 * request, sometimes after formatting a URL or assembling a body or reading the stored user id,
 * and returns as soon as the request is queued. Results and failures reach the caller only through
 * the Response.Listener and Response.ErrorListener it passed in, which go straight into the
 * request's constructor. The single instance holds the application context, used both to build
 * each request and to look up the queue, plus a list of OnVolleyError listeners that other classes
 * in the package can read. Only six members are public; the rest are reachable only from inside
 * com.dorrifen.sdk.modules.
 */
package com.dorrifen.sdk.modules;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.modulescallbacks.OnVolleyError;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ApprovalRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.AuthPaymentRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CrossSelingRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryPromiseRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeviceInfoRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DirectorySearchRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRedeemRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountStatusRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountVenuesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ETARequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotCodeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.GeneralFeedbackRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.GenerateTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.LoyaltyCheckInRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PaymentInitRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostRedemptionPunchPromotionBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostReferralCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PromotionRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PunchPromotionRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaveCustomerVehicleRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus.AurusSessionTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.AddPayPalMethodRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.AddPaymentMethodRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.CheckEmailRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.CheckPhoneNumberRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterSocialRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.ResetPasswordRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SocialCheckRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SwapTokenRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.AutocompleteAddressesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.DeliveryVenuesRequest;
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
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DlcIntegrationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FeedbackResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FoodspotTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetAnnouncementResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountVehicleResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountCardTypesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountObjectsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountTagGroupsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetETAResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetFoodspotsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetIdentificationCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetInitPaymentStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetLoyaltyForBrandResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetManualLocationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetOrderCountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPendingOrdersResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPunchLoyaltyProgramResponse;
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
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetRefreshTokenResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PayPalMethodResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PaymentMethodResponse;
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
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.AcceptTermsUpdateRequest;
import com.dorrifen.sdk.modules.volley.comrequests.CheckRecollectionCvv;
import com.dorrifen.sdk.modules.volley.comrequests.CheckTermsUpdateRequest;
import com.dorrifen.sdk.modules.volley.comrequests.CouponDiscountsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.CrossSellingRequest;
import com.dorrifen.sdk.modules.volley.comrequests.DeleteCustomerAccountRequest;
import com.dorrifen.sdk.modules.volley.comrequests.FeedbackRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetAnnouncementRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetCategoriesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetComboMealRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetCustomerAccountLoyaltyRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetCustomerAccountVehicleRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetDiscountCardTypesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetDiscountObjectsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetDiscountTagGroupsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetDlcIntegrationRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetETARequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetExternalCustomerAccountLoyaltyRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetExternalLoyaltyPromotionsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetExternalLoyaltyRewardsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetFoodspotsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetIdentificationCodeRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetLoyaltyForBrandRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetMainComboItemsForItemRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetManualLocationRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetMenuItemRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetNewsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetOrderCountRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetOrderRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetOrdersReceiptsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetPendingOrdersRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetPunchLoyaltyProgramRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetReceiptRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetReferralCode;
import com.dorrifen.sdk.modules.volley.comrequests.GetReferralStatusRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetReferralsForBrandRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetReferralsHistory;
import com.dorrifen.sdk.modules.volley.comrequests.GetReorderingRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetSubcategoryRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetVenueRequest;
import com.dorrifen.sdk.modules.volley.comrequests.GetVenueV2Request;
import com.dorrifen.sdk.modules.volley.comrequests.InitApplicationRequest;
import com.dorrifen.sdk.modules.volley.comrequests.LoyaltyCheckInRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostCalculationsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostCancelOrderRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostCreateOrderRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostCustomerAccountVehicleRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostCustomerArrivedOrderRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostDeliveryPromiseRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostDeviceInfoUpdate;
import com.dorrifen.sdk.modules.volley.comrequests.PostDirectorySearch;
import com.dorrifen.sdk.modules.volley.comrequests.PostDiscountRedeem;
import com.dorrifen.sdk.modules.volley.comrequests.PostDiscountStatus;
import com.dorrifen.sdk.modules.volley.comrequests.PostDiscountVenues;
import com.dorrifen.sdk.modules.volley.comrequests.PostFoodspotCodeRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostFoodspotTimesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostGeneralFeedbackRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostOnboardInitApplicationRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostOrderStatusRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostOrderUpdateETARequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostPickupTimesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostPromotion;
import com.dorrifen.sdk.modules.volley.comrequests.PostPunchPromotion;
import com.dorrifen.sdk.modules.volley.comrequests.PostRedeemPunchPromotionRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PostReferralCodeRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PromotionDiscountRequest;
import com.dorrifen.sdk.modules.volley.comrequests.PutCustomerAccountVehicleRequest;
import com.dorrifen.sdk.modules.volley.comrequests.RewardDiscountsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.RewardTiersRequest;
import com.dorrifen.sdk.modules.volley.comrequests.VerifyEmailUpdateRequest;
import com.dorrifen.sdk.modules.volley.comrequests.VerifyPhoneNumberUpdateRequest;
import com.dorrifen.sdk.modules.volley.comrequests.WorkingDaysRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.GetAccountRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.GetLogoutRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.GetRefreshTokenRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostAddPaymentMethodRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostAddPaypalPaymentMethod;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostCheckEmailRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostCheckPhoneNumberRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostLoginRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostPasswordlessAuthorizeCodeRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostPasswordlessRequestCodeRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostRegisterRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostResetPasswordRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostSocialCheckRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostSocialSignUpRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostSwapTokenRequest;
import com.dorrifen.sdk.modules.volley.comrequests.auth.UpdateAccountRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.DeleteCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.GetCustomerDeliveryAddressesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.PostAddressDetailsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.PostAutocompleteAddressesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.PostDeliveryTimesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.PostDeliveryVenuesRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.PostStoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.volley.comrequests.delivery.UpdateCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.DeletePaymentMethodRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.GetGenerateTokensRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.GetInitPaymentStatusRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.GetPaymentMethodsRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.GetPaymentProcessorStatus;
import com.dorrifen.sdk.modules.volley.comrequests.payment.PostApprovalRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.PostAurusSessionTokenRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.PostAuthPaymentRequest;
import com.dorrifen.sdk.modules.volley.comrequests.payment.PostInitPaymentRequest;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private singleton with a private constructor, so the only way to obtain it is
 * getInstance. Every call method repeats one pattern: construct one request type with the stored
 * context and the caller's arguments, then add it to the queue that VolleySingleton returns for
 * that context. None of the call methods touches the errorListeners list.
 */
class CommModule {

    /**
     * Shared instance. It is assigned inside the constructor, not in getInstance, so any
     * construction becomes the instance that later getInstance calls return.
     */
    private static CommModule instance;
    /**
     * Always an application context, as set in the constructor. It is the context given to
     * VolleySingleton.getInstance and to every request constructor in this class.
     */
    private Context context;
    /**
     * Listeners registered through addErrorListener. The ArrayList keeps them in the order they
     * were added and accepts duplicates. No method in this class invokes them; they are only
     * exposed through getErrorListeners.
     */
    private List<OnVolleyError> errorListeners;

    /**
     * Runs only from getInstance when no instance exists yet. The context argument must be
     * non-null, because getApplicationContext is called on it.
     */
    private CommModule(Context context) {
        // Storing this here is what lets getInstance hand back the same object on later calls.
        // Without it, every getInstance call would build a new module with its own empty listener
        // list, and listeners added earlier would be lost.
        instance = this;
        // The list starts empty, so getErrorListeners returns an empty list, never null, until
        // something registers.
        errorListeners = new ArrayList<>();
        // Keeping the application context rather than the caller's context means the module does
        // not hold on to an Activity or other short-lived context after it is gone.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the module on first use and returns the stored one afterwards. Once an instance
     * exists, the context argument is ignored; a later call with a different Activity still gets
     * the module bound to the first caller's application context.
     */
    public static CommModule getInstance(Context context) {
        // When instance is null, the constructor runs and assigns instance itself, so the new
        // object is both returned and stored. For example, the first call creates and stores
        // module A, and every later call returns A.
        return instance == null ? new CommModule(context) : instance;
    }

    //<editor-fold desc="Error Listeners">
    List<OnVolleyError> getErrorListeners() {
        // Returns the field itself rather than a copy, so callers in the package see later
        // additions and removals, and any change they make to the list changes this module's list.
        return errorListeners;
    }

    public void addErrorListener(OnVolleyError errorListener) {
        // No duplicate check: adding the same listener twice stores it twice, and one
        // removeErrorListener call then removes only one of the two entries.
        this.errorListeners.add(errorListener);
    }

    public void removeErrorListener(OnVolleyError errorListener) {
        // ArrayList.remove(Object) drops the first element equal to the argument and does nothing
        // if none matches, so removing an unregistered listener is harmless.
        this.errorListeners.remove(errorListener);
    }
    //</editor-fold>

    //<editor-fold desc="Comm">
    public void getVenue(long venueId, Response.Listener<GetVenueResponse> responseListener, Response.ErrorListener errorListener) {
        // Queues a GetVenueRequest for one venue id. The method does not wait for the reply; the
        // parsed GetVenueResponse or the error arrives later through the two listeners passed in.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetVenueRequest(context, venueId, responseListener, errorListener));
    }

    public void getVenueV2(long venueId, Response.Listener<GetVenueResponse> responseListener, Response.ErrorListener errorListener) {
        // Same inputs and listener types as getVenue but builds GetVenueV2Request. Both deliver a
        // GetVenueResponse, so a caller can switch between them without changing its listener.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetVenueV2Request(context, venueId, responseListener, errorListener));
    }

    void getVenues(final DirectorySearchRequestBody directorySearchRequestBody, Response.Listener<GetDirectorySearchResponse> responseListener, Response.ErrorListener errorListener) {
        // The venue search uses a request body, DirectorySearchRequestBody, instead of an id. The
        // body is passed through unchanged to PostDirectorySearch.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDirectorySearch(context, directorySearchRequestBody, responseListener, errorListener));
    }

    void getFoodspots(final long customerAccountId, Response.Listener<GetFoodspotsResponse> responseListener, Response.ErrorListener errorListener) {
        // Takes the customer account id from the caller. Compare getOrdersCount and
        // getReferralStatus, which read the user id from Preferences themselves.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetFoodspotsRequest(context, customerAccountId, responseListener, errorListener));
    }

    void deleteCustomerAccount(long customerId, Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        // Deletes by the customer id given. The reply is parsed as the generic BaseResponse, the
        // same type used by the general feedback and terms calls further down.
        VolleySingleton.getInstance(context).addToRequestQueue(new DeleteCustomerAccountRequest(context, customerId, responseListener, errorListener));
    }

    void verifyEmailUpdate(long customerAccountId, ConfirmationCodeBody confirmationCodeBody, Response.Listener<VerifyDataUpdateResponse> responseListener,
                           Response.ErrorListener errorListener) {
        // Sends the confirmation code for a pending email change on the given account. The phone
        // counterpart below takes the same arguments and listener type and differs only in the
        // request class.
        VolleySingleton.getInstance(context).addToRequestQueue(new VerifyEmailUpdateRequest(context, customerAccountId, confirmationCodeBody, responseListener, errorListener));
    }

    void verifyPhoneNumberUpdate(long customerAccountId, ConfirmationCodeBody confirmationCodeBody, Response.Listener<VerifyDataUpdateResponse> responseListener,
                                 Response.ErrorListener errorListener) {
        // Phone-number variant of verifyEmailUpdate: same account id, ConfirmationCodeBody and
        // VerifyDataUpdateResponse listener, but queued as VerifyPhoneNumberUpdateRequest.
        VolleySingleton.getInstance(context).addToRequestQueue(new VerifyPhoneNumberUpdateRequest(context, customerAccountId, confirmationCodeBody, responseListener, errorListener));
    }

    void getCategories(final long venueId, final int menuId, final int orderTypeId, Response.Listener<CategoriesResponse> responseListener, Response.ErrorListener errorListener) {
        // Passes the GET_CATEGORIES endpoint constant into GetCategoriesRequest along with the
        // venue, menu and order type. The request class therefore takes its endpoint from here
        // rather than fixing it itself.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetCategoriesRequest(context, NetworkConstants.GET_CATEGORIES, venueId, menuId, orderTypeId, responseListener, errorListener));
    }

    void getCategoriesV2(final long venueId, final int menuId, final int orderTypeId, Response.Listener<CategoriesResponse> responseListener, Response.ErrorListener errorListener) {
        // Identical to getCategories except for the NetworkConstants.GET_CATEGORIES_V2 endpoint.
        // Because both use GetCategoriesRequest and CategoriesResponse, the endpoint constant is
        // the only difference between the two calls.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetCategoriesRequest(context, NetworkConstants.GET_CATEGORIES_V2, venueId, menuId, orderTypeId, responseListener, errorListener));
    }

    void getSubcategory(final long venueId, final int menuId, final int categoryId, final long selectedSubcategoryId, final int orderTypeId, Response.Listener<SubcategoryResponse> responseListener, Response.ErrorListener errorListener) {
        // The subcategory id is a long while the menu, category and order-type ids are ints.
        // Callers must keep that argument order, since all the ids go straight into the
        // constructor positionally.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetSubcategoryRequest(context, venueId, menuId, categoryId, selectedSubcategoryId, orderTypeId, responseListener, errorListener));
    }

    /**
     * Builds the item URL here and hands the finished string to GetMenuItemRequest. The onlyPrice
     * flag chooses which endpoint template is filled.
     */
    void getItem(final long venueId, final int menuId, final int categoryId, final long subcategoryId, final int itemId, final int orderTypeId, boolean onlyPrice,
                 Response.Listener<MenuItemResponse> responseListener, Response.ErrorListener errorListener) {
        // Chooses GET_MENU_ITEM_PRICE when onlyPrice is true and GET_MENU_ITEM otherwise, then
        // fills the chosen template with the six ids in the order shown. For example, venue 12,
        // menu 3, category 5, subcategory 7, item 9 and order type 1 fill the template's format
        // specifiers left to right in exactly that order. Both templates must therefore take these
        // six values in this order.
        String url = String.format(onlyPrice ? NetworkConstants.GET_MENU_ITEM_PRICE : NetworkConstants.GET_MENU_ITEM,
                venueId,
                menuId,
                categoryId,
                subcategoryId,
                itemId,
                orderTypeId);

        // The request receives only the formatted URL, not the separate ids, so any change to the
        // URL layout belongs in the templates and the format arguments above.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetMenuItemRequest(context, url, responseListener, errorListener));
    }

    /**
     * Works like getItem but formats seven values, adding mainItem before orderTypeId. The
     * onlyPrice flag selects the combo-price template instead of GET_COMBO_MEAL_FROM_UPSELL.
     */
    void getComboMeal(long venueId, int menuId, int categoryId, long subcategoryId, int itemId, long mainItem, int orderTypeId, boolean onlyPrice, Response.Listener<ComboMealResponse> responseListener, Response.ErrorListener errorListener) {
        // Both templates are filled with venueId, menuId, categoryId, subcategoryId, itemId,
        // mainItem and orderTypeId in that order. A template needing a different order or count of
        // values would misplace or fail to use these arguments.
        final String url = String.format(onlyPrice ? NetworkConstants.GET_MENU_COMBO_PRICE : NetworkConstants.GET_COMBO_MEAL_FROM_UPSELL,
                venueId, menuId, categoryId, subcategoryId, itemId, mainItem, orderTypeId);
        // As in getItem, the request only sees the finished URL string.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetComboMealRequest(context, url, responseListener, errorListener));
    }

    void getComboMealsForItem(long venueId, long menuId, long categoryId, long subcategoryId, long itemId, int orderTypeId, Response.Listener<MainComboItemsResponse> responseListener, Response.ErrorListener errorListener) {
        // Unlike getComboMeal, the ids go to GetMainComboItemsForItemRequest unformatted, and most
        // of them are longs here instead of ints, so URL building for this call happens inside
        // that request class.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetMainComboItemsForItemRequest(context, venueId, menuId, categoryId, subcategoryId, itemId, orderTypeId, responseListener, errorListener));
    }

    void getPaymentMethods(long customerId, Response.Listener<GetPaymentMethodResponse> responseListener, Response.ErrorListener errorListener) {
        // Lists the payment methods for the given customer id; the reply arrives as
        // GetPaymentMethodResponse through the caller's listener.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetPaymentMethodsRequest(context, customerId, responseListener, errorListener));
    }

    /**
     * The parameter order differs from most methods here: the listeners come first, then the body
     * and the isCybersource flag. The constructor call reorders them to context, body, listeners
     * and flag, so callers must follow this method's order, not the request's.
     */
    void getGenerateTokens(Response.Listener<GetGenerateTokensResponse> responseListener, Response.ErrorListener errorListener, GenerateTokenRequestBody requestBody, boolean isCybersource) {
        VolleySingleton.getInstance(context).addToRequestQueue(new GetGenerateTokensRequest(context, requestBody, responseListener, errorListener, isCybersource));
    }

    void postAddPaymentMethod(long customerId, AddPaymentMethodRequestBody addPaymentMethodRequestBody, Response.Listener<PaymentMethodResponse> responseListener, Response.ErrorListener errorListener) {
        // Adds a payment method to the given customer. The body and customer id are passed
        // unchanged, and the created method comes back as PaymentMethodResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostAddPaymentMethodRequest(context, customerId, addPaymentMethodRequestBody, responseListener, errorListener));
    }

    void postApprovalUrl(ApprovalRequestBody requestBody, String approvalUrl, Response.Listener<PaymentToken> responseListener, Response.ErrorListener errorListener) {
        // The approval URL is supplied by the caller instead of a fixed constant. The fourth
        // constructor argument is passed as null on every call from this method.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostApprovalRequest(context, requestBody, approvalUrl, null, responseListener, errorListener));
    }

    void postAddPayPalMethod(long customerId, AddPayPalMethodRequest addPayPalMethodRequest, Response.Listener<PayPalMethodResponse> responseListener, Response.ErrorListener errorListener) {
        // PayPal counterpart of postAddPaymentMethod, with its own request body and
        // PayPalMethodResponse reply for the same customer id.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostAddPaypalPaymentMethod(context, customerId, addPayPalMethodRequest, responseListener, errorListener));
    }

    void deletePaymentMethod(long customerId, long paymentId, Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        // The listener is typed Void, so success carries no parsed body; the caller learns only
        // that the call completed.
        VolleySingleton.getInstance(context).addToRequestQueue(new DeletePaymentMethodRequest(context, customerId, paymentId, responseListener, errorListener));
    }

    void getLogin(String email, String password, DeviceInfo deviceInfo, Response.Listener<PostLoginResponse> responseListener, Response.ErrorListener errorListener) {
        // Convenience overload that wraps email, password and device info into a new LoginRequest,
        // then queues the same PostLoginRequest as the overload below.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostLoginRequest(context, new LoginRequest(email, password, deviceInfo), responseListener, errorListener));
    }

    void getLogin(LoginRequest request, Response.Listener<PostLoginResponse> responseListener, Response.ErrorListener errorListener) {
        // Overload for callers that already hold a LoginRequest. Both overloads end in the same
        // PostLoginRequest and PostLoginResponse listener.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostLoginRequest(context, request, responseListener, errorListener));
    }

    void postPasswordlessRequestCode(PasswordlessRequest request, Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        // First step of the passwordless flow, asking for a code. It uses the same
        // PasswordlessRequest type as the authorize step below, and success carries no body.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostPasswordlessRequestCodeRequest(context, request, responseListener, errorListener));
    }

    void postPasswordlessAuthorizeCode(PasswordlessRequest request, Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        // Second passwordless step, sending the code for authorization. It is queued as its own
        // request class with a Void listener, the same as the request-code step.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostPasswordlessAuthorizeCodeRequest(context, request, responseListener, errorListener));
    }

    void getLogout(Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        // Takes no account arguments; whatever identifies the session is left to GetLogoutRequest,
        // which receives only the context and the listeners.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetLogoutRequest(context, responseListener, errorListener));
    }

    void postRegister(RegisterRequest requestBody, Response.Listener<PostRegisterResponse> responseListener, Response.ErrorListener errorListener) {
        // Registers with the caller's RegisterRequest as given; the module adds nothing to the
        // body.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostRegisterRequest(context, requestBody, responseListener, errorListener));
    }

    void getRefreshToken(Response.Listener<GetRefreshTokenResponse> responseListener, Response.ErrorListener errorListener) {
        // Takes no token argument; GetRefreshTokenRequest is built from the context and listeners
        // alone, and the new tokens arrive as GetRefreshTokenResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetRefreshTokenRequest(context, responseListener, errorListener));
    }

    /**
     * Swaps a v2 token for a new one and optionally sends the notification token with it. The
     * reply uses the same GetRefreshTokenResponse type as getRefreshToken.
     */
    void swapToken(String v2Token, String notificationToken, Response.Listener<GetRefreshTokenResponse> responseListener, Response.ErrorListener errorListener) {
        // Device info is sent only when a notification token exists: null or empty gives a null
        // DeviceInfo. Testing null first stops isEmpty from being called on null; for example,
        // "abc" yields new DeviceInfo("abc").
        final DeviceInfo deviceInfo = notificationToken != null && !notificationToken.isEmpty() ? new DeviceInfo(notificationToken) : null;
        // The possibly null deviceInfo goes straight into SwapTokenRequest, so the swap is queued
        // even when no notification token is available.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostSwapTokenRequest(context, new SwapTokenRequest(v2Token, deviceInfo), responseListener, errorListener));
    }

    void postResetPassword(ResetPasswordRequest requestBody, Response.Listener<PostResetPasswordResponse> responseListener, Response.ErrorListener errorListener) {
        // Queues the password reset with the caller's body; the outcome arrives as
        // PostResetPasswordResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostResetPasswordRequest(context, requestBody, responseListener, errorListener));
    }

    public void postSocialSignUp(RegisterSocialRequest requestBody, Response.Listener<PostSocialSignUpResponse> responseListener, Response.ErrorListener errorListener) {
        // One of the few public call methods, so it can be reached from outside the package. It
        // queues the social sign-up body as given.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostSocialSignUpRequest(context, requestBody, responseListener, errorListener));
    }

    void postSocialCheck(final SocialCheckRequest requestBody, Response.Listener<PostSocialCheckResponse> responseListener, Response.ErrorListener errorListener) {
        // Checks a social login with the given SocialCheckRequest; the reply is parsed as
        // PostSocialCheckResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostSocialCheckRequest(context, requestBody, responseListener, errorListener));
    }

    void putAccountUpdate(long customerId, UpdateAccountRequestBody updateAccountRequest, Response.Listener<UpdateAccountResponse> responseListener, Response.ErrorListener errorListener) {
        // Despite the put prefix, the work is done by UpdateAccountRequest with the customer id
        // and body. The reply type is UpdateAccountResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new UpdateAccountRequest(context, customerId, updateAccountRequest, responseListener, errorListener));
    }

    void postDeviceInfoUpdate(Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        // The customer id is read from Preferences at call time and a fresh DeviceInfoRequest is
        // built from the context, so the stored user id must already belong to the signed-in user
        // before this is called.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDeviceInfoUpdate(context, Preferences.getUserId(context), new DeviceInfoRequest(context), responseListener, errorListener));
    }

    void getAccount(long userId, Response.Listener<GetAccountResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches the account for an explicit user id, unlike the calls that read
        // Preferences.getUserId themselves.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetAccountRequest(context, userId, responseListener, errorListener));
    }

    void postCheckEmail(String email, Response.Listener<PostCheckEmailResponse> resposneListener, Response.ErrorListener errorListener) {
        // Wraps the bare email string in a CheckEmailRequest before queueing.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostCheckEmailRequest(context, new CheckEmailRequest(email), resposneListener, errorListener));
    }

    void postCheckPhoneNumber(String phoneNumber, Response.Listener<PostCheckEmailResponse> responseListener, Response.ErrorListener errorListener) {
        // Wraps the phone number in CheckPhoneNumberRequest. Its listener uses the same
        // PostCheckEmailResponse type as postCheckEmail, so one handler type serves both checks.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostCheckPhoneNumberRequest(context, new CheckPhoneNumberRequest(phoneNumber), responseListener, errorListener));
    }

    void initApplication(Response.Listener<InitApplicationResponse> responseListener, Response.ErrorListener errorListener) {
        // Takes only listeners; the init request is built from the context alone and answers with
        // InitApplicationResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new InitApplicationRequest(context, responseListener, errorListener));
    }

    void postCalculations(CalculationsRequest requestBody, Response.Listener<PostCalculationsResponse> responseListener, Response.ErrorListener errorListener) {
        // Sends the caller's CalculationsRequest body for price calculation; the module neither
        // validates nor modifies it.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostCalculationsRequest(context, requestBody, responseListener, errorListener));
    }

    void postPickupTimes(PickupTimeRequestBody requestBody, Response.Listener<PostPickupTimeResponse> responseListener, Response.ErrorListener errorListener) {
        // Requests pickup times with the caller's body; the slots come back in
        // PostPickupTimeResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostPickupTimesRequest(context, requestBody, responseListener, errorListener));
    }

    void postCreateOrder(final CreateOrderRequest reqeustBody, Response.Listener<PostCreateOrderResponse> responseListener, Response.ErrorListener errorListener) {
        // Creates an order from the caller's body. The returned PostCreateOrderResponse type is
        // reused by the status, arrival, ETA and fetch-order calls below.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostCreateOrderRequest(context, reqeustBody, responseListener, errorListener));
    }

    void getOrderStatus(Response.Listener<PostCreateOrderResponse> responseListener, Response.ErrorListener errorListener, String orderId) {
        // The order id is a String and is the last parameter, after the listeners, unlike
        // postCustomerArrivedOrder which takes a long id first. The constructor keeps that
        // listeners-then-id order.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostOrderStatusRequest(context, responseListener, errorListener, orderId));
    }

    void postCustomerArrivedOrder(long orderId, Response.Listener<PostCreateOrderResponse> responseListener, Response.ErrorListener errorListener) {
        // Reports arrival for a numeric order id; the updated order comes back as
        // PostCreateOrderResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostCustomerArrivedOrderRequest(context, orderId, responseListener, errorListener));
    }

    void postOrderUpdateETA(long orderId, ETARequestBody etaRequestBody, Response.Listener<PostCreateOrderResponse> responseListener, Response.ErrorListener errorListener) {
        // Sends a new ETA for the order, with the caller's ETARequestBody; the reply is again
        // PostCreateOrderResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostOrderUpdateETARequest(context, orderId, etaRequestBody, responseListener, errorListener));
    }

    void postCancelOrder(String orderUuid, Response.Listener<PostCancelOrderResponse> responseListener, Response.ErrorListener errorListener) {
        // Cancellation is addressed by the order's UUID string, not by the numeric id used by
        // getOrderAsync and postCustomerArrivedOrder.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostCancelOrderRequest(context, orderUuid, responseListener, errorListener));
    }

    void getOrdersReceipts(long customerId, int pagerNumber, Response.Listener<GetReceiptsResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches one page of receipts for the customer; pagerNumber selects the page and is
        // passed unchanged.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetOrdersReceiptsRequest(context, customerId, pagerNumber, responseListener, errorListener));
    }

    void getPendingOrders(Response.Listener<GetPendingOrdersResponse> responseListener, Response.ErrorListener errorListener) {
        // No customer argument is passed; the pending-order request is built from the context and
        // listeners only.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetPendingOrdersRequest(context, responseListener, errorListener));
    }

    void getOrderAsync(long orderId, Response.Listener<PostCreateOrderResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches a single order by numeric id into the same response type as order creation. The
        // call is queued like every other method, so "Async" describes it no more than its
        // siblings.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetOrderRequest(context, orderId, responseListener, errorListener));
    }

    void postCrossSelingItmes(final CrossSelingRequestBody crossSelingRequestBody, long venueId, long menuId, Response.Listener<CrossSelingResponse> responseListener,
                              Response.ErrorListener errorListener) {
        // Besides the body, the venue and menu ids go into the cross-selling request as separate
        // arguments; the suggestions arrive as CrossSelingResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new CrossSellingRequest(context, crossSelingRequestBody, venueId, menuId, responseListener, errorListener));
    }

    void postCouponDiscounts(final DiscountRequestBody discountRequestBody, Response.Listener<CouponResponse> responseListener, Response.ErrorListener errorListener) {
        // Coupon, reward and promotion discounts all take the same DiscountRequestBody; only the
        // request class and response type differ, so one body can feed all three calls.
        VolleySingleton.getInstance(context).addToRequestQueue(new CouponDiscountsRequest(context, discountRequestBody, responseListener, errorListener));
    }

    void postRewardDiscounts(final DiscountRequestBody discountRequestBody, Response.Listener<RewardResponse> responseListener, Response.ErrorListener errorListener) {
        // Reward variant of the discount lookup, answered as RewardResponse, the same type
        // getExternalLoyaltyRewards uses.
        VolleySingleton.getInstance(context).addToRequestQueue(new RewardDiscountsRequest(context, discountRequestBody, responseListener, errorListener));
    }

    void postPromotionDiscounts(final DiscountRequestBody discountRequestBody, Response.Listener<PromotionResponse> responseListener, Response.ErrorListener errorListener) {
        // Promotion variant, answered as PromotionResponse, shared with
        // getExternalLoyaltyPromotions.
        VolleySingleton.getInstance(context).addToRequestQueue(new PromotionDiscountRequest(context, discountRequestBody, responseListener, errorListener));
    }

    void postDiscountStatus(final DiscountStatusRequestBody discountStatusRequestBody, final long discountId, final Response.Listener<DiscountStatusResponse> responseListener, Response.ErrorListener errorListener) {
        // The discount id comes after the body in this method's signature but is placed before it
        // in the constructor call.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDiscountStatus(context, discountId, discountStatusRequestBody, responseListener, errorListener));
    }

    void postDiscountRedeem(final DiscountRedeemRequestBody discountRedeemRequestBody, final long discountId, final Response.Listener<DiscountRedeemResponse> responseListener, Response.ErrorListener errorListener) {
        // Same id-and-body reordering as postDiscountStatus, for the redeem request; the reply
        // type DiscountRedeemResponse is shared with postRedeemPunchPromotion.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDiscountRedeem(context, discountId, discountRedeemRequestBody, responseListener, errorListener));
    }

    void postPromotion(final PromotionRequestBody promotionRequestBody, Response.Listener<AddPromotionResponse> responseListener, Response.ErrorListener errorListener) {
        // Adds a promotion from the body; the reply type AddPromotionResponse is shared with
        // postPunchPromotion.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostPromotion(context, promotionRequestBody, responseListener, errorListener));
    }

    void postGeneralFeedback(final GeneralFeedbackRequestBody generalFeedbackRequestBody, Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        // Sends general feedback and receives the generic BaseResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostGeneralFeedbackRequest(context, generalFeedbackRequestBody, responseListener, errorListener));
    }

    void postDiscountVenue(final DiscountVenuesRequestBody discountVenuesRequestBody, final long discountId, final Response.Listener<GetDirectorySearchResponse> responseListener, Response.ErrorListener errorListener) {
        // Lists venues for a discount. The reply reuses GetDirectorySearchResponse, so callers can
        // process it like a getVenues result.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDiscountVenues(context, discountId, discountVenuesRequestBody, responseListener, errorListener));
    }

    void getDiscountObjects(final long discountId, final long venueId, final long menuId, final int orderTypeId, boolean onlyPrice, Response.Listener<GetDiscountObjectsResponse> responseListener, Response.ErrorListener errorListener) {
        // Builds the URL from four values, discountId, venueId, menuId and orderTypeId, into
        // GET_DISCOUNT_GROUPS_PRICE when onlyPrice is true, else GET_DISCOUNT_GROUPS. For example,
        // discount 4, venue 12, menu 3 and order type 1 fill the template in that order.
        String url = String.format(onlyPrice ? NetworkConstants.GET_DISCOUNT_GROUPS_PRICE : NetworkConstants.GET_DISCOUNT_GROUPS, discountId, venueId, menuId, orderTypeId);
        // As with the menu item calls, the request gets the finished URL only.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetDiscountObjectsRequest(context, url, responseListener, errorListener));
    }

    void getNews(Response.Listener<NewsResponse> responseListener, Response.ErrorListener errorListener) {
        // News, announcements, tag groups and manual locations are all fetched with listeners only
        // and no parameters.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetNewsRequest(context, responseListener, errorListener));
    }

    void getReorderingCart(int id, int orderTypeId, Response.Listener<ReorderingResponse> responseListener, Response.ErrorListener errorListener) {
        // This request class takes the id and order type before the context, unlike most
        // constructors here, which take the context first.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetReorderingRequest(id, orderTypeId, context, responseListener, errorListener));
    }

    void postDeliveryPromise(final DeliveryPromiseRequestBody requestBody, Response.Listener<DeliveryPromiseResponse> responseListener, Response.ErrorListener errorListener) {
        // Another constructor with the body before the context; the delivery promise comes back as
        // DeliveryPromiseResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDeliveryPromiseRequest(requestBody, context, responseListener, errorListener));
    }

    void getAnnouncement(Response.Listener<GetAnnouncementResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches the announcement, answered as GetAnnouncementResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetAnnouncementRequest(context, responseListener, errorListener));
    }

    void getDiscountTagGroups(Response.Listener<GetDiscountTagGroupsResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches discount tag groups, answered as GetDiscountTagGroupsResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetDiscountTagGroupsRequest(context, responseListener, errorListener));
    }

    void getManualLocations(Response.Listener<GetManualLocationResponse> responseListener, Response.ErrorListener errorListener){
        // Fetches the manual locations, answered as GetManualLocationResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetManualLocationRequest(context, responseListener, errorListener));
    }

    void postPaymentProcessorStatus(int paymentProcessorTypeId, Response.Listener<PostPaymentProcessorStatusResponse> responseListener, Response.ErrorListener errorListener) {
        // The method is named post but queues GetPaymentProcessorStatus with the processor type
        // id; the listener receives PostPaymentProcessorStatusResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetPaymentProcessorStatus(context, paymentProcessorTypeId, responseListener, errorListener));
    }

    void getOrderReceipt(long customerId, long orderId, Response.Listener<GetReceiptResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches a single receipt and needs both the customer id and the order id.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetReceiptRequest(context, customerId, orderId, responseListener, errorListener));
    }

    void getLoyaltyForBrand(long brandId, int loyaltyProviderId, Response.Listener<GetLoyaltyForBrandResponse> responseListener, Response.ErrorListener errorListener) {
        // Brand loyalty is looked up by brand id together with a loyalty provider id.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetLoyaltyForBrandRequest(context, brandId, loyaltyProviderId, responseListener, errorListener));
    }

    void getCustomerAccountLoyalty(long customerId, Response.Listener<GetCustomerAccountLoyaltyResponse> responseListener, Response.ErrorListener errorListener) {
        // Internal account loyalty takes an explicit customer id. The external variant below takes
        // none yet returns the same response type.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetCustomerAccountLoyaltyRequest(context, customerId, responseListener, errorListener));
    }

    void getExternalCustomerAccountLoyalty(Response.Listener<GetCustomerAccountLoyaltyResponse> responseListener, Response.ErrorListener errorListener) {
        // Builds the request from context and listeners only, with the same
        // GetCustomerAccountLoyaltyResponse type as the internal variant.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetExternalCustomerAccountLoyaltyRequest(context, responseListener, errorListener));
    }

    void postDeliveryVenues(DeliveryVenuesRequest requestBody, Response.Listener<PostDeliveryVenuesResponse> responseListener, Response.ErrorListener errorListener) {
        // Finds delivery venues from the caller's DeliveryVenuesRequest body.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDeliveryVenuesRequest(context, requestBody, responseListener, errorListener));
    }

    void postAutocompleteAddresses(AutocompleteAddressesRequest requestBody, Response.Listener<PostAutocompleteAddressesResponse> responseListener, Response.ErrorListener errorListener) {
        // Sends the partial address in the body and gets suggestions back in
        // PostAutocompleteAddressesResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostAutocompleteAddressesRequest(context, requestBody, responseListener, errorListener));
    }

    void postAutocompleteAddressDetails(String id, Response.Listener<PostAddressDetailsResponse> responseListener, Response.ErrorListener errorListener) {
        // Overload keyed by a suggestion id string. It shares PostAddressDetailsRequest and its
        // response type with the coordinate overload below.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostAddressDetailsRequest(context, id, responseListener, errorListener));
    }

    void postAutocompleteAddressDetails(double latitude, double longitude, Response.Listener<PostAddressDetailsResponse> responseListener, Response.ErrorListener errorListener) {
        // Coordinate overload: the same request class is built with latitude and longitude instead
        // of an id, so one address-details handler serves both lookups.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostAddressDetailsRequest(context, latitude, longitude, responseListener, errorListener));
    }

    void postStoreCustomerDeliveryAddress(long customerId, StoreCustomerDeliveryAddressRequest customerDeliveryAddressRequest, Response.Listener<PostStoreCustomerDeliveryAddressResponse> responseListener, Response.ErrorListener errorListener) {
        // Stores a new delivery address for the customer; the update and delete calls below reuse
        // its body and response types.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostStoreCustomerDeliveryAddressRequest(context, customerId, customerDeliveryAddressRequest, responseListener, errorListener));
    }
    void updateStoreCustomerDeliveryAddress(long customerId, String addressUuid, StoreCustomerDeliveryAddressRequest customerDeliveryAddressRequest, Response.Listener<PostStoreCustomerDeliveryAddressResponse> responseListener, Response.ErrorListener errorListener) {
        // Updates the address named by addressUuid, sending the same
        // StoreCustomerDeliveryAddressRequest body as creation.
        VolleySingleton.getInstance(context).addToRequestQueue(new UpdateCustomerDeliveryAddressRequest(context, customerId, addressUuid, customerDeliveryAddressRequest, responseListener, errorListener));
    }

    void deleteStoreCustomerDeliveryAddress(long customerId, String addressUuid, StoreCustomerDeliveryAddressRequest customerDeliveryAddressRequest, Response.Listener<PostStoreCustomerDeliveryAddressResponse> responseListener, Response.ErrorListener errorListener) {
        // Deletion also takes the address body as well as the UUID and passes it to the request
        // unchanged.
        VolleySingleton.getInstance(context).addToRequestQueue(new DeleteCustomerDeliveryAddressRequest(context, customerId, addressUuid, customerDeliveryAddressRequest, responseListener, errorListener));
    }

    void postDeliveryTimes(final DeliveryTimeRequestBody deliveryTimeRequestBody, Response.Listener<DeliveryTimeResponse> responseListener, Response.ErrorListener errorListener) {
        // Requests delivery time slots from the body; the reply is DeliveryTimeResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostDeliveryTimesRequest(context, deliveryTimeRequestBody, responseListener, errorListener));
    }

    void getCustomerDeliveryAddresses(long customerId, Response.Listener<GetCustomerDeliveryAddressesResponse> responseListener, Response.ErrorListener errorListener) {
        // Lists the saved delivery addresses for the given customer id.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetCustomerDeliveryAddressesRequest(context, customerId, responseListener, errorListener));
    }

    void postInitPaymentRequest(Response.Listener<PostInitPaymentResponse> responseListener, final PaymentInitRequestBody initPaymentRequest, Response.ErrorListener errorListener) {
        // The body sits between the two listeners in this signature; the constructor takes it
        // before them. The same pattern appears in postAuthPaymentRequest.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostInitPaymentRequest(context, initPaymentRequest, responseListener, errorListener));
    }

    void getInitPaymentStatusRequest(Response.Listener<GetInitPaymentStatusResponse> responseListener, Response.ErrorListener errorListener, String initPaymentHash) {
        // The init-payment hash comes last, after the listeners, and is passed in that same
        // position to the request.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetInitPaymentStatusRequest(context, responseListener, errorListener, initPaymentHash));
    }

    void postAuthPaymentRequest(Response.Listener<PostInitPaymentResponse> responseListener, final AuthPaymentRequestBody initPaymentRequest, Response.ErrorListener errorListener) {
        // Authorizes a payment with an AuthPaymentRequestBody. Despite the parameter name, the
        // reply type PostInitPaymentResponse is shared with postInitPaymentRequest and
        // postCheckRecollectedCvv.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostAuthPaymentRequest(context, initPaymentRequest, responseListener, errorListener));
    }

    void postOnboardInitRequest(Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        // Onboarding init with no payload from the caller and a Void listener.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostOnboardInitApplicationRequest(context, responseListener, errorListener));
    }

    void getCustomerAccountVehicle(long customerId, Response.Listener<GetCustomerAccountVehicleResponse> responseListener, Response.ErrorListener errorListener) {
        // Lists the vehicles saved for the customer.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetCustomerAccountVehicleRequest(context, customerId, responseListener, errorListener));
    }

    void postCustomerAccountVehicle(long customerId, SaveCustomerVehicleRequestBody requestBody, Response.Listener<SaveCustomerAccountVehicleResponse> responseListener, Response.ErrorListener errorListener) {
        // Saves a new vehicle. The put variant below takes the same body type plus a vehicle id.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostCustomerAccountVehicleRequest(context, customerId, requestBody, responseListener, errorListener));
    }

    void putCustomerAccountVehicle(long customerId, long vehicleId, SaveCustomerVehicleRequestBody requestBody, Response.Listener<SaveCustomerAccountVehicleResponse> responseListener, Response.ErrorListener errorListener) {
        // Updates the given vehicle id for the customer; the reply type matches
        // postCustomerAccountVehicle.
        VolleySingleton.getInstance(context).addToRequestQueue(new PutCustomerAccountVehicleRequest(context, customerId, vehicleId, requestBody, responseListener, errorListener));
    }

    void getEta(TravelTypeModel.TravelType travelType, double fromLatitude, double fromLongitude, double toLatitude, double toLongitude, Response.Listener<GetETAResponse> responseListner, Response.ErrorListener errorListener) {
        // Passes the travel type and both coordinate pairs straight through, so the from and to
        // points must be given in this order.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetETARequest(context, travelType, fromLatitude, fromLongitude, toLatitude, toLongitude, responseListner, errorListener));
    }

    void postFoodspotCode(FoodspotCodeRequestBody requestBody, Response.Listener<PostFoodspotCodeResponse> responseListener, Response.ErrorListener errorListener) {
        // Sends a foodspot code in the body and gets PostFoodspotCodeResponse back.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostFoodspotCodeRequest(context, requestBody, responseListener, errorListener));
    }

    void postFoodspotTimes(FoodspotTimesRequestBody requestBody, Response.Listener<FoodspotTimeResponse> responseListener, Response.ErrorListener errorListener) {
        // The FoodspotTimesRequestBody here is the same body type getWorkingDays takes.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostFoodspotTimesRequest(context, requestBody, responseListener, errorListener));
    }

    void getRewardTiersRequest(Response.Listener<RewardTiersResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches the reward tiers with no arguments.
        VolleySingleton.getInstance(context).addToRequestQueue(new RewardTiersRequest(context, responseListener, errorListener));
    }

    void getReferralCode(long customerId, Response.Listener<GetReferralCodeResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches the referral code for an explicit customer id.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetReferralCode(context, customerId, responseListener, errorListener));
    }

    void getReferralsForBrand(long brandId, Response.Listener<GetReferralsForBrandResponse> responseListener, Response.ErrorListener errorListener) {
        // Lists the referral programmes for a brand id.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetReferralsForBrandRequest(context, brandId, responseListener, errorListener));
    }

    void getOrdersCount(Response.Listener<GetOrderCountResponse> responseListener, Response.ErrorListener errorListener) {
        // Reads the user id from Preferences rather than taking one, so the count is for whichever
        // user id is stored when the call is made.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetOrderCountRequest(context, Preferences.getUserId(context), responseListener, errorListener));
    }

    void getReferralsHistory(Response.Listener<ReferralsHistoryResponse> responseListener, Response.ErrorListener errorListener) {
        // No id is passed to the history request, only the context and listeners.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetReferralsHistory(context, responseListener, errorListener));
    }

    void getReferralStatus(Response.Listener<GetReferralStatusResponse> responseListener, Response.ErrorListener errorListener) {
        // Like getOrdersCount, the user id comes from Preferences at call time.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetReferralStatusRequest(context, Preferences.getUserId(context), responseListener, errorListener));
    }

    void postReferralCode(PostReferralCodeBody postReferralCodeBody, Response.Listener<PostReferralCodeResponse> responseListener, Response.ErrorListener errorListener) {
        // Submits a referral code in the body; the reply is PostReferralCodeResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostReferralCodeRequest(context, postReferralCodeBody, responseListener, errorListener));
    }

    void checkTermsUpdate(Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        // Checking for and accepting a terms update both take only listeners and both answer with
        // BaseResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new CheckTermsUpdateRequest(context, responseListener, errorListener));
    }

    void acceptTermsUpdate(Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        // Accepts the terms update; answered with BaseResponse like checkTermsUpdate.
        VolleySingleton.getInstance(context).addToRequestQueue(new AcceptTermsUpdateRequest(context, responseListener, errorListener));
    }

    /**
     * Queues nothing; it exposes the ImageLoader held by the same VolleySingleton used for
     * requests.
     */
    ImageLoader getImageLoader() {
        return VolleySingleton.getInstance(context).getImageLoader();
    }

    void postCheckRecollectedCvv(Response.Listener<PostInitPaymentResponse> responseListener, Response.ErrorListener errorListener, String approvalUrl, AuthPaymentRequestBody authInfo) {
        // Sends the recollected CVV with a caller-supplied approval URL and auth body. Both come
        // after the listeners, in the same order as in the constructor.
        VolleySingleton.getInstance(context).addToRequestQueue(new CheckRecollectionCvv(context, responseListener, errorListener, approvalUrl, authInfo));
    }

    void getDiscountCardTypes(Response.Listener<GetDiscountCardTypesResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches discount card types with listeners only.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetDiscountCardTypesRequest(context, responseListener, errorListener));
    }

    void getDlcIntegration(long brandId, Response.Listener<DlcIntegrationResponse> responseListener, Response.ErrorListener errorListener) {
        // Looks up the integration for a brand id; the reply is DlcIntegrationResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetDlcIntegrationRequest(context, brandId, responseListener, errorListener));
    }

    void getLoyaltyProgram(Response.Listener<GetPunchLoyaltyProgramResponse> responseListener, Response.ErrorListener errorListener) {
        // Despite the shorter name, the request is GetPunchLoyaltyProgramRequest, answered with
        // GetPunchLoyaltyProgramResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetPunchLoyaltyProgramRequest(context, responseListener, errorListener));
    }

    void getExternalLoyaltyRewards(Response.Listener<RewardResponse> responseListener, Response.ErrorListener errorListener) {
        // External rewards reuse RewardResponse, so they parse like postRewardDiscounts results.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetExternalLoyaltyRewardsRequest(context, responseListener, errorListener));
    }

    void getExternalLoyaltyPromotions(Response.Listener<PromotionResponse> responseListener, Response.ErrorListener errorListener) {
        // External promotions reuse PromotionResponse, shared with postPromotionDiscounts.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetExternalLoyaltyPromotionsRequest(context, responseListener, errorListener));
    }

    void postPunchPromotion(PunchPromotionRequestBody addPunchPromotionRequestBody, Response.Listener<AddPromotionResponse> responseListener, Response.ErrorListener errorListener) {
        // Adds a punch promotion from the body; the reply is AddPromotionResponse, as for
        // postPromotion.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostPunchPromotion(context, addPunchPromotionRequestBody, responseListener, errorListener));
    }

    void postAurusSessionToken(final AurusSessionTokenRequestBody aurusRequestBody, Response.Listener<PostAurusSessionTokenResponse> responseListener, Response.ErrorListener errorListener) {
        // Requests a session token using the caller's body; the token comes back in
        // PostAurusSessionTokenResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostAurusSessionTokenRequest(context, aurusRequestBody, responseListener, errorListener));
    }


    void getIdentificationCode(long userId, Response.Listener<GetIdentificationCodeResponse> responseListener, Response.ErrorListener errorListener) {
        // Fetches an identification code for an explicit user id.
        VolleySingleton.getInstance(context).addToRequestQueue(new GetIdentificationCodeRequest(context, userId, responseListener, errorListener));
    }


    void postRedeemPunchPromotion(PostRedemptionPunchPromotionBody body, Response.Listener<DiscountRedeemResponse> onSuccess, Response.ErrorListener onError) {
        // Listener parameters are named onSuccess and onError here but play the same roles as
        // elsewhere; redemption replies use DiscountRedeemResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new PostRedeemPunchPromotionRequest(context, body, onSuccess, onError));
    }


    void loyaltyCheckIn(LoyaltyCheckInRequestBody loyaltyCheckInRequestBody, Response.Listener<LoyaltyCheckInResponse> responseListener, Response.ErrorListener errorListener) {
        // Check-in body passed through; the reply is LoyaltyCheckInResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new LoyaltyCheckInRequest(context, loyaltyCheckInRequestBody, responseListener, errorListener));
    }

    void getFeedbackUrl(Response.Listener<FeedbackResponse> responseListener, Response.ErrorListener errorListener) {
        // Asks for the feedback URL with no arguments; it arrives in FeedbackResponse.
        VolleySingleton.getInstance(context).addToRequestQueue(new FeedbackRequest(context, responseListener, errorListener));
    }

    void getWorkingDays(FoodspotTimesRequestBody foodspotTimesRequestBody, int id, int orderTypeId, Response.Listener<WorkingDaysResponse> responseListener, Response.ErrorListener errorListener) {
        // The id and order type are moved ahead of the body in the constructor call, the reverse
        // of this method's parameter order.
        VolleySingleton.getInstance(context).addToRequestQueue(new WorkingDaysRequest(context, id, orderTypeId, foodspotTimesRequestBody, responseListener, errorListener));
    }
    //</editor-fold>
}
