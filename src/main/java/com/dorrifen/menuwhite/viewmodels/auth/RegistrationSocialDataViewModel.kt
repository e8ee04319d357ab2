/*
 * Drives the second step of a Facebook sign-up. onInitData copies the profile into the shared
 * request and pushes field visibility and prefill values to the UI. onSocialDataAdded then
 * validates the entered email and phone, runs the remote existence checks, and waits for both on a
 * background thread before finishing. finishSocialSignUp builds the social register request and,
 * on success, chains payment-method, address and vehicle fetches before handing off to the base
 * class. onInitData must run first, because the later steps read request and socialId.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.data.ValidationResult
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.FBResponse
import com.dorrifen.sdk.models.Provider
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterSocialRequest
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.utils.Preferences

import java.util.concurrent.CountDownLatch

class RegistrationSocialDataViewModel(
    application: Application,
    coreModule: MenuCoreModule,
    analyticsCallback: AnalyticsCallback,
    optInCallback: OptInCallback,
    crashlyticsLogCallback: CrashlyticsLogCallback,
    resources: StringResourceManager
) :
    BaseRegistrationDataViewModel(application, coreModule, analyticsCallback, optInCallback, crashlyticsLogCallback, resources) {

    /**
     * Visibility events are posted once per onInitData call; the matching text events are posted
     * only when that field is visible.
     */
    private val _phoneNumberFieldVisible: MutableLiveData<Boolean> = SingleLiveEvent()
    val phoneNumberFieldVisible: LiveData<Boolean>
        get() = _phoneNumberFieldVisible

    private val _phoneNumberFieldText: MutableLiveData<String> = SingleLiveEvent()
    val phoneNumberFieldText: LiveData<String>
        get() = _phoneNumberFieldText

    private val _emailFieldVisible: MutableLiveData<Boolean> = SingleLiveEvent()
    val emailFieldVisible: LiveData<Boolean>
        get() = _emailFieldVisible

    private val _emailFieldText: MutableLiveData<String> = SingleLiveEvent()
    val emailFieldText: LiveData<String>
        get() = _emailFieldText


    private val _continueButtonText = MutableLiveData<String>()
    val continueButtonText: LiveData<String>
        get() = _continueButtonText

    /**
     * Facebook id captured in onInitData; it is null when no profile was passed, and then it is
     * sent as-is in the provider and saved to Preferences after sign-up.
     */
    private var socialId: String? = null

    //region init data
    fun onInitData(request: RegisterRequest, fbResponse: FBResponse?) {
        // A null fbResponse sets the names and email on the request to null, overwriting whatever
        // they held.
        socialId = fbResponse?.id
        this.request = request
        request.firstName = fbResponse?.firstName
        request.lastName = fbResponse?.lastName
        request.email = fbResponse?.email


        _continueButtonText.postValue(getContinueButtonLabel())

        initEmailNameView()
        initPhoneNumberView()
    }

    private fun initEmailNameView() {
        _emailFieldVisible.postValue(isEmailVisible)
        if (isEmailVisible) {
            _emailFieldText.postValue(request.email)
        }
    }

    private fun initPhoneNumberView() {
        _phoneNumberFieldVisible.postValue(isPhoneVisible)
        if (isPhoneVisible) {
            _phoneNumberFieldText.postValue(
                if (TextUtils.isEmpty(request.phoneNumber)) {
                    Utils.getPhoneNumberCode(applicationContext)
                } else {
                    request.phoneNumber
                }
            )
        }
    }

    /**
     * Phone shows for phone-number authentication, or for passwordless login when a number is
     * required; for example, passwordless on, number not required and phone auth off gives false.
     */
    override val isPhoneVisible: Boolean
        get() = (coreModule.isPasswordlessLogin && coreModule.isPhoneNumberRequired) || coreModule.isPhoneNumberAuthentication
    //*endregion init data

    fun onSocialDataAdded(phoneNumber: String?, email: String?) {
        //Validating Data
        val isDataValid = validateUserEmail(email) and validatePhoneNumber(phoneNumber)

        // Both validations always run because Kotlin's infix and does not short-circuit, so each
        // field can show its own error; if either fails, nothing below runs.
        if (isDataValid) {
            _hideKeyboard.call()
            _showProcessing.postValue(Pair(true, getString("just_a_moment")))

            //checking user input data after validation of it.
            val results = arrayOf(ValidationResult(true, null), ValidationResult(true, null))
            // The count of two is one per field; a hidden field keeps its default valid result,
            // and its count is dropped here so await does not wait for a check that never starts.
            val latch = CountDownLatch(2)
            if (isEmailVisible) {
                // The lambdas fill the slots read after await: index 0 for email, index 1 for
                // phone.
                checkEmailExists(email, latch) { result -> results[0] = result }
            } else {
                latch.countDown()
            }
            if (isPhoneVisible) {
                checkPhoneExists(phoneNumber, latch) { result -> results[1] = result }
            } else {
                latch.countDown()
            }

            // await blocks, so the wait runs on a new thread, which is why every result from here
            // is sent with postValue.
            Thread {
                try {
                    latch.await()
                    if (results[0].isValid && results[1].isValid) {
                        finishSocialSignUp(phoneNumber, email)
                    } else {
                        // If either check fails, the button label is restored and both errors are
                        // posted; a slot that passed posts its own validationError, which is null
                        // for the defaults.
                        _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
                        _emailValidationError.postValue(results[0].validationError)
                        _phoneNumberValidationError.postValue(results[1].validationError)
                    }
                } catch (ex: InterruptedException) {
                    // An interrupted wait clears the spinner and posts an empty VolleyError as a
                    // generic failure.
                    _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
                    _showError.postValue(VolleyError())
                }
            }.start()
        }
    }

    private fun finishSocialSignUp(phoneNumber: String?, email: String?) {
        val provider = Provider()
        // The provider type is fixed to facebook and carries the id captured in onInitData.
        provider.type = "facebook"
        provider.socialId = socialId
        val builder = RegisterSocialRequest.Builder()
        builder.setProvider(provider)
        builder.setFirstName(request.firstName)
        builder.setLastName(request.lastName)
        builder.setOptinStatusEmail(Preferences.getEmailOptInStatus(applicationContext))
        builder.setOptinStatusPushNotifications(Preferences.getPushNotificationOptInStatus(applicationContext))
        // With the email field hidden, the Facebook email kept on request is sent; otherwise the
        // typed value is sent. The phone number is sent only when its field is shown.
        builder.setEmail(if (!isEmailVisible) request.email else email)
        if (isPhoneVisible) {
            builder.setPhoneNumber(phoneNumber)
        }
        // After sign-up the Facebook id is saved, then payment methods, delivery addresses and
        // vehicle are fetched in turn for the stored user id. Success or failure of the last two
        // both end in handleLoyaltyAndPaymentMethodsResponse, while a payment-method failure goes
        // to handlePaymentMethodsAfterPasswordlessLogin instead.
        coreModule.socialSignUp(builder.build(), {
            Preferences.saveUserFacebookId(applicationContext, socialId)
            logUserSignedUp(true)
            coreModule.getPaymentMethodsAsync(Preferences.getUserId(applicationContext), {
                coreModule.getCustomerDeliveryAddressesAsync(
                    Preferences.getUserId(applicationContext),
                    {
                        coreModule.getCustomerAccountVehicleAsync(
                            Preferences.getUserId(applicationContext),
                            {
                                handleLoyaltyAndPaymentMethodsResponse()
                            },
                            {
                                handleLoyaltyAndPaymentMethodsResponse()
                            })
                    },
                    {
                        handleLoyaltyAndPaymentMethodsResponse()
                    })
            },
                {
                    handlePaymentMethodsAfterPasswordlessLogin()
                })
        }, { volleyError ->
            _showProcessing.postValue(Pair(false, getContinueButtonLabel()))
            // A sign-up failure clears the spinner and passes the server error through unchanged.
            _showError.postValue(volleyError)
        })
    }


    /**
     * This label is shown on the button and restored whenever processing stops without finishing.
     */
    override fun getContinueButtonLabel(): String {
        return getString("create_account")
    }
}
