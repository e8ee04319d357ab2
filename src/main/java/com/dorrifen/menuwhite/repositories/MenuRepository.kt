/*
 * Wraps the callback-based MenuCoreModule calls so that results arrive through StateLiveData
 * holders, and builds a paged flow of subcategories backed by SubcategoryPagingSource. Before a
 * category list is posted as success, setServingTimeForCategories edits it in place. Each
 * subcategory gets its served flag and parent category fields, and its combo meals get their
 * parent ids. Serving times go into the shared subcategoryServingTimes map on the module.
 * Subcategories that have neither menu items nor combo meals are then dropped.
 */
package com.dorrifen.menuwhite.repositories

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.dorrifen.menuwhite.common.StateLiveData
import com.dorrifen.menuwhite.repositories.source.SubcategoryPagingSource
import com.dorrifen.menuwhite.utils.MenuHelper
import com.dorrifen.sdk.models.Category
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.items.MenuComboMeal
import com.dorrifen.sdk.modules.MenuCoreModule
import kotlinx.coroutines.flow.Flow

class MenuRepository(private val menuCoreModule: MenuCoreModule) {

    fun getCategories(venueId: Int, menuId: Int): StateLiveData<List<Category>> {
        val categoryState = StateLiveData<List<Category>>()

        // Only this path posts a loading state before the request; getCategoriesV2 goes straight
        // to success or error.
        categoryState.postLoading()

        menuCoreModule.getCategories(venueId, menuId, {
            // The list is changed in place before it is posted, so observers only ever receive the
            // processed categories.
            setServingTimeForCategories(it.categories)
            categoryState.postSuccess(it.categories)
        }, {
            categoryState.postError(it)
        })

        return categoryState
    }

    fun getCategoriesV2(venueId: Int, menuId: Int): StateLiveData<List<Category>> {
        val categoryState = StateLiveData<List<Category>>()

        menuCoreModule.getCategoriesV2(venueId, menuId, {
            setServingTimeForCategories(it.categories)
            categoryState.postSuccess(it.categories)
        }, {
            categoryState.postError(it)
        })

        return categoryState
    }

    fun getSubcategories(subcategories: List<Subcategory>): Flow<PagingData<Subcategory>> {
        // A page size of 1 fits the paging source, which returns one subcategory per page.
        return Pager(
            PagingConfig(
                pageSize = 1,
                prefetchDistance = 50,
                enablePlaceholders = true,
                jumpThreshold = 50
            )
        ) {
            SubcategoryPagingSource(menuCoreModule, menuCoreModule.menuId, subcategories)
        }.flow
    }

    private fun setServingTimeForCategories(categories: List<Category>) {
        // The map lives on the shared module and is cleared on each load, so it holds only the
        // times from the latest category list.
        menuCoreModule.subcategoryServingTimes.clear()
        categories.forEach { category ->
            category.subcategories.onEach {
                it.isServed = MenuHelper.isInServingTimes(it.servingTimes)
                it.categoryId = category.id
                it.categoryName = category.name
                // This has to run after categoryId is set, because setIdsForCluster copies
                // subcategory.categoryId onto each combo meal.
                setIdsForCluster(it)
                menuCoreModule.subcategoryServingTimes[it.id] = it.servingTimes
            }
            // Removal runs after the loop, so serving times stay recorded even for subcategories
            // that are dropped here.
            category.subcategories.removeIf { subcategory -> subcategory.menuItems.isEmpty() && subcategory.menuComboMeals.isEmpty() }
        }
    }

    fun setIdsForCluster(subcategory: Subcategory) {
        subcategory.menuComboMeals.onEach {
            it.categoryId = subcategory.categoryId
            it.subcategoryId = subcategory.id
        }
    }
}
