/*
 * Gson maps this pairing of an id with its DLC integration type.
 */
package com.dorrifen.sdk.models

import com.google.gson.annotations.SerializedName

data class DlcIntegration(
    val id: Long,
    @SerializedName("type_id")
    val dlcIntegrationType: DlcIntegrationType
)
