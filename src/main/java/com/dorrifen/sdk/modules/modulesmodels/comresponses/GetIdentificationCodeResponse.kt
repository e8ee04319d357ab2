/*
 * Exposes the identification_code object read from the nested data instance; if it was never set,
 * the lateinit access throws.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.IdentificationCode

class GetIdentificationCodeResponse : BaseResponse<GetIdentificationCodeResponse>() {
    @SerializedName("identification_code")
    private lateinit var identificationCode: IdentificationCode

    fun getIdentificationCode() = data.identificationCode
}
