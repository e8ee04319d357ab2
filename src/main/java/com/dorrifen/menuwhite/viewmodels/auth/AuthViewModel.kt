/*
 * AuthViewModel is a shared holder for auth-flow state. Its setters fill one RegisterRequest field
 * by field and its getters read those fields back. The navigation methods fire one-shot events
 * that the view observes to switch screens. The view model also keeps the last FBResponse for
 * later steps.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.models.FBResponse
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest

class AuthViewModel : ViewModel() {
    /**
     * Stays null until a caller assigns it; the setter only stores the value.
     */
    var fbResponse: FBResponse? = null
        set(value) {field = value}

    var registerRequest: RegisterRequest

    init{
        // Building an empty request at construction means the getters never see an uninitialised
        // property before any setter runs.
        registerRequest = RegisterRequest.Builder().build()
    }

    private val _onGoToRegistrationData = SingleLiveEvent<Void>()
    val onGoToRegistrationData: LiveData<Void>
        get() = _onGoToRegistrationData

    private val _onGoToMagicLink = SingleLiveEvent<Void>()
    val onGoToMagicLink: LiveData<Void>
        get() = _onGoToMagicLink

    private val _onGoToPasswordlessCode = SingleLiveEvent<Void>()
    val onGoToPasswordlessCode: LiveData<Void>
        get() = _onGoToPasswordlessCode

    private val _onGoToPasswordScreen = SingleLiveEvent<Void>()
    val onGoToPasswordScreen: LiveData<Void>
        get() = _onGoToPasswordScreen

    /**
     * Unlike the other events, this one carries a String, the email passed to goToLogin.
     */
    private val _onGoToLogin = SingleLiveEvent<String>()
    val onGoToLogin: LiveData<String>
        get() = _onGoToLogin

    /**
     * Writes one value to both email and passwordlessEmail. A later setPasswordlessEmail changes
     * only the passwordless copy, but calling setEmail afterwards overwrites it again.
     */
    fun setEmail(email: String?){
        registerRequest.email = email
        registerRequest.passwordlessEmail = email
    }
    fun getEmail() = registerRequest.email

    fun setPhoneNumber(phoneNumber: String?){
        registerRequest.phoneNumber = phoneNumber
    }
    fun getPhoneNumber() = registerRequest.phoneNumber

    fun setPasswordlessEmail(passwordlessEmail: String?){
        registerRequest.passwordlessEmail = passwordlessEmail
    }
    fun getPasswordlessEmail() = registerRequest.passwordlessEmail

    fun setPasswordlessCode(passwordlessCode: String?){
        registerRequest.passwordlessCode = passwordlessCode
    }
    fun getPasswordlessCode() = registerRequest.passwordlessCode

    fun goToRegistrationDataCollecting(){
        this._onGoToRegistrationData.call()
    }

    fun goToMagicLink() {
        this._onGoToMagicLink.call()
    }

    fun goToPasswordlessCode() {
        this._onGoToPasswordlessCode.call()
    }

    fun goToPasswordScreen() {
        this._onGoToPasswordScreen.call()
    }

    /**
     * Uses postValue rather than call so that the email travels as the event payload.
     */
    fun goToLogin(email: String) {
        this._onGoToLogin.postValue(email)
    }
}
