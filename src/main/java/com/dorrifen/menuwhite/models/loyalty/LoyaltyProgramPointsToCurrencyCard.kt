package com.dorrifen.menuwhite.models.loyalty

/**
 * Values for a points-to-currency card, set after construction; only isShown takes part in
 * data-class equality.
 */
data class LoyaltyProgramPointsToCurrencyCard(val isShown: Boolean) {
    var title: String = ""
    var outOfPoints: String = ""
    var description: String = ""
    var creditbalance: String = ""
    var expirationDate: String = ""
    var credit: String = ""
    /**
     * Unlike the preformatted strings above, these are raw numbers.
     */
    var points: Int = 0
    var maxPoints: Int = 0
}
