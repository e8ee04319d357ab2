/*
 * Carries visibility and an optional button label for a use-credit control.
 */
package com.dorrifen.menuwhite.models.loyalty

data class LoyaltyProgramUseCredit(val isShown: Boolean) {
    var buttonText: String? = ""
}
