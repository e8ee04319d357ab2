package com.dorrifen.menuwhite.models.loyalty

/**
 * Configurations for the loyalty program auth section
 */
data class LoyaltyProgramAuth(val isShown: Boolean) {

    /** false by default */
    var termsOfServiceText: Boolean = false

    /** should be an empty string by default */
    var contentDescription: String? = ""

    /** should be an empty string by default */
    var facebookButtonTitle: String = ""

    /** should be an empty string by default */
    var emailButtonTitle: String = ""
}
