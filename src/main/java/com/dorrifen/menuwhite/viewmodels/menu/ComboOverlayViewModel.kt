/*
 * Builds the rows of a combo upsell overlay for an item or a combo meal, and reports the final
 * choice. loadItems picks a path by type. The Item path asks the core module for combos through
 * callbacks. The combo-meal path reads the cluster already selected on the core module. Both paths
 * log an analytics screen and post rows to itemsData, while finish posts the outcome to
 * selectedItem. Every update uses postValue, so it can come from a callback thread, and observers
 * get only the latest posted value.
 */
package com.dorrifen.menuwhite.viewmodels.menu

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.data.ComboOverlayAdapterItem
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.models.items.MenuComboMeal
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class ComboOverlayViewModel(
    application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val menuController: MenuController,
    private val resources: StringResourceManager
) : AndroidViewModel(application) {

    /**
     * Rows for the overlay in display order, replaced as a whole on each load.
     */
    private val _itemData = MutableLiveData<List<ComboOverlayAdapterItem>>()
    val itemsData: LiveData<List<ComboOverlayAdapterItem>> = _itemData

    /**
     * Outcome of the overlay: the chosen item, the restricted item when the combo request fails,
     * or null when there is no order context.
     */
    private val _selectedItem = MutableLiveData<ItemInterface?>()
    val selectedItem: LiveData<ItemInterface?> = _selectedItem

    fun loadItems(restrictedItem: ItemInterface) {
        // Without both an order type and a venue, the overlay ends at once with a null result.
        if (coreModule.currentOrderType == null || coreModule.currentVenue == null) {
            finish(null)
            return
        }

        // Any other ItemInterface type matches neither branch, so nothing is posted to either
        // LiveData.
        when (restrictedItem) {
            is Item -> handleAsMenuItem(restrictedItem)
            is MenuComboMeal -> handleAsMenuComboMeal(restrictedItem)
        }
    }

    fun finish(itemInterface: ItemInterface?) {
        _selectedItem.postValue(itemInterface)
    }

    private fun handleAsMenuItem(restrictedItem: Item) {
        val categoryId = restrictedItem.categoryId
        val subcategoryId = restrictedItem.subcategoryId

        prefillAnalytics(restrictedItem)

        // The second lambda handles failure: it posts the restricted item itself as the result, so
        // no overlay rows appear.
        coreModule.getComboMealsForItem(categoryId, subcategoryId, restrictedItem.id,
            { comboItemsResponse ->
                // Link every returned combo to the item it was requested for
                comboItemsResponse.getMainComboItems().forEach { it?.menuItem = restrictedItem }

                val comboList = menuController.filterMainComboItems(comboItemsResponse.getMainComboItems().filterNotNull().toMutableList())

                val adapterItems = mutableListOf<ComboOverlayAdapterItem>()

                comboList.forEach {
                    // Combos without a meal are not offered
                    val comboMeal = it.comboMeal ?: return@forEach
                    // A row shows the lowest total, the main item price plus the meal's minimal
                    // price. For example, 500 + 150 gives 650 before currency formatting.
                    val comboPrice = it.mainItemPrice + comboMeal.minimalPrice

                    adapterItems.add(
                        ComboOverlayAdapterItem(
                            imageUrl = it.image?.thumbnailSmall ?: "",
                            name = it.getName(),
                            description = CurrencyUtils.getFormattedLocalizedCurrency(comboPrice),
                            item = it
                        )
                    )
                }

                // The skip entry is added only when at least one combo row was built. With no
                // combos, the list holds just the plain item.
                if (adapterItems.isNotEmpty()) {
                    // Option to skip the combo upsell
                    val individualItem = ComboOverlayAdapterItem(
                        0,
                        name = resources.getString("continue_with_individual_item")
                    )

                    adapterItems.add(individualItem)
                }

                // The plain item, priced by order type, always comes last, so the order is combo
                // rows, then the skip entry, then the plain item.
                val item = ComboOverlayAdapterItem(
                    imageUrl = restrictedItem.image?.thumbnailSmall ?: "",
                    name = restrictedItem.getName(true),
                    description = CurrencyUtils.getFormattedLocalizedCurrency(restrictedItem.priceByOrderType),
                    item = restrictedItem
                )

                adapterItems.add(item)

                _itemData.postValue(adapterItems)
            },
            {
                finish(restrictedItem)
            })
    }

    /**
     * Needs coreModule.selectedMenuComboCluster to be set first, or the !! throws. The cluster is
     * cleared here, so a second call throws unless it is set again. This path adds no skip entry
     * or plain-item row.
     */
    @Suppress("LocalVariableName")
    private fun handleAsMenuComboMeal(restrictedMenuComboMeal: MenuComboMeal) {
        // Load the subcombo items for MCM
        restrictedMenuComboMeal.mainComboItems.addAll(coreModule.selectedMenuComboCluster!!.mainComboItems)

        // Reset the subcombo cluster.
        coreModule.selectedMenuComboCluster = null

        val adapterItems = mutableListOf<ComboOverlayAdapterItem>()
        restrictedMenuComboMeal.mainComboItems.forEach {
            // Combos without a meal are not offered
            val comboMeal = it.comboMeal ?: return@forEach

            // Sums each group's minimal price from 0. Groups of 200 and 100 on a main price of 400
            // give a row price of 700.
            val _comboGroupsPrice = comboMeal.comboGroups.fold(0) { p, s -> p + s.minimalGroupPrice }
            val comboPrice = it.mainItemPrice + _comboGroupsPrice

            adapterItems.add(
                ComboOverlayAdapterItem(
                    imageUrl = it.image?.thumbnailSmall ?: "",
                    name = it.getName(),
                    description = CurrencyUtils.getFormattedLocalizedCurrency(comboPrice),
                    item = it
                )
            )
        }

        prefillAnalytics(restrictedMenuComboMeal)

        _itemData.postValue(adapterItems)
    }

    /**
     * Logs the upsell overlay screen with attributes built from the given item and the
     * Application.
     */
    private fun prefillAnalytics(item: ItemInterface) {
        analyticsCallback.logScreenName(
            R.string.analytics_combo_upsell_overlay,
            Utils.getAnalyticsAttributesForItem(getApplication<Application>(), item)
        )
    }
}
