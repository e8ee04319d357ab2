/*
 * Request body for a delivery query whose coordinates default to 0.0. Being outside the
 * constructor, the lateinit fields are left out of the data class's equals, hashCode and copy.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies

import com.google.gson.annotations.SerializedName

data class DeliveryPromiseRequestBody(

  var latitude: Double = 0.0,
  var longitude: Double = 0.0
) : RequestBody() {

  enum class TimeUnitType(val type: String) {

    MINUTE("minute"),
    SECOND("second"),
    MILLISECOND("millisecond"),
    MICROSECOND("microsecond");

    fun getUnitType(): String {
      return type
    }
  }

  @SerializedName("store_ids")
  lateinit var storeIds: List<Int>

  @SerializedName("expected_delivery_time")
  lateinit var expectedDeliveryTime: String

  /**
   * Plain String with nothing tying it to TimeUnitType values.
   */
  @SerializedName("time_unit_precision")
  lateinit var timeUnitPrecision: String
}
