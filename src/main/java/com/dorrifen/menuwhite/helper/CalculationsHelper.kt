/*
 * Builds the price calculation request from the core module's current order state. It sets the
 * area, the order-type fields, banked loyalty credits and discount cards, then adds the basket
 * items last.
 */
package com.dorrifen.menuwhite.helper

import com.google.android.gms.common.util.CollectionUtils
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.PunchLoyaltyModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest

object CalculationsHelper {
    fun createCalculationRequest(coreModule: MenuCoreModule): CalculationsRequest {
        val currentOrderType = coreModule.currentOrderType
        // Uses the current area's singularPointId, or -1 when no area is selected.
        val request = CalculationsRequest(
            if (coreModule.currentArea != null) coreModule.currentArea.singularPointId else -1
        )
        // These fields are set only once an order type is chosen; otherwise the request keeps its
        // constructor defaults.
        if (currentOrderType != null) {
            request.setOrderTypeId(currentOrderType.typeId)
            request.setDeliveryInfo(
                if (currentOrderType.type == OrderType.Type.DELIVERY) coreModule.customerDeliveryAddress else null)
            // For example, a FOODSPOT order with no selected foodspot sends -1, and so does any
            // non-FOODSPOT order.
            request.setFoodspotId(
                if (currentOrderType.type == OrderType.Type.FOODSPOT && coreModule.currentFoodspot != null) {
                    coreModule.currentFoodspot.id.toLong()
                } else {
                    -1L
                })
            request.setCalculateAccurateTax(true)
        }
        if (coreModule.programType == ProgramType.CONVERT_TO_CURRENCY) {
            // Under CONVERT_TO_CURRENCY, the loyalty module is read as a PunchLoyaltyModule, and
            // credits are added only when some are marked for use.
            if ((coreModule.loyaltyModule as PunchLoyaltyModule).hasCreditsToBeUsed()) {
                request.addBankedCurrency((coreModule.loyaltyModule as PunchLoyaltyModule).creditsToBeUsed)
            }
        }
        if (isDiscountCardsEnabled(coreModule)) {
            request.setDiscountCards(coreModule.discountCards)
        }
        OrderHelper(coreModule).addItemsToRequest(request, true)
        return request
    }

    /**
     * Discount cards need a logged-in user, at least one active card type and an order type other
     * than FOODSPOT. CollectionUtils.isEmpty also counts null as empty.
     */
    fun isDiscountCardsEnabled(coreModule: MenuCoreModule): Boolean {
        return coreModule.isLoggedIn
                && !CollectionUtils.isEmpty(coreModule.activeDiscountCardTypes)
                && !isFoodspotOrder(coreModule)
    }

    fun isFoodspotOrder(coreModule: MenuCoreModule): Boolean {
        val orderType = coreModule.currentOrderType
        // Returns false when no order type is set.
        return orderType != null && orderType.type == OrderType.Type.FOODSPOT
    }
}
