/*
 * Immutable title, description and button text, all used in equals and copy.
 */
package com.dorrifen.menuwhite.models.loyalty

data class SuccessScanReceiptCodeSurpriseAndDelight(
    val title: String,
    val desc: String,
    val button: String
)
