/*
 * Drives the registration details screen. onInitData stores the RegisterRequest as the shared
 * request and posts the header, button label and prefilled field values to LiveData the screen
 * observes, showing email and phone only when the visibility flags allow. onDataAdded validates
 * every field. In email login it then hands the names to the AuthViewModel for the password step.
 * Otherwise it fills the request, checks the email or phone with the server and calls finishSignUp
 * to register through the core module. Progress, errors and button text go out through inherited
 * LiveData such as _showProcessing.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.utils.Preferences

class RegistrationDataViewModel(
    application: Application,
    val authViewModel: AuthViewModel,
    coreModule: MenuCoreModule,
    analyticsCallback: AnalyticsCallback,
    optInCallback: OptInCallback,
    crashlyticsLogCallback: CrashlyticsLogCallback,
    resources: StringResourceManager
) : BaseRegistrationDataViewModel(
    application,
    coreModule,
    analyticsCallback,
    optInCallback,
    crashlyticsLogCallback,
    resources
) {

    private val _headerTitle = MutableLiveData<String>()
    val headerTitle: LiveData<String> get() = _headerTitle

    private val _firstNameFieldText = MutableLiveData<String>()
    val firstNameFieldText: LiveData<String> get() = _firstNameFieldText

    private val _lastNameFieldText = MutableLiveData<String>()
    val lastNameFieldText: LiveData<String> get() = _lastNameFieldText

    private val _lastNameIsLastField = MutableLiveData<Boolean>()
    val lastNameIsLastField: LiveData<Boolean> get() = _lastNameIsLastField

    private val _phoneNumberFieldVisible: MutableLiveData<Boolean> = SingleLiveEvent()
    val phoneNumberFieldVisible: LiveData<Boolean> get() = _phoneNumberFieldVisible

    private val _phoneNumberFieldText: MutableLiveData<String> = SingleLiveEvent()
    val phoneNumberFieldText: LiveData<String> get() = _phoneNumberFieldText

    private val _emailFieldVisible: MutableLiveData<Boolean> = SingleLiveEvent()
    val emailFieldVisible: LiveData<Boolean> get() = _emailFieldVisible

    private val _emailFieldText: MutableLiveData<String> = SingleLiveEvent()
    val emailFieldText: LiveData<String> get() = _emailFieldText

    private val _continueButtonText = MutableLiveData<String>()
    val continueButtonText: LiveData<String> get() = _continueButtonText

    /**
     * Null after a passing check and a localized message after a failing one; the validators post
     * here on every submit.
     */
    private val _firstNameValidationError = MutableLiveData<String>()
    val firstNameValidationError: LiveData<String> get() = _firstNameValidationError

    private val _lastNameValidationError = MutableLiveData<String>()
    val lastNameValidationError: LiveData<String> get() = _lastNameValidationError

    /**
     * Must run before onDataAdded, because the field initialisers and the non-email-login submit
     * path read and fill the request stored here.
     */
    fun onInitData(request: RegisterRequest) {
        this.request = request
        _headerTitle.postValue(
            if (coreModule.isEmailLogin())
                getString("create_new_account")
            else
                getString("add_your_details")
        )
        _continueButtonText.postValue(getContinueButtonLabel())

        initFirstNameView()
        initLastNameView()
        initEmailNameView()
        initPhoneNumberView()
    }

    private fun initFirstNameView() {
        _firstNameFieldText.postValue(request.firstName)
    }

    private fun initLastNameView() {
        _lastNameFieldText.postValue(request.lastName)
        // True only when neither email nor phone is shown, so last name is then the final input;
        // for example, with passwordless login off, isPhoneVisible is false and this depends on
        // isEmailVisible alone.
        _lastNameIsLastField.postValue(!isEmailVisible && !isPhoneVisible)
    }

    private fun initEmailNameView() {
        _emailFieldVisible.postValue(isEmailVisible)
        if (isEmailVisible)
            _emailFieldText.postValue(request.email)
    }

    private fun initPhoneNumberView() {
        _phoneNumberFieldVisible.postValue(isPhoneVisible)
        if (isPhoneVisible)
            // A null or empty stored number is replaced by the value from
            // Utils.getPhoneNumberCode, so the field never starts blank while visible.
            _phoneNumberFieldText.postValue(
                if (TextUtils.isEmpty(request.phoneNumber))
                    Utils.getPhoneNumberCode(applicationContext)
                else
                    request.phoneNumber
            )
    }

    /**
     * Both conditions must hold: login is passwordless and the core module requires a phone
     * number.
     */
    override val isPhoneVisible: Boolean get() {
        return coreModule.isPasswordlessLogin() && coreModule.isPhoneNumberRequired()
    }

    fun onDataAdded(
        firstName: String, lastName: String,
        phoneNumber: String, email: String
    ) {
        // Non-short-circuit "and" so every field shows its validation error at once
        if (validateUserEmail(email) and validatePhoneNumber(phoneNumber) and
            validateLastName(lastName) and validateFirstName(firstName)
        ) {

            _hideKeyboard.call()
            // In email login the names go to the AuthViewModel and the password screen follows;
            // otherwise the account is created here.
            if (!coreModule.isEmailLogin()) {
                request.firstName = firstName
                request.lastName = lastName
                request.optinStatusEmail = Preferences.getEmailOptInStatus(applicationContext)
                request.optinStatusPushNotifications = Preferences.getPushNotificationOptInStatus(applicationContext)

                // A typed email is checked even when the email field is hidden, and the phone
                // branch runs only when email is both hidden and empty. passwordlessEmail is set
                // only after the check succeeds.
                if (isEmailVisible || !TextUtils.isEmpty(email)) {
                    _showProcessing.postValue(true to getString("just_a_moment"))
                    checkEmailExists(email, null) { (success, error) ->
                        if (success) {
                            request.passwordlessEmail = email
                            finishSignUp()
                        } else {
                            _showProcessing.postValue(false to getContinueButtonLabel())
                            if (!TextUtils.isEmpty(error))
                                _emailValidationError.postValue(error)
                        }
                    }
                } else if (isPhoneVisible) {
                    // Unlike email, the phone number is written into request before the server
                    // check, so it stays there even if the check fails.
                    request.phoneNumber = phoneNumber
                    _showProcessing.postValue(true to getString("just_a_moment"))
                    checkPhoneExists(phoneNumber, null) { (success, error) ->
                        if (success) {
                            finishSignUp()
                        } else {
                            _showProcessing.postValue(false to getContinueButtonLabel())
                            if (!TextUtils.isEmpty(error))
                                _phoneNumberValidationError.postValue(error)
                        }
                    }
                } else {
                    _showProcessing.postValue(true to getString("just_a_moment"))
                    finishSignUp()
                }
            } else {
                // Names go into authViewModel.registerRequest, not into request, and no processing
                // state is shown on this path.
                authViewModel.apply {
                    registerRequest.apply {
                        this.firstName = firstName
                        this.lastName = lastName
                    }
                    goToPasswordScreen()
                }
            }
        }
    }

    /**
     * Sends request to coreModule.register. On success it logs the sign-up with false and calls
     * handleLoyaltyAndPaymentMethodsResponse. On failure it hides processing, restores the button
     * label and posts the error.
     */
    private fun finishSignUp() = coreModule.register(
        request,
        {
            logUserSignedUp(false)
            handleLoyaltyAndPaymentMethodsResponse()
        },
        {
            _showProcessing.postValue(false to getContinueButtonLabel())
            _showError.postValue(it)
        }
    )

    private fun validateFirstName(firstName: String): Boolean {
        // TextUtils.isEmpty rejects only null or zero length, so a name of spaces passes; posting
        // null on success clears an earlier error.
        val result = !TextUtils.isEmpty(firstName)
        _firstNameValidationError.postValue(if (result) null else getString("add_first_name"))
        return result
    }

    private fun validateLastName(lastName: String): Boolean {
        val result = !TextUtils.isEmpty(lastName)
        _lastNameValidationError.postValue(if (result) null else getString("add_last_name"))
        return result
    }

    /**
     * Used for the initial label and to restore the button when processing stops: "next" for email
     * login, where a password step follows, and "create_account" otherwise.
     */
    override fun getContinueButtonLabel(): String {
        return getString(if (coreModule.isEmailLogin()) "next" else "create_account")
    }
}
