/*
 * Reads dlc_integration from the nested data object; if that field was never set, the lateinit
 * getter throws.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.DlcIntegration

class DlcIntegrationResponse: BaseResponse<DlcIntegrationResponse>() {

    @SerializedName("dlc_integration")
    private lateinit var dlcIntegration: DlcIntegration

    fun getDlcIntegration() = data.dlcIntegration
}
