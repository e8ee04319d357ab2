/*
 * Keeps the signed-in customer's session for an Android client: tokens and ids in Preferences,
 * plus in-memory copies of the account, loyalty, delivery addresses, vehicle, discount cards and
 * payment methods, each guarded by its own lock object. Most server calls first pass through
 * checkToken, which queues a TokenValidationCallback, checks the saved token's ttl, refreshes it
 * through CommModule when needed, and only then runs the real request from tokenValidationValid.
 * Responses are cached here before the caller's listener runs, and 401 answers wipe the session
 * through clearTokenAndCustomerIdFromPreference, often followed by logoutCallback. Adding a card
 * picks a PaymentProcessorType, tokenizes, waits on a CountDownLatch in a worker thread, then
 * posts the result back on the main looper. Local payment options such as PAY_PAL live only as
 * enable/default flags in Preferences and are merged into the payment method list by
 * addAdditionalPaymentMethods.
 */
package com.dorrifen.sdk.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.dorrifen.sdk.models.AdditionalInfo;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.CustomerAccountLoyalty;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.models.PPProperties;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.models.Token;
import com.dorrifen.sdk.models.Vehicle;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.payment_processors.BoncardPaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.CyberSourcePaymentProcessor;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorStatus;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.LogoutCallback;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationCallback;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationErrorCallback;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ApprovalRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.GenerateTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaveCustomerVehicleRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.AddPaymentMethodRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterSocialRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.ResetPasswordRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SocialCheckRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountVehicleResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetFoodspotsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardTiersResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SaveCustomerAccountVehicleResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetAccountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetRefreshTokenResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostCheckEmailResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostLoginResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostRegisterResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostResetPasswordResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialCheckResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialSignUpResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.UpdateAccountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.VerifyDataUpdateResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.GetCustomerDeliveryAddressesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostStoreCustomerDeliveryAddressResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.sdk.utils.SentryLogger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

class CustomerModule {

    private static final String TAG = CustomerModule.class.getSimpleName();

    /**
     * Application context taken in the constructor, used by every Preferences and CommModule call,
     * so the module does not hold on to whatever Activity first called getInstance.
     */
    private Context context;

    /**
     * Assigned by the constructor itself, which is why getInstance only has to call new and can
     * return that result directly.
     */
    private static CustomerModule instance = null;

    /**
     * Each cached value below has its own lock object; getters and setters hold it only while
     * reading or writing the reference, so callers get the shared object itself and later changes
     * to its fields are visible to everyone.
     */
    private CustomerAccount customerAccount;
    private final Object customerAccountLock = new Object();

    private CustomerAccountLoyalty customerAccountLoyalty;
    private final Object customerAccountLoyaltyLock = new Object();

    private DeliveryAddress selectedDeliveryAddress;
    private final Object selectedDeliveryAddressLock = new Object();

    /**
     * Unlike the neighbouring address fields this one has no lock and is read and written directly
     * by its getter and setter.
     */
    private DeliveryAddress directoryDeliveryAddress;

    private DeliveryAddress customerDeliveryAddress;
    private final Object customerDeliveryAddressLock = new Object();

    /**
     * Replaced wholesale by the response of getCustomerDeliveryAddresses and set to null by
     * clearTokenAndCustomerIdFromPreference, so the lookup helpers below depend on a fetch having
     * happened first.
     */
    private List<DeliveryAddress> customerDeliveryAddresses;
    private final Object customerDeliveryAddressesLock = new Object();

    private Vehicle customerAccountVehicle;
    private final Object customerAccountVehicleLock = new Object();

    /**
     * The selected discount card and the card list live only in memory;
     * clearTokenAndCustomerIdFromPreference does not touch them, and they are emptied only through
     * clearDiscountCards.
     */
    private DiscountCardType selectedDiscountCardType;
    private List<DiscountCardType> discountCards = new ArrayList<>();

    /**
     * One list instance is created in the constructor and then refilled in place by
     * setPaymentMethods; addAdditionalPaymentMethods appends local entries such as PAY_PAL to this
     * same list, so anything holding the reference from getPaymentMethods sees every change.
     */
    private List<PaymentMethod> paymentMethods;
    private final Object paymentMethodLock = new Object();
    /**
     * Configured processors handed in through setPaymentProcessorTypes; while it is null every
     * index list below is computed as empty and the card path falls through to its last branch.
     */
    private List<PaymentProcessor> paymentProcessors;
    /**
     * Set to the last entry of the stored list returned after a successful card add, or null when
     * the server returned an empty list.
     */
    private PaymentMethod lastAddedPaymentMethod;
    private LogoutCallback logoutCallback;

    /**
     * Queue of callbacks waiting for token validation; checkToken appends to it, and entries leave
     * it once their status becomes SUCCESS or ERROR.
     */
    private volatile List<TokenValidationCallback> tokenCallbacks;

    private TokenValidationErrorCallback tokenValidationErrorCallback;

    /**
     * Positions in paymentProcessors for each PaymentProcessorType, recomputed at the start of
     * every addCreditCardPaymentMethod call; they stay null until that first call, and
     * shouldGenerateTokenForPP and the CYBERSOURCE branch of handleTokenizationProperties read
     * them, so those two must only run after that recompute.
     */
    List<Integer> adyenIndexes;
    List<Integer> aurusIndexes;
    List<Integer> ccvIndexes;
    List<Integer> checkoutIndexes;
    List<Integer> computopIndexes;
    List<Integer> cyberSourceIndexes;
    List<Integer> facIndexes;
    List<Integer> firstDataIndexes;
    List<Integer> freedomPayIndexes;
    List<Integer> giftCardIndexes;
    List<Integer> menuPayIndexes;
    List<Integer> payMayaIndexes;
    List<Integer> paystackIndexes;
    List<Integer> powerTranzIndexes;
    List<Integer> saferPayIndexes;
    List<Integer> threeCIndexes;
    List<Integer> toastIndexes;
    List<Integer> transbankIndexes;

    /**
     * Can't be accessed from the outside - use getInstance
     */
    private CustomerModule(Context context) {
        // The singleton reference is stored before the remaining fields are set up, so getInstance
        // returns this object as soon as the constructor finishes.
        instance = this;
        this.context = context.getApplicationContext();
        this.paymentMethods = new ArrayList<>();
        // Starts with an empty queue, so the first checkToken call finds no refresh in progress
        // and validates straight away.
        tokenCallbacks = new ArrayList<>();
    }

    public static CustomerModule getInstance(Context context) {
        // First call builds the instance with the given context; every later call returns that
        // same object and ignores its context argument, so the application context from the first
        // call is used for the whole process.
        return (instance == null) ? new CustomerModule(context) : instance;
    }

    /**
     * Saves the firebase token
     */
    public void setFirebaseToken(String firebaseToken) {
        Preferences.saveFirebaseToken(context, firebaseToken);
    }

    /**
     * Gets the firebase token
     */
    public String getFirebaseToken() {
        return Preferences.getSavedFirebaseToken(context);
    }

    /**
     * A null callback is rejected with a plain checked Exception rather than being stored, so
     * callers must handle the throws clause even when passing a value.
     */
    public void setTokenValidationCallback(TokenValidationErrorCallback tokenValidationErrorCallback) throws Exception {
        if (tokenValidationErrorCallback == null) {
            throw new Exception("TokenValidationCallback cannot be null");
        }
        this.tokenValidationErrorCallback = tokenValidationErrorCallback;
    }

    public void setLogoutCallback(LogoutCallback callback) {
        this.logoutCallback = callback;
    }

    /**
     * Saves the token and the DLC token, or removes the DLC token when there is none
     */
    private void saveToken(Token token, Token dlcToken) {
        Preferences.saveToken(context, token);
        if (dlcToken != null) {
            Preferences.saveDlcToken(context, dlcToken);
        } else {
            Preferences.removeDlcToken(context);
        }
    }

    /**
     * The SentryLogger customer tags are updated under the same lock as the field, including when
     * the account is cleared to null on logout.
     */
    private void setCustomerAccount(CustomerAccount customerAccount) {
        synchronized (customerAccountLock) {
            this.customerAccount = customerAccount;
            SentryLogger.setupCustomerTags(customerAccount);
        }

    }

    /**
     * Checks if the ttl (in minutes) has not run out yet, keeping one minute of margin
     */
    private boolean isValid(int ttl, long tokenTime) {
        // Current time is converted to whole minutes and compared with tokenTime, which must
        // therefore be stored in minutes; one extra minute is added as margin. Example: now 1000,
        // tokenTime 950, ttl 60 gives 1000 - 950 + 1 = 51 < 60, so valid; at now 1009 it gives 60
        // < 60, so invalid.
        return TimeUnit.MINUTES.toMinutes(TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - tokenTime + TimeUnit.MINUTES.toMinutes(1)) < ttl;
    }

    /**
     * Checks if DLCToken is still valid if exists
     */
    private boolean isDlcValid(Token dlcToken, long tokenTime) {
        // A DLC token whose value is null counts as valid, so sessions without a DLC token are
        // judged by the main token alone.
        if (dlcToken.getValue() == null) {
            return true;
        } else {
            return isValid(dlcToken.getTtl(), tokenTime);
        }
    }

    /**
     * Checks the refresh ttl and, as a side effect, wipes the session and calls logoutCallback
     * when it has run out; checkTokenIterated relies on that so an expired refresh window ends the
     * session without a server call.
     */
    private boolean isTtlRefreshValid(Token token, long tokenTime) {
        boolean isValid = isValid(token.getRefreshTtl(), tokenTime);
        if (!isValid) {
            clearTokenAndCustomerIdFromPreference();
            if (logoutCallback != null) {
                logoutCallback.logout();
            }
        }
        return isValid;
    }



    /**
     * Gets the saved token from preferences
     */
    public Token getToken() {
        return Preferences.getToken(context);
    }

    public Token getDlcToken() {
        return Preferences.getDlcToken(context);
    }


    /**
     * Marks the callback IN_PROGRESS before the request is sent; while any queued callback has
     * that status, checkIfRefreshNeeded starts no further validation, so concurrent checkToken
     * callers wait for this one refresh instead of each sending their own. Callers that pass a
     * callback straight here, without checkToken, are not in tokenCallbacks.
     */
    void refreshToken(final TokenValidationCallback callback) {
        callback.setStatus(TokenValidationCallback.Status.IN_PROGRESS);
        // On success the customer's email, id, cached account, tokens and notification settings
        // are all stored before tokenValidationValid runs, so the waiting request already sees the
        // new token.
        CommModule.getInstance(context).getRefreshToken(response -> {
            CustomerAccount customer = response.getCustomerAccount();
            saveUserEmailToPreferences(customer.getEmail());
            saveUserIdToPreferences(customer.getId());
            setCustomerAccount(customer);
            saveToken(response.getToken(), response.getDlcToken());
            saveNotificationSettingsToSharedPrefs(customer);
            callback.setStatus(TokenValidationCallback.Status.SUCCESS);
            callback.tokenValidationValid();
            // The finished callback leaves the queue and checkIfRefreshNeeded is run again,
            // letting callbacks queued during the refresh be validated against the newly saved
            // token.
            removeCallbackWithStatus(TokenValidationCallback.Status.SUCCESS);
            checkIfRefreshNeeded();

        }, error -> {
            // Only a 401 ends the session; other failures, such as network errors without a
            // response, leave the saved token in place and are only reported to the callback.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                clearTokenAndCustomerIdFromPreference();
                if (null != logoutCallback)
                    logoutCallback.logout();
            }

            // The callback gets the error first and is then marked ERROR and removed, after which
            // the queue is re-checked so other waiting callbacks try again on their own.
            callback.tokenValidationError(error);
            callback.setStatus(TokenValidationCallback.Status.ERROR);
            removeCallbackWithStatus(TokenValidationCallback.Status.ERROR);
            checkIfRefreshNeeded();
        });
    }

    /**
     * Exchanges the saved v2Token for new tokens, sending the push token along; the v2Token is
     * dropped after a successful swap and after a 401, but kept for any other error so a later
     * attempt can reuse it.
     */
    void swapToken(String v2Token, final TokenValidationCallback callback) {
        CommModule.getInstance(context).swapToken(v2Token, getFirebaseToken(), new Response.Listener<GetRefreshTokenResponse>() {
            @Override
            public void onResponse(GetRefreshTokenResponse response) {
                // Unlike login, this stores the account and tokens but not the email, user id or
                // notification settings.
                Preferences.clearV2Token(context);
                setCustomerAccount(response.getCustomerAccount());
                saveToken(response.getToken(), response.getDlcToken());
                callback.tokenValidationValid();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    Preferences.clearV2Token(context);
                }
                callback.tokenValidationError(error);
            }
        });
    }

    /**
     * Entry point for every token-guarded request: the callback is queued and the queue is
     * processed at once, so it either runs now or waits behind a refresh already in progress.
     */
    void checkToken(final TokenValidationCallback callback) {
        tokenCallbacks.add(callback);
        checkIfRefreshNeeded();
    }

    /**
     * Walks the queue by index and re-checks containsRefreshInProgress before each entry, so once
     * one entry starts a refresh the rest are skipped until that refresh's handler calls this
     * method again.
     */
    private void checkIfRefreshNeeded() {
        for(int i=0; i < tokenCallbacks.size(); i++){
            TokenValidationCallback tokenCallback = tokenCallbacks.get(i);
            if(!containsRefreshInProgress()) {
                checkTokenIterated(tokenCallback);
            }
        }
    }

    /**
     * Returns true as soon as any queued callback has status IN_PROGRESS; an empty queue gives
     * false.
     */
    private boolean containsRefreshInProgress() {
        for(int i=0; i < tokenCallbacks.size(); i++){
            TokenValidationCallback tokenCallback = tokenCallbacks.get(i);
            if(tokenCallback.getStatus() == TokenValidationCallback.Status.IN_PROGRESS){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every queued entry with the given status, walking the list by index while removing
     * from it.
     */
    private void removeCallbackWithStatus(TokenValidationCallback.Status status) {
        for(int i=0; i < tokenCallbacks.size(); i++){
            TokenValidationCallback tokenCallback = tokenCallbacks.get(i);
            if(tokenCallback.getStatus() == status){
                tokenCallbacks.remove(i);
            }
        }
    }

    /**
     * Three outcomes: refresh window over means a synthetic 401 error; refresh window open but
     * access token or DLC token stale means refreshToken; otherwise the callback succeeds at once
     * without a server call.
     */
    private void checkTokenIterated(final TokenValidationCallback callback) {
        final Token token = getToken();
        final Token dlcToken = getDlcToken();
        long tokenTime = Preferences.getSavedTokenTime(context);
        long dlcTokenTime = Preferences.getDlcSavedTokenTime(context);

        if (isTtlRefreshValid(token, tokenTime)) {
            // Both the access token and, when present, the DLC token must be inside their ttl,
            // each measured from its own saved time.
            if (isValid(token.getTtl(), tokenTime) && isDlcValid(dlcToken, dlcTokenTime)) {
                // The callback is marked and dequeued before tokenValidationValid runs, and the
                // queue is re-checked first, so the remaining entries are handled before this
                // caller's request starts.
                callback.setStatus(TokenValidationCallback.Status.SUCCESS);
                removeCallbackWithStatus(TokenValidationCallback.Status.SUCCESS);
                checkIfRefreshNeeded();
                callback.tokenValidationValid();
            } else {
                refreshToken(callback);
            }
        }else{
            // Reaching here, isTtlRefreshValid has already wiped the session and called
            // logoutCallback.
            callback.setStatus(TokenValidationCallback.Status.ERROR);
            removeCallbackWithStatus(TokenValidationCallback.Status.ERROR);
            checkIfRefreshNeeded();
            // Builds a 401 VolleyError whose body is the JSON of an ErrorResponse with code 401,
            // so callers that parse the body with GsonRequest.buildErrorResponse treat it exactly
            // like a real unauthorized answer from the server.
            ErrorResponse error = new ErrorResponse();
            error.setCode(HttpURLConnection.HTTP_UNAUTHORIZED);

            callback.tokenValidationError(new VolleyError(
                    new NetworkResponse(HttpURLConnection.HTTP_UNAUTHORIZED, new Gson().toJson(error).getBytes(), false, 0, null)
            ));
        }
    }

    /**
     * Clears the token and removes user id from preference
     */
    public void clearTokenAndCustomerIdFromPreference() {
        clearPaymentMethods();
        setCustomerAccount(null);
        setCustomerAccountLoyalty(null);
        setSelectedDeliveryAddress(null);
        setCustomerDeliveryAddress(null);
        setCustomerDeliveryAddresses(null);
        setCustomerAccountVehicle(null);
        // Promotions and credits chosen for the current basket are dropped together with the
        // customer so they do not carry over to the next login.
        MenuCoreModule.get().removeDirectPromo();
        MenuCoreModule.get().removeCreditsToBeUsed();
        Preferences.clearTokenAndUserId(context);
        // Enable and default flags for the local payment options are reset, so
        // addAdditionalPaymentMethods adds none of them for the next customer.
        Preferences.enablePayPal(context, false);
        Preferences.setPayPalDefault(context, false);
        Preferences.enableMercadoPago(context, false);
        Preferences.setMercadoPagoDefault(context, false);
        Preferences.enableIdeal(context, false);
        Preferences.setIdealDefault(context, false);
        Preferences.enableCash(context, false);
        Preferences.setCashDefault(context, false);
        Preferences.setBankDefault(context, false);
        Preferences.setTransferDefault(context, false);
        Preferences.setUSSDDefault(context, false);
        Preferences.setVisaQRDefault(context, false);
        Preferences.enablePayMaya(context, false);
        Preferences.setPayMayaDefault(context, false);
        Preferences.enableGcash(context, false);
        Preferences.setGcashDefault(context, false);
        Preferences.enableGooglePay(context, false);
        Preferences.setGooglePayDefault(context, false);
        Preferences.enableCreditCard(context, false);
        Preferences.setCreditCardDefault(context, false);
        Preferences.enableGiftCard(context, false);
        Preferences.setGiftCardDefault(context, false);
        // Browser cookies are cleared as well, after the preference changes above.
        removeCookies();
    }

    /**
     * Saves user id
     */
    private void saveUserIdToPreferences(int customerId) {
        Preferences.saveUserId(context, customerId);
    }

    /**
     * Gets user id
     */
    long getUserIdFromPreferences() {
        return Preferences.getUserId(context);
    }

    /**
     * Saves user email
     */
    private void saveUserEmailToPreferences(String customerEmail) {
        Preferences.saveUserEmail(context, customerEmail);
    }

    /**
     * Gets user email
     */
    String getUserEmailFromPreferences() {
        return Preferences.getUserEmail(context);
    }

    /**
     * Gets customer account
     */
    public void getAccountAsync(final long customerAccountId, final Response.Listener<GetAccountResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getAccount(customerAccountId, response -> {
                    // The cache is updated before responseListener runs, so getAccount already
                    // returns the new data inside the listener.
                    CustomerModule.this.setCustomerAccount(response.getCustomerAccount());
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, error -> {
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                        if(logoutCallback != null)
                            logoutCallback.logout();
                        if (errorListener != null) {
                            errorListener.onErrorResponse(error);
                        }
                    }else if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                });
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }else {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        });
    }

    /**
     * Gets the cached customer account
     */
    public CustomerAccount getAccount() {
        synchronized (customerAccountLock) {
            return customerAccount;
        }
    }

    /**
     * Gets customer account loyalty
     */
    void getCustomerAccountLoyaltyAsync(final long customerAccountId, final Response.Listener<GetCustomerAccountLoyaltyResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                if (MenuCoreModule.get().isMenuLoyaltyProgram()) {
                    CommModule.getInstance(context).getCustomerAccountLoyalty(customerAccountId, response -> {
                        CustomerModule.this.setCustomerAccountLoyalty(response.getCustomerAccountLoyalty());
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }, errorListener);
                } else {
                    CommModule.getInstance(context).getExternalCustomerAccountLoyalty(response -> {
                        CustomerModule.this.setCustomerAccountLoyalty(response.getCustomerAccountLoyalty());
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }, errorListener);
                }
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                } else {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        });
    }

    void setCustomerAccountLoyalty(CustomerAccountLoyalty customerAccountLoyalty) {
        synchronized (customerAccountLoyaltyLock) {
            this.customerAccountLoyalty = customerAccountLoyalty;
        }
    }

    CustomerAccountLoyalty getCustomerAccountLoyalty() {
        synchronized (customerAccountLoyaltyLock) {
            return customerAccountLoyalty;
        }
    }

    /**
     * Update customer account
     */
    public void updateAccount(final long customerAccountId, final UpdateAccountRequestBody updateAccountRequestBody, final Response.Listener<UpdateAccountResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).putAccountUpdate(customerAccountId, updateAccountRequestBody, response -> {
                    //Only not loyalty program needs to refresh token after update account
                    if(!MenuCoreModule.get().isMenuLoyaltyProgram()){
                        // The caller's responseListener only runs after the refresh succeeds; if
                        // the refresh fails, errorListener receives the refresh error even though
                        // the update itself went through, and the cached account is then left as
                        // it was.
                        refreshToken(new TokenValidationCallback() {
                            @Override
                            public void tokenValidationValid() {
                                if (responseListener != null) {
                                    responseListener.onResponse(response);
                                }
                                // The cached account is set after the listener runs, so getAccount
                                // still returns the old data while the listener executes.
                                CustomerModule.this.setCustomerAccount(response.getCustomerAccount());
                            }

                            @Override
                            public void tokenValidationError(VolleyError error) {
                                if (errorListener != null) {
                                    errorListener.onErrorResponse(error);
                                }
                            }
                        });
                    }else {
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                        CustomerModule.this.setCustomerAccount(response.getCustomerAccount());
                    }

                }, error -> {
                    // The error body is parsed only when a network response exists; a body that
                    // cannot be parsed leaves responseError null.
                    ErrorResponse responseError = null;
                    if(error != null && error.networkResponse != null) {
                        responseError = GsonRequest.buildErrorResponse(error.networkResponse);
                    }

                    // The session is wiped only for HTTP 401 whose parsed body code is also 401 or
                    // whose body could not be parsed; a 401 whose body carries another code is
                    // treated like any other failure and logged.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 && (responseError == null ||
                            responseError.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                        CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                        if (null != errorListener) {
                            errorListener.onErrorResponse(error);
                        }
                    }else {
                        Map<String, String> extras = new HashMap<>();
                        // The request body holds personal data and is not sent to Sentry.
                        if(error != null && error.networkResponse != null) {
                            extras.put("Response Status Code", String.valueOf(error.networkResponse.statusCode));
                        }

                        SentryLogger.captureException(new Throwable("Got an error during update customer account", error), null, extras);

                        if (null != errorListener) {
                            errorListener.onErrorResponse(error);
                        }
                    }

                });
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                ErrorResponse responseError = null;
                if(error != null && error.networkResponse != null) {
                    responseError = GsonRequest.buildErrorResponse(error.networkResponse);
                }
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 && (responseError == null ||
                        responseError.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }else {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        });
    }

    /**
     * Logs in with email and password, sending a DeviceInfo built from the saved push token; on
     * success the email, user id, tokens, cached account and notification settings are all saved
     * before responseListener runs. Errors are passed straight to errorListener without touching
     * stored state.
     */
    public void login(final String customerEmail, final String customerPassword, final Response.Listener<PostLoginResponse> responseListener, final Response.ErrorListener errorListener) {
        CommModule.getInstance(context).getLogin(customerEmail, customerPassword, new DeviceInfo(getFirebaseToken()), new Response.Listener<PostLoginResponse>() {
            @Override
            public void onResponse(PostLoginResponse response) {
                CustomerAccount customerAccount = response.getCustomerAccount();
                saveUserEmailToPreferences(customerAccount.getEmail());
                saveUserIdToPreferences(customerAccount.getId());
                saveToken(response.getToken(), response.getDlcToken());
                setCustomerAccount(customerAccount);
                saveNotificationSettingsToSharedPrefs(customerAccount);
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        }, errorListener);
    }

    /**
     * Same flow as the email and password login, but the request body is built by
     * LoginRequest.build with the current DeviceInfo.
     */
    public void login(LoginRequest loginRequest, final Response.Listener<PostLoginResponse> responseListener, final Response.ErrorListener errorListener) {
        CommModule.getInstance(context).getLogin(loginRequest.build(new DeviceInfo(getFirebaseToken())), response -> {
            CustomerAccount customerAccount = response.getCustomerAccount();
            saveUserEmailToPreferences(customerAccount.getEmail());
            saveUserIdToPreferences(customerAccount.getId());
            saveToken(response.getToken(), response.getDlcToken());
            setCustomerAccount(customerAccount);
            saveNotificationSettingsToSharedPrefs(customerAccount);
            if (responseListener != null) {
                responseListener.onResponse(response);
            }
        }, errorListener);
    }

    /**
     * Logout customer
     */
    public void logout(final Response.Listener<Void> responseListener, final Response.ErrorListener errorListener) {
        clearPaymentMethods();
        deletePaymentMethod(PaymentMethod.Type.PAY_PAL);
        deletePaymentMethod(PaymentMethod.Type.IDEAL);
        deletePaymentMethod(PaymentMethod.Type.MERCADO_PAGO);
        deletePaymentMethod(PaymentMethod.Type.CASH_PAYMENT);
        deletePaymentMethod(PaymentMethod.Type.BANK);
        deletePaymentMethod(PaymentMethod.Type.TRANSFER);
        deletePaymentMethod(PaymentMethod.Type.USSD);
        deletePaymentMethod(PaymentMethod.Type.VISAQR);
        deletePaymentMethod(PaymentMethod.Type.PAYMAYA);
        deletePaymentMethod(PaymentMethod.Type.GCASH);
        deletePaymentMethod(PaymentMethod.Type.GOOGLE_PAY);
        deletePaymentMethod(PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD);
        deletePaymentMethod(PaymentMethod.Type.GIFT_CARD);
        // The server call runs last; its outcome only decides whether responseListener or
        // errorListener is told.
        CommModule.getInstance(context).getLogout(
                response -> {
                    clearTokenAndCustomerIdFromPreference();
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                },
                error -> {
                    clearTokenAndCustomerIdFromPreference();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
        );
    }

    /**
     * Clear customer data after account deletion.
     */
    public void clearCustomerDataAfterDeleteAccount() {
        clearPaymentMethods();
        deletePaymentMethod(PaymentMethod.Type.PAY_PAL);
        deletePaymentMethod(PaymentMethod.Type.IDEAL);
        deletePaymentMethod(PaymentMethod.Type.MERCADO_PAGO);
        deletePaymentMethod(PaymentMethod.Type.CASH_PAYMENT);
        deletePaymentMethod(PaymentMethod.Type.BANK);
        deletePaymentMethod(PaymentMethod.Type.TRANSFER);
        deletePaymentMethod(PaymentMethod.Type.USSD);
        deletePaymentMethod(PaymentMethod.Type.VISAQR);
        deletePaymentMethod(PaymentMethod.Type.PAYMAYA);
        deletePaymentMethod(PaymentMethod.Type.GCASH);
        deletePaymentMethod(PaymentMethod.Type.GOOGLE_PAY);
        deletePaymentMethod(PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD);
        deletePaymentMethod(PaymentMethod.Type.GIFT_CARD);
        clearTokenAndCustomerIdFromPreference();
    }

    /**
     * Registers new customer account
     */
    public void register(final RegisterRequest registerRequest, final Response.Listener<PostRegisterResponse> responseListener, final Response.ErrorListener errorListener) {
        registerRequest.setDeviceInfo(new DeviceInfo(getFirebaseToken()));
        CommModule.getInstance(context).postRegister(registerRequest, new Response.Listener<PostRegisterResponse>() {
            @Override
            public void onResponse(PostRegisterResponse response) {
                // A successful registration signs the customer in directly: email, id, tokens,
                // account and notification settings are stored in the same order as in login.
                saveUserEmailToPreferences(response.getCustomerAccount().getEmail());
                saveUserIdToPreferences(response.getCustomerAccount().getId());
                saveToken(response.getToken(), response.getDlcToken());
                setCustomerAccount(response.getCustomerAccount());
                saveNotificationSettingsToSharedPrefs(response.getCustomerAccount());
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        }, errorListener);
    }

    /**
     * Resets customer password
     */
    public void resetPassword(final ResetPasswordRequest resetPasswordRequest, final Response.Listener<PostResetPasswordResponse> responseListener, final Response.ErrorListener errorListener) {
        CommModule.getInstance(context).postResetPassword(resetPasswordRequest, new Response.Listener<PostResetPasswordResponse>() {
            @Override
            public void onResponse(PostResetPasswordResponse response) {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        }, errorListener);
    }

    /**
     * Passwordless sign in request
     */
    public void passwordlessRequestCode(PasswordlessRequest passwordlessRequest, Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        CommModule.getInstance(context).postPasswordlessRequestCode(passwordlessRequest, responseListener, errorListener);
    }

    /**
     * Passwordless sign in authorization code
     */
    public void passwordlessAuthorizeCode(PasswordlessRequest passwordlessRequest, Response.Listener<Void> responseListener, Response.ErrorListener errorListener) {
        CommModule.getInstance(context).postPasswordlessAuthorizeCode(passwordlessRequest, responseListener, errorListener);
    }

    /**
     * Generates and saves a random id if none is saved yet
     */
    public void saveUUUID() {
        String uuid = Preferences.getUUID(context);
        if (uuid == null || uuid.isEmpty()) {
            Preferences.saveUUIDToPreferences(context, UUID.randomUUID().toString());
        }
    }

    /**
     * Gets the saved random id
     */
    public String getUUID() {
        return Preferences.getUUID(context);
    }

    /**
     * A successful social check signs the customer in, storing email, id, tokens, account and
     * notification settings before the listener runs.
     */
    public void socialCheck(SocialCheckRequest socialCheckRequest, final Response.Listener<PostSocialCheckResponse> responseListener, final Response.ErrorListener errorListener) {
        CommModule.getInstance(context).postSocialCheck(socialCheckRequest, new Response.Listener<PostSocialCheckResponse>() {
            @Override
            public void onResponse(PostSocialCheckResponse response) {
                saveUserEmailToPreferences(response.getCustomerAccount().getEmail());
                saveUserIdToPreferences(response.getCustomerAccount().getId());
                saveToken(response.getToken(), response.getDlcToken());
                setCustomerAccount(response.getCustomerAccount());
                saveNotificationSettingsToSharedPrefs(response.getCustomerAccount());
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        }, errorListener);
    }

    public void socialSignUp(RegisterSocialRequest postSocialSignUpRequest, final Response.Listener<PostSocialSignUpResponse> responseListener, final Response.ErrorListener errorListener) {
        // The caller's request is modified in place with the current DeviceInfo before it is sent.
        postSocialSignUpRequest.setDeviceInfo(new DeviceInfo(getFirebaseToken()));
        CommModule.getInstance(context).postSocialSignUp(postSocialSignUpRequest, new Response.Listener<PostSocialSignUpResponse>() {
            @Override
            public void onResponse(PostSocialSignUpResponse response) {
                saveUserEmailToPreferences(response.getCustomerAccount().getEmail());
                saveUserIdToPreferences(response.getCustomerAccount().getId());
                saveToken(response.getToken(), response.getDlcToken());
                setCustomerAccount(response.getCustomerAccount());
                saveNotificationSettingsToSharedPrefs(response.getCustomerAccount());
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        }, errorListener);
    }

    /**
     * Unlike the store call below, update and delete skip checkToken and leave the cached address
     * list unchanged; callers must refetch to see the change.
     */
    void updateCustomerDeliveryAddress(final long customerAccountId, final String deliveryAddressId, final StoreCustomerDeliveryAddressRequest storeCustomerDeliveryAddressRequest, final Response.Listener<PostStoreCustomerDeliveryAddressResponse> responseListener, final Response.ErrorListener errorListener) {
        CommModule.getInstance(context).updateStoreCustomerDeliveryAddress(customerAccountId, deliveryAddressId, storeCustomerDeliveryAddressRequest, response -> {
            if (responseListener != null) {
                responseListener.onResponse(response);
            }
        }, errorListener);
    }

    void deleteCustomerDeliveryAddress(final long customerAccountId, final String deliveryAddressId, final StoreCustomerDeliveryAddressRequest storeCustomerDeliveryAddressRequest, final Response.Listener<PostStoreCustomerDeliveryAddressResponse> responseListener, final Response.ErrorListener errorListener) {
        CommModule.getInstance(context).deleteStoreCustomerDeliveryAddress(customerAccountId, deliveryAddressId, storeCustomerDeliveryAddressRequest, response -> {
            if (responseListener != null) {
                responseListener.onResponse(response);
            }
        }, errorListener);
    }

    /**
     * After storing, the address list is refetched with no listeners so the cache picks up the new
     * entry; that fetch runs alongside the caller's responseListener, so the cache may still be
     * stale while the listener executes.
     */
    void postStoreCustomerDeliveryAddress(final long customerAccountId, final StoreCustomerDeliveryAddressRequest storeCustomerDeliveryAddressRequest, final Response.Listener<PostStoreCustomerDeliveryAddressResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postStoreCustomerDeliveryAddress(customerAccountId, storeCustomerDeliveryAddressRequest, new Response.Listener<PostStoreCustomerDeliveryAddressResponse>() {
                    @Override
                    public void onResponse(PostStoreCustomerDeliveryAddressResponse response) {
                        CustomerModule.this.getCustomerDeliveryAddresses(customerAccountId, null, null);
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }
                }, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }else {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        });
    }

    /**
     * Fetches the addresses, picks a current address if none is set yet, and replaces the cached
     * list; a null response leaves an empty list in the cache.
     */
    void getCustomerDeliveryAddresses(final long customerAccountId, final Response.Listener<GetCustomerDeliveryAddressesResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getCustomerDeliveryAddresses(customerAccountId, response -> {
                    if (response != null && response.getDeliveryAddresses() != null && !response.getDeliveryAddresses().isEmpty()) {
                        //if last selected address exists - take it, otherwise take the first returned address
                        DeliveryAddress lastDeliveryAddress = LastDeliveryAddressUtil.getLastAddressFromInternalStorage(context);
                        if (lastDeliveryAddress == null) {
                            lastDeliveryAddress = response.getDeliveryAddresses().get(0);
                        }
                        //if address is already set - do not overwrite it
                        if (CustomerModule.this.getCustomerDeliveryAddress() == null) {
                            CustomerModule.this.setCustomerDeliveryAddress(lastDeliveryAddress);
                        }
                    }

                    CustomerModule.this.setCustomerDeliveryAddresses(response != null ? response.getDeliveryAddresses() : new ArrayList<>());

                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }else {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        });
    }

    public DeliveryAddress getDirectoryDeliveryAddress() {
        return directoryDeliveryAddress;
    }

    public void setDirectoryDeliveryAddress(DeliveryAddress directoryDeliveryAddress) {
        this.directoryDeliveryAddress = directoryDeliveryAddress;
    }

    /**
     * Cleared together with the customer address on session wipe, so both start empty for the next
     * login.
     */
    void setSelectedDeliveryAddress(DeliveryAddress deliveryAddress) {
        synchronized (selectedDeliveryAddressLock) {
            this.selectedDeliveryAddress = deliveryAddress;
        }
    }

    DeliveryAddress getSelectedDeliveryAddress() {
        synchronized (selectedDeliveryAddressLock) {
            return selectedDeliveryAddress;
        }
    }

    void setCustomerDeliveryAddress(DeliveryAddress deliveryAddress) {
        synchronized (customerDeliveryAddressLock) {
            this.customerDeliveryAddress = deliveryAddress;
        }
    }

    DeliveryAddress getCustomerDeliveryAddress() {
        synchronized (customerDeliveryAddressLock) {
            return customerDeliveryAddress;
        }
    }

    void setCustomerDeliveryAddresses(List<DeliveryAddress> deliveryAddresses) {
        synchronized (customerDeliveryAddressesLock) {
            this.customerDeliveryAddresses = deliveryAddresses;
        }
    }

    /**
     * Replaces the first cached address whose id matches; when no id matches the list is left
     * unchanged. Needs the cached list to be loaded, as getCustomerDeliveryAddresses returns it
     * directly.
     */
    void updateCustomerDeliveryAddressById(DeliveryAddress address) {
        synchronized (customerDeliveryAddressLock) {
            for (int i = 0; i < getCustomerDeliveryAddresses().size(); i++) {
                if (getCustomerDeliveryAddresses().get(i).getId().equals(address.getId())) {
                    getCustomerDeliveryAddresses().set(i, address);
                    return;
                }
            }
        }
    }

    /**
     * Linear search over the cached list by id, returning the first match or null when no entry
     * matches.
     */
    DeliveryAddress getCustomerDeliveryAddressById(final String deliveryAddressId) {
        synchronized (customerDeliveryAddressLock) {
            for (DeliveryAddress deliveryAddress : getCustomerDeliveryAddresses()) {
                if (deliveryAddress.getId().equals(deliveryAddressId)) {
                    return deliveryAddress;
                }
            }
        }
        return null;
    }

    List<DeliveryAddress> getCustomerDeliveryAddresses() {
        synchronized (customerDeliveryAddressesLock) {
            return customerDeliveryAddresses;
        }
    }

    /**
     * The returned vehicle is cached only when a responseListener was given and the response
     * carries a vehicle; otherwise the cached vehicle stays as it was.
     */
    void postCustomerAccountVehicle(final long customerId, final SaveCustomerVehicleRequestBody requestBody, final Response.Listener<SaveCustomerAccountVehicleResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postCustomerAccountVehicle(customerId, requestBody, response -> {
                    if (responseListener != null && response.getVehicle() != null) {
                        CustomerModule.this.setCustomerAccountVehicle(response.getVehicle());
                    }
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                // A 401 during validation wipes the session, but unlike handle401AndError the
                // error is still passed to errorListener.
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                }
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Same flow as postCustomerAccountVehicle, updating the vehicle with the given id instead of
     * creating one.
     */
    void putCustomerAccountVehicle(final long customerId, final long vehicleId, final SaveCustomerVehicleRequestBody requestBody, final Response.Listener<SaveCustomerAccountVehicleResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).putCustomerAccountVehicle(customerId, vehicleId, requestBody, response -> {
                    if (responseListener != null && response.getVehicle() != null) {
                        CustomerModule.this.setCustomerAccountVehicle(response.getVehicle());
                    }
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                }
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Only the first vehicle of the response is cached, and having any vehicle also marks the
     * curbside explanation as visited in Preferences.
     */
    void getCustomerAccountVehicle(final long customerId, final Response.Listener<GetCustomerAccountVehicleResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getCustomerAccountVehicle(customerId, response -> {
                    if (response != null && response.getVehicles() != null && !response.getVehicles().isEmpty()) {
                        CustomerModule.this.setCustomerAccountVehicle(response.getVehicles().get(0));
                        Preferences.curbsideHowItWorksVisited(context, true);
                    }
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                }
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    void setCustomerAccountVehicle(Vehicle vehicle) {
        synchronized (customerAccountVehicleLock) {
            this.customerAccountVehicle = vehicle;
        }
    }

    Vehicle getCustomerAccountVehicle() {
        synchronized (customerAccountVehicleLock) {
            return customerAccountVehicle;
        }
    }

    /**
     * The list is stored by reference; addPaymentMethodForPaymentProcessorType later sets
     * properties on matching processors in this same list.
     */
    void setPaymentProcessorTypes(List<PaymentProcessor> paymentProcessorTypes) {
        this.paymentProcessors = paymentProcessorTypes;
    }

    List<PaymentProcessor> getPaymentProcessorTypes() {
        return paymentProcessors;
    }

    /**
     * The device info post and, outside the loyalty program, a token refresh are started one after
     * the other without waiting; the refresh callbacks ignore their outcome, so the caller only
     * hears about the device info request.
     */
    void postDeviceInfoUpdate(final Response.Listener<Void> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postDeviceInfoUpdate(responseListener, errorListener);
                //Only not loyalty program needs to refresh token after update device info
                if (!MenuCoreModule.get().isMenuLoyaltyProgram()) {
                    refreshToken(new TokenValidationCallback() {
                        @Override
                        public void tokenValidationValid() {
                        }

                        @Override
                        public void tokenValidationError(VolleyError error) {
                        }
                    });
                }
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * Thin token-guarded wrapper; within this class it is only called with
     * isCyberSourcePaymentProcessor set to false.
     */
    void getGenerateTokens(final Response.Listener<GetGenerateTokensResponse> responseListener, final Response.ErrorListener errorListener, GenerateTokenRequestBody generateTokenRequestBody, boolean isCyberSourcePaymentProcessor) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getGenerateTokens(responseListener, errorListener, generateTokenRequestBody, isCyberSourcePaymentProcessor);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    void postApprovalUrl(final ApprovalRequestBody approvalRequestBody, String errorUrl, final Response.Listener<PaymentToken> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postApprovalUrl(approvalRequestBody, errorUrl, responseListener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    void getFoodspots(final long customerAccountId, final Response.Listener<GetFoodspotsResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getFoodspots(customerAccountId, responseListener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * Deletes on the server only; local data is cleared separately through
     * clearCustomerDataAfterDeleteAccount.
     */
    void deleteCustomerAccount(long customerAccountId, final Response.Listener<BaseResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).deleteCustomerAccount(customerAccountId, responseListener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * On success the new account is cached and reported, then outside the loyalty program the
     * token is refreshed in the background with its outcome ignored. A server 401 with code 401 or
     * no parsable body wipes the session, and the error is forwarded in every case.
     */
    void verifyEmailUpdate(long customerAccountId, ConfirmationCodeBody body, final Response.Listener<VerifyDataUpdateResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).verifyEmailUpdate(customerAccountId, body, response -> {
                    CustomerModule.this.setCustomerAccount(response.getCustomerAccount());
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                    //Only not loyalty program needs to refresh token after update
                    if (!MenuCoreModule.get().isMenuLoyaltyProgram()) {
                        refreshToken(new TokenValidationCallback() {
                            @Override
                            public void tokenValidationValid() {
                            }

                            @Override
                            public void tokenValidationError(VolleyError error) {
                            }
                        });
                    }
                }, error -> {
                    ErrorResponse responseError = null;
                    if(error != null && error.networkResponse != null) {
                        responseError = GsonRequest.buildErrorResponse(error.networkResponse);
                    }

                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 && (responseError == null ||
                            responseError.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                        CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    }
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                });
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * Same flow as verifyEmailUpdate, using the phone number verification endpoint.
     */
    void verifyPhoneNumberUpdate(long customerAccountId, ConfirmationCodeBody body, final Response.Listener<VerifyDataUpdateResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).verifyPhoneNumberUpdate(customerAccountId, body, response -> {
                    CustomerModule.this.setCustomerAccount(response.getCustomerAccount());
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                    //Only not loyalty program needs to refresh token after update
                    if (!MenuCoreModule.get().isMenuLoyaltyProgram()) {
                        refreshToken(new TokenValidationCallback() {
                            @Override
                            public void tokenValidationValid() {
                            }

                            @Override
                            public void tokenValidationError(VolleyError error) {
                            }
                        });
                    }
                }, error -> {
                    ErrorResponse responseError = null;
                    if(error != null && error.networkResponse != null) {
                        responseError = GsonRequest.buildErrorResponse(error.networkResponse);
                    }

                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 && (responseError == null ||
                            responseError.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                        CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    }
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                });
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * Gets the selected discount card type
     */
    public DiscountCardType getSelectedDiscountCardType() {
        return selectedDiscountCardType;
    }

    public void setSelectedDiscountCardType(DiscountCardType selectedDiscountCardType) {
        this.selectedDiscountCardType = selectedDiscountCardType;
    }

    public List<DiscountCardType> getDiscountCards() {
        return discountCards;
    }

    /**
     * Returns a new sorted list and leaves discountCards in its order; StringUtils.compare is
     * null-safe and puts cards with a null first field value before the others.
     */
    public List<DiscountCardType> getDiscountCardsSorted() {
        return discountCards.stream()
                .sorted((card1, card2) -> StringUtils.compare(card1.getFirstFilteredFieldValue(),card2.getFirstFilteredFieldValue()))
                .collect(Collectors.toList());
    }


    /**
     * The list accepts duplicates; deleteDiscountCard removes only the first element equal to the
     * argument.
     */
    void addDiscountCard(DiscountCardType discountCardType) {
        discountCards.add(discountCardType);
    }

    void deleteDiscountCard(DiscountCardType discountCardType) {
        discountCards.remove(discountCardType);
    }

    void clearDiscountCards() {
        discountCards.clear();
    }

    // discountCardId equals hashCode of card
    public DiscountCardType getDiscountCard(int discountCardId) {
        // Returns the first card whose hashCode matches, or null, so the id changes whenever the
        // fields feeding hashCode change.
        return discountCards.stream()
                .filter(card -> card.hashCode() == discountCardId)
                .findFirst().orElse(null);
    }

    /**
     * Enables the given local payment option, makes it the default and clears the default flag of
     * the other options. Example: PAY_PAL sets PayPal enabled and default and every other default
     * false, then addAdditionalPaymentMethods adds a PAY_PAL entry to the list if none exists and
     * marks it preselected.
     */
    void addPaymentMethod(PaymentMethod.Type paymentMethodType) {
        if (paymentMethodType == PaymentMethod.Type.PAY_PAL) {
            Preferences.enablePayPal(context, true);
            Preferences.setPayPalDefault(context, true);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.MERCADO_PAGO) {
            Preferences.enableMercadoPago(context, true);
            Preferences.setMercadoPagoDefault(context, true);
            Preferences.setPayPalDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.IDEAL) {
            Preferences.enableIdeal(context, true);
            Preferences.setIdealDefault(context, true);
            Preferences.setPayPalDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.CASH_PAYMENT) {
            Preferences.enableCash(context, true);
            Preferences.setCashDefault(context, true);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setPayPalDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.BANK) {
            Preferences.enableBank(context, true);
            Preferences.setBankDefault(context, true);
            Preferences.setCashDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setPayPalDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.TRANSFER) {
            Preferences.enableTransfer(context, true);
            Preferences.setTransferDefault(context, true);
            Preferences.setCashDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setPayPalDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.USSD) {
            Preferences.enableUSSD(context, true);
            Preferences.setUSSDDefault(context, true);
            Preferences.setCashDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setPayPalDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.VISAQR) {
            Preferences.enableVisaQR(context, true);
            Preferences.setVisaQRDefault(context, true);
            Preferences.setCashDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setPayPalDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.PAYMAYA) {
            Preferences.enablePayMaya(context, true);
            Preferences.setPayMayaDefault(context, true);
            Preferences.setPayPalDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.GCASH) {
            Preferences.enableGcash(context, true);
            Preferences.setGcashDefault(context, true);
            Preferences.setPayPalDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.GOOGLE_PAY) {
            Preferences.enableGooglePay(context, true);
            Preferences.setGooglePayDefault(context, true);
            Preferences.setPayPalDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD) {
            Preferences.enableCreditCard(context, true);
            Preferences.setCreditCardDefault(context, true);
            Preferences.setPayPalDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setGiftCardDefault(context, false);
        } else if (paymentMethodType == PaymentMethod.Type.GIFT_CARD) {
            Preferences.enableGiftCard(context, true);
            Preferences.setGiftCardDefault(context, true);
            Preferences.setPayPalDefault(context, false);
            Preferences.setMercadoPagoDefault(context, false);
            Preferences.setIdealDefault(context, false);
            Preferences.setCashDefault(context, false);
            Preferences.setBankDefault(context, false);
            Preferences.setTransferDefault(context, false);
            Preferences.setUSSDDefault(context, false);
            Preferences.setVisaQRDefault(context, false);
            Preferences.setPayMayaDefault(context, false);
            Preferences.setGcashDefault(context, false);
            Preferences.setGooglePayDefault(context, false);
            Preferences.setCreditCardDefault(context, false);
        }
        // Runs for every type, including types with no branch above, so the list is rebuilt from
        // the current flags either way.
        addAdditionalPaymentMethods();
    }

    /**
     * Routes a card once the token is valid: LUNCH_CHECK goes to the BONCARD flow, other types to
     * the card processors; for PAY_PAL and MERCADO_PAGO neither branch runs. The given context is
     * the one passed on to processor tokenization.
     */
    void addPaymentMethod(Context context, final long customerAccountId, final CreditCard creditCard, final PaymentProcessorsCallback paymentProcessorsCallback) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                if (creditCard.getPaymentMethodType() == PaymentMethod.Type.LUNCH_CHECK) {
                    addSwissLunchCheckMethod(customerAccountId, creditCard, paymentProcessorsCallback);
                } else if (creditCard.getPaymentMethodType() != PaymentMethod.Type.PAY_PAL && creditCard.getPaymentMethodType() != PaymentMethod.Type.MERCADO_PAGO) {
                    addCreditCardPaymentMethod(context, customerAccountId, creditCard, paymentProcessorsCallback);
                }
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                // A 401 wipes the session and calls logoutCallback; the error then also goes to
                // the callback in every case.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    CustomerModule.this.clearTokenAndCustomerIdFromPreference();
                    if (logoutCallback != null) {
                        logoutCallback.logout();
                    }
                }
                paymentProcessorsCallback.onError(error);
            }
        });
    }

    /**
     * Wraps each configured BONCARD processor with the card and sends them in one add request; no
     * CountDownLatch is involved, so the request goes out at once.
     */
    private void addSwissLunchCheckMethod(long customerAccountId, final CreditCard creditCard, final PaymentProcessorsCallback paymentProcessorsCallback) {
        List<Integer> boncardIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.BONCARD);
        List<PaymentProcessor> boncardPaymentProcessors = new ArrayList<>();
        for (Integer boncardIndex : boncardIndexes) {
            boncardPaymentProcessors.add(new BoncardPaymentProcessor(paymentProcessors.get(boncardIndex), creditCard));
        }
        AddPaymentMethodRequest.Builder addPaymentMethodRequestBuilder = new AddPaymentMethodRequest.Builder()
                .setPaymentMethodType(creditCard.getPaymentMethodType());
        for (PaymentProcessor pp : boncardPaymentProcessors) {
            addPaymentMethodRequestBuilder.addPaymentProcessor(pp.getRequestPaymentProcessor()).build();
        }
        // On success stored methods win the default: each enabled local option has its default
        // flag cleared before the new list is stored and the local entries are merged back in.
        CommModule.getInstance(context).postAddPaymentMethod(customerAccountId, addPaymentMethodRequestBuilder.build(), response -> {
            if (Preferences.isMercadoPagoEnabled(context)) Preferences.setMercadoPagoDefault(context, false);
            if (Preferences.isPayPalEnabled(context)) Preferences.setPayPalDefault(context, false);
            if (Preferences.isIdealEnabled(context)) Preferences.setIdealDefault(context, false);
            if (Preferences.isCashEnabled(context)) Preferences.setCashDefault(context, false);
            if (Preferences.isBankEnabled(context)) Preferences.setBankDefault(context, false);
            if (Preferences.isTransferEnabled(context))
                Preferences.setTransferDefault(context, false);
            if (Preferences.isUSSDEnabled(context)) Preferences.setUSSDDefault(context, false);
            if (Preferences.isVisaQREnabled(context)) Preferences.setVisaQRDefault(context, false);
            if (Preferences.isPayMayaEnabled(context))
                Preferences.setPayMayaDefault(context, false);
            if (Preferences.isGcashEnabled(context)) Preferences.setGcashDefault(context, false);
            if (Preferences.isCreditCardEnabled(context))
                Preferences.setCreditCardDefault(context, false);
            if (Preferences.isGiftCardEnabled(context))
                Preferences.setGiftCardDefault(context, false);

            setPaymentMethods(response.getStoredPaymentMethods());
            addAdditionalPaymentMethods();
            paymentProcessorsCallback.onSuccess();
        }, error -> {
            paymentProcessorsCallback.onError(error);
        });
    }

    /**
     * Recomputes every index list from the current processors, then picks one path in fixed
     * priority: TOAST, TRANSBANK, POWERTRANZ, CCV, GIFT_CARD (only for gift-card type cards),
     * AURUS, MENUPAY, SAFERPAY, CYBERSOURCE, then the generated-token flow, else plain
     * tokenization. Example: processors [ADYEN, CYBERSOURCE] take the CYBERSOURCE branch, not the
     * ADYEN token flow.
     */
    private void addCreditCardPaymentMethod(Context context, final long customerAccountId, final CreditCard creditCard, final PaymentProcessorsCallback paymentProcessorsCallback) {
        final ArrayList<PaymentProcessor> responsePaymentProcessors = new ArrayList<>();
        // These assignments must come before the branch chain, because the branches,
        // shouldGenerateTokenForPP and handleTokenizationProperties all read the fields they fill.
        toastIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.TOAST);
        saferPayIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.SAFERPAY);
        threeCIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.THREE_C);
        adyenIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.ADYEN);
        facIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.FAC);
        transbankIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.TRANSBANK);
        firstDataIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.FIRSTDATA);
        checkoutIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.CHECKOUT);
        payMayaIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.PAYMAYA);
        cyberSourceIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.CYBERSOURCE);
        paystackIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.PAYSTACK);
        freedomPayIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.FREEDOMPAY);
        computopIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.COMPUTOP);
        powerTranzIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.POWERTRANZ);
        ccvIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.CCV);
        aurusIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.AURUS);
        menuPayIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.MENUPAY);
        giftCardIndexes = (paymentProcessors == null) ? new ArrayList<>() : indexesOf(paymentProcessors, PaymentProcessorType.GIFT_CARD);

        if (!toastIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.TOAST);
        } else if (!transbankIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.TRANSBANK);
        } else if (!powerTranzIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.POWERTRANZ);
        } else if (!ccvIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.CCV);
        } else if (!giftCardIndexes.isEmpty() && creditCard.getPaymentMethodType() == PaymentMethod.Type.GIFT_CARD) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.GIFT_CARD);
        } else if (!aurusIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.AURUS);
        } else if (!menuPayIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.MENUPAY);
        } else if (!saferPayIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.SAFERPAY);
        } else if (!cyberSourceIndexes.isEmpty()) {
            addPaymentMethodForPaymentProcessorType(customerAccountId, creditCard, paymentProcessors, paymentProcessorsCallback, PaymentProcessorType.CYBERSOURCE);
        } else if (shouldGenerateTokenForPP()) {
            GenerateTokenRequestBody generateTokenRequestBody = getGenerateTokenBody(creditCard);
            getGenerateTokens(response -> {
                // The processors returned with the generated tokens, not the configured ones, are
                // the ones tokenized and sent.
                responsePaymentProcessors.addAll(response.getPaymentProcessors());
                addPaymentProcessorsForPaymentMethod(context, customerAccountId, creditCard, responsePaymentProcessors, paymentProcessorsCallback);
            }, error -> paymentProcessorsCallback.onError(error), generateTokenRequestBody, false);
        } else {
            // With no generated tokens the list is empty, so the latch in
            // addPaymentProcessorsForPaymentMethod starts at zero and the add request is built
            // without processors.
            addPaymentProcessorsForPaymentMethod(context, customerAccountId, creditCard, responsePaymentProcessors, paymentProcessorsCallback);
        }
    }

    /**
     * Builds a one-processor request body whose only content is the card's payment method type id
     * inside AdditionalInfo.
     */
    private GenerateTokenRequestBody getGenerateTokenBody(CreditCard creditCard) {
        GenerateTokenRequestBody generateTokenRequestBody = new GenerateTokenRequestBody();
        PaymentProcessor paymentProcessor = new PaymentProcessor();
        AdditionalInfo additionalInfo = new AdditionalInfo();
        additionalInfo.setPaymentMethodId(creditCard.getPaymentMethodType().getTypeId());
        paymentProcessor.setAdditionalInfo(additionalInfo);
        generateTokenRequestBody.setPaymentProcessors(paymentProcessor);
        return generateTokenRequestBody;
    }

    /**
     * Returns every position whose type matches, in list order. Example: [ADYEN, TOAST, ADYEN]
     * with ADYEN gives [0, 2]; an empty list gives an empty result.
     */
    private List<Integer> indexesOf(final List<PaymentProcessor> paymentProcessors, final PaymentProcessorType type) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < paymentProcessors.size(); i++) {
            if (paymentProcessors.get(i).getType() == type) {
                indices.add(i);
            }
        }
        return indices;
    }

    /**
     * Adds only the processors of the chosen type to the request, all sharing one PPProperties
     * object built from the card, then hands the builder to a worker thread.
     */
    private void addPaymentMethodForPaymentProcessorType(long customerAccountId, CreditCard creditCard, List<PaymentProcessor> paymentProcessors, PaymentProcessorsCallback paymentProcessorsCallback, PaymentProcessorType paymentProcessorType) {
        // The latch is counted down once per processor inside the loop below, so it is already
        // zero when the worker thread awaits it.
        CountDownLatch countDownLatch = new CountDownLatch(paymentProcessors.size());
        AddPaymentMethodRequest.Builder addPaymentMethodRequestBuilder = new AddPaymentMethodRequest.Builder();
        //PP properties
        PPProperties ppProperties = handleTokenizationProperties(paymentProcessorType, creditCard);
        for (PaymentProcessor pp : paymentProcessors) {
            if (pp.getType() == paymentProcessorType) {
                // The configured processor objects themselves receive the new properties, so the
                // list stored by setPaymentProcessorTypes keeps these card values afterwards.
                pp.setProperties(ppProperties);
                addPaymentMethodRequestBuilder.addPaymentProcessor(pp);
            }
            countDownLatch.countDown();
        }
        // Gift-card processors are sent as GIFT_CARD; every other chosen type is sent as VISA
        // regardless of the card's own payment method type.
        if (paymentProcessorType == PaymentProcessorType.GIFT_CARD) {
            addPaymentMethodRequestBuilder.setPaymentMethodType(PaymentMethod.Type.GIFT_CARD);
        } else {
            addPaymentMethodRequestBuilder.setPaymentMethodType(PaymentMethod.Type.VISA);
        }
        Thread thread = new Thread(finalizeAddingPaymentMethod(customerAccountId, addPaymentMethodRequestBuilder, countDownLatch, paymentProcessorsCallback));
        thread.start();
    }


    /**
     * Picks which card fields the chosen processor type needs: number and security code for
     * GIFT_CARD, token plus one-time token for AURUS, the card token under a type-specific field
     * for TOAST and CYBERSOURCE, and a plain token for every other type.
     */
    private PPProperties handleTokenizationProperties(PaymentProcessorType paymentProcessorType, CreditCard creditCard) {
        PPProperties ppProperties = new PPProperties();
        if (paymentProcessorType == PaymentProcessorType.GIFT_CARD) {
            ppProperties.setGiftCardNumber(creditCard.getNumber());
            ppProperties.setGiftCardSecurityCode(creditCard.getVerificationValue());
        } else if (paymentProcessorType == PaymentProcessorType.AURUS) {
            ppProperties.setToken(creditCard.getCardToken());
            ppProperties.setOneTimeToken(creditCard.getOneTimeToken());
        } else if (paymentProcessorType == PaymentProcessorType.CYBERSOURCE) {
            // CyberSource settings are read from the first configured CyberSource processor.
            ppProperties.setDeviceOrgId(paymentProcessors.get(cyberSourceIndexes.get(0)).getProperties().getDeviceOrgId());
            ppProperties.setMerchantId(paymentProcessors.get(cyberSourceIndexes.get(0)).getProperties().getMerchantId());
            ppProperties.setTransientToken(creditCard.getCardToken());
        } else if (paymentProcessorType == PaymentProcessorType.TOAST) {
            ppProperties.setSpreedleyPaymentMethodToken(creditCard.getCardToken());
        } else {
            ppProperties.setToken(creditCard.getCardToken());
        }

        return ppProperties;
    }

    /**
     * Starts tokenization on every processor, each receiving the shared latch, then fills the
     * request builder while tokenization may still be running; the worker thread waits on the
     * latch before reading the builder's processors.
     */
    private void addPaymentProcessorsForPaymentMethod(
            Context context, long customerAccountId, CreditCard creditCard, List<PaymentProcessor> paymentProcessors, PaymentProcessorsCallback paymentProcessorsCallback) {
        // One count per processor, so the worker proceeds only after every processor has counted
        // the latch down; an empty list gives a count of zero and no wait.
        CountDownLatch countDownLatch = new CountDownLatch(paymentProcessors.size());
        for (PaymentProcessor pp : paymentProcessors) {
            pp.tokenize(context, creditCard, countDownLatch);
        }
        AddPaymentMethodRequest.Builder addPaymentMethodRequestBuilder = new AddPaymentMethodRequest.Builder();
        for (PaymentProcessor pp : paymentProcessors) {
            addPaymentMethodRequestBuilder.addPaymentProcessor(pp.getRequestPaymentProcessor());
            // Billing country is set whenever at least one processor is not a
            // CyberSourcePaymentProcessor; with only CyberSource processors it stays unset.
            if (!(pp instanceof CyberSourcePaymentProcessor)) {
                addPaymentMethodRequestBuilder.setBillingCountryCode(creditCard.getBillingCountryCode());
            }
        }
        addPaymentMethodRequestBuilder.setPaymentMethodType(creditCard.getPaymentMethodType());
        addPaymentMethodRequestBuilder.setBillingZipCode(creditCard.getBillingZipCode());
        Thread thread = new Thread(finalizeAddingPaymentMethod(customerAccountId, addPaymentMethodRequestBuilder, countDownLatch, paymentProcessorsCallback));
        thread.start();
    }

    /**
     * Runs on a worker thread: waits on the latch, fails with the first processor error found,
     * otherwise posts the add request; every outcome reaches paymentProcessorsCallback through a
     * Handler on the main looper, so callers can touch the UI from it.
     */
    private Runnable finalizeAddingPaymentMethod(long customerAccountId, AddPaymentMethodRequest.Builder addPaymentMethodRequestBuilder, CountDownLatch countDownLatch, PaymentProcessorsCallback paymentProcessorsCallback) {
        return () -> {
            try {
                // Blocks until every tokenization has counted down; an interrupt ends the runnable
                // after printing the stack trace.
                countDownLatch.await();
                AddPaymentMethodRequest addPaymentMethodRequest = addPaymentMethodRequestBuilder.build();
                VolleyError error;

                // A processor in ERROR or TERMINATED status stops the flow before any request is
                // sent, reporting that status's error.
                if ((error = containsError(addPaymentMethodRequest.getPaymentProcessors())) != null) {
                    new Handler(Looper.getMainLooper()).post(() -> paymentProcessorsCallback.onError(error));
                } else {
                    CommModule.getInstance(context).postAddPaymentMethod(customerAccountId, addPaymentMethodRequestBuilder.build(), response -> {

                        List<PaymentMethod> paymentMethods = response.getStoredPaymentMethods();
                        // The newest card is taken as the last entry of the returned stored list.
                        lastAddedPaymentMethod = !CollectionUtils.isEmpty(paymentMethods) ? paymentMethods.get(paymentMethods.size() - 1) : null;

                        // Only enabled options have their default flag cleared, so the new stored
                        // method becomes the preferred choice when the list is rebuilt below.
                        if (Preferences.isMercadoPagoEnabled(context))
                            Preferences.setMercadoPagoDefault(context, false);
                        if (Preferences.isPayPalEnabled(context))
                            Preferences.setPayPalDefault(context, false);
                        if (Preferences.isIdealEnabled(context))
                            Preferences.setIdealDefault(context, false);
                        if (Preferences.isCashEnabled(context))
                            Preferences.setCashDefault(context, false);
                        if (Preferences.isBankEnabled(context))
                            Preferences.setBankDefault(context, false);
                        if (Preferences.isTransferEnabled(context))
                            Preferences.setTransferDefault(context, false);
                        if (Preferences.isUSSDEnabled(context))
                            Preferences.setUSSDDefault(context, false);
                        if (Preferences.isVisaQREnabled(context))
                            Preferences.setVisaQRDefault(context, false);
                        if (Preferences.isPayMayaEnabled(context))
                            Preferences.setPayMayaDefault(context, false);
                        if (Preferences.isGcashEnabled(context))
                            Preferences.setGcashDefault(context, false);
                        if (Preferences.isGooglePayEnabled(context))
                            Preferences.setGooglePayDefault(context, false);
                        if (Preferences.isCreditCardEnabled(context))
                            Preferences.setCreditCardDefault(context, false);
                        if (Preferences.isGiftCardEnabled(context))
                            Preferences.setGiftCardDefault(context, false);

                        // The stored list replaces the cached one before local entries are merged
                        // back in and before success is reported.
                        setPaymentMethods(paymentMethods);
                        addAdditionalPaymentMethods();
                        new Handler(Looper.getMainLooper()).post(() -> paymentProcessorsCallback.onSuccess());
                    }, error1 -> {
                        new Handler(Looper.getMainLooper()).post(() -> paymentProcessorsCallback.onError(error1));
                    });
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * Returns the error of the first processor in ERROR or TERMINATED status, or null when all
     * others are fine or the list is empty.
     */
    private VolleyError containsError(List<PaymentProcessor> paymentProcessors) {
        for (PaymentProcessor paymentProcessor : paymentProcessors) {
            if (paymentProcessor.getStatus() == PaymentProcessorStatus.ERROR || paymentProcessor.getStatus() == PaymentProcessorStatus.TERMINATED) {
                return paymentProcessor.getStatus().getError();
            }
        }
        return null;
    }

    /**
     * Removes only the first cached entry of the given type, clears that option's default and
     * enable flags and the cookies, then makes sure some entry is still preselected. With an empty
     * or null list nothing happens.
     */
    void deletePaymentMethod(PaymentMethod.Type paymentMethodType) {
        List<PaymentMethod> paymentMethods = getPaymentMethods();
        if (paymentMethods != null && !paymentMethods.isEmpty()) {
            Iterator<PaymentMethod> paymentMethodIterator = paymentMethods.iterator();
            while (paymentMethodIterator.hasNext()) {
                PaymentMethod paymentMethod = paymentMethodIterator.next();
                if (paymentMethodType == paymentMethod.getPaymentMethodType()) {
                    if (paymentMethodType == PaymentMethod.Type.PAY_PAL) {
                        Preferences.setPayPalDefault(context, false);
                        Preferences.enablePayPal(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.MERCADO_PAGO) {
                        Preferences.setMercadoPagoDefault(context, false);
                        Preferences.enableMercadoPago(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.IDEAL) {
                        Preferences.setIdealDefault(context, false);
                        Preferences.enableIdeal(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.CASH_PAYMENT) {
                        Preferences.setCashDefault(context, false);
                        Preferences.enableCash(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.BANK) {
                        Preferences.setBankDefault(context, false);
                        Preferences.enableBank(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.TRANSFER) {
                        Preferences.setTransferDefault(context, false);
                        Preferences.enableTransfer(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.USSD) {
                        Preferences.setUSSDDefault(context, false);
                        Preferences.enableUSSD(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.VISAQR) {
                        Preferences.setVisaQRDefault(context, false);
                        Preferences.enableVisaQR(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.PAYMAYA) {
                        Preferences.setPayMayaDefault(context, false);
                        Preferences.enablePayMaya(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.GCASH) {
                        Preferences.setGcashDefault(context, false);
                        Preferences.enableGcash(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.GOOGLE_PAY) {
                        Preferences.setGooglePayDefault(context, false);
                        Preferences.enableGooglePay(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD) {
                        Preferences.setCreditCardDefault(context, false);
                        Preferences.enableCreditCard(context, false);
                    } else if (paymentMethodType == PaymentMethod.Type.GIFT_CARD) {
                        Preferences.setGiftCardDefault(context, false);
                        Preferences.enableGiftCard(context, false);
                    }
                    // Cookies are cleared for every removed type, not only the web-based options.
                    removeCookies();
                    paymentMethodIterator.remove();
                    break;
                }
            }
            // Runs whether or not a matching entry was found, so the first remaining entry becomes
            // preselected if none is.
            checkForPreselected();
        }
    }

    /**
     * Deletes on the server, then removes the entry by id from the cache, re-adds local options
     * and ensures a preselection before the caller is told. Server and validation errors both go
     * through handle401AndError.
     */
    void deletePaymentMethod(final long customerAccountId, final long storedPaymentMethodId, final Response.Listener<Void> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).deletePaymentMethod(customerAccountId, storedPaymentMethodId,
                        response -> {
                            removePaymentMethod(storedPaymentMethodId);
                            addAdditionalPaymentMethods();
                            checkForPreselected();

                            if (responseListener != null) {
                                responseListener.onResponse(response);
                            }
                        },
                        error -> handle401AndError(error, errorListener)
                );
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * Compares the stored id's int value with the long argument. Example: id 42 matches 42L; only
     * the first match is removed, and nothing happens when none matches.
     */
    private void removePaymentMethod(final long storedPaymentMethodId) {
        Iterator<PaymentMethod> paymentMethodIterator = getPaymentMethods().iterator();
        while (paymentMethodIterator.hasNext()) {
            PaymentMethod paymentMethod = paymentMethodIterator.next();
            if (paymentMethod.getId().intValue() == storedPaymentMethodId) {
                paymentMethodIterator.remove();
                break;
            }
        }
    }

    /**
     * Thin token-guarded wrapper; the referral code is not cached here.
     */
    protected void getReferralCode(final long customerAccountId, Response.Listener<GetReferralCodeResponse> responseListener, Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getReferralCode(customerAccountId, responseListener, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * Leaves the list alone when any entry is already preselected; otherwise marks the first entry
     * and, for a local option, also saves it as the default. Example: list [CASH_PAYMENT, stored
     * card] with neither preselected makes cash the default and marks it.
     */
    private void checkForPreselected() {
        List<PaymentMethod> paymentMethods = getPaymentMethods();
        if (paymentMethods != null && !paymentMethods.isEmpty()) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (paymentMethod.isPreselected()) {
                    return;
                }
            }

            PaymentMethod paymentMethod = paymentMethods.get(0);
            if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAY_PAL) {
                Preferences.setPayPalDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO) {
                Preferences.setMercadoPagoDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.IDEAL) {
                Preferences.setIdealDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT) {
                Preferences.setCashDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.BANK) {
                Preferences.setBankDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.TRANSFER) {
                Preferences.setTransferDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.USSD) {
                Preferences.setUSSDDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISAQR) {
                Preferences.setVisaQRDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAYMAYA) {
                Preferences.setPayMayaDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GCASH) {
                Preferences.setGcashDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GOOGLE_PAY) {
                Preferences.setGooglePayDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD) {
                Preferences.setCreditCardDefault(context, true);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GIFT_CARD) {
                Preferences.setGiftCardDefault(context, true);
            }
            paymentMethods.get(0).setPreselected(true);
        }
    }

    /**
     * Stores the fetched methods, lets MenuCoreModule react to changes in allowed methods, merges
     * local options and ensures a preselection, all before responseListener runs.
     */
    public void getPaymentMethodsAsync(final long customerAccountId, final Response.Listener<GetPaymentMethodResponse> responseListener, final Response.ErrorListener errorListener) {
        checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getPaymentMethods(customerAccountId, response -> {
                    CustomerModule.this.setPaymentMethods(response.getStoredPaymentMethod());
                    MenuCoreModule.get().checkAllowedPaymentMethodChanges();
                    addAdditionalPaymentMethods();
                    checkForPreselected();
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, errorListener);
            }

            @Override
            public void tokenValidationError(VolleyError error) {
                handle401AndError(error, errorListener);
            }
        });
    }

    /**
     * Sent without checkToken, so it does not wait for or trigger a token refresh.
     */
    void getRewardTiersRequest(Response.Listener<RewardTiersResponse> rewardResponseListener, Response.ErrorListener errorListener) {
        CommModule.getInstance(context).getRewardTiersRequest(rewardResponseListener, errorListener);
    }

    /**
     * Reads all enable and default flags once, appends each enabled local option the list does not
     * already hold, then sets every entry's preselected flag from the saved defaults. It writes
     * into the live list returned by getPaymentMethods.
     */
    private void addAdditionalPaymentMethods() {
        List<PaymentMethod> paymentMethods = getPaymentMethods();
        boolean payPalEnabled = Preferences.isPayPalEnabled(context);
        boolean payPalDefault = Preferences.isPayPalDefault(context);
        boolean idealEnabled = Preferences.isIdealEnabled(context);
        boolean idealDefault = Preferences.isIdealDefault(context);
        boolean mercadoPagoEnabled = Preferences.isMercadoPagoEnabled(context);
        boolean mercadoPagoDefault = Preferences.isMercadoPagoDefault(context);
        boolean cashEnabled = Preferences.isCashEnabled(context);
        boolean cashDefault = Preferences.isCashDefault(context);
        boolean bankEnabled = Preferences.isBankEnabled(context);
        boolean bankDefault = Preferences.isBankDefault(context);
        boolean transferEnabled = Preferences.isTransferEnabled(context);
        boolean transferDefault = Preferences.isTransferDefault(context);
        boolean ussdEnabled = Preferences.isUSSDEnabled(context);
        boolean ussdDefault = Preferences.isUSSDDefault(context);
        boolean visaQREnabled = Preferences.isVisaQREnabled(context);
        boolean visaQRDefault = Preferences.isVisaQRDefault(context);
        boolean payMayaEnabled = Preferences.isPayMayaEnabled(context);
        boolean payMayaDefault = Preferences.isPayMayaDefault(context);
        boolean gcashEnabled = Preferences.isGcashEnabled(context);
        boolean gcashDefault = Preferences.isGcashDefault(context);
        boolean googlePayEnabled = Preferences.isGooglePayEnabled(context);
        boolean googlePayDefault = Preferences.isGooglePayDefault(context);
        boolean creditCardEnabled = Preferences.isCreditCardEnabled(context);
        boolean creditCardDefault = Preferences.isCreditCardDefault(context);
        boolean giftCardEnabled = Preferences.isGiftCardEnabled(context);
        boolean giftCardDefault = Preferences.isGiftCardDefault(context);

        // If pay pal enabled, then adding it as a payment method
        if (payPalEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.PAY_PAL))) {
            // Preselected only when its default flag is on and no other enabled option also claims
            // default. Example: PayPal and cash both enabled and default gives false here; the
            // final loop below still sets PAY_PAL from payPalDefault alone.
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(payPalDefault && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!idealEnabled || !idealDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.PAY_PAL)
                    .build());
        }
        // If mercado pago enabled, then adding it as a payment method
        if (mercadoPagoEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.MERCADO_PAGO))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(mercadoPagoDefault && (!payPalEnabled || !payPalDefault) && (!idealEnabled || !idealDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.MERCADO_PAGO)
                    .build());
        }
        // If iDeal enabled, then adding it as a payment method
        if (idealEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.IDEAL))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(idealDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.IDEAL)
                    .build());
        }
        // If cash enabled, then adding it as a payment method
        if (cashEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.CASH_PAYMENT))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(cashDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!idealEnabled || !idealDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.CASH_PAYMENT)
                    .build());
        }
        // If bank enabled, then adding it as a payment method
        if (bankEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.BANK))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(bankDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!cashEnabled || !cashDefault) && (!idealEnabled || !idealDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.BANK)
                    .build());
        }
        // If transfer enabled, then adding it as a payment method
        if (transferEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.TRANSFER))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(transferDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!cashEnabled || !cashDefault) && (!idealEnabled || !idealDefault) && (!bankEnabled || !bankDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.TRANSFER)
                    .build());
        }
        // If ussd enabled, then adding it as a payment method
        if (ussdEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.USSD))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(ussdDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!cashEnabled || !cashDefault) && (!idealEnabled || !idealDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.USSD)
                    .build());
        }
        // If visaqr enabled, then adding it as a payment method
        if (visaQREnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.VISAQR))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(visaQRDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!cashEnabled || !cashDefault) && (!idealEnabled || !idealDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.VISAQR)
                    .build());
        }
        // If paymaya enabled, then adding it as a payment method
        if (payMayaEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.PAYMAYA))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(payMayaDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!idealEnabled || !idealDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.PAYMAYA)
                    .build());
        }
        // If gcash enabled, then adding it as a payment method
        if (gcashEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.GCASH))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(gcashDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!idealEnabled || !idealDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.GCASH)
                    .build());
        }
        // If google pay enabled, then adding it as a payment method
        if (googlePayEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.GOOGLE_PAY))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(googlePayDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!idealEnabled || !idealDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!creditCardEnabled || !creditCardDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.GOOGLE_PAY)
                    .build());
        }
        // If credit card enabled, then adding it as a payment method
        if (creditCardEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(creditCardDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!idealEnabled || !idealDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!giftCardEnabled || !giftCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD)
                    .build());
        }
        // If gift card enabled, then adding it as a payment method
        if (giftCardEnabled && !contains(paymentMethods, new PaymentMethod(PaymentMethod.Type.GIFT_CARD))) {
            paymentMethods.add(new PaymentMethod.Builder()
                    .setPreelected(giftCardDefault && (!payPalEnabled || !payPalDefault) && (!mercadoPagoEnabled || !mercadoPagoDefault) && (!idealEnabled || !idealDefault) && (!cashEnabled || !cashDefault) && (!bankEnabled || !bankDefault) && (!transferEnabled || !transferDefault) && (!ussdEnabled || !ussdDefault) && (!visaQREnabled || !visaQRDefault) && (!payMayaEnabled || !payMayaDefault) && (!gcashEnabled || !gcashDefault) && (!googlePayEnabled || !googlePayDefault) && (!creditCardEnabled || !creditCardDefault))
                    .setPaymentMethodId(PaymentMethod.Type.GIFT_CARD)
                    .build());
        }
        // This pass overrides the flags set at creation: each local option takes its own default
        // flag directly, whether it was just added or already present.
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAY_PAL) {
                paymentMethod.setPreselected(payPalDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO) {
                paymentMethod.setPreselected(mercadoPagoDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.IDEAL) {
                paymentMethod.setPreselected(idealDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT) {
                paymentMethod.setPreselected(cashDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.BANK) {
                paymentMethod.setPreselected(bankDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.TRANSFER) {
                paymentMethod.setPreselected(transferDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.USSD) {
                paymentMethod.setPreselected(ussdDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISAQR) {
                paymentMethod.setPreselected(visaQRDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAYMAYA) {
                paymentMethod.setPreselected(payMayaDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GCASH) {
                paymentMethod.setPreselected(gcashDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GOOGLE_PAY) {
                paymentMethod.setPreselected(googlePayDefault);
            } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD) {
                paymentMethod.setPreselected(creditCardDefault);
            } else {
                // Stored methods and gift cards keep their current preselection only when none of
                // the twelve default flags checked here is on. Example: a preselected stored card
                // loses it as soon as cash is the default.
                paymentMethod.setPreselected(!mercadoPagoDefault && !payPalDefault && !cashDefault && !idealDefault && !bankDefault && !transferDefault && !ussdDefault && !visaQRDefault && !payMayaDefault && !gcashDefault && !googlePayDefault && !creditCardDefault && paymentMethod.isPreselected());
            }
        }
    }

    /**
     * Matches by payment method type only, so any entry of the same type, stored or local,
     * prevents adding another.
     */
    private boolean contains(List<PaymentMethod> paymentMethods, PaymentMethod paymentMethod) {
        if (paymentMethods != null && !paymentMethods.isEmpty()) {
            for (PaymentMethod item : paymentMethods) {
                if (paymentMethod.getPaymentMethodType() == item.getPaymentMethodType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null list is ignored and keeps the old entries; otherwise the same list instance is
     * refilled with the new content, which keeps references held elsewhere valid.
     */
    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        synchronized (paymentMethodLock) {
            if (null != paymentMethods) {
                this.paymentMethods.clear();
                this.paymentMethods.addAll(paymentMethods);
            }
        }
    }

    /**
     * Empties the list in place, creating a new one only if the field was null.
     */
    public void clearPaymentMethods() {
        synchronized (paymentMethodLock) {
            if (null != paymentMethods) {
                paymentMethods.clear();
            } else {
                paymentMethods = new ArrayList<>();
            }
        }
    }

    /**
     * Returns the live list itself; the lock only guards reading the reference, so changes made by
     * callers go straight into the cache.
     */
    public List<PaymentMethod> getPaymentMethods() {
        synchronized (paymentMethodLock) {
            return paymentMethods;
        }
    }

    public PaymentMethod getLastAddedPaymentMethod() {
        return lastAddedPaymentMethod;
    }

    /**
     * Posts an email check request
     */
    public void postCheckEmail(String email, final Response.Listener<PostCheckEmailResponse> responseListener, Response.ErrorListener errorListener) {
        CommModule.getInstance(context).postCheckEmail(email, responseListener, errorListener);
    }

    /**
     * Posts a phone number check request
     */
    public void postCheckPhoneNumber(String phoneNumber, final Response.Listener<PostCheckEmailResponse> responseListener, Response.ErrorListener errorListener) {
        CommModule.getInstance(context).postCheckPhoneNumber(phoneNumber, responseListener, errorListener);
    }

    /**
     * Checks if customer is logged in
     */
    public boolean isLoggedIn() {
        // True when the saved token has a non-null, non-empty value; the token's ttl is not
        // checked.
        return getToken().getValue() != null && !getToken().getValue().isEmpty();
    }

    /**
     * A 401 whose body code is 401 or cannot be parsed wipes the session and calls logoutCallback,
     * and errorListener is not called in that case; any other error, including a 401 with a
     * different body code, goes to errorListener.
     */
    private void handle401AndError(VolleyError error, Response.ErrorListener errorListener) {
        ErrorResponse responseError = null;
        if(error != null && error.networkResponse != null) {
            responseError = GsonRequest.buildErrorResponse(error.networkResponse);
        }
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 && (responseError == null ||
                responseError.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
            clearTokenAndCustomerIdFromPreference();
            if(logoutCallback != null){
                logoutCallback.logout();
            }
        } else if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * The removal is posted to the main looper so it runs there whatever thread calls this,
     * including the worker thread used when adding cards; the completion callback does nothing.
     */
    void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        new Handler(Looper.getMainLooper()).post(() -> cookieManager.removeAllCookies(value -> {
        }));
    }

    /**
     * A PENDING opt-in status from the server is replaced by the locally saved one, and the final
     * values are saved back. Example: push PENDING with a saved local status keeps that saved
     * status on the account and in Preferences, while an email status of another value overwrites
     * the saved one.
     */
    private void saveNotificationSettingsToSharedPrefs(CustomerAccount customerAccount) {
        if(customerAccount.getOptinStatusPushNotifications() == OptinStatus.PENDING) {
            customerAccount.setOptinStatusPushNotifications(Preferences.getPushNotificationOptInStatus(context));
        }

        if(customerAccount.getOptinStatusEmail() == OptinStatus.PENDING) {
            customerAccount.setOptinStatusEmail(Preferences.getEmailOptInStatus(context));
        }

        Preferences.saveEmailOptInStatus(context, customerAccount.getOptinStatusEmail());
        Preferences.savePushNotificationsOptInStatus(context, customerAccount.getOptinStatusPushNotifications());
    }

    // Payment processors that need generated tokens before the card is tokenized
    private boolean shouldGenerateTokenForPP() {
        // Reads the index fields filled by the last addCreditCardPaymentMethod call, so it must
        // only run after those assignments; any non-empty list among these types makes it true.
        return !saferPayIndexes.isEmpty() || !threeCIndexes.isEmpty() || !adyenIndexes.isEmpty() || !facIndexes.isEmpty() || !firstDataIndexes.isEmpty()
                || !checkoutIndexes.isEmpty() || !payMayaIndexes.isEmpty() || !cyberSourceIndexes.isEmpty() || !paystackIndexes.isEmpty()
                || !freedomPayIndexes.isEmpty() || !computopIndexes.isEmpty() || !powerTranzIndexes.isEmpty() || !ccvIndexes.isEmpty()
                || !aurusIndexes.isEmpty() || !menuPayIndexes.isEmpty();
    }
}
