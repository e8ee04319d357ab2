package com.dorrifen.sdk.models.items

import com.dorrifen.sdk.models.ComboGroupType
import com.dorrifen.sdk.models.ComboItem
import com.dorrifen.sdk.models.MainComboItem

/**
 * Returns the selected item of the main combo group as a MainComboItem
 * and removes the main combo groups from this meal.
 */
fun ComboMeal.toMainComboItem(): MainComboItem {
    // Throws NoSuchElementException when no group is MAIN or, below, when no main item is
    // selected.
    val mainComboGroup = comboGroups.first { it.type == ComboGroupType.MAIN }

    val foundComboItem: ComboItem = mainComboGroup.comboItems.first { it.selected }

    // This mutates the meal passed as comboMeal below, so the result refers to a meal with its
    // main groups already removed.
    comboGroups.removeIf { it.type == ComboGroupType.MAIN }
    return MainComboItem(
        id = foundComboItem.id,
        coreComboItemId = foundComboItem.coreComboItemId,
        name = foundComboItem.name,
        description = foundComboItem.description,
        images = foundComboItem.images,
        translations = foundComboItem.translations,
        priceByOrderType = foundComboItem.priceByOrderType,
        priceLevel = foundComboItem.priceLevel,
        menuItem = foundComboItem.menuItem,
        comboMeal = this,
        quantity = quantity
    )
}
