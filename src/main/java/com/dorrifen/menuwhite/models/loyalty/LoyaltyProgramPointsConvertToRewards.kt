/*
 * Carries the greeting, point texts, image URL, progress value and redeemable name for a
 * points-to-rewards card.
 */
package com.dorrifen.menuwhite.models.loyalty

data class LoyaltyProgramPointsConvertToRewards(val isShown: Boolean) {
    var greetingMessage: String = ""
    var points: String = ""
    var outOfPoints: String = ""
    var imageUrl: String = ""
    /**
     * Starts at 0, and equality ignores it.
     */
    var progress: Int = 0
    var description: String = ""
    var redeemableName: String = ""
}
