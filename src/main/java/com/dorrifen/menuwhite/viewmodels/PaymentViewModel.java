/*
 * Drives the order summary from the Place Order tap to a placed order, and talks to the screen
 * only through the LiveData fields below. A tap runs handlePlaceOrder, then finalizePayment and a
 * pickup, delivery or foodspot time check, then executePayment, which sends a payment init
 * request. The init response chooses the next step: a web page or custom tab, an Adyen 3DS
 * component, the Cardinal SDK, a CVV screen or overlay, Google Pay, or order creation at once. The
 * screen reports the outcome back through handleResult, the action-component handlers and
 * onEnteredCvvRecollection, and each path ends in prepareCreateOrder, startPayment and
 * finishPayment. Fields such as initPaymentHash, approvalAction and paymentProcessorId carry state
 * between these calls, and three flags stop a second order from being created while one is in
 * flight or just after one has failed.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.model.payments.response.Action;
import com.adyen.checkout.components.model.payments.response.RedirectAction;
import com.adyen.checkout.components.model.payments.response.Threeds2ChallengeAction;
import com.adyen.checkout.components.model.payments.response.Threeds2FingerprintAction;
import com.android.volley.VolleyError;
import com.cardinalcommerce.cardinalmobilesdk.Cardinal;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalRenderType;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalUiType;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.shared.userinterfaces.UiCustomization;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.threatmetrix.TrustDefender.TMXConfig;
import com.threatmetrix.TrustDefender.TMXEndNotifier;
import com.threatmetrix.TrustDefender.TMXProfiling;
import com.threatmetrix.TrustDefender.TMXProfilingHandle;
import com.threatmetrix.TrustDefender.TMXProfilingOptions;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.data.DialogData;
import com.dorrifen.menuwhite.data.PickupTimeData;
import com.dorrifen.menuwhite.data.WebPaymentMethodData;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.menuwhite.loaders.RewardsListLoader;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.OrderAttributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.GooglePayPaymentUtils;
import com.dorrifen.menuwhite.utils.OrderTypeUtil;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.utils.VenueUtils;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.sdk.models.ApprovalAction;
import com.dorrifen.sdk.models.Area;
import com.dorrifen.sdk.models.AuthInfo;
import com.dorrifen.sdk.models.AvailablePaymentMethod;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.ClientInfo;
import com.dorrifen.sdk.models.Currency;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryPromise;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.models.FoodspotTime;
import com.dorrifen.sdk.models.InitAditionalInfo;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderInfo;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentProcessor;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.models.State;
import com.dorrifen.sdk.models.ThreeDSecureApprovalAction;
import com.dorrifen.sdk.models.Vehicle;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.VisibilityScopes;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.PunchLoyaltyModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.AuthPaymentRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryPromiseRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PaymentInitRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus.AurusSessionTokenPayload;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus.AurusSessionTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus.ECommerceInfo;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;
import com.dorrifen.sdk.utils.Preferences;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View model holding the payment flow state of the order summary screen.
 */
public class PaymentViewModel extends BaseOrderViewModel {

    /**
     * Status strings compared with the order flow status in handleShortPollingResult. A status
     * that matches none of them falls to the default branch, so polling simply continues until the
     * timer ends.
     */
    private static final String PROCESSING = "Processing";
    private static final String CANCELLED = "Cancelled";
    private static final String FAILED = "Failed";
    private static final String SUCCESS = "Success";
    /**
     * Alphabet for getSessionId: 26 lower-case letters, 10 digits, 26 upper-case letters plus '-'
     * and '_', 64 characters in all, so each random pick carries 6 bits.
     */
    private static final String ALLOWED_CHARACTERS = "qwertyuiopasdfghjklzxcvbnm1234567890QWERTYUIOPASDFGHJKLZXCVBNM-_";
    /**
     * Tolerance used by checkFinalDeliveryPromise. The gap is truncated to whole minutes before
     * the strict greater-than test, so a gap of 5 minutes 59 seconds counts as 5 and is accepted,
     * while 6 minutes opens the changed-time dialog.
     */
    private static final int DELIVERY_PROMISE_ORDER_CHANGED_TIME_BUFFER = 5; // minutes

    public static final String TAG = "PaymentViewModel";
    /**
     * Passed to TMXConfig.setFPServer when callThreatMatrixSDK sets up device profiling.
     */
    public static final String FP_SERVER = "h.online-metrix.net";

    /**
     * Injected Cardinal instance. callCardinalSDK configures and initializes it again on every
     * call.
     */
    private final Cardinal cardinal;
    /**
     * Each underscored field is written only inside this class and exposed read-only through the
     * public LiveData of the same name below. _backgroundProcessing is toggled together with the
     * inherited _progressVisibility around almost every network step.
     */
    private final MutableLiveData<Boolean> _backgroundProcessing = new MutableLiveData<>();
    private final MutableLiveData<Action> _handleActionThreeDComponent = new MutableLiveData<>();
    private final MutableLiveData<Action> _handleActionRedirectThreeDComponent = new MutableLiveData<>();
    private final MutableLiveData<Double> _toThreeDSecureOverlay = new MutableLiveData<>();
    private final MutableLiveData<WebPaymentMethodData> _toWebPaymentMethod = new MutableLiveData<>();
    private final MutableLiveData<String> _toCustomChromeTabsPaymentMethod = new MutableLiveData<>();
    private final MutableLiveData<String> _toCyberSourceCVVOverlay = new MutableLiveData<>();
    private final MutableLiveData<InitAditionalInfo> _continueCardinal = new MutableLiveData<>();
    /**
     * The SingleLiveEvent fields carry no payload and are fired with call(). The
     * handleCybersourceCVVRecollection method is the one place that fires one with
     * postValue(null).
     */
    private final SingleLiveEvent _showGenericErrorMessage = new SingleLiveEvent();
    private final MutableLiveData<DialogData> _showDialogErrorMessage = new MutableLiveData<>();
    private final SingleLiveEvent _showClosingTimeErrorMessage = new SingleLiveEvent();
    private final SingleLiveEvent _paymentMethodChanged = new SingleLiveEvent();
    private final MutableLiveData<DialogData> _paymentMethodNotAvailable = new MutableLiveData<>();
    private final SingleLiveEvent _paymentMethodExpired = new SingleLiveEvent();
    private final MutableLiveData<DialogData> _paymentMethodNotAccepted = new MutableLiveData<>();
    private final SingleLiveEvent _goToAuthProcess = new SingleLiveEvent();
    private final MutableLiveData<VolleyError> _showResponseErrorMessageWithListener = new MutableLiveData<>();
    private final MutableLiveData<PickupTimeData> _pickupTimeUpdate = new MutableLiveData<>();
    private final MutableLiveData<FoodspotTime> _showOrderTimeChangedDialog = new MutableLiveData<>();
    private final SingleLiveEvent _showDeliveryTimeChangedDialog = new SingleLiveEvent<>();
    private final SingleLiveEvent _showDeliveryPromiseChangedDialog = new SingleLiveEvent<>();
    private final MutableLiveData<Double> _goToEnterCashAmount = new MutableLiveData<>();
    private final SingleLiveEvent _goToVehicleDetails = new SingleLiveEvent();
    private final SingleLiveEvent _goToTableEnter = new SingleLiveEvent();
    private final SingleLiveEvent _notificationDisabled = new SingleLiveEvent();
    private final SingleLiveEvent _goToPhoneInput = new SingleLiveEvent();
    private final MutableLiveData<Order> _orderPlaced = new MutableLiveData<>();
    private final MutableLiveData<PaymentMethod> _paymentMethodUpdate = new MutableLiveData<>();
    private final MutableLiveData<String> _orderTypeDescription = new MutableLiveData<>();
    private final SingleLiveEvent _goToCvvRecollection = new SingleLiveEvent();
    private final SingleLiveEvent _enablePlaceOrderListener = new SingleLiveEvent<>();
    private final MutableLiveData<PaymentDataRequest> _toGooglePayPaymentMethod = new MutableLiveData<>();
    private final SingleLiveEvent _chromeCustomTabClosed = new SingleLiveEvent();
    private final MutableLiveData<Boolean> _shouldShowLoader = new MutableLiveData<>();

    /**
     * Read-only views the fragment observes. Each one is the same object as its private field, so
     * posting to the private field reaches these observers.
     */
    public final LiveData<String> orderTypeDescription = _orderTypeDescription;
    public final LiveData<PaymentMethod> paymentMethodUpdate = _paymentMethodUpdate;
    public final LiveData<Order> orderPlaced = _orderPlaced;
    public final LiveData goToPhoneInput = _goToPhoneInput;
    public final LiveData notificationDisabled = _notificationDisabled;
    public final LiveData goToTableEnter = _goToTableEnter;
    public final LiveData goToVehicleDetails = _goToVehicleDetails;
    public final LiveData<Double> goToEnterCashAmount = _goToEnterCashAmount;
    public final LiveData<FoodspotTime> showOrderTimeChangedDialog = _showOrderTimeChangedDialog;
    public final LiveData showDeliveryTimeChangedDialog = _showDeliveryTimeChangedDialog;
    public final LiveData showDeliveryPromiseChangedDialog = _showDeliveryPromiseChangedDialog;
    public final LiveData<PickupTimeData> pickupTimeUpdate = _pickupTimeUpdate;
    public final LiveData<VolleyError> showResponseErrorMessageWithListener = _showResponseErrorMessageWithListener;
    public final LiveData goToAuthProcess = _goToAuthProcess;
    public final LiveData paymentMethodChanged = _paymentMethodChanged;
    public final LiveData<DialogData> paymentMethodNotAvailable = _paymentMethodNotAvailable;
    public final LiveData paymentMethodExpired = _paymentMethodExpired;
    public final LiveData<DialogData> paymentMethodNotAccepted = _paymentMethodNotAccepted;
    public final LiveData showGenericErrorMessage = _showGenericErrorMessage;
    public final LiveData<DialogData> showDialogErrorMessage = _showDialogErrorMessage;
    public final LiveData showClosingTimeErrorMessage = _showClosingTimeErrorMessage;
    public final LiveData<Boolean> backgroundProcessing = _backgroundProcessing;
    public final LiveData<Action> handleActionThreeDComponent = _handleActionThreeDComponent;
    public final LiveData<Action> handleActionRedirectThreeDComponent = _handleActionRedirectThreeDComponent;
    public final LiveData<Double> toThreeDSecureOverlay = _toThreeDSecureOverlay;
    public final LiveData<WebPaymentMethodData> toWebPaymentMethod = _toWebPaymentMethod;
    public final LiveData<String> toCustomChromeTabsPaymentMethod = _toCustomChromeTabsPaymentMethod;
    public final LiveData<String> toCyberSourceCVVOverlay = _toCyberSourceCVVOverlay;
    public final LiveData<InitAditionalInfo> continueCardinal = _continueCardinal;
    public final LiveData goToCvvRecollection = _goToCvvRecollection;
    public final LiveData enablePlaceOrderListener = _enablePlaceOrderListener;
    public final LiveData<PaymentDataRequest> toGooglePayPaymentMethod = _toGooglePayPaymentMethod;
    public final LiveData chromeCustomTabClosed = _chromeCustomTabClosed;
    public final LiveData<Boolean> shouldShowLoader = _shouldShowLoader;

    /**
     * Hash from the latest payment init response. An auth-payment response or an iDEAL token
     * returned in a result Intent replaces it. It identifies the payment in auth requests, in
     * status polling and in the PaymentInfo sent at order creation.
     */
    private String initPaymentHash;
    /**
     * Processor type id from the latest init response. shouldCollectCvvAndSendOrder and
     * isMethodUsingCustomChromeTabs compare it with PaymentProcessorType ids.
     */
    private int paymentProcessorId;
    /**
     * Base64 Adyen action or Cardinal init value. When it is non-empty, a 3DS step is pending, and
     * onResume and handleResult read it to decide between resuming the challenge and reporting a
     * failure.
     */
    private String approvalAction;
    /**
     * URL kept from the init response. handleResult opens it as a 3DS web page after the overlay,
     * and onEnteredCvvRecollection sends the recollected CVV to it.
     */
    private String approvalURL;
    /**
     * Parameters returned from a web payment page. Once it is set, finalizePayment no longer takes
     * the direct non-card init branch, and prepareCreateOrder shows the background loader for
     * PayPal, Mercado Pago, iDEAL and PayMaya.
     */
    private Map<String, String> webPaymentParams;
    /**
     * Token from the CyberSource CVV overlay result, sent in the PaymentInfo that getPaymentInfo
     * builds.
     */
    private String transientToken;
    /**
     * Last serialized action-component result. A callback carrying the same JSON again is ignored,
     * so the same auth request is not sent twice.
     */
    private String actionComponentJson = "";
    private String actionRedirectJson = "";
    /**
     * Set when a fingerprint or challenge component is started, or when the view calls
     * notifyRedirectComponent. While it is true, onResume does not report a 3DS failure. Nothing
     * in this class sets it back to false.
     */
    private boolean isRedirectFlowTriggered = false;
    /**
     * Reset at the start of each challenge so that handleActionComponentError logs the failure
     * event only once per challenge.
     */
    private boolean isErrorEventTriggered = false;
    private boolean isReorder = false;
    private boolean isCvvRecollectionMexico;
    /**
     * True from callCardinalSDK until an order request starts or fails. While it is true, onResume
     * does not count the pause as a failed 3DS attempt.
     */
    private boolean isCardinalSDKCalled;
    /**
     * CVV approval URL kept from the init response, outside the Mexico recollection case.
     * handleCybersourceCVVRecollection uses it after Cardinal completes, and postAdditionalInfo
     * copies it into the continue info.
     */
    private String cvvApprovalUrl;
    private Area area;
    /**
     * CVV typed on the recollection screen. getPaymentInfo sends it only for FirstData or
     * CyberSource processor ids, and it stays empty otherwise.
     */
    private String cvv = "";
    /**
     * One-time token from the session-token response, sent only when the method is Google Pay.
     */
    private String googlePayToken;
    /**
     * Session id from the Google Pay init response, reused in the session-token payload. It is
     * unrelated to the random id that getSessionId builds.
     */
    private String sessionId;
    /**
     * Sent with every init request. doProfile fills in its fingerprint session id before starting
     * a CyberSource init.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * Cash amount in major units. A value of 0.0 means no amount has been entered yet, and
     * shouldOpenEnterCashAmount then sends the user to the cash overlay.
     */
    private double enteredCashAmount;
    /**
     * Token accepted by checkFinalDeliveryPromise and sent with the create-order request. It is
     * cleared after a successful purchase, so the next order needs a new promise check.
     */
    private String deliveryPromiseToken = null;
    /**
     * The single active webhook polling timer. A new start cancels the old one, and the failure
     * and cancel paths stop it.
     */
    private CountDownTimer shortPollingTimer;
    /**
     * Set once an order exists, by the create response or by polling success. startPayment returns
     * early while it is true. finishPayment clears it 6 seconds later through
     * setOrderCreatedFlagValue.
     */
    private boolean isOrderAlreadyCreated = false;
    /**
     * Set by the first create-order error so that later error callbacks and new prepareCreateOrder
     * calls are ignored. setOrderFailedFlagValue clears it after 6 seconds.
     */
    private boolean isOrderAlreadyFailed = false;
    /**
     * Set when prepareCreateOrder starts a request, and cleared by both flag setters. While it is
     * true, repeated triggers such as polling ticks do not build a second request.
     */
    private boolean orderCreationInitiated = false;

    /**
     * Creates the view model.
     * @param application  The {@link Application} instance.
     * @param coreModule   A {@link MenuCoreModule} instance.
     * @param menuActivity A {@link OrderHelper} instance.
     * @param cardinal     A {@link Cardinal} instance.
     * @param resources    A {@link StringResourceManager} instance.
     * @param analyticsCallback An {@link AnalyticsCallback} instance.
     */
    public PaymentViewModel(Application application, MenuCoreModule coreModule, OrderHelper menuActivity, Cardinal cardinal, StringResourceManager resources, AnalyticsCallback analyticsCallback) {
        super(application, coreModule, menuActivity, resources, analyticsCallback);

        // The base constructor also receives coreModule, and the field is assigned again here
        // before any method of this class uses it.
        this.coreModule = coreModule;
        this.cardinal = cardinal;
    }

    /**
     * Returns the cash amount entered by the user.
     * @return Entered cash amount.
     */
    public double getEnteredCashAmount() {
        return enteredCashAmount;
    }

    /**
     * Initializes the {@link PaymentViewModel}
     */
    public void init() {
        // Caches the current area. isOrderCreationEnabled and handlePopup call area.getAreaType()
        // without a null check, so init or onUpdateView must run before an order is placed.
        area = coreModule.getCurrentArea();
    }

    /**
     * Initializes payment by sending the payment initialization request.
     *
     * @param paymentMethod The payment method that was used.
     */
    protected void initPaymentGetHashAndUrl(final PaymentMethod paymentMethod) {
        // The request carries the venue id, the payment info from preparePaymentInfo, the cart
        // from getOrderInfo and deviceInfo. For CyberSource, doProfile has already filled in
        // deviceInfo.
        PaymentInitRequestBody paymentInitRequestBody = new PaymentInitRequestBody(coreModule.getCurrentVenue().getId(), preparePaymentInfo(paymentMethod), getOrderInfo(), deviceInfo);
        _progressVisibility.postValue(true);
        _backgroundProcessing.postValue(true);
        // The branches below are tried in order and the first match wins. On the CVV-recollection
        // and Adyen branches the loaders stay visible, because another step follows. Every other
        // branch hides them first.
        coreModule.postInitPaymentRequest(response -> {
            initPaymentHash = response.getInitHash();
            paymentProcessorId = response.getPaymentProcessorTypeId();
            InitAditionalInfo additionalInfo = response.getAdditionalInfo();

            // Polling starts before any branch runs, so webhook status checks go on alongside
            // whatever page or component opens next.
            if (response.isWebhooksAllowed()) {
                startShortPollingForWebhooks(initPaymentHash, response.getExpirationTimeInSeconds(), response.getPollingInterval());
            }

            // The first configured processor decides the Adyen and CyberSource branches here, as
            // it does in getWebPaymentData and executePayment.
            PaymentProcessor paymentProcessor = coreModule.getPaymentProcessorTypes().get(0);

            // An approval action equal to ApprovalAction.CVV_RECOLLECTION opens the CVV screen.
            // The approval URL is kept because onEnteredCvvRecollection posts the CVV to it.
            if (additionalInfo != null && ApprovalAction.CVV_RECOLLECTION.equals(additionalInfo.getApprovalAction())) {
                _goToCvvRecollection.call();
                approvalURL = additionalInfo.getApprovalUrl();
            } else if (additionalInfo != null && !TextUtils.isEmpty(additionalInfo.getApprovalAction()) && paymentProcessor.getType() == PaymentProcessorType.ADYEN) {
                // Adyen: the base64 action is kept for handleResult and onResume, and the start
                // time is stored so that log3DSCompleted and log3DSFailed can report how long the
                // flow took.
                approvalAction = additionalInfo.getApprovalAction();
                logStart3DS(false);
                Preferences.setThreeDSecureFlowStartedTime(getApplicationContext(), System.currentTimeMillis());
                threeDSecurityChallenge(additionalInfo.getApprovalAction());
            } else {
                _progressVisibility.postValue(false);
                _backgroundProcessing.postValue(false);

                // An approval URL with no CVV approval URL, outside CyberSource, is a 3DS web
                // page. Until the visited preference is set, the overlay is shown first, and
                // handleResult later opens approvalURL.
                if (additionalInfo != null && !TextUtils.isEmpty(additionalInfo.getApprovalUrl()) && TextUtils.isEmpty(additionalInfo.getCvvApprovalURL()) && paymentProcessor.getType() != PaymentProcessorType.CYBERSOURCE) {
                    approvalURL = additionalInfo.getApprovalUrl();
                    Preferences.setThreeDSecureFlowStartedTime(getApplicationContext(), System.currentTimeMillis());
                    if (!Preferences.isThreeDSecureVisited(getApplicationContext())) {
                        _toThreeDSecureOverlay.postValue(helper.getTotal());
                    } else {
                        logStart3DS(false);
                        if (isMethodUsingCustomChromeTabs()) {
                            _toCustomChromeTabsPaymentMethod.postValue(additionalInfo.getApprovalUrl());
                        } else {
                            _toWebPaymentMethod.postValue(getWebPaymentData(additionalInfo.getApprovalUrl(), true, null, paymentProcessorId));
                        }
                    }
                } else if (additionalInfo != null && additionalInfo.getRedirectURl() != null && !TextUtils.isEmpty(additionalInfo.getRedirectURl()) && paymentMethod.getPaymentMethodType() != PaymentMethod.Type.PAYMAYA) {
                    // A redirect URL opens as a 3DS web page for every method except PayMaya,
                    // which moves on to the later branches.
                    logStart3DS(false);
                    _toWebPaymentMethod.postValue(getWebPaymentData(additionalInfo.getRedirectURl(),true, null, paymentProcessorId));
                } else if (additionalInfo != null && additionalInfo.getActions() != null && !TextUtils.isEmpty(additionalInfo.getActions().getUrl())) {
                    logStart3DS(false);
                    _toWebPaymentMethod.postValue(getWebPaymentData(additionalInfo.getActions().getUrl(), true, null, paymentProcessorId));
                } else if ((additionalInfo != null && (additionalInfo.getApprovalAction() == null || TextUtils.isEmpty(additionalInfo.getApprovalAction())) && paymentProcessor.getType() == PaymentProcessorType.CYBERSOURCE)) {
                    // CyberSource without an approval action: with no CVV approval URL and the
                    // Mexico flag, the CVV screen opens. Otherwise the CyberSource CVV overlay
                    // receives the URL as given.
                    if ((additionalInfo.getCvvApprovalURL() == null || TextUtils.isEmpty(additionalInfo.getCvvApprovalURL())) && additionalInfo.isCvvRecollectionMexico()) {
                        logStart3DS(false);
                        _goToCvvRecollection.call();
                    } else {
                        logStart3DS(false);
                        _toCyberSourceCVVOverlay.postValue(additionalInfo.getCvvApprovalURL());
                    }
                } else if (additionalInfo != null && additionalInfo.getApprovalAction() != null && !TextUtils.isEmpty(additionalInfo.getApprovalAction())) {
                    // Any other approval action is handed to the Cardinal SDK. The CVV URL is kept
                    // only when it is non-empty and the Mexico flag is off, so that
                    // handleCybersourceCVVRecollection can open it after authentication.
                    if (additionalInfo.getCvvApprovalURL() != null && !additionalInfo.getCvvApprovalURL().isEmpty() && !additionalInfo.isCvvRecollectionMexico()) {
                        cvvApprovalUrl = additionalInfo.getCvvApprovalURL();
                    }
                    logStart3DS(false);
                    approvalAction = additionalInfo.getApprovalAction();
                    isCvvRecollectionMexico = additionalInfo.isCvvRecollectionMexico();
                    callCardinalSDK();
                } else if (!CollectionUtils.isEmpty(response.getActions()) && response.getActions().get(0).getLink() != null) {
                    // The top-level actions list: a first action with a link opens that link,
                    // otherwise the first action's URL opens together with its params.
                    logStart3DS(false);
                    _toWebPaymentMethod.postValue(getWebPaymentData(response.getActions().get(0).getLink().getUrl(), true, null, paymentProcessorId));
                } else if (!CollectionUtils.isEmpty(response.getActions())) {
                    logStart3DS(false);
                    _toWebPaymentMethod.postValue(getWebPaymentData(response.getActions().get(0).getUrl(), true, response.getActions().get(0).getParams(), paymentProcessorId));
                } else {
                    // The response asked for no extra step, so the order is created at once with
                    // the hash just stored.
                    prepareCreateOrder();
                }
            }
        }, paymentInitRequestBody, error -> {
            // A failed init hides both loaders and shows the response error. No polling has
            // started at this point.
            _progressVisibility.postValue(false);
            _backgroundProcessing.postValue(false);
            _showResponseErrorMessage.postValue(error);
        });
    }

    /**
     * Return the webpayment data for the payment method that was used.
     *
     * @param webUrl The webpayment url.
     * @param isThreeDSecure Whether the page is part of a 3D secure flow.
     * @param actionParams The action parameters.
     * @param processorId The processor id.
     * @return Return the webpayment data for the payment method that was used.
     */
    private WebPaymentMethodData getWebPaymentData(String webUrl, boolean isThreeDSecure, String actionParams, int processorId) {

        // Builds the page data from the preselected method, the first processor and the current
        // total. The request code decides which handleResult branch receives the page's result.
        PaymentMethod paymentMethod = coreModule.getPreselectedPaymentMethod();
        PaymentProcessor paymentProcessor = coreModule.getPaymentProcessorTypes().get(0);
        int requestCode = getRequestCode(paymentProcessor, paymentMethod);
        return new WebPaymentMethodData(requestCode, paymentMethod, webUrl, isThreeDSecure, helper.getTotal(), actionParams, processorId);
    }

    /**
     * Return the request code for the given payment method.
     *
     * @param paymentProcessor The {@link PaymentProcessor} that was used.
     * @param paymentMethod The payment method that was used.
     * @return Return the request code for the given payment method.
     */
    private int getRequestCode(PaymentProcessor paymentProcessor, PaymentMethod paymentMethod) {
        int requestCode;

        // PowerTranz wins whatever the method. Otherwise Mercado Pago and iDEAL get their own
        // codes, and every other method, card types included, gets the PayPal code. For example,
        // iDEAL under any processor other than PowerTranz gives REQUEST_IDEAL_LOGIN.
        if (paymentProcessor.getType() == PaymentProcessorType.POWERTRANZ) {
            requestCode = BaseFragment.REQUEST_POWERTRANZ_LOGIN;
        }else {
            switch (paymentMethod.getPaymentMethodType()) {
                case MERCADO_PAGO:
                    requestCode = BaseFragment.REQUEST_MERCADO_PAGO_LOGIN;
                    break;
                case IDEAL:
                    requestCode = BaseFragment.REQUEST_IDEAL_LOGIN;
                    break;
                default:
                    requestCode = BaseFragment.REQUEST_PAYPAL_LOGIN;
                    break;
            }
        }

        return requestCode;
    }

    /**
     * Returns the {@link OrderInfo} object that represent the order.
     * @return The {@link OrderInfo} object that represent the order.
     */
    private OrderInfo getOrderInfo() {
        // Describes the cart for the init request. The same order-type builder as order creation
        // is used, so both requests agree on times and addresses.
        OrderInfo orderInfo = new OrderInfo();
        OrderType orderType = getOrderType();

        orderInfo.setSingularPointId(coreModule.getCurrentSingularPoint());
        orderInfo.setOrderType(orderType);
        // Discount cards go only when isDiscountCardsEnabled allows them, which excludes foodspot
        // orders. The tip rate is 0 when the tip component is hidden.
        orderInfo.setDiscountCards(isDiscountCardsEnabled() ? coreModule.getDiscountCards() : null);
        orderInfo.setTipRate(isVisibleTipComponent() ? helper.getTipProgress() : 0);
        // The helper refreshes its cart and discount items before they are read, so the request
        // reflects the latest cart.
        helper.updateCartItems();
        helper.updateDiscountItems();
        orderInfo.addItems(helper.getCartItems());

        return orderInfo;
    }

    /**
     * Handles the event when the user resumes to the fragment.
     */
    public void onResume(boolean showLoader) {
        // Without a menu id, there is nothing on this screen to refresh.
        if (!coreModule.hasMenuId()) {
            return;
        }

        handlePaymentMethodData();
        // A pending 3DS action while the helper is still processing, with neither the redirect
        // component nor Cardinal in charge, is counted as a failed 3DS attempt when the screen
        // comes back, and the loaders are hidden.
        if (approvalAction != null && !approvalAction.isEmpty() && helper.isProcessing() && !isRedirectFlowTriggered && !isCardinalSDKCalled) {
            log3DSFailed();
            _progressVisibility.postValue(false);
            _backgroundProcessing.postValue(false);
        }

        // Only shows the background loader. A false value leaves the current loader state as it
        // is.
        if (showLoader) {
            _backgroundProcessing.postValue(true);
        }
    }

    /**
     * Handles the event when the fragment is created.
     */
    public void onCreate() {
        verifySelectedTimes();
    }

    /**
     * Verify if the pickup time or delivery time has not changed
     */
    private void verifySelectedTimes() {
        // With fromPay false, each time check only refreshes the times and hides the loaders. It
        // never starts a payment. Nothing is checked when no order type is set.
        OrderType currentOrderType = coreModule.getCurrentOrderType();
        Venue venue = coreModule.getCurrentVenue();

        if (currentOrderType != null) {
            if (currentOrderType.getType() == OrderType.Type.DELIVERY) {
                checkDeliveryTimes(currentOrderType, null, venue,false);
            } else if (currentOrderType.getType() == OrderType.Type.FOODSPOT) {
                checkFoodSpotTimes(null, false);
            } else {
                checkPickupTimes(null, venue,false);
            }
        }
    }

    public void onUpdateView() {
        if (!coreModule.hasMenuId()) {
            return;
        }

        // Refreshes the cached area that the order-creation rules read, then posts the current
        // payment method again.
        area = coreModule.getCurrentArea();
        handlePaymentMethodData();
    }

    public void setUpReorderFlag(boolean isReorder) {
        this.isReorder = isReorder;
    }

    public void setDeliveryPromiseToken(String deliveryPromiseToken) {
        this.deliveryPromiseToken = deliveryPromiseToken;
    }

    /**
     * Three shapes. A zero amount sends a null method type and is marked with
     * setNullShouldBeParsed. A saved method sends only its stored id. A new method sends only its
     * type. For example, a saved card with id 12 sends 12 and no type.
     */
    private PaymentInfo preparePaymentInfo(PaymentMethod paymentMethod) {
        PaymentInfo paymentInfo = new PaymentInfo();

        paymentInfo.setAmount(helper.getAmountForPayment());

        if (isZeroAmountPayment()) {
            paymentInfo.setPaymentMethodType(null);
            paymentInfo.setNullShouldBeParsed();
        } else if (paymentMethod.getId() != null) {
            paymentInfo.setStoredPaymentMethodId(paymentMethod.getId());
        } else {
            paymentInfo.setPaymentMethodType(paymentMethod.getPaymentMethodType());
        }

        return paymentInfo;
    }

    // region Adyen 3DS

    /**
     * Check the type of activity required for the three D secure challenge.
     *
     * @param threeDSResult The 3DS result.
     */
    private void threeDSecurityChallenge(String threeDSResult) {
        // The action arrives base64 encoded, and decoding it gives JSON for
        // ThreeDSecureApprovalAction. The error flag is reset first, so a failure in this new
        // challenge is logged again.
        isErrorEventTriggered = false;
        String decodedResult = new String(Base64.decode(threeDSResult, Base64.DEFAULT), StandardCharsets.UTF_8);
        ThreeDSecureApprovalAction action = new Gson().fromJson(decodedResult, ThreeDSecureApprovalAction.class);

        // A fingerprint action always runs at once. Any other action waits behind the 3DS overlay
        // until the visited preference is set. Clearing actionRedirectJson lets the redirect
        // result that arrives after the overlay pass the duplicate check.
        if (action.getType() != ThreeDSecureApprovalAction.ThreeDSActionType.FINGERPRINT_ACTION && !Preferences.isThreeDSecureVisited(getApplicationContext())) {
            _toThreeDSecureOverlay.postValue(helper.getTotal());
            actionRedirectJson = "";

        } else {
            // Redirect actions go to the redirect component. Fingerprint and challenge actions go
            // to the 3DS component, and the redirect flag is set so that onResume does not treat
            // the pause as a failure.
            if (action.getType() == ThreeDSecureApprovalAction.ThreeDSActionType.REDIRECT_ACTION) {
                _handleActionRedirectThreeDComponent.postValue(getThreeDSecureActionModel(action));
            } else {
                isRedirectFlowTriggered = true;
                _handleActionThreeDComponent.postValue(getThreeDSecureActionModel(action));
            }
        }
    }

    /**
     * Get the event json for the action component.
     *
     * @param actionComponentData The {@link ActionComponentData} for the event.
     */
    public void handleActionComponentData(ActionComponentData actionComponentData) {
        // The component can report the same data more than once. Only a new serialization is
        // stored, encoded in base64 and posted with the current init hash.
        if (actionComponentJson.equals(ActionComponentData.SERIALIZER.serialize(actionComponentData).toString())) {
            return;
        }

        actionComponentJson = ActionComponentData.SERIALIZER.serialize(actionComponentData).toString();
        String result = Base64.encodeToString(actionComponentJson.getBytes(), Base64.DEFAULT);

        AuthPaymentRequestBody authInfo = new AuthPaymentRequestBody(initPaymentHash, new AuthInfo(result));
        postAdditionalInfo(authInfo);
    }

    /**
     * Handle the action component error result.
     */
    public void handleActionComponentError() {
        // The failure event is logged once per challenge, but the loaders are hidden on every
        // error callback.
        if (!isErrorEventTriggered) {
            isErrorEventTriggered = true;
            log3DSFailed();
        }

        _progressVisibility.postValue(false);
        _backgroundProcessing.postValue(false);
    }


    /**
     * Get the event json for the action component.
     *
     * @param actionComponentData The {@link ActionComponentData} for the event.
     */
    public void handleActionRedirectComponentData(ActionComponentData actionComponentData) {
        if (actionRedirectJson.equalsIgnoreCase(ActionComponentData.SERIALIZER.serialize(actionComponentData).toString())) {
            return;
        }

        actionRedirectJson = ActionComponentData.SERIALIZER.serialize(actionComponentData).toString();

        String result = Base64.encodeToString(actionRedirectJson.getBytes(), Base64.DEFAULT);

        AuthPaymentRequestBody authInfo = new AuthPaymentRequestBody(initPaymentHash, new AuthInfo(result));
        postAdditionalInfo(authInfo);
    }

    /**
     * Handle the action component error result.
     */
    public void handleActionRedirectComponentError() {
        // A redirect component error only hides the loaders. Unlike the 3DS component, it logs no
        // analytics event.
        _progressVisibility.postValue(false);
        _backgroundProcessing.postValue(false);
    }

    /**
     * Send the Auth Info Object.
     *
     * @param authInfo The Auth Info Object.
     */
    private void postAdditionalInfo(AuthPaymentRequestBody authInfo) {
        _progressVisibility.postValue(true);
        _backgroundProcessing.postValue(true);
        // A present authentication transaction id marks a Cardinal response. An absent one marks
        // an Adyen response. The loaders are hidden first because each branch either ends the flow
        // or starts its own step.
        coreModule.postAuthPayment(response -> {
            _progressVisibility.postValue(false);
            _backgroundProcessing.postValue(false);
            // The auth response replaces the init hash, so the order is created with the latest
            // hash.
            initPaymentHash = response.getInitHash();

            String transactionId = response.getAdditionalInfo().getAuthenticationTransactionId();

            if (transactionId != null && !transactionId.isEmpty()) {

                approvalAction = response.getAdditionalInfo().getApprovalAction();
                if (approvalAction == null) {
                    // Cardinal without another approval action: the "cyber" marker that
                    // onSetupCompleted sent leads to CyberSource CVV handling, and any other
                    // action result goes straight to order creation.
                    if (authInfo.getAuthInfo().getActionResult().equals("cyber")) {
                        handleCybersourceCVVRecollection();
                    } else {
                        prepareCreateOrder();
                    }
                } else {
                    // Another Cardinal step: the additional info is forwarded with the kept CVV
                    // URL, blanked in the Mexico case, and with the Mexico flag, so that the view
                    // can continue authentication.
                    InitAditionalInfo initAditionalInfo = response.getAdditionalInfo();
                    initAditionalInfo.setCvvApprovalURL(!isCvvRecollectionMexico ? cvvApprovalUrl : "");
                    initAditionalInfo.setCvvRecollectionMexico(isCvvRecollectionMexico);
                    _continueCardinal.postValue(initAditionalInfo);
                }
            } else {
                // Adyen: a further action re-enters threeDSecurityChallenge. Without one, the 3DS
                // flow has finished, so its completion is logged and the order is created.
                if (response.getAdditionalInfo().getApprovalAction() != null && !response.getAdditionalInfo().getApprovalAction().isEmpty()) {
                    approvalAction = response.getAdditionalInfo().getApprovalAction();
                    threeDSecurityChallenge(response.getAdditionalInfo().getApprovalAction());
                } else {
                    log3DSCompleted();
                    _progressVisibility.postValue(false);
                    _backgroundProcessing.postValue(false);
                    prepareCreateOrder();
                }
            }
        }, authInfo, error -> {
            _progressVisibility.postValue(false);
            _backgroundProcessing.postValue(false);
            _showResponseErrorMessage.postValue(error);
        });
    }


    /**
     * Convert the {@link ThreeDSecureApprovalAction} for action component.
     *
     * @param action The approval action.
     * @return The action that will be used on the action component.
     */
    private Action getThreeDSecureActionModel(ThreeDSecureApprovalAction action) {
        // Maps the decoded action type to the matching Adyen action class. A type outside the
        // three cases leaves the model null, and that null is what gets posted.
        Action actionModel = null;

        switch (action.getType()) {
            case REDIRECT_ACTION:
                //Redirect
                RedirectAction redirectAction = new RedirectAction();
                actionModel = redirectAction;
                redirectAction.setUrl(action.getUrl());
                redirectAction.setMethod(action.getMethod());
                break;
            case FINGERPRINT_ACTION:
                //Fingerprint
                actionModel = new Threeds2FingerprintAction(action.getToken());
                break;
            case CHALLENGE_ACTION:
                //Challenge
                actionModel = new Threeds2ChallengeAction(action.getToken());
                break;
        }

        setThreeDSecureActionData(actionModel, action);

        return actionModel;
    }

    /**
     * Set the payment data result to the action object.
     *
     * @param actionModel The action object that will be used on the action component.
     * @param actionResult The payment data result.
     */
    private void setThreeDSecureActionData(Action actionModel, ThreeDSecureApprovalAction actionResult) {
        // Copies the payment data, method type and type string onto the Adyen action. A null model
        // is left untouched.
        if (actionModel == null) {
            return;
        }

        actionModel.setPaymentData(actionResult.getPaymentData());
        actionModel.setPaymentMethodType(actionResult.getPaymentMethodType());
        actionModel.setType(actionResult.getType().getValue());
    }

    public void logStart3DS(boolean isContinueOverlay) {
        // The total goes out divided by 100 as a decimal string, so a total of 1250 is logged as
        // "12.5". The flag selects which button is credited with the start.
        EventData.Builder eventBuilder = new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.START_3DS)
            .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()),
                (isContinueOverlay ? LinkLocations.START_3DS_CONTINUE_OVERLAY_BUTTON : LinkLocations.START_3DS_PLACE_ORDER_BUTTON_3DS).value(getApplicationContext()))
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplication().getString(getScreenName()))
            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()))
            .addCustomAttribute(Attributes.TOTAL.value(getApplicationContext()), String.valueOf(helper.getTotal() / 100));

        analyticsCallback.logEventData(eventBuilder.build());
    }

    public void log3DSCompleted() {
        // TIME is the whole seconds since the stored 3DS start, truncated. For example, 95,400 ms
        // gives "95". The start must have been stored first, as the init and result paths do.
        EventData.Builder eventBuilder = new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.COMPLETE_3DS)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplication().getString(getScreenName()))
            .addCustomAttribute(Attributes.TIME.value(getApplicationContext()), Long.toString(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Preferences.getThreeDSecureFlowStartedTime(getApplicationContext()))))
            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()))
            .addCustomAttribute(Attributes.TOTAL.value(getApplicationContext()), String.valueOf(helper.getTotal() / 100));

        analyticsCallback.logEventData(eventBuilder.build());
    }

    public void log3DSFailed() {
        // Same attributes as the completion event, with the elapsed time measured from the same
        // stored start.
        EventData.Builder eventBuilder = new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.FAILED_3DS)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplication().getString(getScreenName()))
            .addCustomAttribute(Attributes.TIME.value(getApplicationContext()), Long.toString(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Preferences.getThreeDSecureFlowStartedTime(getApplicationContext()))))
            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()))
            .addCustomAttribute(Attributes.TOTAL.value(getApplicationContext()), String.valueOf(helper.getTotal() / 100));

        analyticsCallback.logEventData(eventBuilder.build());
    }

    // endregion Adyen 3DS

    // region Cardinal

    /**
     * Call the cardinal API for 3DS2.
     */
    private void callCardinalSDK() {
        // The flag is set before anything else so that onResume ignores the app pausing while the
        // SDK runs. The loaders stay up until onSetupCompleted.
        isCardinalSDKCalled = true;
        _progressVisibility.postValue(true);
        _backgroundProcessing.postValue(true);
        //Initialize the Cardinal SDK
        CardinalConfigurationParameters cardinalConfigurationParameters = new CardinalConfigurationParameters();
        // A fresh configuration is applied on every call: environment, request and challenge
        // timeouts, all five render types, both UI types and a default UiCustomization.
        cardinalConfigurationParameters.setEnvironment(CardinalEnvironment.STAGING);
        cardinalConfigurationParameters.setRequestTimeout(8000);
        cardinalConfigurationParameters.setChallengeTimeout(5);

        JSONArray rType = new JSONArray();
        rType.put(CardinalRenderType.OTP);
        rType.put(CardinalRenderType.SINGLE_SELECT);
        rType.put(CardinalRenderType.MULTI_SELECT);
        rType.put(CardinalRenderType.OOB);
        rType.put(CardinalRenderType.HTML);
        cardinalConfigurationParameters.setRenderType(rType);
        cardinalConfigurationParameters.setUiType(CardinalUiType.BOTH);

        //UI Customization
        UiCustomization customization = new UiCustomization();
        cardinalConfigurationParameters.setUICustomization(customization);

        this.cardinal.configure(getApplication(), cardinalConfigurationParameters);
        // The kept approval action is the value handed to Cardinal init.
        this.cardinal.init(approvalAction, new CardinalInitService() {

            @Override
            public void onSetupCompleted(String consumerSessionId) {
                // When setup completes, the marker "cyber" is posted as the action result with the
                // current hash, and postAdditionalInfo then reads it to choose CyberSource CVV
                // handling.
                AuthPaymentRequestBody authInfo = new AuthPaymentRequestBody(initPaymentHash, new AuthInfo("cyber"));

                _progressVisibility.postValue(false);
                _backgroundProcessing.postValue(false);
                postAdditionalInfo(authInfo);
            }

            @Override
            public void onValidated(ValidateResponse validateResponse, String serverJWT) {
                // Validation results are only logged. The flow continues through
                // postAdditionalInfo and _continueCardinal.
                Log.i(TAG, "onValidated");
            }
        });
    }

    // endregion

    /**
     * Marks that the redirect flow was triggered.
     */
    public void notifyRedirectComponent() {
        // Called by the view when it starts the redirect itself, so that onResume does not count
        // the pause as a 3DS failure.
        isRedirectFlowTriggered = true;
    }

    /**
     * Obtain the payment processor id.
     *
     * @return Obtain the payment processor id.
     */
    private int getPaymentProcessorId() {
        // Walks every available method and returns the processor id of the last iDEAL entry, or 0
        // when the venue lists no iDEAL method.
        AvailablePaymentMethod[] availablePaymentMethods = coreModule.getCurrentVenue().getAvailablePaymentMethods();

        int processorId = 0;

        for (AvailablePaymentMethod availablePaymentMethod : availablePaymentMethods) {
            if (availablePaymentMethod.getPaymentMethodType() == PaymentMethod.Type.IDEAL) {
                processorId = availablePaymentMethod.getPaymentProcessorId();
            }
        }

        return processorId;
    }

    /**
     * Initializes payment by sending the payment init request.
     *
     * @param paymentMethod The payment method used.
     */
    private void initPayment(final PaymentMethod paymentMethod) {
        // The request matches initPaymentGetHashAndUrl's. The loaders are hidden before
        // handleOnSuccessInitPayment runs. A null method is read only by preparePaymentInfo's
        // zero-amount branch, which does not dereference it.
        PaymentInitRequestBody paymentInitRequestBody = new PaymentInitRequestBody(coreModule.getCurrentVenue().getId(), preparePaymentInfo(paymentMethod), getOrderInfo(), deviceInfo);
        _progressVisibility.postValue(true);
        _backgroundProcessing.postValue(true);
        // Used for zero-amount orders and for non-card methods, whose follow-up steps are handled
        // by handleOnSuccessInitPayment.
        coreModule.postInitPaymentRequest(response -> {
            _progressVisibility.postValue(false);
            _backgroundProcessing.postValue(false);
            handleOnSuccessInitPayment(response, paymentMethod);
        }, paymentInitRequestBody, error -> {
            _progressVisibility.postValue(false);
            _backgroundProcessing.postValue(false);
            _showResponseErrorMessage.postValue(error);
        });
    }

    /**
     * Handle a success response of th init payment request.
     *
     * @param response The success response.
     * @param paymentMethod The payment method that was used.
     */
    protected void handleOnSuccessInitPayment(PostInitPaymentResponse response, PaymentMethod paymentMethod) {
        // Stores the hash and processor id, starts polling if allowed, then picks the first
        // matching step. Every web page opened here is marked as not being 3DS.
        initPaymentHash = response.getInitHash();
        paymentProcessorId = response.getPaymentProcessorTypeId();

        // Polling starts before the branch so that a payment finished outside the app, or in a tab
        // that never returns a result, is still detected.
        if (response.isWebhooksAllowed()) {
            startShortPollingForWebhooks(initPaymentHash, response.getExpirationTimeInSeconds(), response.getPollingInterval());
        }


        // Google Pay needs additional info to build its request. Then, in order: a checkout URL,
        // an approval URL (custom tab or web page), additional info without actions, and the first
        // action URL.
        if (response.getAdditionalInfo() != null && paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GOOGLE_PAY) {
            requestGooglePayPayment(response);
        } else if (response.getAdditionalInfo() != null && response.getAdditionalInfo().getCheckoutUrl() != null) {
            _toWebPaymentMethod.postValue(getWebPaymentData(response.getAdditionalInfo().getCheckoutUrl(), false, null, paymentProcessorId));
        } else if (response.getAdditionalInfo() != null && response.getAdditionalInfo().getApprovalUrl() != null) {
            if (isMethodUsingCustomChromeTabs()) {
                _toCustomChromeTabsPaymentMethod.postValue(response.getAdditionalInfo().getApprovalUrl());
            } else {
                _toWebPaymentMethod.postValue(getWebPaymentData(response.getAdditionalInfo().getApprovalUrl(), false, null, paymentProcessorId));
            }
        } else if (response.getAdditionalInfo() != null && response.getActions() == null) {
            _toWebPaymentMethod.postValue(getWebPaymentData(response.getAdditionalInfo().getApprovalUrl(), false, null, paymentProcessorId));
        } else if (!CollectionUtils.isEmpty(response.getActions())) {
            // Otherwise nothing more is needed from the user, and the order is created directly.
            _toWebPaymentMethod.postValue(getWebPaymentData(response.getActions().get(0).getUrl(), false, null, paymentProcessorId));
        } else {
            prepareCreateOrder();
        }
    }

    /**
     * Prepare to create the order.
     */
    public void prepareCreateOrder() {
        // Many paths end here: init responses, auth responses, result Intents, polling ticks and
        // Google Pay. The rules are checked again, and when they fail, the matching popup appears
        // instead.
        PaymentMethod paymentMethod = isZeroAmountPayment() ? null : coreModule.getPreselectedPaymentMethod();
        Venue venue = coreModule.getCurrentVenue();

        if (!isOrderCreationEnabled(paymentMethod, venue)) {
            handlePopup(paymentMethod, venue);
            return;
        }

        // Only one request may be in flight. After a failure, calls are ignored until
        // setOrderFailedFlagValue clears the flag 6 seconds later.
        if (!orderCreationInitiated && !isOrderAlreadyFailed) {
            orderCreationInitiated = true;

            OrderType orderType = getOrderType();
            ClientInfo clientInfo = getClientInfo();
            PaymentInfo paymentInfo = getPaymentInfo(paymentMethod);

            // Cash is stored as a double in major units and sent as whole minor units; for
            // example, 12.5 becomes 1250. The product is rounded, as it is not exact in floating
            // point (32.30 * 100 is just below 3230).
            orderType.setCustomerCashAmount((int) Math.round(enteredCashAmount * 100.0));

            CreateOrderRequest.Builder builder = new CreateOrderRequest.Builder(coreModule.getCurrentSingularPoint())
                .setPaymentMethodId(!isZeroAmountPayment() ? paymentMethod.getId() : null).setTipRate(isVisibleTipComponent() ? helper.getTipProgress() : 0)
                .setOrderType(orderType).setClientInfo(clientInfo)
                .setDiscountCards(isDiscountCardsEnabled() ? coreModule.getDiscountCards() : null)
                .setReorderInfo(isReorder).setPaymentInfo(paymentInfo).setPromiseToken(deliveryPromiseToken);

            helper.addItemsToRequest(builder, false);

            // Web methods that came back with page parameters get the background loader while the
            // order request runs.
            if (webPaymentParams != null && paymentMethod != null &&
                (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAY_PAL ||
                    paymentMethod.getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO ||
                    paymentMethod.getPaymentMethodType() == PaymentMethod.Type.IDEAL ||
                    paymentMethod.getPaymentMethodType() == PaymentMethod.Type.PAYMAYA)) {
                _backgroundProcessing.postValue(true);
            }
            startPayment(builder);
        }
    }

    public boolean isVisibleTipComponent() {
        return coreModule.isTipAvailable();
    }

    private void startPayment(CreateOrderRequest.Builder builder) {

        // An empty cart or an order already created ends the attempt without a request.
        // orderCreationInitiated is not cleared on these returns.
        if (builder.isCartEmpty()) {
            return;
        }

        if (isOrderAlreadyCreated) {
            return;
        }

        // The Cardinal flag is cleared so that onResume applies its 3DS failure check again once
        // the order flow starts.
        _backgroundProcessing.postValue(true);

        isCardinalSDKCalled = false;

        // createRequest adds banked credits or a direct promo before sending. The background
        // loader stays on until finishPayment.
        coreModule.postCreateOrder(createRequest(builder.build()), response -> {
            _backgroundProcessing.postValue(true);
            logSuccessPurchase(response.getOrder());
            logOrderPlaced(response.getOrder());
            logProductPurchased(response.getOrder());
            coreModule.clearCurrentSingularPoint();
            // Marking the order created here keeps a later polling success from fetching and
            // finishing it a second time.
            isOrderAlreadyCreated = true;
            coreModule.setReordering(false);
            coreModule.setOrderingInAdvanceSelected(null);

            // With rewards, loyalty data is refreshed first. finishPayment runs on every outcome
            // of that refresh.
            if (coreModule.hasRewards()) {
                updateLoyaltyPointsAndRewardList(response);
            } else {
                finishPayment(response);
            }
        }, error -> {
            // Only the first error is handled. Later errors are dropped until the failed flag is
            // cleared.
            if (isOrderAlreadyFailed) {
                return;
            }

            // The loaders are hidden, the place-order listener is turned back on, and the Cardinal
            // flag is cleared, so the user can try again once the flag resets.
            isOrderAlreadyFailed = true;

            _backgroundProcessing.postValue(false);
            _progressVisibility.postValue(false);
            _enablePlaceOrderListener.call();
            isCardinalSDKCalled = false;

            // A 401 opens the sign-in flow and posts the payment method again, and the failed flag
            // is set up to reset.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                analyticsCallback.logEventData(new EventData.Builder(ProfileType.VIEW_CREATE_ACCOUNT_OR_LOGIN_OVERLAY)
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.PLACE_ORDER_BUTTON.value(getApplicationContext()))
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplication().getString(getScreenName()))
                    .build());
                _goToAuthProcess.call();
                handlePaymentMethodData();
                setOrderFailedFlagValue(false);
            } else if (error != null && error.networkResponse != null && error.networkResponse.data != null && GsonRequest.buildErrorResponse(error.networkResponse).getCode() == 1008) {
                // Server code 1008 shows the error with a listener and marks the current venue
                // ORDERING_DISABLED, so later rule checks see the venue state set here.
                _showResponseErrorMessageWithListener.postValue(error);
                coreModule.getCurrentVenue().setState(State.ORDERING_DISABLED);
                setOrderFailedFlagValue(false);
            } else {
                ErrorResponse deliveryError;

                // Delivery orders: code 1006 reloads delivery times through setDeliveryTimes,
                // which resets the failed flag when its request answers. Any other error is shown
                // directly.
                if (coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY) {
                    deliveryError = error != null && error.networkResponse != null ? GsonRequest.buildErrorResponse(error.networkResponse) : null;
                    if (deliveryError != null && (deliveryError.getCode() == 1006)) {
                        setDeliveryTimes(deliveryError.getCode(), deliveryError.getErrorId());
                    } else {
                        _showResponseErrorMessage.postValue(error);
                        setOrderFailedFlagValue(false);
                    }
                } else if (coreModule.getCurrentOrderType().getType() == OrderType.Type.FOODSPOT) {
                    // Foodspot orders: code 1011 reloads foodspot times and may offer a changed
                    // time. Any other error is shown directly.
                    deliveryError = error != null && error.networkResponse != null ? GsonRequest.buildErrorResponse(error.networkResponse) : null;
                    if (deliveryError != null && (deliveryError.getCode() == 1011)) {
                        handleFoodspotOrderError();
                        setOrderFailedFlagValue(false);
                    } else {
                        _showResponseErrorMessage.postValue(error);
                        setOrderFailedFlagValue(false);
                    }
                } else {
                    // Pickup-like orders: the server error body is parsed once and its code picks
                    // one of three branches.
                    ErrorResponse pickupError = error != null && error.networkResponse != null ? GsonRequest.buildErrorResponse(error.networkResponse) : null;

                    // Code 1004 reloads pickup times and posts them to the view, and the failed
                    // flag is reset so that placing the order can be tried again.
                    if (pickupError != null && pickupError.getCode() == 1004) {
                        PickupTimeRequestBody pickupTimeRequestBody = new PickupTimeRequestBody(coreModule.getCurrentArea().getSingularPointId());

                        if (coreModule.getOrderingAdvanceDate() != null) {
                            pickupTimeRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(coreModule.getOrderingAdvanceDate()));
                        }

                        coreModule.postPickupTimes(pickupTimeRequestBody, response1 -> {
                            List<Date> pickupTimes = Arrays.asList(response1.getPickupTimes());
                            helper.setPickupTimes(pickupTimes);
                            String orderDescription = OrderTypeUtil.getOrderTypeDescription(coreModule, coreModule.getCurrentOrderType(), coreModule.getPickupTimeSelected());
                            String notificationLinkText = setNotificationLinkBodyText(OrderTypeEnum.TAKEOUT.getName(), coreModule.getPickupTimeSelected());
                            _pickupTimeUpdate.postValue(new PickupTimeData(pickupTimes, orderDescription, notificationLinkText));
                        }, null);
                        setOrderFailedFlagValue(false);
                    } else if (pickupError != null && pickupError.getCode() == 1006) {
                        // Code 1006 on a pickup-like order also goes through setDeliveryTimes.
                        // There, the non-delivery branch shows the time-changed dialog.
                        setDeliveryTimes(pickupError.getCode(), pickupError.getErrorId());
                    } else {
                        _showResponseErrorMessage.postValue(error);
                        setOrderFailedFlagValue(false);
                    }
                }
            }
        });

    }

    private CreateOrderRequest createRequest(CreateOrderRequest request) {

        // Banked credits take precedence over a direct promo, so a request never carries both.
        // finishPayment removes whichever of the two was applied.
        if (coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY && ((PunchLoyaltyModule) coreModule.getLoyaltyModule()).hasCreditsToBeUsed()) {
            request.addBankedCurrency(((PunchLoyaltyModule) coreModule.getLoyaltyModule()).getCreditsToBeUsed());
        } else if (!coreModule.isMenuLoyaltyProgram() && coreModule.hasDirectPromo()) {
            request.addDirectPromoCode(coreModule.getDirectPromo());
        }

        return request;
    }

    /**
     * Initializes short polling requests for the interval specified by the expiration time to check if
     * the payment operation has finished.
     *
     * @param paymentInitHash  The payment init hash
     * @param expirationTime   The amount of time that polling requests will be made.
     * @param requestsInterval The interval on between each request.
     */
    private void startShortPollingForWebhooks(String paymentInitHash, int expirationTime, int requestsInterval) {
        // Cancelling the previous timer keeps a single poller per payment, so ticks from an
        // earlier init cannot drive the new one.
        if (shortPollingTimer != null) {
            shortPollingTimer.cancel();
            shortPollingTimer = null;
        }

        // Both values go through the same conversion, so an expiration of 60 with an interval of 5
        // gives about twelve ticks. CountDownTimer also ticks once right at start.
        shortPollingTimer = new CountDownTimer(Utils.secondsToMillis(expirationTime), Utils.secondsToMillis(requestsInterval)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick sends a status request. Responses can arrive after later ticks, which
                // is why the order flags guard against duplicates.
                handleShortPollingResult(paymentInitHash, this);
            }

            @Override
            public void onFinish() {
                // Cancels the timer held in the field when the countdown ends.
                if (shortPollingTimer != null) {
                    shortPollingTimer.cancel();
                }
            }
        };
        shortPollingTimer.start();
    }

    /**
     * Handles the success result of the status request.
     *
     * @param paymentInitHash The payment init hash for making the status request.
     * @param timer           The timer object
     */
    private void handleShortPollingResult(String paymentInitHash, CountDownTimer timer) {
        // The status response's order flow status selects the action. The request error, on every
        // tick, is posted as a response error.
        coreModule.getInitPaymentStatusRequest(response -> {
            String orderFlowStatus = response.getPaymentInitializationStatus().getOrderFlowStatus();
            String orderId = response.getPaymentInitializationStatus().getOrderId();
            switch (orderFlowStatus) {
                // While the status is PROCESSING, each tick tries prepareCreateOrder, and its
                // flags turn repeats into no-ops. An open custom tab is told to close. Polling
                // goes on.
                case PROCESSING:
                    prepareCreateOrder();
                    if (isMethodUsingCustomChromeTabs()) {
                        _chromeCustomTabClosed.call();
                    }
                    break;
                // A cancelled payment hides every loader, turns the place-order listener back on
                // and stops polling.
                case CANCELLED:
                    _backgroundProcessing.postValue(false);
                    _progressVisibility.postValue(false);
                    _shouldShowLoader.postValue(false);
                    _enablePlaceOrderListener.call();

                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                // The server already holds the order. It is fetched by id and finished here unless
                // the create response got there first. Polling stops either way.
                case SUCCESS:
                    if (orderId != null && !isOrderAlreadyCreated) {
                        coreModule.getOrderStatus(response1 -> {
                            isOrderAlreadyCreated = true;
                            finishPayment(response1);
                        }, error -> {
                            _backgroundProcessing.postValue(false);
                            _showResponseErrorMessage.postValue(error);
                        }, orderId);
                    }

                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                // On failure, prepareCreateOrder runs once more, the loaders are hidden and
                // polling stops.
                case FAILED:
                    prepareCreateOrder();
                    _backgroundProcessing.postValue(false);
                    _shouldShowLoader.postValue(false);
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                // Any other status leaves everything as it is, and the next tick asks again.
                default:
                    break;
            }
        }, _showResponseErrorMessage::postValue, paymentInitHash);
    }

    private void setOrderFailedFlagValue(boolean value) {
        // The failed flag changes only after 6000 ms. For example, after an error at t=0,
        // prepareCreateOrder does nothing until t=6 s, even though orderCreationInitiated is
        // cleared at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isOrderAlreadyFailed = value;
            }
        }, 6000);

        // Any failure path that resets the flag also stops polling, so ticks do not keep retrying
        // the order.
        if (shortPollingTimer != null) {
            shortPollingTimer.cancel();
        }

        orderCreationInitiated = false;
    }

    private void setOrderCreatedFlagValue(boolean value) {
        // The created flag goes back to false 6 seconds after finishPayment, so a new order can
        // start from this view model. Polling is not stopped here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isOrderAlreadyCreated = value;
            }
        }, 6000);

        orderCreationInitiated = false;
    }

    public String getOrderTypeDescription() {
        return OrderTypeUtil.getOrderTypeDescription(coreModule, coreModule.getCurrentOrderType(), coreModule.getPickupTimeSelected());
    }

    /**
     * Asks again for the current foodspot's times. The first returned time is offered in the
     * changed-time dialog. An empty list clears the selection and shows the closed message.
     * Without a current foodspot, nothing happens.
     */
    private void handleFoodspotOrderError() {
        if (coreModule.getCurrentFoodspot() != null) {
            FoodspotTimesRequestBody foodspotTimesRequestBody = new FoodspotTimesRequestBody(coreModule.getCurrentFoodspot().getId());

            if (coreModule.getOrderingAdvanceDate() != null) {
                foodspotTimesRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(coreModule.getOrderingAdvanceDate()));
            }

            coreModule.postFoodspotTimes(foodspotTimesRequestBody, response -> {
                if (!response.getFoodspotTimes().isEmpty()) {
                    FoodspotTime foodspotTime = response.getFoodspotTimes().get(0);
                    _showOrderTimeChangedDialog.postValue(foodspotTime);
                } else {
                    coreModule.setSelectedFoodspotTime(null);
                    _showFoodspotClosedMessage.call();
                }
            }, null);
        }
    }

    public void confirmOrderTimeChangedDialog(FoodspotTime foodspotTime) {
        // Stores the confirmed time, builds the description from its delivery time and the
        // notification text from its finish time, and posts both.
        coreModule.setSelectedFoodspotTime(foodspotTime);
        PickupTime pickupTime = new PickupTime(foodspotTime.getDeliveryAt(), OrderType.Type.FOODSPOT, false);
        PickupTime finishAtTime = new PickupTime(foodspotTime.getFinishAt(), OrderType.Type.FOODSPOT, false);
        String description = OrderTypeUtil.getOrderTypeDescription(coreModule, coreModule.getCurrentOrderType(), pickupTime);
        String notificationLinkText = getFoodspotNotificationLinkText(finishAtTime);
        _pickupTimeUpdate.postValue(new PickupTimeData(description, notificationLinkText));
    }

    public void handlePlaceOrder() {
        // The public entry always checks the delivery promise. The private overload is called with
        // false after an accepted promise, so the promise is checked at most once per tap.
        handlePlaceOrder(true);
    }

    private void handlePlaceOrder(boolean checkPromise) {
        // The place-order event is logged before any check, so it records every tap, including
        // taps that are then sent to sign-in or to a dialog.
        OrderType currentOrderType = coreModule.getCurrentOrderType();
        String eventValue = currentOrderType != null ? getOrderTypeForAnalytics(currentOrderType) : "";
        PaymentMethod preselect;
        Venue currentVenue;
        EventData.Builder placeOrderEventBuilder = new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.PLACE_ORDER);
        placeOrderEventBuilder.addTransactionAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplication().getString(getScreenName()));
        placeOrderEventBuilder.addTransactionAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.PLACE_ORDER_BUTTON.value(getApplicationContext()));
        placeOrderEventBuilder.addTransactionAttribute(Attributes.ORDER_TYPE.value(getApplicationContext()), eventValue);
        placeOrderEventBuilder.addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()));
        placeOrderEventBuilder.addTransactionAttribute(OrderAttributes.IS_REORDER.value(getApplicationContext()), String.valueOf(isReorder));

        analyticsCallback.logEventData(placeOrderEventBuilder.build());

        // With no stored token, the user is sent to sign in and nothing else runs.
        if (Preferences.getToken(getApplicationContext()).getValue() == null) {
            analyticsCallback.logEventData(new EventData.Builder(ProfileType.VIEW_CREATE_ACCOUNT_OR_LOGIN_OVERLAY)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplication().getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.PLACE_ORDER_BUTTON.value(getApplicationContext()))
                .build());
            _goToAuthProcess.call();
        } else {
            // A zero-amount order has no method at all. Otherwise the MenuPay untokenized type is
            // switched back to VISA before any checks.
            preselect = isZeroAmountPayment() ? null : coreModule.getPreselectedPaymentMethod();
            callMenuPayWorkaround(preselect);
            currentVenue = coreModule.getCurrentVenue();

            // A method the venue does not offer for this order type stops the tap with a dialog
            // naming both the method and the order type.
            if (preselect != null && !isPaymentMethodSetForDeliveryType(preselect, currentOrderType)) {
                String title = resources.getString("payment_method_not_accepted_for_order_type",
                    new StringResourceParameter("payment_method", preselect.getPaymentMethodType().getTypeName()),
                    new StringResourceParameter("order_type", OrderTypeEnum.getTypeByEnum(currentOrderType.getType()).getName()));
                String message = resources.getString("payment_method_expired_dialog_message");

                _paymentMethodNotAccepted.postValue(new DialogData(title, message));
                return;
            }

            // A cash delivery or foodspot order with no entered amount opens the cash overlay.
            // handleResult stores the amount, and the next tap moves on.
            if (shouldOpenEnterCashAmount(preselect)) {
                _goToEnterCashAmount.postValue(helper.getAmountForPayment());
                return;
            }

            // Delivery with a promise-enabled venue checks the promise first. On acceptance, the
            // promise check calls back with checkPromise false and reaches finalizePayment.
            if (currentOrderType != null && currentOrderType.getType() == OrderType.Type.DELIVERY && VenueUtils.isPromiseAvailable(coreModule.getDeliveryVenue()) && checkPromise) {
                checkFinalDeliveryPromise(currentVenue.getId());
            } else {
                finalizePayment(preselect, currentVenue, currentOrderType);
            }
        }
    }

    public String prepareNotificationText(String pickupTypeName, PickupTime pickupTime) {
        return setNotificationLinkBodyText(pickupTypeName, pickupTime);
    }

    /**
     * Shows the loaders, then reloads pickup times for the current area. With fromPay true,
     * payment starts only when the selected time is still valid. With a null area, no request is
     * sent.
     */
    private void checkPickupTimes(PaymentMethod preselectedPaymentMethod, Venue currentVenue, boolean fromPay) {
        _progressVisibility.postValue(true);
        _backgroundProcessing.postValue(true);
        PickupTime currentPickupTime = coreModule.getPickupTimeSelected();
        Area currentPickupArea = coreModule.getCurrentArea();

        if (currentPickupArea != null) {
            PickupTimeRequestBody pickupTimeRequestBody = new PickupTimeRequestBody(coreModule.getCurrentArea().getSingularPointId());

            if (coreModule.getOrderingAdvanceDate() != null) {
                pickupTimeRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(coreModule.getOrderingAdvanceDate()));
            }

            coreModule.postPickupTimes(pickupTimeRequestBody, response -> {

                // The helper's pickup times are replaced before the checks, and the order-creation
                // rules read this same list.
                List<Date> dates = Arrays.asList(response.getPickupTimes());

                helper.setPickupTimes(dates);

                // An open venue, or one taking advance orders, with times available: a non-ASAP
                // selection missing from the new list stops the payment. For example, a selected
                // 12:30 against [12:45, 13:00] posts the new times instead of paying.
                if (((currentVenue.isOpen() || currentVenue.isAvailableOrderingInAdvance()) && !CollectionUtils.isEmpty(dates))) {
                    if (!currentPickupTime.isASAP() && !dates.contains(currentPickupTime.getDate())) {
                        List<Date> pickupTimes = Arrays.asList(response.getPickupTimes());
                        String orderTypeDescription = OrderTypeUtil.getOrderTypeDescription(coreModule, coreModule.getCurrentOrderType(), coreModule.getPickupTimeSelected());
                        String notificationLinkText = setNotificationLinkBodyText(OrderTypeEnum.TAKEOUT.getName(), coreModule.getPickupTimeSelected());
                        _pickupTimeUpdate.postValue(new PickupTimeData(pickupTimes, orderTypeDescription, notificationLinkText));
                        hideProgress();
                    } else {
                        // The selected time is ASAP or still offered, so the payment proceeds when
                        // called from the pay flow.
                        if (fromPay) {
                            executePayment(preselectedPaymentMethod);
                        } else {
                            hideProgress();
                        }
                    }
                } else if (!currentVenue.isOpen() && currentVenue.isWillOpen()) {
                    // A venue that is closed but will open still lets the payment proceed.
                    if (fromPay) {
                        executePayment(preselectedPaymentMethod);
                    } else {
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
            }, error -> {
                // A failed time request does not block payment. The pay flow continues with the
                // current selection.
                if (fromPay) {
                    executePayment(preselectedPaymentMethod);
                } else {
                    hideProgress();
                }
            });
        }
    }

    /**
     * Reloads times for the current foodspot, with the in-advance date when one is set, then pays
     * or stops in the same way as checkPickupTimes.
     */
    private void checkFoodSpotTimes(PaymentMethod preselectedPaymentMethod, boolean fromPay) {
        _progressVisibility.postValue(true);
        _backgroundProcessing.postValue(true);

        FoodspotTimesRequestBody foodspotTimesRequestBody = new FoodspotTimesRequestBody(coreModule.getCurrentFoodspot().getId());
        if (coreModule.getOrderingAdvanceDate() != null) {
            foodspotTimesRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(coreModule.getOrderingAdvanceDate()));
        }

        coreModule.postFoodspotTimes(foodspotTimesRequestBody, response -> {
            if (!CollectionUtils.isEmpty(response.getFoodspotTimes())) {
                FoodspotTime foodspotTime = response.getFoodspotTimes().get(0);
                // Without a selected time, the comparison is skipped and payment proceeds. For
                // example, a selected 12:00 against a first returned time of 12:15 opens the
                // dialog.
                Date selectedTime = coreModule.getSelectedFoodspotTime() != null ? coreModule.getSelectedFoodspotTime().getDeliveryAt() : null;

                // A foodspot delivery time that has moved later replaces the selection and stops
                // payment for confirmation. Without a selected time, no comparison is made.
                if (selectedTime != null && foodspotTime.getDeliveryAt().after(selectedTime)) {
                    coreModule.setSelectedFoodspotTime(foodspotTime);
                    _showOrderTimeChangedDialog.postValue(foodspotTime);
                    hideProgress();
                } else {
                    if (fromPay) {
                        executePayment(preselectedPaymentMethod);
                    } else {
                        hideProgress();
                    }
                }
            } else {
                // No foodspot times: the selection is cleared. The closed message appears only
                // when the venue does not take advance orders, and the payment never starts.
                hideProgress();
                coreModule.setSelectedFoodspotTime(null);
                if (!coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
                    _showFoodspotClosedMessage.call();
                }
            }
        }, error -> {
            // As with pickup, a failed request lets the pay flow go on.
            if (fromPay) {
                executePayment(preselectedPaymentMethod);
            } else {
                hideProgress();
            }
        });
    }

    /**
     * Delivery times are asked for the area that matches the order type, at the last delivery
     * address.
     */
    private void checkDeliveryTimes(OrderType currentOrderType, PaymentMethod preselectedPaymentMethod, Venue currentVenue, boolean fromPay) {
        _progressVisibility.postValue(true);
        _backgroundProcessing.postValue(true);
        PickupTime currentDeliveryTime = coreModule.getSelectedDeliveryTime();
        Area area = coreModule.getCurrentVenue().getAreaByOrderTypeId(currentOrderType);
        DeliveryAddress lastDeliveryAddress = LastDeliveryAddressUtil.getLastAddress(coreModule, getApplicationContext());
        DeliveryTimeRequestBody deliveryTimeRequestBody = new DeliveryTimeRequestBody(area.getSingularPointId(), lastDeliveryAddress.getLatitude(), lastDeliveryAddress.getLongitude());

        if (coreModule.getOrderingAdvanceDate() != null) {
            deliveryTimeRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(coreModule.getOrderingAdvanceDate()));
        }

        coreModule.postDeliveryTimes(deliveryTimeRequestBody, response -> {
                if (!CollectionUtils.isEmpty(response.getDeliveryTimes())) {
                    // An open venue whose non-ASAP delivery time is no longer offered goes through
                    // setDeliveryTimes with the response code, and the payment stops.
                    if (currentVenue.isOpen() && !currentDeliveryTime.isASAP() && !response.getDeliveryTimes().contains(currentDeliveryTime.getDate())) {
                        setDeliveryTimes(response.getCode(), null);
                        hideProgress();
                    } else if (!currentVenue.isOpen() && currentVenue.isWillOpen()) {
                        if (fromPay) {
                            executePayment(preselectedPaymentMethod);
                        } else {
                            hideProgress();
                        }
                    } else {
                        if (fromPay) {
                            executePayment(preselectedPaymentMethod);
                        } else {
                            hideProgress();
                        }
                    }
                } else {
                    // An empty delivery-time list only hides the loaders, so no payment starts.
                    hideProgress();
                }
            }, error -> {
                // A request error still lets the payment go on.
                if (fromPay) {
                    executePayment(preselectedPaymentMethod);
                } else {
                    hideProgress();
                }
            });
    }

    private void hideProgress() {
        _progressVisibility.postValue(false);
        _backgroundProcessing.postValue(false);
    }

    private void finalizePayment(PaymentMethod preselectedPaymentMethod, Venue currentVenue, OrderType currentOrderType) {
        // The rules are evaluated once and reused by the branches below.
        boolean isEnabled = isOrderCreationEnabled(preselectedPaymentMethod, currentVenue);

        // A non-card method with a non-zero total and no page parameters yet skips the time checks
        // and starts its init directly, after the vehicle check.
        if (webPaymentParams == null && isEnabled && helper.getTotal() != 0 && preselectedPaymentMethod != null && PaymentMethod.isNonCreditCardPaymentMethod(preselectedPaymentMethod.getPaymentMethodType())) {
            if (!isVehicleInfoValid()) {
                _goToVehicleDetails.call();
            } else {
                initPayment(preselectedPaymentMethod);
            }
        } else if (!isEnabled) {
            // A failed rule shows the popup for the first failing rule and stops.
            handlePopup(preselectedPaymentMethod, currentVenue);
        } else if (!isVehicleInfoValid()) {
            _goToVehicleDetails.call();
        } else if (currentOrderType != null) {
            // Otherwise the time check for the order type runs with fromPay true, and it ends in
            // executePayment. A null order type does nothing.
            if (currentOrderType.getType() == OrderType.Type.DELIVERY) {
                checkDeliveryTimes(currentOrderType, preselectedPaymentMethod, currentVenue, true);
            } else if (currentOrderType.getType() == OrderType.Type.FOODSPOT) {
                checkFoodSpotTimes(preselectedPaymentMethod, true);
            } else {
                checkPickupTimes(preselectedPaymentMethod, currentVenue, true);
            }

        }
    }

    private void executePayment(PaymentMethod paymentMethod) {
        // A zero amount starts a plain init with no method. preparePaymentInfo then sends a null
        // method type.
        if (isZeroAmountPayment()) {
            initPayment(null);
        } else {
            // Non-card methods use the plain init. Card methods with a CyberSource first processor
            // are profiled first. All other card methods use the init that handles 3DS and CVV.
            if (PaymentMethod.isNonCreditCardPaymentMethod(paymentMethod.getPaymentMethodType())) {
                initPayment(paymentMethod);
            } else if (!CollectionUtils.isEmpty(coreModule.getPaymentProcessorTypes()) && coreModule.getPaymentProcessorTypes().get(0).getType() == PaymentProcessorType.CYBERSOURCE) {
                callThreatMatrixSDK(paymentMethod);
            } else {
                initPaymentGetHashAndUrl(paymentMethod);
            }
        }
    }

    private void callMenuPayWorkaround(PaymentMethod preselectedPaymentMethod) {
        // untokenized credit cards are sent as VISA
        if (preselectedPaymentMethod != null && preselectedPaymentMethod.getPaymentMethodType() == PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD) {
            preselectedPaymentMethod.setPaymentMethodType(PaymentMethod.Type.VISA);
        }
    }

    /**
     * Valid when the vehicle section is hidden, or when a saved vehicle has a colour, a brand and
     * model, and a licence plate number.
     */
    private boolean isVehicleInfoValid() {
        return !helper.isVehicleDetailsVisible() || isVehiclePopulated();
    }

    private boolean isVehiclePopulated() {
        Vehicle savedVehicle = coreModule.getSavedVehicle();
        return savedVehicle != null && !TextUtils.isEmpty(savedVehicle.getColor()) &&
            !TextUtils.isEmpty(savedVehicle.getBrandModel()) &&
            !TextUtils.isEmpty(savedVehicle.getLicensePlateNumber());

    }

    /**
     * Logs the purchase from the response order and the current cart, before finishPayment clears
     * the cart. The currency code is empty when no venue is set.
     */
    private void logSuccessPurchase(Order order) {
        ArrayList<ItemInterface> cartItems = coreModule.getCart();
        Currency currency;

        if (coreModule.getCurrentVenue() != null) {
            currency = coreModule.getCurrentVenue().getCurrency();
        } else {
            currency = null;
        }

        PaymentMethod paymentMethod = coreModule.getPreselectedPaymentMethod();
        // An empty string is used when no method is preselected, for example on zero-amount
        // orders.
        String paymentMethodType = paymentMethod != null ? paymentMethod.getPaymentMethodType().getTypeName() : "";
        Brand brand = coreModule.getBrand();
        Venue venue = coreModule.getCurrentVenue();
        EventData.Builder eventBuilder = new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.PURCHASE);
        eventBuilder.addTransactionAttribute(OrderAttributes.REVENUE.value(getApplicationContext()), String.valueOf(order.getTotal()));
        eventBuilder.addTransactionAttribute(OrderAttributes.PAYMENT_METHOD_TYPE.value(getApplicationContext()), paymentMethodType);
        eventBuilder.addTransactionAttribute(Attributes.ORDER_TYPE.value(getApplicationContext()), getOrderTypeForAnalytics());
        eventBuilder.addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venue));
        // The identification-number and company-name attributes are added only when both the brand
        // and the account hold a value.
        eventBuilder.addCartItems(cartItems, currency != null ? currency.getCode() : "");
        eventBuilder.addTransactionAttribute(OrderAttributes.POINTS_ACCRUED.value(getApplicationContext()), String.valueOf(helper.getCalculations().getLoyaltyInfo().getPointsAccrued()));
        eventBuilder.addTransactionAttribute(OrderAttributes.ORDER_ID.value(getApplicationContext()), String.valueOf(order.getId()));
        eventBuilder.addTransactionAttribute(OrderAttributes.TRANSACTION_ID.value(getApplicationContext()), order.getUuid());
        eventBuilder.addTransactionAttribute(OrderAttributes.CURRENCY.value(getApplicationContext()), String.valueOf(order.getVenueInfo().getCurrency().getCode()));
        eventBuilder.addTransactionAttribute(OrderAttributes.AFFILIATION.value(getApplicationContext()), String.valueOf(order.getVenueId()));
        eventBuilder.addTransactionAttribute(Attributes.DISCOUNT_APPLIED.value(getApplicationContext()), String.valueOf(getDiscountInCart() != null));
        String nitNumberValue = getDemographicValue(brand, Demographic.DemographicType.IDENTIFICATION_NUMBER);
        String companyNameValue = getDemographicValue(brand, Demographic.DemographicType.COMPANY_NAME);

        if (nitNumberValue != null) {
            eventBuilder.addTransactionAttribute(OrderAttributes.NIT_NUMBER.value(getApplicationContext()), nitNumberValue);
        }

        if (companyNameValue != null) {
            eventBuilder.addTransactionAttribute(OrderAttributes.COMPANY_NAME.value(getApplicationContext()), companyNameValue);
        }

        analyticsCallback.logEventData(eventBuilder.build());

        //save the travel type of a smart order
        if (order.getTriggerType() == Order.TriggerType.SMART && helper.getTravelingTypeModel() != null) {
            // For smart orders, the travel type is saved under the new order id.
            Preferences.saveSmartOrderTravelType(getApplicationContext(), order.getId(), helper.getTravelingTypeModel().getTravelType());
        }
        // clear delivery promise token
        deliveryPromiseToken = null;
    }

    /**
     * Looks up the brand's demographic of this type, then the account demographic with the same
     * id. Null is returned when the brand, either demographic or the account is missing.
     */
    private String getDemographicValue(Brand brand, Demographic.DemographicType demographicType) {
        if (brand == null) {
            return null;
        }

        Demographic demographicByType = brand.findDemographicByType(demographicType);
        String demographicValue = null;

        if (demographicByType != null && coreModule.getAccount() != null) {
            Demographic accountDemographic = coreModule.getAccount().findDemographicById(demographicByType.getId());
            demographicValue = accountDemographic != null ? accountDemographic.getDemographicValue() : null;
        }

        return demographicValue;
    }

    /**
     * Lighter event than the purchase event: no cart items, loyalty points or transaction id.
     */
    private void logOrderPlaced(Order order) {
        PaymentMethod paymentMethod = coreModule.getPreselectedPaymentMethod();
        String paymentMethodType = paymentMethod != null ? paymentMethod.getPaymentMethodType().getTypeName() : "";
        EventData.Builder eventBuilder = new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.ORDER_PLACED);
        eventBuilder.addCustomAttribute(OrderAttributes.REVENUE.value(getApplicationContext()), String.valueOf(order.getTotal()));
        eventBuilder.addCustomAttribute(OrderAttributes.PAYMENT_METHOD_TYPE.value(getApplicationContext()), paymentMethodType);
        eventBuilder.addCustomAttribute(Attributes.ORDER_TYPE.value(getApplicationContext()), getOrderTypeForAnalytics());
        eventBuilder.addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue()));
        eventBuilder.addCustomAttribute(OrderAttributes.ORDER_ID.value(getApplicationContext()), String.valueOf(order.getId()));
        eventBuilder.addCustomAttribute(OrderAttributes.CURRENCY.value(getApplicationContext()), String.valueOf(order.getVenueInfo().getCurrency().getCode()));
        eventBuilder.addCustomAttribute(Attributes.DISCOUNT_APPLIED.value(getApplicationContext()), String.valueOf(getDiscountInCart() != null));

        analyticsCallback.logEventData(eventBuilder.build());
    }

    /**
     * Sends the cart items with the order id. It must run before finishPayment clears the cart.
     */
    private void logProductPurchased(Order order) {
        ArrayList<ItemInterface> cartItems = coreModule.getCart();
        Currency currency = coreModule.getCurrentVenue() != null ? coreModule.getCurrentVenue().getCurrency() : null;
        EventData.Builder eventBuilder = new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.PRODUCT_PURCHASED);
        eventBuilder.addCustomAttribute(OrderAttributes.ORDER_ID.value(getApplicationContext()), String.valueOf(order.getId()));
        eventBuilder.addCartItems(cartItems, currency != null ? currency.getCode() : "");

        analyticsCallback.logEventData(eventBuilder.build());
    }

    private Application getApplicationContext() {
        return getApplication();
    }

    /**
     * An empty string when no order type is set.
     */
    private String getOrderTypeForAnalytics() {
        return coreModule.getCurrentOrderType() != null ? getOrderTypeForAnalytics(coreModule.getCurrentOrderType()) : "";
    }

    private String getOrderTypeForAnalytics(OrderType orderType) {
        switch(orderType.getType()) {
            case TAKEOUT:
                return Attributes.ORDER_TYPE_TAKEOUT.value(getApplicationContext());
            case DELIVERY:
                return Attributes.ORDER_TYPE_DELIVERY.value(getApplicationContext());
            case FOODSPOT:
                return Attributes.ORDER_TYPE_FOODSPOT.value(getApplicationContext());
            // Every type other than takeout, delivery and foodspot, curbside included, is reported
            // as dine-in.
            default:
                return Attributes.ORDER_TYPE_DINE_IN.value(getApplicationContext());
        }
    }

    /**
     * True only when the venue offers this method type with no visibility scopes at all, or with a
     * MOBILE application scope together with an order-type scope for this order type.
     */
    private boolean isPaymentMethodSetForDeliveryType(PaymentMethod paymentMethod, OrderType orderType) {
        if (paymentMethod == null) {
            return false;
        }

        AvailablePaymentMethod[] availablePaymentMethods = coreModule.getCurrentVenue().getAvailablePaymentMethods();
        if (availablePaymentMethods == null) {
            return false;
        }

        // Entries are matched by method type. The first matching entry that decides returns the
        // answer. An entry that decides nothing lets the search go on.
        for (AvailablePaymentMethod availablePaymentMethod : availablePaymentMethods) {
            if(availablePaymentMethod.getPaymentMethodType() == paymentMethod.getPaymentMethodType()) {

                if (availablePaymentMethod.getVisibilityScopes() == null) {
                    return true;
                }

                // The order-type scopes are checked only inside a MOBILE application scope. For
                // example, scopes [application MOBILE, order type DELIVERY] with a takeout order
                // match nothing and end in false.
                for (VisibilityScopes visibilityScope : availablePaymentMethod.getVisibilityScopes()) {
                    if (visibilityScope.getScopeType() == VisibilityScopes.Type.APPLICATION_TYPE && visibilityScope.getScopeId() == VisibilityScopes.ScopeId.MOBILE) {
                        for (VisibilityScopes visibilityOrderScope : availablePaymentMethod.getVisibilityScopes()) {
                            if (visibilityOrderScope.getScopeType() == VisibilityScopes.Type.ORDER_TYPE) {
                                // An order-type scope with a null id rejects the method as soon as
                                // the search reaches it.
                                if (visibilityOrderScope.getScopeId() == null) {
                                    return false;
                                } else if (orderType.getTypeId() == visibilityOrderScope.getScopeId().getScopeTypeId()) {
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
        }

        return false;
    }

    /**
     * Only cash on delivery or foodspot orders asks for an amount, and only while the entered
     * amount is still exactly 0.0.
     */
    private boolean shouldOpenEnterCashAmount(PaymentMethod paymentMethod) {
        if (paymentMethod == null) {
            return false;
        }

        PaymentMethod.Type paymentMethodType = paymentMethod.getPaymentMethodType();
        OrderType.Type orderType = coreModule.getCurrentOrderType().getType();
        return paymentMethodType == PaymentMethod.Type.CASH_PAYMENT && (orderType == OrderType.Type.DELIVERY || orderType == OrderType.Type.FOODSPOT) && enteredCashAmount == 0.0;
    }

    /**
     * Two rule sets. Takeout, curbside and quick-service dine-in check more rules, and every other
     * type checks the rest. handlePopup turns the first failing rule into a message.
     */
    private boolean isOrderCreationEnabled(PaymentMethod paymentMethod, Venue currentVenue) {
        if (coreModule.getCurrentOrderType().getType() == OrderType.Type.TAKEOUT || coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE || coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN_QS) {
            // A pickup-like order at a closed venue is allowed only when ordering in advance.
            if (!currentVenue.isOpen() && coreModule.getOrderingAdvanceDate() == null) {
                return false;
            }

            // A full-service area needs a table, meaning a singular point id other than 0.
            if (area.getAreaType() == Area.Type.FULL_SERVICE && coreModule.getCurrentSingularPoint() == 0) {
                return false;
            }

            // Pickup-like orders need notifications turned on.
            if (!PermissionsActivity.Permissions.NOTIFICATION.areNotificationsEnabled(getApplicationContext())) {
                return false;
            }

            // A missing method blocks only non-zero amounts. Checking this first keeps
            // isPaymentMethodAllowed from reading a null method.
            if (paymentMethod == null && helper.getAmountForPayment() != 0.0) {
                return false;
            }

            if (!isPaymentMethodAllowed(paymentMethod, currentVenue)) {
                return false;
            }

            if (paymentMethod != null && paymentMethod.isExpired()) {
                return false;
            }

            if (coreModule.getAccount().getPhoneNumber().isEmpty()) {
                return false;
            }

            // An empty pickup-time list blocks the order when there is no advance date, or when
            // DateUtils.compareDates returns true for the advance date against now.
            if ((coreModule.getOrderingAdvanceDate() == null || DateUtils.compareDates(coreModule.getOrderingAdvanceDate(), Calendar.getInstance().getTime()))
                && CollectionUtils.isEmpty(helper.getPickupTimes())) {
                return false;
            }

            return true;
        }

        // Other order types check the table, method, availability and expiry rules. Notifications
        // and pickup times are not checked.
        if (area.getAreaType() == Area.Type.FULL_SERVICE && coreModule.getCurrentSingularPoint() == 0) {
            return false;
        }

        if (paymentMethod == null && helper.getAmountForPayment() != 0.0) {
            return false;
        }

        if (!isPaymentMethodAllowed(paymentMethod, currentVenue)) {
            return false;
        }

        if (paymentMethod != null && paymentMethod.isExpired()) {
            return false;
        }

        // The takeout, curbside and dine-in cases have already returned above, so the phone rule
        // takes effect here only for delivery and foodspot.
        return !((coreModule.getCurrentOrderType().getType() == OrderType.Type.TAKEOUT || coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE || coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN_QS || coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY || coreModule.getCurrentOrderType().getType() == OrderType.Type.FOODSPOT) && coreModule.getAccount().getPhoneNumber().isEmpty());
    }

    /**
     * A signed-in customer's address comes from the core module. Otherwise it comes from the
     * address saved in internal storage.
     */
    private DeliveryAddress getCurrentDeliveryAddress() {
        if (coreModule.isLoggedIn()) {
            return coreModule.getCustomerDeliveryAddress();
        }
        else {
            return LastDeliveryAddressUtil.getLastAddressFromInternalStorage(getApplication());
        }
    }

    /**
     * Asks the server for a delivery promise at the selected time and compares the result with
     * that time.
     */
    private void checkFinalDeliveryPromise(int storeId) {
        _progressVisibility.postValue(true);
        DeliveryVenue deliveryVenue = coreModule.getDeliveryVenue();
        PickupTime selectedDeliveryTime = coreModule.getSelectedDeliveryTime();

        // A delivery time without a date starts from the venue's estimated promise time. A time
        // already past is moved up to now.
        if (selectedDeliveryTime.getDate() == null) {
            selectedDeliveryTime.setDate(deliveryVenue.getDeliveryPromise().getEstimatedTime());
        }

        // Now is taken as a UTC ISO 8601 string with milliseconds and parsed back into a Date, so
        // it can be compared with the selected time.
        Date currentTime = DateUtils.getDateForISO8601String(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now()));
        if (selectedDeliveryTime.getDate().before(currentTime)) {
            selectedDeliveryTime.setDate(currentTime);
        }

        // The selected time is captured before the request, and the response is compared with this
        // value.
        long selectedTime = selectedDeliveryTime.getDate().getTime();

        DeliveryPromiseRequestBody deliveryPromiseRequestBody = new DeliveryPromiseRequestBody(getCurrentDeliveryAddress().getLatitude(), getCurrentDeliveryAddress().getLongitude());
        deliveryPromiseRequestBody.expectedDeliveryTime = DateUtils.getISO8601StringForDate(selectedDeliveryTime.getDate(), Locale.getDefault());
        deliveryPromiseRequestBody.storeIds = Arrays.asList(new Integer[]{storeId});
        deliveryPromiseRequestBody.timeUnitPrecision = DeliveryPromiseRequestBody.TimeUnitType.MILLISECOND.getUnitType();

        // Success hides the progress indicator. An error only hides it, so the place-order flow
        // simply stops.
        coreModule.postDeliveryPromise(deliveryPromiseRequestBody, response -> {
            _progressVisibility.postValue(false);
            if (!CollectionUtils.isEmpty(response.getDeliveryPromise())) {
                DeliveryPromise deliveryPromiseTime = response.getDeliveryPromise().get(0);
                long promiseTime = deliveryPromiseTime.getEstimatedTime().getTime();

                // Absolute gap in whole minutes. For example, a promise at 12:10 against a
                // selection of 12:00 gives 10, more than 5, so the new time is stored and the
                // dialog opens.
                long timeDifference = TimeUnit.MILLISECONDS.toMinutes(Math.abs(promiseTime - selectedTime));

                if (timeDifference > DELIVERY_PROMISE_ORDER_CHANGED_TIME_BUFFER) {
                    selectedDeliveryTime.setDate(deliveryPromiseTime.getEstimatedTime());
                    _showDeliveryTimeChangedDialog.call();
                } else {
                    // Within the buffer, the promise token is kept for the create request, and
                    // placing the order resumes without another promise check.
                    setDeliveryPromiseToken(deliveryPromiseTime.getToken());
                    handlePlaceOrder(false);
                }
            } else {
                // An empty promise list shows the promise-changed dialog.
                _showDeliveryPromiseChangedDialog.call();
            }
        }, error -> _progressVisibility.postValue(false));
    }

    /**
     * For pickup-like types, an empty pickup-time list reports the closing time first, under the
     * same date rule as isOrderCreationEnabled.
     */
    private void handlePopup(PaymentMethod paymentMethod, Venue currentVenue) {
        if (coreModule.getCurrentOrderType().getType() == OrderType.Type.TAKEOUT || coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE || coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN_QS) {
            if (coreModule.getOrderingAdvanceDate() == null || DateUtils.compareDates(coreModule.getOrderingAdvanceDate(), Calendar.getInstance().getTime())) {
                if (CollectionUtils.isEmpty(helper.getPickupTimes())) {
                    _showClosingTimeErrorMessage.call();
                    return;
                }
            }
        }

        // The remaining rules are reported in this order: missing method, unavailable method,
        // expired method, table, notifications, then phone number. Only the first one that applies
        // produces a message.
        if (paymentMethod == null && helper.getAmountForPayment() != 0.0) {
            _paymentMethodChanged.call();
        } else if (!isPaymentMethodAllowed(paymentMethod, currentVenue)) {
            String title = resources.getString("payment_method_not_available_error_title", new StringResourceParameter("payment_method", paymentMethod.getPaymentMethodType().getTypeName()));
            String message = resources.getString("payment_method_not_available_error_message",
                new StringResourceParameter("venue_name", currentVenue.getName()),
                new StringResourceParameter("payment_method", paymentMethod.getPaymentMethodType().getTypeName()));

            _paymentMethodNotAvailable.postValue(new DialogData(title, message));
        } else if (paymentMethod != null && paymentMethod.isExpired()) {
            _paymentMethodExpired.call();
        } else if (area.getAreaType() == Area.Type.FULL_SERVICE && coreModule.getCurrentSingularPoint() == 0) {
            _goToTableEnter.call();
        } else if ((coreModule.getCurrentOrderType().getType() == OrderType.Type.TAKEOUT || coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE || coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN_QS)
            && !PermissionsActivity.Permissions.NOTIFICATION.areNotificationsEnabled(getApplication())) {
            _notificationDisabled.call();
        } else if ((coreModule.getCurrentOrderType().getType() == OrderType.Type.TAKEOUT || coreModule.getCurrentOrderType().getType() == OrderType.Type.CURBSIDE || coreModule.getCurrentOrderType().getType() == OrderType.Type.DINEIN_QS || coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY || coreModule.getCurrentOrderType().getType() == OrderType.Type.FOODSPOT) && coreModule.getAccount().getPhoneNumber().isEmpty()) {
            _goToPhoneInput.call();
        }
    }

    /**
     * A zero-amount order accepts any method, including none. Otherwise the method type must
     * appear in the venue's available methods.
     */
    private boolean isPaymentMethodAllowed(PaymentMethod paymentMethod, Venue currentVenue) {
        if (isZeroAmountPayment()) {
            return true;
        }

        for (AvailablePaymentMethod availablePaymentMethod : currentVenue.getAvailablePaymentMethods()) {
            if (paymentMethod.getPaymentMethodType() == availablePaymentMethod.getPaymentMethodType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Posts the method the screen shows: null for zero-amount orders, and under MenuPay without
     * tokenization a VISA card is shown as an untokenized credit card.
     */
    private void handlePaymentMethodData() {
        final PaymentMethod paymentMethod = isZeroAmountPayment() ? null : coreModule.getPreselectedPaymentMethod();

        // The type is changed in place on the method object. callMenuPayWorkaround and
        // getPaymentInfo change it back and forth at later steps.
        if (shouldChangePaymentMethodTypeMenuPay(paymentMethod)) {
            paymentMethod.setPaymentMethodType(PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD);
        }

        _paymentMethodUpdate.postValue(paymentMethod);
    }

    /**
     * This method gets the title of a payment method
     *
     * @param paymentMethod The payment method
     * @return Get the name or title of the payment method
     */
    public String getPaymentMethodTitle(PaymentMethod paymentMethod) {
        // Starts from the card type name, or an empty string. For card methods, the card label
        // follows with the localized "expired" text when an expired credit card is shown.
        PaymentMethod.Type paymentMethodType = paymentMethod.getPaymentMethodType();
        CardType selectedCardType = CardType.getCardType(paymentMethodType);
        String dialogTitle = "";

        if (selectedCardType != null) {
            dialogTitle = selectedCardType.name;
        }

        // The "%s %s" format always inserts a space, so a card that has not expired ends with a
        // trailing space.
        if (!PaymentMethod.isNonCreditCardPaymentMethod(paymentMethodType)) {
            dialogTitle = String.format("%s %s", paymentMethod.getCardLabel(dialogTitle), (paymentMethod.isCreditCardType() && paymentMethod.isExpired() ? resources.getString("expired") : ""));
        }

        return dialogTitle;
    }

    /**
     * Rewards are updated first, then customer loyalty. finishPayment runs exactly once whichever
     * of the three callbacks fires.
     */
    private void updateLoyaltyPointsAndRewardList(PostCreateOrderResponse response) {
        coreModule.postRewardDiscounts(rewardsResponse -> {
            RewardsListLoader.get(getApplicationContext()).update(rewardsResponse.getDiscounts());
            coreModule.getCustomerAccountLoyalty(Preferences.getUserId(getApplicationContext()), loyaltyResponse -> finishPayment(response), error -> finishPayment(response));
        }, error -> finishPayment(response));
    }

    /**
     * Ends a successful order. Loaders are hidden, the created flag is set to reset, and the cart,
     * tip and discount cards are cleared.
     */
    private void finishPayment(PostCreateOrderResponse response) {
        _backgroundProcessing.postValue(false);
        // Resets the created flag after 6 seconds and clears orderCreationInitiated, which
        // unblocks prepareCreateOrder.
        setOrderCreatedFlagValue(false);
        coreModule.clearCart();
        coreModule.setOrders(new Order[]{response.getOrder()});
        coreModule.clearCurrentTipPercent();
        coreModule.clearDiscountCards();

        // Removes whichever credit or promo createRequest added, using the same conditions.
        if (coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY) {
            ((PunchLoyaltyModule) coreModule.getLoyaltyModule()).removeCreditsToBeUsed();
        }

        if (!coreModule.isMenuLoyaltyProgram() && coreModule.hasDirectPromo()) {
            coreModule.removeDirectPromo();
        }

        // The placed order is posted after the cart and loyalty state are cleared.
        _orderPlaced.postValue(response.getOrder());

        // Delivery orders reload the customer's delivery addresses.
        if (coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY) {
            refreshDeliveryAddresses();
        }
    }

    /**
     * The current address is replaced by the first returned address only when the two are equal.
     * An empty or null response leaves it as it is.
     */
    private void refreshDeliveryAddresses() {
        coreModule.getCustomerDeliveryAddressesAsync(Preferences.getUserId(getApplication()), response -> {
            if (response != null) {
                List<DeliveryAddress> deliveryAddresses = response.getDeliveryAddresses();

                // If there are no delivery addresses in the response, we shouldn't compare.
                coreModule.setCustomerDeliveryAddress(!CollectionUtils.isEmpty(deliveryAddresses) && coreModule.getCustomerDeliveryAddress().equals(deliveryAddresses.get(0)) ?
                    deliveryAddresses.get(0) : coreModule.getCustomerDeliveryAddress());
            }
        }, null);
    }

    /**
     * Handle the result after completing another flow, such as user account or payment method.
     *
     * @param requestCode Determine the flow that occurred and will be handled.
     * @param resultCode  Determine if the flow was successful.
     * @param data        Contains result data from the flow.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored in every branch. A cash result with no extra
        // stores 0.0, so the cash prompt opens again on the next tap.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_CASH_AMOUNT_OVERLAY && data != null) {
            enteredCashAmount = data.getDoubleExtra("entered_cash_amount", 0.0);
        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_PAYMENT_METHOD_CHANGE) {
            // After the payment method changes, the shown method is posted again.
            handlePaymentMethodData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_THREE_D_SECURE) {
            // Returning from the 3DS overlay restarts the timer. A pending Adyen action re-enters
            // the challenge. Otherwise the kept approval URL opens as a 3DS web page.
            if (approvalAction != null && !TextUtils.isEmpty(approvalAction)) {
                Preferences.setThreeDSecureFlowStartedTime(getApplicationContext(), System.currentTimeMillis());
                threeDSecurityChallenge(approvalAction);
            } else {
                Preferences.setThreeDSecureFlowStartedTime(getApplicationContext(), System.currentTimeMillis());
                logStart3DS(true);
                _toWebPaymentMethod.postValue(getWebPaymentData(approvalURL, true, null, paymentProcessorId));
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == BaseFragment.REQUEST_PAYPAL_LOGIN || requestCode == BaseFragment.REQUEST_MERCADO_PAGO_LOGIN || requestCode == BaseFragment.REQUEST_IDEAL_LOGIN || requestCode == BaseFragment.REQUEST_POWERTRANZ_LOGIN)) {
            // All four web-login request codes share this branch. The cancel flag is read from the
            // same extra name for every one of them.
            boolean paymentCanceled = data.getBooleanExtra("paypal_canceled", false);

            // A non-empty iDEAL token replaces the init hash that is sent at order creation.
            if (requestCode == BaseFragment.REQUEST_IDEAL_LOGIN && data.getStringExtra("bundle_ideal_token") != null && !data.getStringExtra("bundle_ideal_token").isEmpty()) {
                initPaymentHash = data.getStringExtra("bundle_ideal_token");
            }

            // A cancel inside 3DS shows a generic error and returns. A plain cancel returns, and
            // the polling stops in both cases.
            if (data.getBooleanExtra("three_d_secure", false) & paymentCanceled) {
                log3DSFailed();
                if (shortPollingTimer != null) {
                    shortPollingTimer.cancel();
                }
                _showGenericErrorMessage.call();
                return;
            } else if (!data.getBooleanExtra("three_d_secure", false) & paymentCanceled) {
                log3DSFailed();
                if (shortPollingTimer != null) {
                    shortPollingTimer.cancel();
                }
                return;
            }

            // The order is created when the page returned parameters without a cancel, or when the
            // 3DS page reports success. That success is logged before the order is created.
            if ((!paymentCanceled && data.hasExtra("bundle_web_payment_method_params")) ||
                (data.hasExtra("three_d_secure") && data.getBooleanExtra("three_d_secure", false))) {
                if (data.hasExtra("three_d_secure") &&
                    data.getBooleanExtra("three_d_secure", false)) {
                    log3DSCompleted();
                }
                // The returned parameters are stored before order creation. prepareCreateOrder
                // reads them to show the loader.
                webPaymentParams = (Map<String, String>) data.getSerializableExtra("bundle_web_payment_method_params");
                prepareCreateOrder();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseFragment.REQUEST_CYBERSOURCE_CVV) {
            // A failed CVV check shows the generic error and hides the loaders. Otherwise the
            // transient token is kept and the order is created.
            if (data.getBooleanExtra("cvv_fail", false)) {
                _showGenericErrorMessage.call();
                _backgroundProcessing.postValue(false);
                _progressVisibility.postValue(false);
            } else {
                transientToken = data.getStringExtra("cvv_transient_token");
                prepareCreateOrder();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == GooglePayPaymentUtils.LOAD_GOOGLE_PAY_PAYMENT_DATA_REQUEST_CODE && data != null) {
            // A Google Pay result is parsed for its token, which then goes to the session-token
            // request.
            handleGooglePayPaymentSuccess(PaymentData.getFromIntent(data));
        }
    }

    /**
     * Reloads delivery times for the current area at the last delivery address, and then updates
     * the selection or shows a dialog. Each path resets the failed flag.
     */
    private void setDeliveryTimes(int orderCode, String errorCode) {
        DeliveryTimeRequestBody businessDeliveryTimeRequestBody = new DeliveryTimeRequestBody(coreModule.getCurrentArea().getSingularPointId(), LastDeliveryAddressUtil.getLastAddress(coreModule, getApplicationContext()).getLatitude(), LastDeliveryAddressUtil.getLastAddress(coreModule, getApplicationContext()).getLongitude());

        if (coreModule.getOrderingAdvanceDate() != null) {
            businessDeliveryTimeRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(coreModule.getOrderingAdvanceDate()));
        }

        coreModule.postDeliveryTimes(businessDeliveryTimeRequestBody, response -> {
            // With times available, a venue that only delivers later takes the first returned
            // time. Any other venue falls back to ASAP.
            if (response.getDeliveryTimes() != null && !response.getDeliveryTimes().isEmpty()) {
                if (coreModule.getCurrentDeliveryVenue().isDeliverLater() && !coreModule.getCurrentDeliveryVenue().isDeliverNow()) {
                    coreModule.getSelectedDeliveryTime().setDate(response.getDeliveryTimes().get(0));
                } else {
                    coreModule.setDeliveryTimeSelected(new PickupTime(true));
                }

                // Delivery orders also reload pickup times and post the updated description and
                // notification text.
                if (coreModule.getCurrentOrderType() != null && coreModule.getCurrentOrderType().getType() == OrderType.Type.DELIVERY) {
                    PickupTimeRequestBody pickupTimeRequestBody = new PickupTimeRequestBody(coreModule.getCurrentArea().getSingularPointId());

                    if (coreModule.getOrderingAdvanceDate() != null) {
                        pickupTimeRequestBody.setInAdvanceDate(DateUtils.dateToDateWithNoTimeAdvanceString(coreModule.getOrderingAdvanceDate()));
                    }

                    coreModule.postPickupTimes(pickupTimeRequestBody, response1 -> {
                        List<Date> pickupTimes = Arrays.asList(response1.getPickupTimes());
                        helper.setPickupTimes(pickupTimes);
                        String orderDescription = OrderTypeUtil.getOrderTypeDescription(coreModule, coreModule.getCurrentOrderType(), coreModule.getPickupTimeSelected());
                        String notificationLinkText = setNotificationLinkBodyText(OrderTypeEnum.DELIVERY.getName(), coreModule.getPickupTimeSelected());
                        _pickupTimeUpdate.postValue(new PickupTimeData(pickupTimes, orderDescription, notificationLinkText));
                    }, null);
                    setOrderFailedFlagValue(false);
                } else {

                    // Other order types refresh the description and show the time-changed dialog
                    // with the server code and error id.
                    _orderTypeDescription.postValue(getConfigureOrderDescription());

                    _showDialogErrorMessage.postValue(new DialogData(resources.getString("order_time_changed"), resources.getString("order_time_changed_message"), orderCode, errorCode));
                    setOrderFailedFlagValue(false);
                }
            } else {
                // No delivery times at all shows the closed dialog.
                _showDialogErrorMessage.postValue(new DialogData(resources.getString("delivery_closed"), resources.getString("too_late_to_order"), orderCode, errorCode));
                setOrderFailedFlagValue(false);
            }
        }, null);
    }

    /**
     * Clears the delivery venue's now and later flags, empties the cart and returns to the menu.
     */
    public void confirmErrorDialog() {
        DeliveryVenue deliveryVenue = coreModule.getCurrentDeliveryVenue();

        if (deliveryVenue != null) {
            deliveryVenue.setDeliverNow(false);
            deliveryVenue.setDeliverLater(false);
        }

        coreModule.clearCart();
        _goToMenuScreen.call();
    }

    /**
     * Builds a fresh OrderType from the current selections for both the init and create requests.
     * It reads the account's phone number, so an account must exist.
     */
    private OrderType getOrderType() {
        OrderType currentCartOrderType = coreModule.getCurrentOrderType();
        OrderType.Type orderTypeEnum = currentCartOrderType != null ? coreModule.getCurrentOrderType().getType() : null;
        // The foodspot branch below tests the new object's type after setId, and the serving time
        // id falls back to 0 when no foodspot time is selected.
        OrderType orderType = new OrderType();

        orderType.setId(coreModule.getCurrentOrderType().getTypeId());
        if (orderType.getType() == OrderType.Type.FOODSPOT) {
            orderType.setFoodspotId(coreModule.getCurrentFoodspot().getId());
            orderType.setServingTimeId(coreModule.getSelectedFoodspotTime() != null ? coreModule.getSelectedFoodspotTime().getServingTimeId() : 0L);
        }
        orderType.setUnpaidPOSTicketId(null);
        // Curbside orders carry the saved vehicle id as a string. Other types send null for it.
        orderType.setCustomerPhoneNumber(coreModule.getAccount().getPhoneNumber());
        orderType.setPickupAt(coreModule.getPickupTimeSelected() != null ? coreModule.getPickupTimeSelected().getDate() : null);
        orderType.setTriggerType(isSmartOrderEnabled() ? Order.TriggerType.SMART : Order.TriggerType.REGULAR);
        orderType.setAsap(coreModule.getPickupTimeSelected() != null ? coreModule.getPickupTimeSelected().isASAP() : null);
        orderType.setDeliveryAsap(orderTypeEnum == OrderType.Type.DELIVERY && coreModule.getSelectedDeliveryTime() != null ? coreModule.getSelectedDeliveryTime().isASAP(): null);
        orderType.setDeliveryAt(orderTypeEnum == OrderType.Type.DELIVERY || orderTypeEnum == OrderType.Type.FOODSPOT && coreModule.getSelectedDeliveryTime() != null ? coreModule.getSelectedDeliveryTime().getDate() : null);
        orderType.setDeliveryInfo(orderTypeEnum == OrderType.Type.DELIVERY ? coreModule.getCustomerDeliveryAddress() : null);
        orderType.setCustomerAccountVehicleId(orderTypeEnum == OrderType.Type.CURBSIDE && coreModule.getSavedVehicle() != null ?
            String.valueOf(coreModule.getSavedVehicle().getId()) : null);

        return orderType;
    }

    private boolean isSmartOrderEnabled() {
        return helper.getTravelingTypeModel() != null && helper.isSmartOrderExpanded();
    }

    private ClientInfo getClientInfo() {
        // Null when no device UID is stored. Otherwise the UID is paired with the device maker and
        // model from Build.
        ClientInfo clientInfo = null;
        String deviceUID = Preferences.getForterDeviceUID(getApplication());
        if (deviceUID != null) {
            clientInfo = new ClientInfo(deviceUID, Build.MANUFACTURER, Build.MODEL);
        }

        return clientInfo;
    }

    /**
     * Picks one of four PaymentInfo shapes for the create request. The MenuPay type change is
     * applied first.
     */
    private PaymentInfo getPaymentInfo(PaymentMethod paymentMethod) {
        if (shouldChangePaymentMethodTypeMenuPay(paymentMethod)) {
            paymentMethod.setPaymentMethodType(PaymentMethod.Type.UNTOKENIZED_CREDIT_CARD);
        }

        //Without a payment method only the payment init hash is sent
        if (paymentMethod == null) {
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setPaymentInitHash(initPaymentHash);
            return paymentInfo;
        } else if (paymentMethod.getPaymentMethodType() == PaymentMethod.Type.GOOGLE_PAY) {
            // Google Pay sends the hash, the transient token and the one-time token from the
            // session-token response.
            PaymentInfo paymentInfo = new PaymentInfo(initPaymentHash, transientToken);
            paymentInfo.setOneTimeToken(googlePayToken);
            return paymentInfo;
        } else if (shouldCollectCvvAndSendOrder()) {
            // FirstData or CyberSource processor ids send the hash with the recollected CVV, which
            // is empty if none was entered.
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setPaymentInitHash(initPaymentHash);
            paymentInfo.setCvv(cvv);
            return paymentInfo;
        } else {
            // Every other method sends the hash and the transient token.
            return new PaymentInfo(initPaymentHash, transientToken);
        }
    }

    /**
     * A scheduled pickup shows its time in the venue's timezone offset. ASAP shows the venue's
     * pickup time in minutes.
     */
    private String getConfigureOrderDescription() {
        return !coreModule.getPickupTimeSelected().isASAP() ?
            resources.getString("pick_up_at", new StringResourceParameter("pickup_time",
                DateUtils.dateToTimeString(
                    coreModule.getPickupTimeSelected().getDateWithTimezone(coreModule.getCurrentVenue()
                        .getTimezone().getOffset()))))
            : resources.getString("in_about", new StringResourceParameter("number_of_minutes", String.valueOf(coreModule.getCurrentVenue().getPickupTime())));
    }

    /**
     * InitPayment profile and call upon {@link #doProfile(PaymentMethod paymentMethod)}
     *
     * @param paymentMethod to be used to do e profile and call further.
     */
    private void callThreatMatrixSDK(PaymentMethod paymentMethod) {
        // Configures profiling with the device org id of the first processor, the fingerprint
        // server and the application context, then profiles and starts the payment.
        PaymentProcessor paymentProcessor = coreModule.getPaymentProcessorTypes().get(0);

        TMXConfig config = new TMXConfig()
            .setOrgId(paymentProcessor.getProperties().getDeviceOrgId())
            .setFPServer(FP_SERVER)
            .setContext(getApplicationContext());

        TMXProfiling.getInstance().init(config);
        doProfile(paymentMethod);
    }

    /**
     * This method performs the profile and then initialize the payment.
     *
     * @param paymentMethod to get the type of payment.
     */
    private void doProfile(PaymentMethod paymentMethod) {
        // Profiling uses a session id made of the merchant id followed by 22 random characters.
        TMXProfilingOptions options = new TMXProfilingOptions()
            .setCustomAttributes(null);

        PaymentProcessor paymentProcessor = coreModule.getPaymentProcessorTypes().get(0);
        options.setSessionID(paymentProcessor.getProperties().getMerchantId().concat(getSessionId()));


        TMXProfilingHandle handle = TMXProfiling.getInstance().profile(options, new CompletionNotifier());
        // deviceInfo gets the merchant id joined with the handle's session id. The init starts
        // right away, without waiting for the completion callback.
        deviceInfo.setFingerprintSessionId(paymentProcessor.getProperties().getMerchantId().concat(handle.getSessionID()));
        initPaymentGetHashAndUrl(paymentMethod);
        new CompletionNotifier();
    }

    /**
     * SecureRandom picks 22 characters from the 64-character alphabet, which gives 64^22 = 2^132
     * possible ids.
     */
    private String getSessionId() {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(22);
        for (int i = 0; i < 22; i++) {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * Completion callback for profiling. It only logs the session id and status, and the payment
     * does not wait for it.
     */
    private static class CompletionNotifier implements TMXEndNotifier {
        CompletionNotifier() {
        }

        @Override
        public void complete(TMXProfilingHandle.Result result) {
            Log.i("PROFILE COMPLETED", "Profile completed with: " + result.getSessionID() + " - " + result.getStatus().getDesc());
        }
    }

    /**
     * String resource id used as the SOURCE_PAGE attribute in every event this class logs.
     */
    public int getScreenName() {
        return R.string.analytics_order_summary;
    }


    /**
     * Handles the event when CVV is recollected.
     *
     * @param cvv The recollected CVV.
     */
    public void onEnteredCvvRecollection(String cvv) {
        // For FirstData and CyberSource processors, the CVV is kept and goes out with the order.
        // Every other processor sends it with the init hash to the kept approval URL, and a
        // success opens the returned redirect URL as a 3DS web page.
        if (shouldCollectCvvAndSendOrder()) {
            this.cvv = cvv;
            prepareCreateOrder();
        } else {
            AuthInfo authInfo = new AuthInfo();
            authInfo.setCvv(cvv);

            AuthPaymentRequestBody authPaymentRequestBody = new AuthPaymentRequestBody();
            authPaymentRequestBody.setPaymentInitHash(initPaymentHash);
            authPaymentRequestBody.setAuthInfo(authInfo);

            coreModule.checkRecollectedCvv(response -> _toWebPaymentMethod.postValue(getWebPaymentData(response.getAdditionalInfo().getRedirectURl(), true, null, paymentProcessorId)), error -> _showGenericErrorMessage.call(), approvalURL, authPaymentRequestBody);
        }
    }

    /**
     * Discount cards need at least one card on the account and never apply to foodspot orders.
     */
    private boolean isDiscountCardsEnabled() {
        return coreModule.hasDiscountCards() && coreModule.getCurrentOrderType().getType() != OrderType.Type.FOODSPOT;
    }

    /**
     * Builds the Google Pay payment request from the init payment response.
     *
     * @param response the response of init payment request.
     */
    private void requestGooglePayPayment(PostInitPaymentResponse response) {
        // The session id is kept for the later session-token request. The country and currency go
        // into the Google Pay request.
        sessionId = response.getAdditionalInfo().getSessionId();
        String country = response.getAdditionalInfo().getCountry();
        String currency = response.getAdditionalInfo().getCurrency();

        // The amount string is parsed as a double and truncated toward zero to a long. For
        // example, "1250.0" becomes 1250.
        Optional<JSONObject> paymentDataRequestJson = GooglePayPaymentUtils.getPaymentDataRequest((long) Double.parseDouble(response.getAdditionalInfo().getAmount()), country, currency);

        // If no request can be built, or the built request is null, nothing is posted. initPayment
        // has already hidden the loaders.
        if (!paymentDataRequestJson.isPresent()) {
            return;
        }

        PaymentDataRequest gPayPaymentDataRequest = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

        if (gPayPaymentDataRequest != null) {
            _toGooglePayPaymentMethod.postValue(gPayPaymentDataRequest);
        }

    }

    /**
     * Handle after successful payment from google pay to get a token value.
     *
     * @param paymentData information that came from google pay.
     */
    private void handleGooglePayPaymentSuccess(PaymentData paymentData) {
        // Google Pay's PaymentData JSON holds the token under
        // paymentMethodData.tokenizationData.token.
        String paymentInformation = paymentData.toJson();
        if (paymentInformation == null) {
            return;
        }
        try {
            JSONObject paymentMethodData = new JSONObject(paymentInformation).getJSONObject("paymentMethodData");
            String token =
                paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token");

            sendTokenDecryptionRequest(token);
        } catch (JSONException e) {
            // A malformed response is turned into an unchecked exception instead of an error
            // message.
            throw new RuntimeException("Parsing failed from given list of elements");
        }
    }

    /**
     * On success, the one-time token from the e-commerce info is stored and the order is created.
     * An error shows the response error.
     */
    private void sendTokenDecryptionRequest(String token) {
        coreModule.postAurusSessionToken(createAurusSessionTokenRequestBody(token), response -> {
            googlePayToken = response.getData().geteCommerceInfo().getToken();
            prepareCreateOrder();
        }, error -> _showResponseErrorMessage.postValue(error));
    }

    private AurusSessionTokenRequestBody createAurusSessionTokenRequestBody(String token) {
        ECommerceInfo eCommerceInfo =
            new ECommerceInfo("<AURUS_ID_1>", "<AURUS_ID_2>", "<AURUS_ID_3>");

        // The Google Pay token is itself a JSON string, so it is parsed into a JsonObject and
        // embedded in the payload with the session id from the init response.
        JsonObject tokenJson = new Gson().fromJson(token, JsonObject.class);

        AurusSessionTokenPayload aurusSessionTokenPayload =
            new AurusSessionTokenPayload(sessionId, tokenJson, "<AURUS_ID_4>", eCommerceInfo, 11);

        return new AurusSessionTokenRequestBody(aurusSessionTokenPayload);
    }

    /**
     * Counts as zero only when calculations exist and the amount for payment equals 0.0 exactly.
     * Without calculations, the result is false.
     */
    private boolean isZeroAmountPayment() {
        return helper.getCalculations() == null ? false : helper.getAmountForPayment() == 0.0;
    }

    private boolean shouldChangePaymentMethodTypeMenuPay(PaymentMethod paymentMethod) {
        // MenuPay without card tokenization uses the untokenized credit card type
        return coreModule.isPaymentProcessorAvailable(PaymentProcessorType.MENUPAY) && !coreModule.isCardTokenizationSupported() && !isZeroAmountPayment() && paymentMethod != null && paymentMethod.getPaymentMethodType() == PaymentMethod.Type.VISA;
    }

    /**
     * Return true if the collected cvv for the current payment processor.
     *
     * @return Return true if the collected cvv for the current payment processor
     */
    private boolean shouldCollectCvvAndSendOrder() {
        // Compares the processor id from the latest init response. Before any init, the field
        // holds its default value.
        return paymentProcessorId == PaymentProcessorType.FIRSTDATA.getTypeId() || paymentProcessorId == PaymentProcessorType.CYBERSOURCE.getTypeId();
    }

    /**
     * Return if the payment is using chrome custom tabs.
     *
     * @return Return if the payment is using chrome custom tabs.
     */
    public boolean isMethodUsingCustomChromeTabs() {
        // Mercado Pago and iDEAL always use custom tabs. The CCV processor uses them only for
        // Visa, Mastercard and Amex. A preselected method must exist.
        return coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.MERCADO_PAGO
            || coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.IDEAL
            || (paymentProcessorId == PaymentProcessorType.CCV.getTypeId() && isCreditCardType());
    }

    /**
     * Only these three card types count. Other card brands return false.
     */
    private boolean isCreditCardType() {
        return coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.VISA
            || coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.MASTER_CARD
            || coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.AMEX;
    }

    /**
     * Handles when the 3D secure completes or the cvv is recollected.
     */
    public void handleCybersourceCVVRecollection() {
        // Without a CVV approval URL, the Mexico case opens the CVV screen and every other case
        // creates the order. With a URL, the CyberSource CVV overlay opens, and its result returns
        // through handleResult.
        if (TextUtils.isEmpty(cvvApprovalUrl))
            if (isCvvRecollectionMexico)
                _goToCvvRecollection.postValue(null);
            else
                prepareCreateOrder();
        else
            _toCyberSourceCVVOverlay.postValue(cvvApprovalUrl);
    }
}
