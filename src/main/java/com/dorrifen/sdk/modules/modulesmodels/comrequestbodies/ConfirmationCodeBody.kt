/*
 * Request body holding one confirmation code, which Gson writes under the key confirmation_code.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies

import com.google.gson.annotations.SerializedName

data class ConfirmationCodeBody(

  @field:SerializedName("confirmation_code")
  val confirmationCode: String
) : RequestBody()
