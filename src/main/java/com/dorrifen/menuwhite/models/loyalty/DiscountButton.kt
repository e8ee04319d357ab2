package com.dorrifen.menuwhite.models.loyalty

/**
 * A discount button, identified by one of the BUTTON_* types
 */
data class DiscountButton(var buttonType: Int, var title: String, var icon: Int) {
    /**
     * Plain vals, not const, so each button type is read through the companion object getter.
     */
    companion object {
        val BUTTON_USE_CREDIT = 0
        val BUTTON_COLLECT_POINTS = 1
        val BUTTON_ENTER_PROMO_CODE = 2
    }
}
