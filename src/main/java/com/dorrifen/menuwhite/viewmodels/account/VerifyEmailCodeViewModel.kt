/*
 * Drives the email-verification code screen. onCodeEntered rejects a blank code through an
 * empty-code event. Otherwise it shows progress and sends the code to the core module. The success
 * callback logs an analytics event and signals completion, and the failure callback picks an auth,
 * wrong-code or generic error event. Every path that ends a request first clears the progress
 * flag.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application
import android.content.Context

import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest

class VerifyEmailCodeViewModel(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) : AndroidViewModel(application) {

    private val applicationContext: Context get() = getApplication<Application>()

    private val _userEmail = MutableLiveData<String>()
    val userEmail: LiveData<String> get() = _userEmail

    private val _showProcessing = SingleLiveEvent<Boolean>()
    val showProcessing: LiveData<Boolean> get() = _showProcessing

    private val _showCodeEmptyError = SingleLiveEvent<Void>()
    val showCodeEmptyError: LiveData<Void> get() = _showCodeEmptyError

    private val _showAuthError = SingleLiveEvent<VolleyError>()
    val showAuthError: LiveData<VolleyError> get() = _showAuthError

    private val _showError = SingleLiveEvent<VolleyError>()
    val showError: LiveData<VolleyError> get() = _showError

    /**
     * Carries the title and body of the server's info message when the code is rejected.
     */
    private val _showWrongCodeError = SingleLiveEvent<Pair<String, String>>()
    val showWrongCodeError: LiveData<Pair<String, String>> get() = _showWrongCodeError

    private val _onVerificationDone = SingleLiveEvent<Void>()
    val onVerificationDone: LiveData<Void> get() = _onVerificationDone

    @StringRes fun getScreenName() = R.string.analytics_account

    /**
     * The email comes from the caller, and a null one is posted unchanged.
     */
    fun initData(newUserEmail: String?) {
        _userEmail.postValue(newUserEmail)
    }

    fun onCodeEntered(code: String) {
        if(isCodeValid(code)) {
            _showProcessing.postValue(true)
            coreModule.verifyEmailUpdate(ConfirmationCodeBody(code), {
                val email = it.customerAccount.email
                logEmailVerified(email)
                _showProcessing.postValue(false)
                _onVerificationDone.call()
            }, {
                _showProcessing.postValue(false)
                // The error body is parsed only when the error carries a network response. A null
                // error, or one without a response, leaves errorResponse null, so every check
                // below fails and the generic error event fires.
                val errorResponse = it?.networkResponse?.let { GsonRequest.buildErrorResponse(it) }

                // An auth error needs both the HTTP status and the parsed body code to be 401; a
                // 401 status with another body code falls through to the checks below.
                if (it?.networkResponse?.statusCode == 401 && errorResponse?.code == 401) {
                    _showAuthError.postValue(it)
                // 1000: the entered code is wrong
                } else if (errorResponse?.code == 1000) {
                    _showWrongCodeError.postValue(Pair(errorResponse.infoMessage.title, errorResponse.infoMessage.body))
                } else {
                    _showError.postValue(it)
                }
            })
        }
    }

    /**
     * Records the verified email as a user attribute, with the save button as link location and
     * this screen's analytics name as source page.
     */
    private fun logEmailVerified(email: String) {
        analyticsCallback.logEventData(
            EventData.Builder(ProfileType.UPDATE_ACCOUNT_INFO).addCustomAttribute(
                Attributes.LINK_LOCATION.value(applicationContext),
                LinkLocations.SAVE_BUTTON.value(applicationContext)
            ).addCustomAttribute(
                applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                applicationContext.getString(getScreenName())
            ).addUserAttribute(
                applicationContext.getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL),
                email
            ).build()
        )
    }

    /**
     * A code of only whitespace counts as blank, so it also fires the empty-code event and no
     * request is sent.
     */
    private fun isCodeValid(code: String): Boolean {
        return if(code.isBlank()) {
            _showCodeEmptyError.call()
            false
        } else true
    }
}
