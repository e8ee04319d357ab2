/*
 * BaseRegistrationDataViewModel is the abstract base for registration screens that collect user
 * data. Its local checks post an error message to LiveData, where null clears the field's error,
 * and return whether the input passed. Its remote checks ask coreModule whether a phone number or
 * email is already registered and report a ValidationResult through the listener. On both success
 * and error they count down the optional latch, so a caller waiting on several checks can resume.
 * Subclasses must assign request and define isPhoneVisible.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.Response
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.ValidationResult
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.menuwhite.utils.validateEmail
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest
import com.dorrifen.sdk.resources.StringResourceManager

import java.util.concurrent.CountDownLatch

abstract class BaseRegistrationDataViewModel(
    application: Application,
    coreModule: MenuCoreModule,
    analyticsCallback: AnalyticsCallback,
    optInCallback: OptInCallback,
    crashlyticsLogCallback: CrashlyticsLogCallback,
    private val resources: StringResourceManager
) : BaseRegistrationViewModel(application, coreModule, analyticsCallback, optInCallback, crashlyticsLogCallback
) {

    /**
     * Must be assigned before isEmailVisible or validateUserEmail is read; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var request: RegisterRequest

    protected val _hideKeyboard = SingleLiveEvent<Void>()
    val hideKeyboard: LiveData<Void>
        get() = _hideKeyboard

    protected val _phoneNumberValidationError = MutableLiveData<String>()
    val phoneNumberValidationError: LiveData<String>
        get() = _phoneNumberValidationError

    protected val _emailValidationError = MutableLiveData<String>()
    val emailValidationError: LiveData<String>
        get() = _emailValidationError

    protected val _showError = SingleLiveEvent<VolleyError>()
    val showError: LiveData<VolleyError>
        get() = _showError

    val screenName: Int
        get() = R.string.analytics_first_last_name

    abstract val isPhoneVisible: Boolean

    protected val isEmailVisible: Boolean
        get() = TextUtils.isEmpty(request.email) && TextUtils.isEmpty(request.passwordlessEmail)

    protected fun checkPhoneExists(
        phoneNumber: String?,
        countDownLatch: CountDownLatch?,
        listener: Response.Listener<ValidationResult>
    ) {
        coreModule.postCheckPhoneNumber(phoneNumber,
            { response ->
                val isValid = !(response.exists() && !phoneNotUnique())
                listener.onResponse(ValidationResult(isValid, if (!isValid) getString("phone_exists") else null))
                countDownLatch?.countDown()
            },
            { error ->
                var responseError: ErrorResponse? = null
                // Errors without an HTTP response, such as a timeout, carry no body to parse, so
                // responseError stays null.
                if (error.networkResponse != null) {
                    responseError = GsonRequest.buildErrorResponse(error.networkResponse)
                }
                var errorMessage: String? = null
                // 1021: the phone number was rejected as invalid
                if (responseError != null && responseError.code == 1021) {
                    errorMessage = getString("invalid_phone_number")
                } else {
                    // Any other failure goes to showError, and the result is left with a null
                    // message.
                    _showError.postValue(error)
                }
                // Both error branches report the number as invalid, and the latch is still
                // released.
                listener.onResponse(ValidationResult(false, errorMessage))
                countDownLatch?.countDown()
            }
        )
    }

    /**
     * True when passwordless login is on and the phone need not be unique, which lets an already
     * registered number pass.
     */
    private fun phoneNotUnique(): Boolean {
        return coreModule.isPasswordlessLogin
                && !coreModule.isPhoneNumberUnique
    }

    protected fun checkEmailExists(
        email: String?,
        countDownLatch: CountDownLatch?,
        listener: Response.Listener<ValidationResult>
    ) {
        coreModule.postCheckEmail(email,
            { response ->
                val isValid = !response.exists()
                val errorMessage = if (response.exists()) {
                    getString("email_check_registered_message")
                } else {
                    null
                }
                listener.onResponse(ValidationResult(isValid, errorMessage))
                countDownLatch?.countDown()
            },
            {
                // A network failure counts as invalid without a field message; the latch is
                // released before the error is posted.
                listener.onResponse(ValidationResult(false, null))
                countDownLatch?.countDown()
                _showError.postValue(it)
            })
    }

    /**
     * Records account creation with the source page, the link location and the sign-up method,
     * which is Facebook when isSocial is true and email otherwise.
     */
    protected fun logUserSignedUp(isSocial: Boolean) {
        val eventData = EventData.Builder(ProfileType.COMPLETE_ACCOUNT_CREATION)
            .addCustomAttribute(
                applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                applicationContext.getString(screenName)
            )
            .addCustomAttribute(
                Attributes.LINK_LOCATION.value(applicationContext),
                LinkLocations.CREATE_ACCOUNT_BUTTON.value(applicationContext)
            )
            .addCustomAttribute(
                applicationContext.getString(AnalyticsCustomAttributes.SIGN_UP_METHOD),
                applicationContext.getString(
                    if (isSocial) {
                        AnalyticsCustomAttributes.SIGN_IN_METHOD_FACEBOOK
                    } else {
                        AnalyticsCustomAttributes.SIGN_IN_METHOD_EMAIL
                    }
                )
            ).build()
        analyticsCallback.logEventData(eventData)
    }

    protected fun validatePhoneNumber(phoneNumber: String?): Boolean {
        // Fails only when the phone field is visible and the number is empty after removing "+".
        // For example, "+" becomes "" and fails, null fails, and any value passes when the field
        // is hidden.
        val isValid = !(isPhoneVisible && TextUtils.isEmpty(phoneNumber?.replace("+", "", true)))
        val errorMessage = if (isValid) {
            null
        } else {
            getString("phone_number_error")
        }
        _phoneNumberValidationError.postValue(errorMessage)
        return isValid
    }

    protected fun validateUserEmail(email: String?): Boolean {
        // A hidden email field skips validateEmail and posts null, which clears any earlier error.
        val errorMessage = if (isEmailVisible) {
            validateEmail(email, resources)
        } else {
            null
        }
        _emailValidationError.postValue(errorMessage)
        // TextUtils.isEmpty treats both null and "" as meaning no error, so either result is
        // valid.
        return TextUtils.isEmpty(errorMessage)
    }

    protected fun getString(key: String): String {
        return resources.getString(key)
    }
}
