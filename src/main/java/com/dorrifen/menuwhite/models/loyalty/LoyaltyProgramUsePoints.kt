/*
 * Layout and text settings for a use-points control, including a margin, an expiration-text toggle
 * and accessibility descriptions.
 */
package com.dorrifen.menuwhite.models.loyalty

data class LoyaltyProgramUsePoints(val isShown: Boolean) {
    var marginTop: Int = 0
    /**
     * A separate flag from isShown, and not part of equals.
     */
    var showHidePointsExpirationText: Boolean = false
    var contentDescription: String? = ""
    var textPointsExpiration: String? = ""
    var textPointsExpirationContentDescription: String? = ""
    var buttonUsePointsText: String = ""
    var buttonUsePointsContentDescription: String? = ""
}
