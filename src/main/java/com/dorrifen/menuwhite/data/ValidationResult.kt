/*
 * Pairs a validity flag with a nullable validation error string.
 */
package com.dorrifen.menuwhite.data

data class ValidationResult(
    val isValid: Boolean,
    val validationError: String?
)
