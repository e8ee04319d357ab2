/*
 * BaseRegistrationViewModel finishes login and registration for its subclasses.
 * handleLoyaltyAndPaymentMethodsResponse fetches loyalty data only when coreModule reports
 * rewards, then reaches handlePaymentMethodsAfterPasswordlessLogin whether or not that fetch
 * succeeds. That step passes the current account to the analytics, opt-in and crash-log callbacks,
 * posts a hide-processing state, and fires a completion event. showProcessing pairs a busy flag
 * with the button label to restore.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.models.CustomerAccount
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.utils.Preferences

abstract class BaseRegistrationViewModel(
    application: Application,
    protected val coreModule: MenuCoreModule,
    protected val analyticsCallback: AnalyticsCallback,
    private val optInCallback: OptInCallback,
    private val crashlyticsLogCallback: CrashlyticsLogCallback
) : AndroidViewModel(application) {

    protected val applicationContext: Context
        get() = getApplication()

    /**
     * The pair holds the busy flag and the button label; false together with
     * getContinueButtonLabel() returns the button to its idle text.
     */
    protected val _showProcessing = SingleLiveEvent<Pair<Boolean, String>>()
    val showProcessing: LiveData<Pair<Boolean, String>>
        get() = _showProcessing

    private val _onLoginOrRegistrationComplete = SingleLiveEvent<Void>()
    val onLoginOrRegistrationComplete: LiveData<Void>
        get() = _onLoginOrRegistrationComplete

    private val _onSocialRegistrationComplete = SingleLiveEvent<Void>()
    val onSocialRegistrationComplete: LiveData<Void>
        get() = _onSocialRegistrationComplete

    abstract fun getContinueButtonLabel(): String

    protected fun handleLoyaltyAndPaymentMethodsResponse() {
        if (!coreModule.hasRewards()) {
            handlePaymentMethodsAfterPasswordlessLogin()
        } else {
            callCustomerAccountLoyalty()
        }
    }

    /**
     * The success and failure handlers both finish the login and ignore the loyalty result, so a
     * failed loyalty call never blocks completion.
     */
    private fun callCustomerAccountLoyalty() {
        coreModule.getCustomerAccountLoyalty(
            Preferences.getUserId(applicationContext),
            {
                handlePaymentMethodsAfterPasswordlessLogin()
            },
            {
                handlePaymentMethodsAfterPasswordlessLogin()
            }
        )
    }


    /**
     * Reads coreModule.account at call time and passes isSocial false, so only
     * onLoginOrRegistrationComplete fires.
     */
    protected fun handlePaymentMethodsAfterPasswordlessLogin() {
        val account: CustomerAccount = coreModule.account
        handleOnLoginOrRegistrationComplete(false, account)
        _showProcessing.postValue(false to getContinueButtonLabel())
    }

    private fun handleOnLoginOrRegistrationComplete(isSocial: Boolean, customer: CustomerAccount) {
        updateDataInCallbacks(customer)
        _showProcessing.postValue(false to getContinueButtonLabel())
        (if (isSocial) _onSocialRegistrationComplete else _onLoginOrRegistrationComplete).call()
    }

    /**
     * Pushes the account into the analytics login, the email and push opt-in statuses, and a
     * "userId" crash-log entry.
     */
    protected fun updateDataInCallbacks(customer: CustomerAccount) {
        analyticsCallback.login(customer)
        optInCallback.onEmailOptIn(customer.optinStatusEmail)
        optInCallback.onPushNotificationOptIn(customer.optinStatusPushNotifications)
        crashlyticsLogCallback.logCrashlyticsAdditionalData("userId", customer.id)
    }
}
