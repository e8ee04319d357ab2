package com.dorrifen.sdk.models

/**
 * The code shown on the customer's loyalty card.
 */
data class IdentificationCode(
    val code: String? = null
)
