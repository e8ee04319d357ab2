/*
 * Drives the screen where the user enters a new email. saveState keeps the typed email in a
 * SavedStateHandle, so initData can restore it ahead of the account's current email. onSaveEmail
 * sends the update. If the server reports no pending email change, the update is logged and the
 * flow ends; otherwise the user is sent to the code screen with that email. Failures become either
 * an auth error or a generic error event.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application
import android.content.Context

import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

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
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest

/**
 * Key under which the typed email is stored in the saved state.
 */
private const val ENTERED_EMAIL = "entered_email"

class VerifyEnterEmailViewModel(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val state: SavedStateHandle
) : AndroidViewModel(application) {

    private val applicationContext: Context get() = getApplication<Application>()

    private val _userEmail = MutableLiveData<String>()
    val userEmail: LiveData<String> get() = _userEmail

    private val _showProcessing = SingleLiveEvent<Boolean>()
    val showProcessing: LiveData<Boolean> get() = _showProcessing

    private val _showAuthError = SingleLiveEvent<VolleyError>()
    val showAuthError: LiveData<VolleyError> get() = _showAuthError

    private val _showError = SingleLiveEvent<VolleyError>()
    val showError: LiveData<VolleyError> get() = _showError


    private val _goToEnterCodeScreen = SingleLiveEvent<String>()
    val goToEnterCodeScreen: LiveData<String> get() = _goToEnterCodeScreen

    private val _onFinishFlow = SingleLiveEvent<Void>()
    val onFinishFlow: LiveData<Void> get() = _onFinishFlow


    @StringRes fun getScreenName() = R.string.analytics_account

    fun saveState(enteredEmail: String) {
        state[ENTERED_EMAIL] = enteredEmail
    }

    /**
     * A saved email wins, so text typed before the state was saved comes back instead of the
     * account's stored email; with neither, null is posted.
     */
    fun initData() {
        val savedEmail = state.get<String>(ENTERED_EMAIL)
        _userEmail.postValue(savedEmail ?: coreModule.account?.email)
    }

    fun onSaveEmail(email: String) {
        _showProcessing.postValue(true)
        coreModule.updateAccount(
            coreModule.userIdFromPreferences,
            UpdateAccountRequestBody.Builder().setEmail(email).build(),
            {
                // No pending change means the update applied without verification. This branch
                // leaves the progress flag set and ends the flow.
                if(!it.customerAccount.hasPendingEmailChange()) {
                    logEmailUpdated(email)
                    _onFinishFlow.call()
                } else {
                    _showProcessing.postValue(false)
                    // A pending change needs a code, so the email is handed on for the next
                    // screen.
                    _goToEnterCodeScreen.postValue(email)
                }

            },
            {
                _showProcessing.postValue(false)
                // Only a response whose HTTP status and parsed body code are both 401 counts as an
                // auth error. Anything else, including a null error or no network response, goes
                // to the generic error event.
                val errorResponse = it?.networkResponse?.let { GsonRequest.buildErrorResponse(it) }
                if (it?.networkResponse?.statusCode == 401 && errorResponse?.code == 401) {
                    _showAuthError.postValue(it)
                } else {
                    _showError.postValue(it)
                }
            })

    }

    private fun logEmailUpdated(email: String) {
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
}
