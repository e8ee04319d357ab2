/*
 * Request body that Gson serializes with the phone number under the JSON key phone_number.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody

data class CheckPhoneNumberRequest(
    @SerializedName("phone_number")
    val phoneNumber:String):RequestBody()
