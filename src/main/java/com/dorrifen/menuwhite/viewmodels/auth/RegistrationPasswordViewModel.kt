/*
 * Takes the password for email registration, adds it to the shared register request and submits
 * that request through coreModule. authViewModel owns the register request, so earlier
 * registration screens and this one fill the same object. The screen is told what to do through
 * LiveData: a hide-keyboard event, a processing pair posted through the base class's
 * _showProcessing, and an error event. On success, an account-creation analytics event is logged
 * before the base class's loyalty and payment handling runs.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application

import androidx.lifecycle.LiveData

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
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.utils.Preferences

class RegistrationPasswordViewModel(
        application: Application,
        private val authViewModel: AuthViewModel,
        coreModule: MenuCoreModule,
        analyticsCallback: AnalyticsCallback,
        optInCallback: OptInCallback,
        crashlyticsLogCallback: CrashlyticsLogCallback,
        val resources: StringResourceManager
) : BaseRegistrationViewModel(application, coreModule, analyticsCallback, optInCallback, crashlyticsLogCallback) {

    /**
     * Posted with no payload just before a registration request starts, so observers react only to
     * the signal itself.
     */
    private val _hideKeyboard = SingleLiveEvent<Void>()
    val hideKeyboard : LiveData<Void>
            get() = _hideKeyboard

    /**
     * Carries the Volley failure from the register call so the screen can present it.
     */
    private val _showError = SingleLiveEvent<VolleyError>()
    val showError : LiveData<VolleyError>
            get() = _showError

    /**
     * This is a string resource id, not text; the analytics code resolves it with
     * applicationContext.getString to name this page as the event source.
     */
    val screenName: Int
            get() = R.string.analytics_password

    /**
     * Looked up by key through the injected StringResourceManager; the failure branch also uses it
     * as the label that replaces the processing message.
     */
    override fun getContinueButtonLabel(): String {
        return getString("create_account")
    }

    fun onPasswordEntered(password: String) {
        _hideKeyboard.call()

        // The pair is (processing on, message); the failure branch posts (false, continue label)
        // to end the processing state.
        _showProcessing.postValue(Pair(true, getString("just_a_moment")))

        // The request is changed in place on authViewModel, so fields set on earlier screens are
        // kept and a retry after failure resubmits the same object with the new password.
        val registerRequest = authViewModel.registerRequest
        registerRequest.password = password

        // Opt-in statuses are read from Preferences when the user submits, not held in this view
        // model.
        registerRequest.optinStatusEmail = Preferences.getEmailOptInStatus(applicationContext)
        registerRequest.optinStatusPushNotifications = Preferences.getPushNotificationOptInStatus(applicationContext)

        // The success lambda logs analytics and then hands off to the base class; it does not
        // clear the processing state itself.
        coreModule.register(registerRequest, {
            logCompleteAccountCreation()
            handleLoyaltyAndPaymentMethodsResponse()
        }, {
            _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
            _showError.postValue(it)
        })
    }

    private fun logCompleteAccountCreation() {
        analyticsCallback.logEventData(
                EventData.Builder(ProfileType.COMPLETE_ACCOUNT_CREATION)
                        .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE), applicationContext.getString(screenName))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.CREATE_ACCOUNT_BUTTON.value(applicationContext))
                        .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.SIGN_UP_METHOD) ,
                                applicationContext.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_EMAIL))
                        .build()
        )
    }

    /**
     * Every user-visible string here goes through this key lookup rather than through R ids.
     */
    private fun getString(key: String) : String {
        return resources.getString(key)
    }

}
