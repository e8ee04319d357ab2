/*
 * Redemption request body with four nullable fields under snake_case Gson keys. Gson leaves null
 * fields out unless it is configured to serialize nulls.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies

import com.google.gson.annotations.SerializedName

data class PostRedemptionPunchPromotionBody(

  @SerializedName("venue_id")
  val venueId: Int?,
  @SerializedName("banked_currency")
  val bankedCurrency: Double?,
  @SerializedName("type_id")
  val typeId: Int?,
  @SerializedName("discount_id")
  val discountId: Long?,
) : RequestBody()
