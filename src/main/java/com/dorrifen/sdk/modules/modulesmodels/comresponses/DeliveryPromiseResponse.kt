/*
 * Exposes delivery promises read from the nested data object rather than this instance.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.dorrifen.sdk.models.DeliveryPromise

class DeliveryPromiseResponse : BaseResponse<DeliveryPromiseResponse>() {
    private lateinit var promises : List<DeliveryPromise>

    fun getDeliveryPromise() = data.promises
}
