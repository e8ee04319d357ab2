/*
 * A predicate that holds for a discount condition only when it is fulfilled.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import com.dorrifen.sdk.models.DiscountCondition

internal object DiscountConditionAmountReduced : (DiscountCondition) -> Boolean {
    override fun invoke(obj: DiscountCondition): Boolean {
        return obj.isFulFilled
    }
}
