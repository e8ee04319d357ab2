/*
 * Runs the email entry step of sign-in and registration. onInitData posts the description and
 * button label. onEmailEntered validates the address, shows processing and logs the attempt. In
 * passwordless login it then asks the core module to send a code and opens the magic-link step;
 * otherwise it checks whether the email exists and sends the user to login or to registration data
 * collecting. Every server reply clears processing and restores the button label before navigating
 * or posting a VolleyError to showError. Navigation and the entered email go through the
 * AuthViewModel passed in.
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
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.menuwhite.utils.validateEmail
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest
import com.dorrifen.sdk.resources.StringResourceManager

class RegistrationEmailViewModel(
    application: Application,
    private val authViewModel: AuthViewModel,
    coreModule: MenuCoreModule,
    analyticsCallback: AnalyticsCallback,
    optInCallback: OptInCallback,
    crashlyticsLogCallback: CrashlyticsLogCallback,
    val resources: StringResourceManager
) : BaseRegistrationViewModel(
    application,
    coreModule,
    analyticsCallback,
    optInCallback,
    crashlyticsLogCallback
) {

    private val _titleDescription = MutableLiveData<String>()
    val titleDescription: LiveData<String> get() = _titleDescription

    private val _buttonTitle = MutableLiveData<String>()
    val buttonTitle: LiveData<String> get() = _buttonTitle

    /**
     * String resource id of the screen name, resolved and sent as the source-page attribute in
     * both analytics events.
     */
    fun getScreenName(): Int = R.string.analytics_email

    private val _hideKeyboard = SingleLiveEvent<Void>()
    val hideKeyboard : LiveData<Void> get() = _hideKeyboard

    private val _showValidationError = MutableLiveData<String>()
    val showValidationError: LiveData<String> get() = _showValidationError

    private val _showError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val showError: LiveData<VolleyError> get() = _showError

    fun onInitData() {
        // Null in password login clears any earlier description.
        _titleDescription.postValue(
            if (isPasswordless())
                getString("we_will_send_you_instruction")
            else
                null
        )
        _buttonTitle.postValue(getContinueButtonLabel())
    }

    fun onEmailEntered(email: String) {
        // An invalid email only logs an input error, because validateUserEmail has already posted
        // the message.
        if (validateUserEmail(email)) {
            _hideKeyboard.call()
            _showProcessing.postValue(true to getString("just_a_moment"))
            // Logged on every valid submit, before the server replies.
            logSignIn()
            if (isPasswordless())
                requestPasswordlessCode(email)
            else
                checkEmail(email)
        } else {
            logEmailInputError()
        }
    }

    private fun checkEmail(email: String) = coreModule.postCheckEmail(
        email,
        {
            _showProcessing.postValue(false to getContinueButtonLabel())
            // Existing accounts go to login; for new ones the email is stored on the AuthViewModel
            // before the registration data step opens.
            if (it.exists())
                authViewModel.goToLogin(email)
            else {
                authViewModel.setEmail(email)
                authViewModel.goToRegistrationDataCollecting()
            }
        },
        {
            _showProcessing.postValue(false to getContinueButtonLabel())
            _showError.postValue(it)
        }
    )

    private fun requestPasswordlessCode(email: String) = coreModule.passwordlessRequestCode(
        PasswordlessRequest(email, null),
        {
            _showProcessing.postValue(false to getContinueButtonLabel())
            authViewModel.setEmail(email)
            authViewModel.goToMagicLink()
        },
        {
            _showProcessing.postValue(false to getContinueButtonLabel())
            _showError.postValue(it)
        }
    )

    private fun validateUserEmail(email: String): Boolean {
        val error = validateEmail(email, resources)
        // Every result is posted, so a passing email also replaces any earlier message; the method
        // returns true exactly when validateEmail gave null or a blank message.
        _showValidationError.postValue(error)
        return error.isNullOrBlank()
    }

    private fun logSignIn() {
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.EMAIL_SING_IN)
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(applicationContext),
                    applicationContext.getString(getScreenName())
                )
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(applicationContext),
                    LinkLocations.CONTINUE_BUTTON.value(applicationContext)
                )
                .build()
        )
    }

    /**
     * Same attributes as logSignIn but with the email input as link location, sent when validation
     * fails.
     */
    private fun logEmailInputError() {
        analyticsCallback.logEventData(
            EventData.Builder(
                ProfileType.EMAIL_INPUT_ERROR
            )
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(applicationContext),
                    applicationContext.getString(getScreenName())
                )
                .addCustomAttribute(
                    Attributes.LINK_LOCATION.value(applicationContext),
                    LinkLocations.EMAIL_INPUT.value(applicationContext)
                )
                .build()
        )
    }

    private fun isPasswordless(): Boolean {
        return coreModule.isPasswordlessLogin()
    }

    private fun getString(key: String): String = resources.getString(key)

    /**
     * "send" in passwordless login, where a code is requested, and "next" otherwise; also restores
     * the button after each server reply.
     */
    override fun getContinueButtonLabel(): String {
        return getString(if (isPasswordless()) "send" else "next")
    }
}
