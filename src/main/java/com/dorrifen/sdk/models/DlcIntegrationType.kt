/*
 * Gson maps the JSON type codes "1" and "2" to these constants.
 */
package com.dorrifen.sdk.models

import com.google.gson.annotations.SerializedName

enum class DlcIntegrationType {
    @SerializedName("1")
    PLANE,

    @SerializedName("2")
    PUNCH
}
