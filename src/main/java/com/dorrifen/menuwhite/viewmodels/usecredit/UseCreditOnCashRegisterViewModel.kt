/*
 * Prepares the text for using punch-loyalty credits at a cash register, then asks the core module
 * for a redemption code. initData posts the description, title and credit-balance strings to
 * single-event LiveData streams, then calls redeemPunchPromotion. That method builds a request
 * from the current venue and the credits chosen for use. The redemption code or the Volley error
 * is posted to its own stream, and in both cases the chosen credits are cleared on the punch
 * module. The title and the request body both read creditsToBeUsed, so they must run before that
 * clearing callback.
 */
package com.dorrifen.menuwhite.viewmodels.usecredit

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.PunchLoyaltyModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostRedemptionPunchPromotionBody
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class UseCreditOnCashRegisterViewModel(
    val resources: StringResourceManager,
    private val coreModule: MenuCoreModule
) : ViewModel() {

    private val _titleText = SingleLiveEvent<String>()
    private val _descriptionText = SingleLiveEvent<String>()
    private val _creditText = SingleLiveEvent<String>()
    private val _error = SingleLiveEvent<VolleyError>()
    private val _redemptionCode = SingleLiveEvent<String>()

    val titleText: LiveData<String>
        get() = _titleText
    val descriptionText: LiveData<String>
        get() = _descriptionText
    val creditText: LiveData<String>
        get() = _creditText
    val error: LiveData<VolleyError>
        get() = _error
    val redemptionCode: LiveData<String>
        get() = _redemptionCode

    /**
     * Call this once the screen is shown; postValue hands each string to the main thread, so
     * observers receive the values after this method returns.
     */
    fun initData() {
        // description
        _descriptionText.postValue(
            resources.getString(
                "scan_code_cash_register_desc",
                StringResourceParameter(
                    "loyaltyCard_type",
                    if (coreModule.cardCodeType == "barcode") resources.getString("code_type_barcode") else resources.getString("code_type_qrcode"),
                ),
            )
        )

        // title
        with(coreModule) {
            // Formats the credits picked for this redemption using the brand currency and the
            // country settings; it expects loyaltyModule to be a PunchLoyaltyModule, as the cast
            // requires.
            val creditInCurrentUse = CurrencyUtils.getFormattedLocalizedCurrency(
                (loyaltyModule as PunchLoyaltyModule).creditsToBeUsed,
                brand.currency,
                country.currencySettings
            )
            _titleText.postValue(
                resources.getString(
                    "use_credits_balance",
                    StringResourceParameter("credit_balance", creditInCurrentUse),
                )
            )
        }

        // credit
        val creditBalanceInBankedCurrency =
            coreModule.customerAccountLoyalty?.let {
                // This is null when no customer loyalty account is loaded, and then the balance
                // parameter below is passed as null.
                CurrencyUtils.getFormattedLocalizedCurrency(
                    it.bankedCurrency,
                    coreModule.brand.currency,
                    coreModule.country.currencySettings
                )
            }

        _creditText.postValue(
            resources.getString(
                "you_have_credit_balance",
                StringResourceParameter("credit_balance", creditBalanceInBankedCurrency),
            )
        )

        // This runs last so that the title above has already read creditsToBeUsed before a
        // callback clears it.
        redeemPunchPromotion()
    }

    private fun redeemPunchPromotion() {
        coreModule.postRedeemPunchPromotion(
            createPostRedeemPunchRequestBody(),
            { response ->
                _redemptionCode.postValue(response.redemptionCode)
                // Clearing happens on both success and failure, so a failed redemption also drops
                // the selected credits.
                if (coreModule.loyaltyModule is PunchLoyaltyModule)
                    (coreModule.loyaltyModule as PunchLoyaltyModule).removeCreditsToBeUsed()
            },
            { error ->
                _error.postValue(error)
                if (coreModule.loyaltyModule is PunchLoyaltyModule)
                    (coreModule.loyaltyModule as PunchLoyaltyModule).removeCreditsToBeUsed()
            })
    }

    private fun createPostRedeemPunchRequestBody(): PostRedemptionPunchPromotionBody {
        // This is null when no venue is selected, and it goes into the body as is.
        val venueId = coreModule.currentVenue?.id
        val punchLoyaltyModule = coreModule.loyaltyModule as PunchLoyaltyModule
        // The last two body fields are left null; only the venue and the credit amount are filled
        // in.
        return PostRedemptionPunchPromotionBody(
            venueId,
            punchLoyaltyModule.creditsToBeUsed,
            null,
            null
        )
    }
}
