/*
 * Declares the contract for reading a loyalty program's data. Most methods are synchronous getters
 * that return a value directly, and nullable return types mark values that may be absent. Fetching
 * loyalties, reward discounts and reward tiers, and applying a coupon, return nothing. Their
 * outcome arrives through a Volley success listener and an error listener, so callers must handle
 * both callbacks rather than a return value.
 */
package com.dorrifen.sdk.modules.loyalty

import com.android.volley.Response
import com.dorrifen.sdk.models.CustomerAccountLoyalty
import com.dorrifen.sdk.models.Discount
import com.dorrifen.sdk.models.Loyalty
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardTiersResponse

/*
--> Accessors for the loyalty program data.
*/
interface LoyaltyModule {

  fun hasLoyalty(): Boolean

  /**
   * loyaltyId is nullable, and the success listener is typed Any, so callers must check the
   * runtime type of the result before using it.
   */
  fun getLoyaltiesForBrand(
    brandId: Long,
    loyaltyId: Int?,
    responseListener: Response.Listener<Any>,
    errorListener: Response.ErrorListener
  )

  fun getPointsBalance(): Int
  fun isHighlightLastRewardTier(): Boolean
  fun getCurrencyWillEarned(): Double
  fun getPointsConversionThreshold(): Long
  fun getProgramType(): ProgramType?

  fun getCustomerAccountLoyalty(): CustomerAccountLoyalty?

  fun getListOfPromotionDiscounts(): List<Discount>?
  fun getListOfCouponDiscounts(): List<Discount>?

  fun isAllowForPos(): Boolean

  fun isAllowForKiosk(): Boolean

  fun getRewardTiersTypes(): Loyalty.LoyaltyRewardTierType?

  fun getPointsLimit(): Int

  fun getListOfRewardDiscounts(responseListener: Response.Listener<RewardResponse>, errorListener: Response.ErrorListener)

  /**
   * The outcome of applying loyaltyCode arrives only through the listeners, as an
   * AddPromotionResponse on success.
   */
  fun applyCoupon(loyaltyCode: String, responseListener: Response.Listener<AddPromotionResponse>,
                  errorListener: Response.ErrorListener)

  fun getRewardTiers(responseListener: Response.Listener<RewardTiersResponse>,
                     errorListener: Response.ErrorListener)

  fun showRewardTiers(): Boolean

  fun isRewardTierEnabled(): Boolean
  fun getBaseRedeemableName(): String?
  fun getBaseRedeemableImageUrl(): String?
  fun getCardCodeType(): String?

  /** A String representing the card's scanner code type, such as 'qrcode'.*/

  fun getScannerCodeType(): String?

  /**
   * FAQ link for this loyalty program.
   */
  fun getFaqLink(): String

  /**
   * Terms of service link for this loyalty program.
   */
  fun getTosLink(): String
}
