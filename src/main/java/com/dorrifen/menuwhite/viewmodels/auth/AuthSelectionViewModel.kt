/*
 * AuthSelectionViewModel drives the screen where the user picks how to sign in or sign up. The
 * coreModule.isPhoneNumberAuthentication flag decides both what initData shows and where
 * onContinueButtonClicked navigates, so the button label always matches the route taken. initData
 * should run before the view expects a label, because the button LiveData stay empty until it
 * posts. A click logs an analytics event first and then fires one of two navigation events.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class AuthSelectionViewModel(application: Application, private val coreModule: MenuCoreModule, private val analyticsCallback: AnalyticsCallback) :
    AndroidViewModel(application) {

    /**
     * Stays empty until initData posts either the phone label or the email label.
     */
    private val _continueButtonTitle = MutableLiveData<String>()
    val continueButtonTitle: LiveData<String>
        get() = _continueButtonTitle

    private val _continueButtonContentDescription = MutableLiveData<String>()
    val continueButtonContentDescription: LiveData<String>
        get() = _continueButtonContentDescription

    /**
     * Fired by onContinueButtonClicked when phone authentication is off, and exposed read-only
     * through onStartEmailAut.
     */
    private val _onStartEmailAuth = SingleLiveEvent<Void>()
    val onStartEmailAut: LiveData<Void>
        get() = _onStartEmailAuth

    private val _onStartPhoneNumberAuth = SingleLiveEvent<Void>()
    val onStartPhoneNumberAuth: LiveData<Void>
        get() = _onStartPhoneNumberAuth

    /**
     * The application context is enough to resolve analytics string resources, so no Activity is
     * held here.
     */
    private val applicationContext: Context
        get() = getApplication()

    /**
     * This is a resource id, not text; trackContinueButtonClicked resolves it into the source-page
     * attribute value.
     */
    val screenName: Int
        get() = R.string.analytics_auth_overlay

    /**
     * postValue lets this run off the main thread, but observers receive the label and description
     * only after a later main-thread dispatch.
     */
    fun initData() {
        if (coreModule.isPhoneNumberAuthentication) {
            _continueButtonTitle.postValue(getString("continue_with_phone"))
            _continueButtonContentDescription.postValue(AccessibilityHandler.get().callback.loginAndRegisterWithPhoneNumberButton())
        } else {
            _continueButtonTitle.postValue(getString("continue_with_email"))
            _continueButtonContentDescription.postValue(AccessibilityHandler.get().callback.loginAndRegisterWithEmailButton())
        }
    }

    fun onContinueButtonClicked() {
        trackContinueButtonClicked()

        //Navigate to next screen
        if (coreModule.isPhoneNumberAuthentication) {
            this._onStartPhoneNumberAuth.call()
        } else {
            this._onStartEmailAuth.call()
        }
    }

    private fun trackContinueButtonClicked() {
        // The event carries two attributes, source page and sign-in method; each key and value is
        // resolved through applicationContext.getString, and the method is set to the email value.
        val eventData: EventData = EventData.Builder(ProfileType.SELECT_CREATE_ACCOUNT_OR_LOGIN)
            .addCustomAttribute(
                applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                applicationContext.getString(screenName)
            )
            .addCustomAttribute(
                applicationContext.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD),
                applicationContext.getString(AnalyticsCustomAttributes.SIGN_IN_METHOD_EMAIL)
            )
            .build()
        analyticsCallback.logEventData(eventData)
    }

    /**
     * Resolves text by string key through the StringResourceManager singleton rather than by R id.
     */
    private fun getString(key: String): String {
        return StringResourceManager.get().getString(key)
    }
}
