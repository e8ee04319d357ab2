/*
 * Pairs a required code with a phone number that may be null.
 */
package com.dorrifen.menuwhite.data

data class PhoneVerificationData(
    val phoneNumber: String?,
    val code: String
)
