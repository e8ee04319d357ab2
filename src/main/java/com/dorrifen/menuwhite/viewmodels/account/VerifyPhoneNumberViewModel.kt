/*
 * Drives a phone-number screen that either sends a sign-in verification code or changes the
 * signed-in account's phone, and exposes all screen state through LiveData and one-shot events.
 * initData sets the mode and fills the header, the field and the button. onSendPhoneNumber
 * validates the number and checks it with the core module, then goes to updateUserData when signed
 * in or to requestVerificationCode otherwise. When a code is sent, a verification attempt is saved
 * and a CountDownTimer starts; while it runs, the button is disabled and shows the remaining time,
 * and onStop cancels it. The typed number is kept in SavedStateHandle so it survives the view
 * model being recreated.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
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
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.utils.getVerificationAttemptRemainingMillis
import com.dorrifen.menuwhite.utils.getVerificationRemainingTimeString
import com.dorrifen.menuwhite.utils.saveVerificationAttempt
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.PasswordlessRequest
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest
import com.dorrifen.sdk.resources.StringResourceManager

/**
 * Key under which saveState stores the typed number and initPhoneNumberField reads it back.
 */
private const val ENTERED_PHONE_NUMBER = "entered_phone_number"

class VerifyPhoneNumberViewModel(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val resourceManager: StringResourceManager,
    private val state: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Kept so that a new countdown or onStop can cancel the previous timer, which leaves at most
     * one running.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set by initData; it picks titles and button labels, and decides whether an unchanged number
     * counts as no change.
     */
    private var editMode = false

    private val _headerTitle = MutableLiveData<String?>()
    val headerTitle: LiveData<String?>
        get() = _headerTitle

    private val _headerDescription = MutableLiveData<String?>()
    val headerDescription: LiveData<String?>
        get() = _headerDescription

    private val _buttonText = MutableLiveData<String?>()
    val buttonText: LiveData<String?>
        get() = _buttonText

    private val _buttonEnabled = MutableLiveData<Boolean?>()
    val buttonEnabled: LiveData<Boolean?>
        get() = _buttonEnabled

    private val _phoneNumber = MutableLiveData<String>()
    val phoneNumber: LiveData<String>
        get() = _phoneNumber

    private val _showPhoneValidationError = SingleLiveEvent<String>()
    val showValidationError: LiveData<String>
        get() = _showPhoneValidationError

    private val _showProcessing = SingleLiveEvent<Pair<Boolean, String>>()
    val showProcessing: LiveData<Pair<Boolean, String>>
        get() = _showProcessing

    private val _showAuthError = SingleLiveEvent<VolleyError>()
    val showAuthError: LiveData<VolleyError>
        get() = _showAuthError

    private val _showError = SingleLiveEvent<VolleyError>()
    val showError: LiveData<VolleyError>
        get() = _showError

    private val _goToEnterCodeScreen = SingleLiveEvent<String>()
    val goToEnterCodeScreen: LiveData<String>
        get() = _goToEnterCodeScreen

    private val _onPhoneNumberUpdated = SingleLiveEvent<Boolean>()
    val onPhoneNumberUpdated: LiveData<Boolean>
        get() = _onPhoneNumberUpdated

    private val _hideKeyboard = SingleLiveEvent<Void>()
    val hideKeyboard: LiveData<Void>
        get() = _hideKeyboard

    val screenName = R.string.analytics_account

    private val applicationContext: Context
        get() = getApplication()

    fun saveState(enteredPhone: String) {
        state.set(ENTERED_PHONE_NUMBER, enteredPhone)
    }

    fun onStop() {
        countDownTimer?.cancel()
    }

    /**
     * Must run before onSendPhoneNumber, because editMode feeds isPhoneChanged, the labels and the
     * value posted to onPhoneNumberUpdated.
     */
    fun initData(editMode: Boolean) {
        this.editMode = editMode
        initHeader()
        initPhoneNumberField()
        updateSaveButton()
    }

    private fun initHeader() {
        _headerTitle.postValue(getString(if (editMode) "edit_phone" else "what_phone_number"))
        _headerDescription.postValue(if (editMode) "" else getString("we_will_send_you_instruction"))
    }

    private fun initPhoneNumberField() {
        // The field is filled from the first available source: the number saved in state, then the
        // account's phone, then the default code from Utils.getPhoneNumberCode.
        var savedPhoneNumber = state.get<String?>(ENTERED_PHONE_NUMBER)
        if (savedPhoneNumber == null) {
            savedPhoneNumber = coreModule.account?.phoneNumber ?: null
        }
        // An empty saved string also falls through to the default code, because isEmpty treats
        // null and "" alike.
        if (!TextUtils.isEmpty(savedPhoneNumber)) {
            _phoneNumber.postValue(savedPhoneNumber.toString())
        } else {
            _phoneNumber.postValue(Utils.getPhoneNumberCode(applicationContext))
        }
    }

    /**
     * Reads the remaining cooldown from the stored attempt, and only starts a timer when some of
     * it is left.
     */
    private fun updateSaveButton() {
        val millisUntilFinished = getVerificationAttemptRemainingMillis(applicationContext)
        updateSaveButton(millisUntilFinished)
        if (millisUntilFinished > 0) {
            startCountDown(millisUntilFinished)
        }
    }

    private fun updateSaveButton(millisUntilFinished: Long) {
        // The button is enabled when the cooldown is over, when a social account has no phone yet,
        // or when phone-number authentication is off. For example, with 45000 ms left on a
        // non-social account under phone authentication, it is disabled and shows the
        // remaining-time string.
        val buttonIsEnabled =
            (millisUntilFinished <= 0
                    || isSocialAccountPhoneSetup
                    || !coreModule.isPhoneNumberAuthentication)
        if (buttonIsEnabled) {
            _buttonText.postValue(getString(if (editMode) "save" else "send"))
        } else {
            _buttonText.postValue(getVerificationRemainingTimeString(millisUntilFinished))
        }

        _buttonEnabled.postValue(buttonIsEnabled)
    }

    /**
     * The account is only dereferenced after isLoggedIn is true, because && short-circuits.
     */
    private val isSocialAccountPhoneSetup: Boolean
        get() = coreModule.isLoggedIn
                && (coreModule.account!!.isSocial
                && TextUtils.isEmpty(coreModule.account!!.phoneNumber))

    /**
     * The steps run in this order: local validation, the unchanged-number check, showing progress
     * and hiding the keyboard, then the remote check.
     */
    fun onSendPhoneNumber(phone: String) {
        if (!isPhoneValid(phone)) {
            _showPhoneValidationError.postValue(getString("phone_number_error"))
            return
        }
        if (!isPhoneChanged(phone)) {
            _onPhoneNumberUpdated.postValue(false)
            return
        }
        _showProcessing.postValue(getProcessingValues(true))
        _hideKeyboard.call()
        coreModule.postCheckPhoneNumber(phone, {
            if (coreModule.isLoggedIn) {
                // An existing number is rejected, unless passwordless login allows non-unique
                // phones, in which case the update goes ahead.
                if (it.exists() && !phoneNotUnique()) {
                    _showProcessing.postValue(getProcessingValues(false))
                    _showPhoneValidationError.postValue(getString("phone_exists"))
                } else {
                    updateUserData(phone)
                }
            } else {
                requestVerificationCode(phone)
            }
        }, {
            _showProcessing.postValue(getProcessingValues(false))
            handleError(it)
        })
    }

    private fun updateUserData(phone: String) {
        // Captured before the update, so the success handler can tell whether a social account had
        // a phone before.
        val oldPhone = coreModule.account!!.phoneNumber
        coreModule.updateAccount(coreModule.getUserIdFromPreferences(), UpdateAccountRequestBody.Builder()
            .setPhoneNumber(phone)
            .build(), {
            _showProcessing.postValue(getProcessingValues(false))
            val account = it.customerAccount
            // A pending change needs a code, except for a social account that had no phone before;
            // that case is logged as finished right away.
            if (account.hasPendingPhoneChange()
                && (!account.isSocial
                        || !TextUtils.isEmpty(oldPhone))) {
                saveVerificationAttempt(applicationContext)
                updateSaveButton()
                _goToEnterCodeScreen.postValue(phone)
            } else {
                logPhoneUpdated(phone)
                // Posts editMode, so observers get true after an edit and false after a first
                // setup.
                _onPhoneNumberUpdated.postValue(editMode)
            }
        }, {
            _showProcessing.postValue(getProcessingValues(false))
            handleError(it)
        })
    }

    private fun requestVerificationCode(phone: String) {
        coreModule.passwordlessRequestCode(PasswordlessRequest().apply { setPhoneNumber(phone) }, {
            _showProcessing.postValue(getProcessingValues(false))
            saveVerificationAttempt(applicationContext)
            updateSaveButton()
            _goToEnterCodeScreen.postValue(phone)
        }, {
            _showProcessing.postValue(getProcessingValues(false))
            handleError(it)
        })
    }

    private fun phoneNotUnique(): Boolean {
        return coreModule.isPasswordlessLogin && !coreModule.isPhoneNumberUnique
    }

    /**
     * Cancels any earlier timer before replacing it. The timer ticks every 1000 ms, and onFinish
     * passes 0 so the button is enabled again.
     */
    private fun startCountDown(millisUntilFinished: Long) {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(millisUntilFinished, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateSaveButton(millisUntilFinished)
            }

            override fun onFinish() {
                updateSaveButton(0)
            }
        }.apply { start() }
    }

    /**
     * Passing true gives the "just_a_moment" label; passing false gives back the button label for
     * the current mode.
     */
    private fun getProcessingValues(value: Boolean) =
        Pair(value, getString(if (value) "just_a_moment" else (if (editMode) "save" else "send")))

    private fun logPhoneUpdated(phone: String) {
        val event = EventData.Builder(ProfileType.UPDATE_ACCOUNT_INFO)
            .addCustomAttribute(Attributes.LINK_LOCATION.value(applicationContext), LinkLocations.SAVE_BUTTON.value(applicationContext))
            .addCustomAttribute(applicationContext.getString(AnalyticsCustomAttributes.SOURCE_PAGE), applicationContext.getString(screenName))
            .addUserAttribute(applicationContext.getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE), phone)
            .build()
        analyticsCallback.logEventData(event)
    }

    /**
     * The error body is parsed only when a network response exists. An auth error needs both HTTP
     * 401 and a body code of 401, and that case also goes on to post showError.
     */
    private fun handleError(error: VolleyError?) {
        var errorResponse: ErrorResponse? = null
        if (error?.networkResponse != null) {
             errorResponse = GsonRequest.buildErrorResponse(error.networkResponse)
        }
        val isUnAuthorized = error?.networkResponse?.statusCode == 401
        if (isUnAuthorized && errorResponse?.code == 401) {
            _showAuthError.postValue(error)
        }
        // Error code 1021 marks an invalid phone number
        if (errorResponse?.code == 1021) {
            _showPhoneValidationError.postValue(getString("invalid_phone_number"))
        } else {
            _showError.postValue(error)
        }
    }

    /**
     * A number that is blank once "+" is removed is invalid; for example "+ " becomes " ", which
     * is blank, so it gives false.
     */
    private fun isPhoneValid(phone: String?) =
        !phone?.replace("+", "")?.isBlank()!!

    /**
     * In setup mode this always counts as a change; in edit mode, only a number that differs from
     * the account's counts.
     */
    private fun isPhoneChanged(phone: String?) =
        !(editMode && coreModule.account?.phoneNumber == phone)

    /**
     * Keys are looked up through StringResourceManager, not Android resource IDs.
     */
    private fun getString(key: String): String {
        return resourceManager.getString(key)
    }
}
