/*
 * Exposes a brand's menu loyalty program and the signed-in customer's loyalty account through the
 * MenuLoyalty interface. Program settings live in the `loyalty` field, which stays null until
 * getLoyaltiesForBrand succeeds or setLoyalty is called; while it is null, most getters fall back
 * to false, 0 or an empty string. Account values such as the points balance come from the shared
 * CustomerModule instance, and network requests go through CommModule. A reward-discount request
 * passes a token check when the customer is logged in, then goes to callDiscountsApi, which picks
 * the endpoint from the request's discount type.
 */
package com.dorrifen.sdk.modules

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.dorrifen.sdk.models.CustomerAccountLoyalty
import com.dorrifen.sdk.models.Discount
import com.dorrifen.sdk.models.DiscountType
import com.dorrifen.sdk.models.Loyalty
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.modules.loyalty.MenuLoyalty
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationCallback
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PromotionRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CouponResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetLoyaltyForBrandResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardTiersResponse

/**
 * The class holds no customer data itself; each account query goes to CustomerModule on every
 * call, so the values follow that module's current state.
 */
internal class MenuLoyaltyModule(val context: Context) : MenuLoyalty {

    private val commModule: CommModule = CommModule.getInstance(context)
    private val customerModule: CustomerModule = CustomerModule.getInstance(context)
    private val orderModule: OrderModule = OrderModule(context)

    /**
     * Program configuration for the brand; each successful getLoyaltiesForBrand response replaces
     * it whole, and hasLoyalty only checks whether it is non-null.
     */
    private var loyalty: Loyalty? = null

    fun getLoyalty(): Loyalty? {
        return loyalty
    }

    fun setLoyalty(loyalty: Loyalty) {
        this.loyalty = loyalty
    }

    override fun getCustomerAccountLoyalty(): CustomerAccountLoyalty? {
        return customerModule.getCustomerAccountLoyalty()
    }

    /**
     * Yields 0 when the customer has no account loyalty record, so callers cannot tell an empty
     * balance from a missing account.
     */
    override fun getPointsBalance(): Int = getCustomerAccountLoyalty()?.pointBalance ?: 0

    override fun isAllowForKiosk(): Boolean = loyalty?.allowForKiosk() ?: false

    override fun isAllowForPos(): Boolean = loyalty?.allowForPos() ?: false

    /**
     * Reads the same showRewardTiers flag as showRewardTiers(), so the two methods always agree.
     */
    override fun isRewardTierEnabled(): Boolean = loyalty?.showRewardTiers ?: false

    override fun getPointsLimit(): Int = loyalty?.pointLimit ?: 0

    override fun getRewardTiers(responseListener: Response.Listener<RewardTiersResponse>, errorListener: Response.ErrorListener) {
        // CustomerModule fetches the tiers and both listeners pass through unchanged, so this
        // module keeps nothing from the response.
        customerModule.getRewardTiersRequest(responseListener, errorListener)

    }

    override fun hasLoyalty(): Boolean {
        return loyalty != null
    }

    override fun getCardCodeType(): String {
        return loyalty?.cardCodeType ?: ""
    }

    override fun getScannerCodeType(): String {
        return ""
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

    override fun getRewardTiersTypes(): Loyalty.LoyaltyRewardTierType? {
        // Falls back to LIST both when no program is loaded and when the program has no tier type
        // set, so this method never actually returns null.
        return loyalty?.rewardTiersTypes ?: Loyalty.LoyaltyRewardTierType.LIST
    }

    override fun isHighlightLastRewardTier(): Boolean {
        return loyalty?.isHighlightLastRewardTier ?: false
    }

    override fun getBaseRedeemableImageUrl(): String {
        return ""
    }

    override fun getBaseRedeemableName(): String {
        return ""
    }

    override fun getPointsConversionThreshold(): Long {
        return 0
    }

    override fun getCurrencyWillEarned(): Double {
        return 0.0
    }

    override fun getProgramType(): ProgramType? {
        return null
    }

    override fun getLoyaltiesForBrand(brandId: Long, loyaltyId: Int?,
                                      responseListener: Response.Listener<Any>,
                                      errorListener: Response.ErrorListener) {
        // Both the brand's configured loyalty id and the caller's id must be present; if either is
        // null no request is sent and the error listener is called, so a waiting caller goes on.
        if (MenuCoreModule.get().brand.loyaltyId == null || loyaltyId == null) {
            errorListener.onErrorResponse(VolleyError())
            return
        }
        // setLoyalty runs before the caller's listener, so getters called inside that listener
        // already see the new configuration; on failure the old value is kept.
        commModule.getLoyaltyForBrand(brandId, loyaltyId, Response.Listener { response: GetLoyaltyForBrandResponse ->
            setLoyalty(response.loyalty)
            responseListener.onResponse(response)
        }, errorListener)
    }

    override fun getListOfCouponDiscounts(): List<Discount> {
        TODO("Not yet implemented")
    }

    override fun getListOfRewardDiscounts(responseListener: Response.Listener<RewardResponse>, errorListener: Response.ErrorListener) {
        // A logged-in customer's token is checked first; guests go straight to the discounts
        // request.
        if (customerModule.isLoggedIn) {
            // The cast holds because a REWARD type makes callDiscountsApi call
            // postRewardDiscounts, whose listener receives a RewardResponse.
            checkCustomerTokenPreDiscountApiCall(DiscountRequestBody(DiscountType.REWARD.toInt()), Response.Listener<Any?> { response: Any? ->
                //Volley Response Call Back
                responseListener.onResponse(response as RewardResponse)
            }, errorListener)
        } else {
            //Volley Response Call Back and Error Call Back
            callDiscountsApi(DiscountRequestBody(DiscountType.REWARD.toInt()), Response.Listener<Any?> { response: Any? -> responseListener.onResponse(response as RewardResponse) }, errorListener)
        }
    }

    override fun getListOfPromotionDiscounts(): List<Discount> {
        TODO("Not yet implemented")
    }

    override fun applyCoupon(loyaltyCode: String, responseListener: Response.Listener<AddPromotionResponse>, errorListener: Response.ErrorListener) {
        // The code is sent as entered; no login or token check happens here, unlike the
        // reward-discount path.
        val promotionRequestBody = PromotionRequestBody(loyaltyCode)
        commModule.postPromotion(promotionRequestBody, responseListener, errorListener)
    }

    /**
     * If the token is invalid, the error goes to errorListener and no discounts request is made;
     * if errorListener is null, the error is dropped.
     */
    private fun checkCustomerTokenPreDiscountApiCall(discountRequestBody: DiscountRequestBody, responseListener: Response.Listener<Any?>, errorListener: Response.ErrorListener?) {
        CustomerModule.getInstance(context).checkToken(object : TokenValidationCallback {
            override fun tokenValidationValid() {
                callDiscountsApi(discountRequestBody, responseListener, errorListener)
            }

            override fun tokenValidationError(error: VolleyError) {
                errorListener?.onErrorResponse(error)
            }
        })
    }

    /**
     * Maps typeId to one of three endpoints. For example, a typeId equal to
     * DiscountType.REWARD.toInt() sets only isReward and calls postRewardDiscounts. A typeId that
     * matches none of the three sends nothing and calls neither listener.
     */
    private fun callDiscountsApi(requestBody: DiscountRequestBody, responseListener: Response.Listener<Any?>, errorListener: Response.ErrorListener?) {
        val isCoupon = requestBody.typeId == DiscountType.COUPON.toInt()
        val isReward = requestBody.typeId == DiscountType.REWARD.toInt()
        val isPromotion = requestBody.typeId == DiscountType.PROMOTION.toInt()
        if (isCoupon) {
            CommModule.getInstance(context).postCouponDiscounts(requestBody, Response.Listener { response: CouponResponse ->
                responseListener.onResponse(response)
            }, errorListener)
        } else if (isReward) {
            CommModule.getInstance(context).postRewardDiscounts(requestBody, Response.Listener { response: RewardResponse ->
                responseListener.onResponse(response)
            }, errorListener)
        } else if (isPromotion) {
            CommModule.getInstance(context).postPromotionDiscounts(requestBody, Response.Listener { response: PromotionResponse ->
                responseListener.onResponse(response)
            }, errorListener)
        }
    }
}
