package com.dorrifen.menuwhite.models.loyalty

/**
 * Configurations about the section which show the FAQ, Terms & Conditions, Opt out links
 */
data class LoyaltyProgramLinks(val isShown: Boolean) {

    /**
     * Defaults to 0 and is a plain Int with no range check, so a negative or oversized value is
     * passed on as given. It is separate from the three link visibility flags, which start false,
     * so the links stay hidden until set.
     */
    var marginTop: Int = 0

    /** false by default. FAQ link */
    var faqVisibility: Boolean = false

    /** false by default. Terms & Conditions link */
    var termsVisibility: Boolean = false

    /** false by default. Opt out link */
    var optOutVisibility: Boolean = false

    /** should be an empty string by default */
    var faqText: String = ""

    /** should be an empty string by default */
    var termsText: String = ""

    /** should be an empty string by default */
    var optOutText: String = ""

    /** should be an empty string by default */
    var contentDescription: String? = ""

    /** should be an empty string by default */
    var titleContentDescription: String? = ""
}
