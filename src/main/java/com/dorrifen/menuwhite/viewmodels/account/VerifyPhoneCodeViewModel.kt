/*
 * Drives the SMS code screen, either confirming a phone number change for a logged-in customer or
 * authorizing a passwordless code for a customer who is not logged in. initData stores the phone
 * number and edit flag, and onCodeEntered checks the code and picks one of the two flows. The
 * logged-out flow chains several asynchronous MenuCoreModule calls: authorize the code, check
 * whether the number exists, then log in and load account data, or hand off to sign-up. Results
 * reach the UI only through the LiveData fields, and handleError maps any failure to one of three
 * error events.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.PhoneVerificationData
import com.dorrifen.menuwhite.data.WrongCodeError
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.menuwhite.utils.resetVerificationAttemptsTimer
import com.dorrifen.sdk.models.CustomerAccount
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountVehicleResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostCheckEmailResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostLoginResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.GetCustomerDeliveryAddressesResponse
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest
import com.dorrifen.sdk.utils.Preferences

/**
 * VerifyPhoneCodeViewModel ViewModel class to support sms code verification. Used for updating phone number while being logged in
 * or signing up/logging in with new phone number
 */
class VerifyPhoneCodeViewModel(
    application: Application, private val coreModule: MenuCoreModule, private val optInCallback: OptInCallback,
    private val analyticsCallback: AnalyticsCallback, private val crashlyticsLogCallback: CrashlyticsLogCallback
) : AndroidViewModel(application) {


    /**
     * Set by initData. authorize reads its current value as the phone number for both the
     * passwordless request and the existence check.
     */
    private val _phoneNumber = MutableLiveData<String>()
    private val _showProcessing = SingleLiveEvent<Boolean>()
    private val _showCodeEmptyError = SingleLiveEvent<Void>()
    private val _showAuthError = SingleLiveEvent<VolleyError>()
    private val _showError = SingleLiveEvent<VolleyError>()
    private val _showWrongCodeError = SingleLiveEvent<WrongCodeError>()
    private val _onContinueSignUp = SingleLiveEvent<PhoneVerificationData>()
    private val _onCompleteSignIn = SingleLiveEvent<PhoneVerificationData>()
    /**
     * Carries the editMode flag rather than a plain success marker, so the observer can tell which
     * screen flow finished.
     */
    private val _onVerificationDone = SingleLiveEvent<Boolean>()

    private val applicationContext: Context
        get() = getApplication()

    val phoneNumber: LiveData<String>
        get() = _phoneNumber

    val showProcessing: LiveData<Boolean>
        get() = _showProcessing

    val showCodeEmptyError: LiveData<Void>
        get() = _showCodeEmptyError

    val showAuthError: LiveData<VolleyError>
        get() = _showAuthError

    val showError: LiveData<VolleyError>
        get() = _showError

    val showWrongCodeError: LiveData<WrongCodeError>
        get() = _showWrongCodeError

    val onContinueSignUp: LiveData<PhoneVerificationData>
        get() = _onContinueSignUp

    val onCompleteSignIn: LiveData<PhoneVerificationData>
        get() = _onCompleteSignIn

    val onVerificationDone: LiveData<Boolean>
        get() = _onVerificationDone

    /**
     * Set only by initData. It is forwarded in onVerificationDone and in every WrongCodeError.
     */
    private var editMode = false

    val screenName = R.string.analytics_account


    /**
     * postValue hands the number to the main thread later, so _phoneNumber.value shows it only
     * after that post has run. Call this before onCodeEntered, because authorize reads that value.
     */
    fun initData(phoneNumber: String?, editMode: Boolean) {
        this.editMode = editMode
        _phoneNumber.postValue(phoneNumber)
    }

    /**
     * A null, empty or blank code posts the empty-code event and sends no request.
     */
    fun onCodeEntered(code: String) {
        if (isCodeValid(code)) {
            if (coreModule.isLoggedIn) {
                //  if user is logged in, change phone number
                verifyPhoneUpdate(code)
            } else {
                //  if user is not logged in, just authorize user
                authorize(code)
            }
        }
    }

    /**
     * verifyPhoneUpdate Confirms the phone number update with MenuCore using the received code
     * @param code confirmation code
     */
    private fun verifyPhoneUpdate(code: String) {
        _showProcessing.postValue(true)
        // On success, the verification attempts timer is reset before the phone number is logged
        // to analytics and the done event is posted.
        coreModule.verifyPhoneNumberUpdate(ConfirmationCodeBody(code), { updateAccountResponse ->
            resetVerificationAttemptsTimer(applicationContext)

            val customerAccount = updateAccountResponse.customerAccount
            customerAccount.let {
                logPhoneVerified(customerAccount.phoneNumber)
            }
            _showProcessing.postValue(false)
            _onVerificationDone.postValue(editMode)
        }, { error ->
            _showProcessing.postValue(false)
            handleError(error)
        })
    }

    //region authorize user/login
    /**
     * Authorize The passwordless auth code, then either log in an existing customer or continue with sign up
     */
    private fun authorize(code: String) {
        // This may be null if initData passed null or its post has not run yet. It is passed
        // unchanged to every later request.
        val phoneNumber = _phoneNumber.value

        val request = PasswordlessRequest()
        request.setPhoneNumber(phoneNumber)
        request.setPasswordlessCode(code)

        _showProcessing.postValue(true)
        // Runs three steps in order: the passwordless code is authorized, then the number is
        // checked against existing customers, then the flow either logs in or continues sign-up. A
        // failure at either of the first two steps hides processing and goes to handleError.
        coreModule.passwordlessAuthorizeCode(request, {
            resetVerificationAttemptsTimer(applicationContext)

            // Check whether the phone number belongs to an existing customer
            coreModule.postCheckPhoneNumber(phoneNumber,{ checkPhoneNumberResponse: PostCheckEmailResponse ->

                    // Existing customer is logged in
                    if (checkPhoneNumberResponse.exists()) {
                        // Processing stays visible here; login continues the chain.
                        login(code, phoneNumber)
                    } else {
                        // New Customer user will complete SignUp
                        _showProcessing.postValue(false)
                        // The verified number and the same code go to the sign-up screen, which
                        // can reuse them.
                        _onContinueSignUp.postValue(
                            PhoneVerificationData(
                                phoneNumber,
                                code
                            )
                        )
                    }

            } ) { error ->
                _showProcessing.postValue(false)
                handleError(error)
            }

        }, { error ->
            _showProcessing.postValue(false)
            handleError(error)
        })
    }

    /**
     * Login Message to login the user
     * @param code passwordless code
     * @param phoneNumber verified phone number
     */
    private fun login(code: String, phoneNumber: String?) {
        val loginRequest = LoginRequest().setPasswordlessCode(code).setPhoneNumber(
            phoneNumber
        )

        // On success, it records the login, syncs opt-in flags and tags crash logs with the
        // customer id. It then fetches payment methods, delivery addresses and vehicles in that
        // order. A failed address or vehicle fetch still moves on to the loyalty step. A failed
        // payment-method fetch completes sign-in at once and skips the later fetches.
        coreModule.login(loginRequest, { loginResponse: PostLoginResponse ->
            val customerAccount = loginResponse.customerAccount
            analyticsCallback.login(customerAccount)
            updateAccountOptInFields(customerAccount)
            crashlyticsLogCallback.logCrashlyticsAdditionalData("userId", customerAccount.id)

            // These data requests use the user id stored in Preferences, not customerAccount.id
            // from this response.
            coreModule.getPaymentMethodsAsync(Preferences.getUserId(applicationContext),
                { paymentMethodsResponse: GetPaymentMethodResponse? ->
                    coreModule.getCustomerDeliveryAddressesAsync(Preferences.getUserId(applicationContext),
                        { deliveryAddressesResponse: GetCustomerDeliveryAddressesResponse? ->
                            coreModule.getCustomerAccountVehicleAsync(Preferences.getUserId(applicationContext),
                                { vehicleResponse: GetCustomerAccountVehicleResponse? -> handleLoyaltyAndPaymentMethodsResponse() },
                                { vehicleError: VolleyError? -> handleLoyaltyAndPaymentMethodsResponse() })
                        }) { deliveryAddressesError: VolleyError? ->
                        handleLoyaltyAndPaymentMethodsResponse()
                    }
                }) { paymentMethodsError: VolleyError? -> _onCompleteSignIn.call() }
        }, { error ->
            _showProcessing.postValue(false)
            handleError(error)
        })
    }

    /**
     * updateAccountOptInFields method used to get customers optIn statuses from customer account and update customer account
     * with optIn statuses from preferences
     * @param customerAccount account info to read optIn statuses from
     */
    private fun updateAccountOptInFields(customerAccount: CustomerAccount) {

        // The callback first gets the statuses stored on the account. The account is then updated
        // with the locally stored preferences, and the callback gets the server's resulting
        // statuses, so the saved preferences take effect.
        optInCallback.onEmailOptIn(customerAccount.optinStatusEmail)
        optInCallback.onPushNotificationOptIn(customerAccount.optinStatusPushNotifications)

        val updateAccountRequestBody =
            UpdateAccountRequestBody.Builder().setOptinStatusEmail(Preferences.getEmailOptInStatus(applicationContext))
                .setOptinStatusPn(Preferences.getPushNotificationOptInStatus(applicationContext)).build()

        // The error handler is null, so a failed update leaves the callback holding the statuses
        // from the account as it was before the update.
        coreModule.updateAccount(Preferences.getUserId(applicationContext), updateAccountRequestBody, {
            optInCallback.onEmailOptIn(it.customerAccount.optinStatusEmail)
            optInCallback.onPushNotificationOptIn(it.customerAccount.optinStatusPushNotifications)
        }, null)
    }

    /**
     * handleLoyaltyAndPaymentMethodsResponse - Calls the next API in the request sequence for loyalty program
     */
    private fun handleLoyaltyAndPaymentMethodsResponse() {
        // Whether or not the loyalty request succeeds, sign-in completes, so this step never stops
        // the flow.
        if (coreModule.hasRewards().not()) {
            _onCompleteSignIn.call()
        } else {
            callCustomerAccountLoyalty()
        }
    }

    /**
     * callCustomerAccountLoyalty initializes customer account loyalty request
     */
    private fun callCustomerAccountLoyalty() {
        coreModule.getCustomerAccountLoyalty(
            Preferences.getUserId(applicationContext),
            { _onCompleteSignIn.call() }) { _onCompleteSignIn.call() }
    }
    //endregion


    /**
     * logPhoneVerified Logs the account phone number update to analytics
     * @param phoneNumber updated phone number
     */
    private fun logPhoneVerified(phoneNumber: String) {
        // Records an account-update event tagged with the save button location and the account
        // screen as the source page, and stores the new number as a user attribute.
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.UPDATE_ACCOUNT_INFO)
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(applicationContext),
                    LinkLocations.SAVE_BUTTON.value(applicationContext)
                )
                .addCustomAttribute(
                    applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                    applicationContext.getString(screenName)
                )
                .addUserAttribute(
                    applicationContext.getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE),
                    phoneNumber
                )
                .build()
        )
    }

    /**
     * handleError Posts an auth error, a wrong code error or a general error depending on the response
     * @param error request error
     */
    private fun handleError(error: VolleyError?) {
        // The body is parsed only when a network response exists. Timeouts or connection failures
        // give null here and fall through to the general error.
        val errorResponse =
            if (error != null && error.networkResponse != null)
                GsonRequest.buildErrorResponse(error.networkResponse)
            else
                null

        val unauthorized = error != null && error.networkResponse != null &&
                error.networkResponse.statusCode == 401

        // An auth error needs both HTTP 401 and a body code of 401. For example, HTTP 401 with
        // body code 1000 posts the wrong-code error. HTTP 401 with no parsable body turns the code
        // into 0 and posts the general error.
        if (unauthorized && (errorResponse?.code ?: 0) == 401) {
            _showAuthError.postValue(error)
        } else if (errorResponse != null && errorResponse.code == 1000) {
            _showWrongCodeError.postValue(
                WrongCodeError(
                    errorResponse.infoMessage.title,
                    errorResponse.infoMessage.body, editMode
                )
            )
        } else {
            // This also covers a null error, which is posted as null.
            _showError.postValue(error)
        }
    }

    //region validation
    /**
     * isCodeValid Checks that the code is not empty, otherwise shows the empty code error
     * @param code entered code
     * @return true if the code is not empty
     */
    private fun isCodeValid(code: String?): Boolean {
        // Whitespace-only input such as "   " counts as empty, as does null.
        return if (code.isNullOrBlank()) {
            _showCodeEmptyError.call()
            false
        } else
            true
    }
    //endregion
}
