/*
 * Check-in request body in which type is a free String, and the companion constants supply the
 * barcode and qrcode values.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies

import com.google.gson.annotations.SerializedName

data class LoyaltyCheckInRequestBody(
  var type: String,
  var code: String,
  var latitude: Double,
  var longitude: Double,

  @SerializedName("is_manual")
  var isManual: Boolean

) : RequestBody() {
  companion object TYPE {
    const val TYPE_BARCODE = "barcode"
    const val TYPE_QR_CODE = "qrcode"
  }
}
