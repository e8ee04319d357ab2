package com.dorrifen.sdk.models.discountcards

import java.util.ArrayList

// Extension method to clone field list
fun List<DiscountCardField>.clone(): List<DiscountCardField> {
    // Each field is cloned too, so changing the copy never changes fields in the original list.
    val newList = ArrayList<DiscountCardField>()
    newList.addAll(map { it.clone() })
    return newList
}
