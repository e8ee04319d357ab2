/*
 * Exposes a punch-style loyalty program and the customer's loyalty account through the MenuLoyalty
 * interface. getLoyaltiesForBrand fetches the program into `loyalty`, which stays null until then,
 * and most getters fall back to false, 0 or an empty string without it. Reward tiers come from the
 * loaded program with no request. Reward discounts come through getExternalLoyaltyRewards, behind
 * a token check when the customer is logged in. The class also keeps two pieces of caller-managed
 * state, a credit amount to apply and a direct promo code, each with set, clear and query methods.
 */
package com.dorrifen.sdk.modules

import android.content.Context
import android.text.TextUtils

import com.android.volley.Response
import com.android.volley.VolleyError
import com.dorrifen.sdk.models.CustomerAccountLoyalty
import com.dorrifen.sdk.models.Discount
import com.dorrifen.sdk.models.DiscountType
import com.dorrifen.sdk.models.Loyalty
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.models.PunchLoyalty
import com.dorrifen.sdk.modules.loyalty.MenuLoyalty
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PunchPromotionRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPunchLoyaltyProgramResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardTiersResponse

internal class PunchLoyaltyModule(val context: Context) : MenuLoyalty {

    private val commModule: CommModule = CommModule.getInstance(context)
    private val customerModule: CustomerModule = CustomerModule.getInstance(context)
    private val orderModule: OrderModule = OrderModule(context)

    /**
     * Only getLoyaltiesForBrand assigns this, so outside code can read the program but not replace
     * it.
     */
    var loyalty: PunchLoyalty? = null
        private set

    private var directPromo: String? = null

    override fun getCustomerAccountLoyalty(): CustomerAccountLoyalty? {
        return customerModule.getCustomerAccountLoyalty()
    }

    override fun getPointsBalance(): Int {
        // With a CONVERT_TO_CURRENCY program, the balance is the account's unbankedPoints. Any
        // other type, or a null type when no program is loaded, uses pointBalance. Either way, a
        // missing account gives 0.
        return if (getProgramType() == ProgramType.CONVERT_TO_CURRENCY) {
            getCustomerAccountLoyalty()?.unbankedPoints ?: 0
        } else {
            getCustomerAccountLoyalty()?.pointBalance ?: 0
        }
    }

    override fun isAllowForKiosk(): Boolean {
        // Kiosk availability comes from the brand's kiosk flag rather than from the loaded
        // program, so it has an answer even before any program is fetched.
        return MenuCoreModule.get().brand.isHasKiosk
    }

    override fun isAllowForPos(): Boolean {
        // True only when the customer account has a non-empty userCodeType; with no account the
        // value is null, which TextUtils.isEmpty treats as empty, giving false.
        return !TextUtils.isEmpty(getCustomerAccountLoyalty()?.userCodeType)
    }

    override fun isRewardTierEnabled(): Boolean {
        return loyalty?.showRewardTiers ?: false
    }

    override fun getPointsLimit(): Int {
        return loyalty?.pointLimit ?: 0
    }

    override fun getRewardTiers(responseListener: Response.Listener<RewardTiersResponse>, errorListener: Response.ErrorListener) {
        // Built locally from the loaded program and delivered synchronously; errorListener is
        // never called, and with no program the listener gets an empty list.
        val response = RewardTiersResponse()
        response.setRewardTiersList(loyalty?.tiers ?: ArrayList())
        responseListener.onResponse(response)
    }

    override fun hasLoyalty(): Boolean {
        return loyalty != null
    }

    override fun getCardCodeType(): String {
        return loyalty?.cardCodeType ?: ""
    }

    override fun getScannerCodeType(): String {
        return loyalty?.scannerCodeType ?: ""
    }

    override fun getFaqLink(): String {
        return loyalty?.faqLink ?: ""
    }

    override fun getTosLink(): String {
        return loyalty?.tosLink ?: ""
    }

    override fun showRewardTiers(): Boolean {
        return loyalty?.showRewardTiers ?: false
    }

    override fun getRewardTiersTypes(): Loyalty.LoyaltyRewardTierType {
        return Loyalty.LoyaltyRewardTierType.LIST
    }

    override fun isHighlightLastRewardTier(): Boolean {
        return false
    }

    override fun getBaseRedeemableImageUrl(): String {
        return loyalty?.baseRedeemable?.imageUrl ?: ""
    }

    override fun getBaseRedeemableName(): String {
        return loyalty?.baseRedeemable?.name ?: ""
    }

    override fun getPointsConversionThreshold(): Long {
        return loyalty?.pointsConversationThreshold ?: 0L
    }

    override fun getCurrencyWillEarned(): Double {
        return loyalty?.currencyEarned ?: 0.0
    }

    override fun getProgramType(): ProgramType? {
        return loyalty?.programType
    }

    override fun getLoyaltiesForBrand(brandId: Long, loyaltyId: Int?,
                                      responseListener: Response.Listener<Any>,
                                      errorListener: Response.ErrorListener) {
        // brandId and loyaltyId are not used; the program is requested without them. Each success
        // overwrites `loyalty` before the caller's listener runs, so that listener sees the new
        // values.
        commModule.getLoyaltyProgram(Response.Listener { response: GetPunchLoyaltyProgramResponse ->
            this.loyalty = response.loyalty
            responseListener.onResponse(response)
        }, errorListener)
    }

    override fun getListOfCouponDiscounts(): List<Discount> {
        TODO("Not yet implemented")
    }

    override fun getListOfRewardDiscounts(responseListener: Response.Listener<RewardResponse>,
                                          errorListener: Response.ErrorListener) {
        // Logged-in customers must pass a token check before rewards are requested; guests request
        // them directly.
        if (customerModule.isLoggedIn) {
            checkCustomerTokenPreDiscountApiCall(DiscountRequestBody(DiscountType.REWARD.toInt()),
                    Response.Listener { response ->
                        responseListener.onResponse(response)
                    }, errorListener)
        } else {
            callDiscountsApi(DiscountRequestBody(DiscountType.REWARD.toInt()), Response.Listener { response ->
                responseListener.onResponse(response)
            }, errorListener)
        }
    }

    override fun getListOfPromotionDiscounts(): List<Discount> {
        TODO("Not yet implemented")
    }

    override fun applyCoupon(loyaltyCode: String, responseListener: Response.Listener<AddPromotionResponse>,
                             errorListener: Response.ErrorListener) {
        val punchPromotionRequestBody = PunchPromotionRequestBody(loyaltyCode)
        commModule.postPunchPromotion(punchPromotionRequestBody, responseListener, errorListener)
    }

    private fun checkCustomerTokenPreDiscountApiCall(discountRequestBody: DiscountRequestBody,
                                                     responseListener: Response.Listener<RewardResponse>,
                                                     errorListener: Response.ErrorListener) {
        // An invalid token forwards the validation error to errorListener and skips the rewards
        // request.
        CustomerModule.getInstance(context).checkToken(object : TokenValidationCallback {
            override fun tokenValidationValid() {
                callDiscountsApi(discountRequestBody, Response.Listener { response ->
                    responseListener.onResponse(response)
                }, errorListener)
            }

            override fun tokenValidationError(error: VolleyError) {
                errorListener.onErrorResponse(error)
            }
        })
    }

    /**
     * requestBody is not sent; every call goes to getExternalLoyaltyRewards, whatever its discount
     * type.
     */
    private fun callDiscountsApi(requestBody: DiscountRequestBody,
                                 responseListener: Response.Listener<RewardResponse>,
                                 errorListener: Response.ErrorListener) {
        commModule.getExternalLoyaltyRewards(Response.Listener { response ->
            responseListener.onResponse(response)
        }, errorListener)
    }

    /**
     * The caller chooses this credit amount, and only setCreditToBeUsed and removeCreditsToBeUsed
     * change it. hasCreditsToBeUsed counts only values above 0.0, so 0.0 or a negative amount
     * means no credits.
     */
    var creditsToBeUsed: Double = 0.0
        private set

    fun setCreditToBeUsed(amount: Double) {
        creditsToBeUsed = amount
    }

    fun removeCreditsToBeUsed() {
        creditsToBeUsed = 0.0
    }

    fun hasCreditsToBeUsed(): Boolean {
        return creditsToBeUsed > 0.0
    }

    /**
     * Stored as given; hasDirectPromo only tests for non-null, so any string set here, even an
     * empty one, counts as present until removeDirectPromo clears it.
     */
    fun setDirectPromo(directPromo: String) {
        this.directPromo = directPromo
    }

    fun removeDirectPromo() {
        directPromo = null
    }

    fun hasDirectPromo(): Boolean {
        return directPromo != null
    }

    fun getDirectPromo(): String? {
        return directPromo
    }
}
