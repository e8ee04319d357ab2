/*
 * Gets a Toast payment-processor page URL from the core module's token generation and publishes it
 * through getUrl for the UI to load. The UI then checks the URLs it navigates to with
 * validateSuccessUrl and validateFailUrl. On success it hands the URL to
 * initiateStoreToastPaymentMethod, which takes the text after the last '=' as a card token and
 * stores it with addPaymentMethod for the saved user id. Results and errors arrive on separate
 * LiveData streams, and the url and token fields carry state between the callbacks and these
 * calls.
 */
package com.dorrifen.menuwhite.viewmodels.payment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.volley.VolleyError
import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.models.CreditCard
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse
import com.dorrifen.sdk.utils.Preferences

class ToastPaymentMethodViewModel(
    application: Application,
    private val coreModule: MenuCoreModule
) : AndroidViewModel(application) {

    companion object {
        /**
         * Both markers are matched with contains, so a URL that includes one anywhere, query
         * string included, counts as a match.
         */
        private const val SUCCESS = "menu.app/api/payment-processors/success"
        private const val FAIL = "menu.app/api/payment-processors/fail"
    }

    /**
     * This is not reset between requests, so a response with no TOAST token leaves the previous
     * URL in place, and that URL is posted again.
     */
    private var url = ""
    private var token = ""

    private val _showResponseErrorMessage = MutableLiveData<VolleyError>()
    val showResponseErrorMessage: LiveData<VolleyError>
        get() = _showResponseErrorMessage

    private val _showPaymentMethodStoringErrorMessage = MutableLiveData<VolleyError>()
    val showPaymentMethodStoringErrorMessage: LiveData<VolleyError>
        get() = _showPaymentMethodStoringErrorMessage

    private val _storePaymentMethodSuccess = SingleLiveEvent<Void>()
    val storePaymentMethodSuccess: LiveData<Void>
        get() = _storePaymentMethodSuccess

    private val _getUrl = MutableLiveData<String?>()
    val getUrl: LiveData<String?>
        get() = _getUrl

    /**
     * Nothing is posted when no URL was found, so in that case observers see neither a URL nor an
     * error.
     */
    fun getUrl() {
        coreModule.generateToken({ response ->
            getUrlFromResponse(response)
            if (!url.isNullOrEmpty()) {
                _getUrl.postValue(url)
            }
        }, { volleyError ->
            _showResponseErrorMessage.postValue(volleyError)
        }, false)
    }

    /**
     * Only the first TOAST entry is used, and a null or empty token list leaves url unchanged.
     */
    private fun getUrlFromResponse(response: GetGenerateTokensResponse) {
        if (!CollectionUtils.isEmpty(response.tokens)) {
            val token = response.tokens.find { it.paymentProcessorType == PaymentProcessorType.TOAST }
            if (token != null) {
                val additionalInfo = token.additionalInfo
                url = additionalInfo.url
            }
        }
    }

    /**
     * For "…/success?token=abc" the result is "abc"; with no '=' in the URL, lastIndexOf gives -1,
     * so the whole URL becomes the token.
     */
    private fun extractTokenFromUrl(url: String) {
        token = url.substring(url.lastIndexOf("=") + 1)
    }

    /**
     * Each call overwrites the token field before building the card, and the outcome goes to
     * either storePaymentMethodSuccess or showPaymentMethodStoringErrorMessage.
     */
    fun initiateStoreToastPaymentMethod(successUrl: String) {
        extractTokenFromUrl(successUrl)

        val creditCard = CreditCard()
        creditCard.setCardToken(token)

        coreModule.addPaymentMethod(
            getApplication<Application>(),
            Preferences.getUserId(getApplication<Application>()),
            creditCard,
            object : PaymentProcessorsCallback() {
                override fun onSuccess() {
                    _storePaymentMethodSuccess.call()
                }

                override fun onError(volleyError: VolleyError) {
                    _showPaymentMethodStoringErrorMessage.postValue(volleyError)
                }
            })
    }

    /**
     * A null URL counts as no match for this check and for validateFailUrl.
     */
    fun validateSuccessUrl(url: String?): Boolean {
        return url?.contains(SUCCESS) ?: false
    }

    fun validateFailUrl(url: String?): Boolean {
        return url?.contains(FAIL) ?: false
    }
}
