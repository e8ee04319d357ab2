package com.dorrifen.menuwhite.models.loyalty

/**
 * Display settings for the credits line; every field is mutable and starts hidden with empty text.
 */
class CreditsToBeUsed {
    /** False by default */
    var showCreditsToBeUsed : Boolean = false

    /** Title shown with the amount of credits to be used */
    var creditsToBeUsedTitle : String = ""

    /** Amount of credits to be used */
    var creditsToBeUsedAmount : String = ""
}
