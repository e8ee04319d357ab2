/*
 * Navigates to the discount card list or to one card. The id defaults to 0.
 */
package com.dorrifen.menuwhite.coordinators

interface DiscountCardsCoordinator : BaseCoordinator {
    fun goToCardList()
    fun goToCardDetails(discountCardId: Int = 0)
}
