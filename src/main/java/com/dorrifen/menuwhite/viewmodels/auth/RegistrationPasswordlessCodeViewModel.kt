/*
 * Handles the passwordless code step. The code is either typed by the user or recognized together
 * with an email. It is checked to be non-blank and then authorized through coreModule. Once it is
 * authorized, the email is checked: an existing account goes through login, an account update with
 * the stored opt-ins, and a chain of payment, address and vehicle fetches; a new address is sent
 * on to the data-collecting registration step. Email and code are shared through authViewModel.
 * Failures of the authorize, email-check, login and update calls each reset the processing pair to
 * (false, continue label) before posting an event.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.LoginRequest
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.utils.Preferences

class RegistrationPasswordlessCodeViewModel(
        application: Application,
        private val authViewModel: AuthViewModel,
        coreModule: MenuCoreModule,
        analyticsCallback: AnalyticsCallback,
        optInCallback: OptInCallback,
        crashlyticsLogCallback: CrashlyticsLogCallback,
        val resources: StringResourceManager
) : BaseRegistrationViewModel(application, coreModule, analyticsCallback, optInCallback, crashlyticsLogCallback) {

    /**
     * This is a plain MutableLiveData, so it keeps the latest email for observers that subscribe
     * later; onInitData fills it.
     */
    private val _email = MutableLiveData<String>()
    val email : LiveData<String>
            get() = _email

    /**
     * Passes a code that arrived through onPasswordlessCodeRecognized back to observers.
     */
    private val _passwordlessCode = SingleLiveEvent<String>()
    val passwordlessCode : LiveData<String>
            get() = _passwordlessCode

    private val _hideKeyboard = SingleLiveEvent<Void>()
    val hideKeyboard : LiveData<Void>
            get() = _hideKeyboard

    /**
     * This is a MutableLiveData, not a one-shot event, so it keeps the last message posted by
     * validPasswordlessInput.
     */
    private val _showValidationError = MutableLiveData<String>()
    val showValidationError : LiveData<String>
            get() = _showValidationError

    private val _showError = SingleLiveEvent<VolleyError>()
    val showError : LiveData<VolleyError>
            get() = _showError

    /**
     * This is kept separate from showError and is posted only when authorization of the code
     * fails, which also logs the wrong-or-expired event.
     */
    private val _showTryAgainPopup = SingleLiveEvent<VolleyError>()
    val showTryAgainPopup : LiveData<VolleyError>
            get() = _showTryAgainPopup

    val screenName: Int
            get() = R.string.analytics_code_submit

    override fun getContinueButtonLabel(): String {
        return getString("confirm")
    }

    /**
     * postValue delivers the email asynchronously, so observers get it on the main thread
     * afterwards.
     */
    fun onInitData() {
        _email.postValue(authViewModel.getPasswordlessEmail())
    }

    /**
     * The code and both email fields are stored first because onPasswordlessCodeEntered reads the
     * email back from authViewModel.getEmail() rather than taking it as a parameter.
     */
    fun onPasswordlessCodeRecognized(email: String, code: String) {
        authViewModel.setPasswordlessCode(code)
        authViewModel.setEmail(email)
        authViewModel.setPasswordlessEmail(email)
        _passwordlessCode.postValue(code)
        onPasswordlessCodeEntered(code)
    }

    fun onPasswordlessCodeEntered(code: String) {
        // Blank input such as "   " stops here with the enter-code message, before any keyboard
        // hide, analytics or network call.
        if (!validPasswordlessInput(code)) {
            return
        }

        _hideKeyboard.call()

        _showProcessing.postValue(Pair(true, getString("just_a_moment")))

        // The submit event is logged before the request, so it counts every non-blank attempt,
        // including those later rejected.
        logCodeSubmit()

        // This email is used both in the authorization request and in the later existence check.
        val email = authViewModel.getEmail()
        val request = PasswordlessRequest().apply {
            setPasswodlessEmail(email)
            setPasswordlessCode(code)
        }

        coreModule.passwordlessAuthorizeCode(request, {
            // An existing account signs in; otherwise registration continues with data collecting
            coreModule.postCheckEmail(email, {
                if (it.exists())
                    callPasswordlessLogin(code)
                else {
                    // The flow leaves this screen here, so processing is cleared; the code and
                    // email are stored again so the data-collecting step sees the values that were
                    // just authorized.
                    _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
                    authViewModel.setPasswordlessCode(code)
                    authViewModel.setPasswordlessEmail(email)
                    authViewModel.goToRegistrationDataCollecting()
                }
            }, {
                _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
                _showError.postValue(it)
            })
        }, {
            logCodeWrongOrExpired()
            _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
            _showTryAgainPopup.postValue(it)
        })
    }

    /**
     * Login uses getPasswordlessEmail() and the code that was just authorized; after success, each
     * step below starts only when the one before it finishes.
     */
    private fun callPasswordlessLogin(code: String) {
        val request = LoginRequest().setPasswordlessEmail(authViewModel.getPasswordlessEmail()).setPasswordlessCode(code)
        coreModule.login(request, {
            logSignInComplete()

            val customer = it.customerAccount
            updateDataInCallbacks(customer)

            val updateAccountRequest = UpdateAccountRequestBody.Builder()
                    .setOptinStatusEmail(Preferences.getEmailOptInStatus(applicationContext))
                    .setOptinStatusPn(Preferences.getPushNotificationOptInStatus(applicationContext))
                    .build()

            // A failed update clears processing and shows the error; none of the following
            // fetches are started.
            coreModule.updateAccount(Preferences.getUserId(applicationContext), updateAccountRequest, {
                // The user id is read from Preferences again at each step. An address or vehicle
                // failure still ends in handleLoyaltyAndPaymentMethodsResponse, while a
                // payment-method failure goes to handlePaymentMethodsAfterPasswordlessLogin and
                // skips the address and vehicle fetches.
                coreModule.getPaymentMethodsAsync(Preferences.getUserId(applicationContext), {
                    coreModule.getCustomerDeliveryAddressesAsync(Preferences.getUserId(applicationContext), {
                        coreModule.getCustomerAccountVehicleAsync(Preferences.getUserId(applicationContext), {
                            handleLoyaltyAndPaymentMethodsResponse()
                        }, {
                            handleLoyaltyAndPaymentMethodsResponse()
                        })
                    }, {
                        handleLoyaltyAndPaymentMethodsResponse()
                    })
                }, {
                    handlePaymentMethodsAfterPasswordlessLogin()
                })
            }, {
                _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
                _showError.postValue(it)
            })

        }, {
            // A failed login leaves the authorized code unused and shows the plain error event,
            // not the try-again popup.
            _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
            _showError.postValue(it)
        })

    }

    private fun logCodeWrongOrExpired() {
        analyticsCallback.logEventData(
                EventData.Builder(ProfileType.CODE_WRONG_OR_EXPIRED)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(applicationContext) , applicationContext.getString(screenName))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.PASSWORDLESS_CODE_INPUT.value(applicationContext))
                        .build()
        )
    }

    private fun logCodeSubmit() {
        analyticsCallback.logEventData(EventData.Builder(ProfileType.SUBMIT_CODE)
                .addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.SUBMIT_BUTTON.value(applicationContext))
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(applicationContext), applicationContext.getString(screenName))
                .build())
    }

    /**
     * This event records DEEPLINK as the link location even when the code was typed by hand.
     */
    private fun logSignInComplete() {
        analyticsCallback.logEventData(EventData.Builder(ProfileType.COMPLETE_SIGN_IN)
                .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE), applicationContext.getString(screenName))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.DEEPLINK.value(applicationContext))
                .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD),
                        applicationContext.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_EMAIL))
                .build())
    }

    /**
     * Only blankness is checked; any non-blank string such as "abc" passes, and the server decides
     * whether the code is valid.
     */
    private fun validPasswordlessInput(code: String): Boolean {

        var valid = true

        if (code.isBlank()) {
            _showValidationError.postValue(getString("enter_code"))
            valid = false
        }

        return valid
    }

    private fun getString(key: String) : String {
        return resources.getString(key)
    }

}
