/*
 * Keeps the chosen subcategories in the SavedStateHandle and turns each saved value into a paged
 * stream of menu adapter items. Each subcategory is stored in cacheData by id as its page is
 * mapped. updateSubcategories is the only writer of the key after init, and each write restarts
 * the stream. updateAvailabilityItems rechecks displayed items in place and returns the positions
 * that changed. Combo meals are refreshed only for subcategories whose pages have already been
 * mapped.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.flatMap
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.data.KeyMenuData
import com.dorrifen.menuwhite.repositories.MenuRepository
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.MenuComboMeal
import com.dorrifen.sdk.modules.MenuCoreModule
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class MenuV2ViewModel(
    val menuController: MenuController,
    repository: MenuRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Filled by the paging map step and read by updateAvailabilityItems to rebuild combo meals.
     */
    internal val cacheData = mutableMapOf<Long, Subcategory>()

    init {
        cacheData.clear()
        // Seed the key with empty data so the subcategories flow always has a value to start from
        if (!savedStateHandle.contains(KEY_SUBCATEGORIES)) {
            savedStateHandle.set(KEY_SUBCATEGORIES, KeyMenuData(0, listOf()))
        }
    }

    /**
     * transformLatest drops the previous repository flow whenever a new KeyMenuData is saved.
     * cachedIn keeps the paged result in viewModelScope so later collectors reuse it.
     */
    val subcategoriesData: Flow<PagingData<MenuAdapterItem>> = savedStateHandle.getLiveData<KeyMenuData>(KEY_SUBCATEGORIES)
        .asFlow()
        .transformLatest { emitAll(repository.getSubcategories(it.subcategories)) }
        .map { pagingData ->
            pagingData.flatMap { subcategory ->
                repository.setIdsForCluster(subcategory)
                cacheData[subcategory.id] = subcategory
                // prepareMenuItems gets the result of clone(), not the instance stored in
                // cacheData.
                menuController.prepareMenuItems(subcategory.clone())
            }
        }
        .cachedIn(viewModelScope)

    fun updateSubcategories(subcategories: List<Subcategory>) {
        // The current order type id is saved next to the list in the key.
        val data = KeyMenuData(MenuCoreModule.get().currentOrderType.typeId, subcategories)
        // Writing an equal value is skipped, so the paging stream is not restarted for the same
        // selection.
        data.takeIf { shouldUpdateData(it) }?.apply {
            savedStateHandle.set(KEY_SUBCATEGORIES, data)
        }
    }

    fun updateAvailabilityItems(items: List<MenuAdapterItem>): List<Int> {
        val updatePositions = mutableListOf<Int>()
        // For example, if item 0 is an enabled Item that is now unavailable and item 1 is an
        // unchanged combo, the result is [0].
        items.forEachIndexed { index, menuAdapterItem ->
            menuAdapterItem.itemData?.let { menuData ->
                when (val item = menuData.item) {
                    is Item -> {
                        val shouldBeEnabled = menuController.isSubcategoryItemAvailable(menuData.item)
                        if (menuData.isEnabled != shouldBeEnabled) {
                            menuData.isEnabled = shouldBeEnabled
                            updatePositions.add(index)
                        }
                    }
                    is MenuComboMeal -> {
                        // The combo is skipped if its subcategory is not in cacheData or no meal
                        // has a matching id.
                        cacheData[item.subcategoryId]?.menuComboMeals?.firstOrNull { it.id == item.id }?.clone()?.let { menuComboMeal ->
                            menuController.filterMainComboItems(menuComboMeal.mainComboItems)
                            menuController.createComboData(menuComboMeal).let { newMenuData ->
                                if (menuData.isEnabled != newMenuData.isEnabled || menuData.count != newMenuData.count) {
                                    // The whole itemData is replaced when either the enabled flag
                                    // or the count differs.
                                    menuAdapterItem.itemData = newMenuData
                                    updatePositions.add(index)
                                }
                            }
                        }
                    }
                }
            }
        }
        return updatePositions
    }

    /**
     * The comparison uses equals through !=.
     */
    private fun shouldUpdateData(data: KeyMenuData): Boolean = savedStateHandle.get<KeyMenuData>(KEY_SUBCATEGORIES) != data

    companion object {
        const val KEY_SUBCATEGORIES = "key_subcategories"
    }
}
