/*
 * Builds the rows a menu list shows for one Subcategory and decides whether menu entries and cart
 * entries can currently be ordered. prepareMenuItems first copies subcategory data onto its items
 * and stamps each combo and item with the subcategory id, because every serving-time check looks
 * up coreModule.subcategoryServingTimes by that id. Availability combines the pickup time, the
 * current order type, ItemUtils validation and the serving times, all read from the shared
 * MenuCoreModule. For cart entries, refreshPriceForCartItems fetches fresh data for each type
 * asynchronously, copies the new prices into the existing objects by matching ids, and then calls
 * back for each item whose request succeeded.
 */
package com.dorrifen.menuwhite.repositories.mapping

import android.util.Log
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.adapters.data.ItemData
import com.dorrifen.menuwhite.adapters.data.MenuAdapterItem
import com.dorrifen.menuwhite.adapters.data.SubcategoryData
import com.dorrifen.menuwhite.utils.CurrencyUtils
import com.dorrifen.menuwhite.utils.ItemUtils
import com.dorrifen.menuwhite.utils.MenuHelper
import com.dorrifen.sdk.models.DiscountGroup
import com.dorrifen.sdk.models.DiscountGroupType
import com.dorrifen.sdk.models.DiscountObject
import com.dorrifen.sdk.models.ItemValid
import com.dorrifen.sdk.models.MainComboItem
import com.dorrifen.sdk.models.OrderType.Type
import com.dorrifen.sdk.models.ServingTime
import com.dorrifen.sdk.models.Subcategory
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.models.items.MenuComboMeal
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ComboMealResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountObjectsResponse
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MenuItemResponse
import java.util.ArrayList
import java.util.Collections

class MenuController(private val coreModule: MenuCoreModule) {

    /**
     * Runs only when the menu item list is non-null and non-empty. A null category name becomes an
     * empty string, and both subcategoryName and coreSubcategoryName receive subcategory.name.
     */
    private fun prefillMenuItems(subcategory: Subcategory) {
        subcategory.menuItems?.takeIf { it.isNotEmpty() }?.forEach { equivalentItem ->
            equivalentItem.apply {
                isServed = subcategory.isServed
                categoryId = subcategory.categoryId
                itemCategoryName = subcategory.categoryName ?: ""
                subcategoryName = subcategory.name
                coreSubcategoryId = subcategory.coreSubcategoryId
                coreSubcategoryName = subcategory.name
            }
        }
    }

    /**
     * Rows come in a fixed order: one header row, then one row per combo meal, then one row per
     * menu item. The header's enabled flag comes from the subcategory's serving times.
     */
    fun prepareMenuItems(subcategory: Subcategory): List<MenuAdapterItem> {
        prefillMenuItems(subcategory)

        // Stores an empty list when the shared map has no entry for this subcategory.
        subcategory.servingTimes = getSubcategoryServingTime(subcategory.id)

        return ArrayList<MenuAdapterItem>().apply {
            add(MenuAdapterItem().apply {
                subcategoryData = SubcategoryData(subcategory, true, isSubcategoryEnabled(subcategory.id))
            })
            subcategory.menuComboMeals.forEach { menuComboMeal ->
                filterMainComboItems(menuComboMeal.mainComboItems)
                // Must be set before prepareComboData, because createComboData checks
                // isSubcategoryEnabled with this id.
                menuComboMeal.subcategoryId = subcategory.id
                add(prepareComboData(menuComboMeal))
            }
            subcategory.menuItems.forEach { menuItem ->
                menuItem.subcategoryId = subcategory.id
                add(prepareItemData(menuItem))
            }
        }
    }

    private fun prepareComboData(menuComboMeal: MenuComboMeal): MenuAdapterItem =
        MenuAdapterItem(itemData = createComboData(menuComboMeal))

    /**
     * The price is a range string from getPriceForComboCluster. Because the argument is typed
     * MenuComboMeal, the private overload is chosen, which also requires at least one main left.
     * The combo is available only if it passes that check and its subcategory is within serving
     * time.
     */
    fun createComboData(menuComboMeal: MenuComboMeal): ItemData {
        val price = getPriceForComboCluster(menuComboMeal)
        val quantity = coreModule.getItemQuantity(menuComboMeal)
        val isAvailable = isSubcategoryItemAvailable(menuComboMeal) && isSubcategoryEnabled(menuComboMeal.subcategoryId)
        return ItemData(menuComboMeal, price, quantity, isAvailable)
    }

    /**
     * Works in three passes over the same list, which it mutates and returns. It drops mains whose
     * menu item is out of serving time, prunes out-of-time combo items in each group, and nulls
     * the combo when any group ends up empty. Finally it drops every main without a combo,
     * including ones that had none to begin with. Example: groups A{x,y} and B{z} with z out of
     * time leave B empty, so that main is removed.
     */
    fun filterMainComboItems(mainComboItems: MutableList<MainComboItem>): MutableList<MainComboItem> {
        mainComboItems.removeIf { !isAvailableByServingTime(it.menuItem) }
        mainComboItems.forEach { mainComboItem ->
            val comboMeal = mainComboItem.comboMeal
            if (comboMeal != null) {
                comboMeal.comboGroups.forEach { group ->
                    group.comboItems.removeIf { !isAvailableByServingTime(it.menuItem) }
                }

                if (comboMeal.comboGroups.any { it.comboItems.isEmpty() }) {
                    mainComboItem.comboMeal = null
                }
            }
        }
        mainComboItems.removeIf { it.comboMeal == null }
        return mainComboItems
    }

    /**
     * Unlike combo rows, availability here comes only from isSubcategoryItemAvailable, with no
     * separate subcategory-enabled check.
     */
    private fun prepareItemData(menuItem: Item): MenuAdapterItem {
        val price = CurrencyUtils.getFormattedLocalizedCurrency(menuItem.priceByOrderType)
        val quantity = coreModule.getItemQuantity(menuItem)
        val isAvailable = isSubcategoryItemAvailable(menuItem)

        return MenuAdapterItem().apply { itemData = ItemData(menuItem, price, quantity, isAvailable) }
    }

    /**
     * Example: minimal prices 500, 750 and 500 give min 500 and max 750, so the result is the
     * formatted 500, a dash, then the formatted 750. If all prices are equal, a single formatted
     * price is returned. A combo with no mains yields "".
     */
    private fun getPriceForComboCluster(menuComboMeal: MenuComboMeal): String {
        val minPrices = ArrayList<Int>()
        menuComboMeal.mainComboItems.forEach { minPrices.add(it.minimalPrice) }
        if (minPrices.isEmpty()) {
            return ""
        }
        val minPrice = Collections.min(minPrices)
        val maxPrice = Collections.max(minPrices)
        return if (minPrice == maxPrice) {
            formattedPrice(minPrice)
        } else {
            "${formattedPrice(minPrice)} - ${formattedPrice(maxPrice)}"
        }
    }

    private fun formattedPrice(price: Int): String = CurrencyUtils.getFormattedLocalizedCurrency(price.toDouble())

    /**
     * While no pickup time is selected, every Item, MainComboItem and DiscountItem counts as
     * available. Otherwise it must pass isAvailable and its serving-time check. isCartItem only
     * changes the combo and discount checks. Any other type, including a MenuComboMeal passed as
     * ItemInterface, is false.
     */
    fun isSubcategoryItemAvailable(orderEntry: ItemInterface?, isCartItem: Boolean = false): Boolean = when (orderEntry) {
        is Item -> coreModule.pickupTimeSelected == null ||
            (isAvailable(orderEntry) && isAvailableByServingTime(orderEntry))
        is MainComboItem -> coreModule.pickupTimeSelected == null ||
            (isAvailable(orderEntry) && isAvailableByServingTime(orderEntry, isCartItem))
        is DiscountItem -> coreModule.pickupTimeSelected == null ||
            (isAvailable(orderEntry) && isAvailableByServingTime(orderEntry, isCartItem))
        else -> false
    }

    /**
     * Passing true means unchecked combo options that are out of serving time do not block an
     * entry already in the cart.
     */
    fun isItemAvailableInCart(entry: ItemInterface): Boolean = isAvailableByOrderType(entry) &&
        isSubcategoryItemAvailable(entry, true)

    private fun isAvailableByOrderType(entry: ItemInterface): Boolean =
        when (coreModule.currentOrderType?.type ?: return false) {
            Type.DINEIN, Type.DINEIN_QS -> entry.allowDineInCartItem()
            Type.TAKEOUT, Type.CURBSIDE -> entry.allowTakeoutCartItem()
            Type.FOODSPOT -> entry.allowFoodspotCartItem()
            Type.DELIVERY -> entry.allowDeliveryCartItem()
        }

    /**
     * A disabled item fails immediately. The deliver-later flag is true only when a delivery venue
     * exists and is set to deliver later. The advance-order flag is true whenever an advance date
     * is set.
     */
    private fun isAvailable(item: ItemInterface): Boolean = when {
        item.isDisabled -> false
        else -> ItemUtils.validForAddToCart(
            item,
            coreModule.currentVenue,
            coreModule.currentOrderType,
            coreModule.isCurrentVenueClosingSoon,
            coreModule.deliveryVenue != null && coreModule.deliveryVenue.isDeliverLater,
            coreModule.isFoodspotOpen,
            coreModule.orderingAdvanceDate != null
        ) == ItemValid.ITEM_ALLOWED
    }

    /**
     * An empty mainComboItems list, for example after filterMainComboItems removed every main,
     * makes the cluster unavailable.
     */
    private fun isSubcategoryItemAvailable(menuComboMeal: MenuComboMeal): Boolean =
        isAvailable(menuComboMeal) && menuComboMeal.mainComboItems.isNotEmpty()

    /**
     * A subcategory with no entry is checked with an empty list, so the result then depends on
     * MenuHelper.isInServingTimes.
     */
    fun isSubcategoryEnabled(subcategoryId: Long): Boolean {
        val subcategoryServingTime = getSubcategoryServingTime(subcategoryId)
        return MenuHelper.isInServingTimes(subcategoryServingTime)
    }

    /**
     * Unlike isSubcategoryEnabled, this returns false whenever no serving times are found for the
     * item's subcategory id.
     */
    fun isAvailableByServingTime(item: Item?): Boolean {
        val servingTimes = coreModule.subcategoryServingTimes[item?.subcategoryId]
        return servingTimes != null && MenuHelper.isInServingTimes(servingTimes)
    }

    private fun getSubcategoryServingTime(subcategoryId: Long): List<ServingTime> =
        coreModule.subcategoryServingTimes[subcategoryId] ?: emptyList()

    /**
     * The main's own menu item is evaluated first but only combined at the end. A missing combo,
     * or a combo with no groups, gives false.
     */
    private fun isAvailableByServingTime(mainComboItem: MainComboItem, isCartItem: Boolean): Boolean {
        val menuItem = isAvailableByServingTime(mainComboItem.menuItem)
        val comboMeal = mainComboItem.comboMeal ?: return false
        var comboItemsAvailable = false
        comboMeal.comboGroups.forEach { group ->
            // An empty group only passes once an earlier non-empty group has passed
            if (group.comboItems.isNotEmpty()) {
                // On the menu (isCartItem false), any out-of-time item fails the group. In the
                // cart, only out-of-time items that are checked fail it. Example: x checked and in
                // time, y unchecked and out of time: this passes in the cart but fails on the
                // menu.
                if (group.comboItems.any { !isAvailableByServingTime(it.menuItem) && (it.isChecked || !isCartItem) }) {
                    return false
                } else {
                    comboItemsAvailable = true
                }
            }
            // When the first group is empty, the flag is still false here, so the method returns
            // false at once.
            if (!comboItemsAvailable) return false
        }

        return menuItem && comboItemsAvailable
    }

    /**
     * Groups that are null or empty always pass. Only checked objects are evaluated, and the first
     * one that fails returns false. If groups exist but none of their objects is checked, the flag
     * stays false and so does the result.
     */
    private fun isAvailableByServingTime(discountItem: DiscountItem, isCartItem: Boolean): Boolean {
        if (discountItem.discountGroups.isNullOrEmpty()) {
            return true
        }
        var availableByDiscount = false
        discountItem.discountGroups.forEach { discountGroup ->
            discountGroup.items.filter { it.isChecked }.forEach { discountObject ->
                availableByDiscount = when (discountGroup.type) {
                    DiscountGroupType.MENU_ITEM -> isAvailableByServingTime(discountObject.menuItem)
                    // A combo-type object without a mainComboItem counts as unavailable.
                    DiscountGroupType.COMBO_MEAL -> discountObject.mainComboItem?.let {
                        isAvailableByServingTime(it, isCartItem)
                    } ?: false
                    else -> false
                }
                if (!availableByDiscount) {
                    return false
                }
            }
        }

        return availableByDiscount
    }

    /**
     * Returns false, with nothing changed, when there are no groups or any group starts empty.
     * Groups are pruned one at a time, so a false return part-way leaves the earlier groups
     * already pruned and tagged.
     */
    fun prepareDiscount(discountGroups: MutableList<DiscountGroup>): Boolean {
        if (discountGroups.isEmpty()) return false
        if (discountGroups.any { it.items.isEmpty() }) return false
        discountGroups.forEach { group ->
            group.items.removeIf { !isSubcategoryItemAvailable(it.getItem()) }
            // Each object's discountGroupId is set to its group's id.
            group.items.onEach { discountObject -> discountObject.setDiscountGroupId(group.id) }
            if (group.items.isEmpty()) return false
            // A lone remaining option is checked automatically, so the serving-time check, which
            // only looks at checked objects, has something to evaluate.
            if (group.items.size == 1) group.items.first().apply { isChecked = true }
        }
        return true
    }

    /**
     * Types other than Item, MainComboItem and DiscountItem are skipped. Each refresh is an
     * asynchronous request, and onUpdated runs once for each item whose request succeeds.
     */
    fun refreshPriceForCartItems(
        items: List<ItemInterface>,
        onUpdated: (itemInterface: ItemInterface) -> Unit
    ) = items.forEach { itemInterface ->
        when (itemInterface) {
            is Item -> updatePriceForItem(itemInterface, onUpdated)
            is MainComboItem -> updatePriceForCombo(itemInterface, onUpdated)
            is DiscountItem -> updatePriceForDiscount(itemInterface, onUpdated)
        }
    }

    private fun updatePriceForItem(
        cartItem: Item,
        onPriceRefreshCallback: (itemInterface: ItemInterface) -> Unit
    ) = with(cartItem) {
        // The lookup uses the shared menu id plus the item's own category, subcategory and id. The
        // new prices are applied before the callback, so the callback sees the updated item.
        coreModule.getMenuItemById(
            coreModule.menuId,
            categoryId,
            subcategoryId,
            id.toInt(),
            true,
            { response: MenuItemResponse ->
                updatePrice(cartItem, response.menuItem)
                onPriceRefreshCallback(cartItem)
            },
            { handleError(it) }
        )
    }

    private fun updatePriceForCombo(
        cartItem: MainComboItem,
        onPriceRefreshCallback: (itemInterface: ItemInterface) -> Unit
    ) {
        // A combo without a menu item returns without a request, so its callback never runs.
        with(cartItem.menuItem ?: return) {
            coreModule.getComboMealById(
                coreModule.menuId,
                categoryId,
                subcategoryId,
                id.toInt(),
                cartItem.id,
                true,
                { response: ComboMealResponse ->
                    updatePrice(cartItem, response.comboMeal)
                    onPriceRefreshCallback(cartItem)
                },
                { handleError(it) }
            )
        }
    }

    private fun updatePriceForDiscount(
        cartItem: DiscountItem,
        onPriceRefreshCallback: (itemInterface: ItemInterface) -> Unit
    ) {
        // A discount without groups gets no request and no callback.
        if (cartItem.discountGroups.isNullOrEmpty()) return
        coreModule.getDiscountObjects(
            cartItem.id,
            coreModule.currentVenue.id.toLong(),
            coreModule.menuId.toLong(),
            true,
            { response: GetDiscountObjectsResponse ->
                updatePrice(cartItem.discountGroups, response.discountObjects)
                onPriceRefreshCallback(cartItem)
            },
            { handleError(it) }
        )
    }

    /**
     * Price levels and modifier groups are matched by id. Entries that exist only in the old item
     * keep their values, and entries that exist only in the new item are ignored.
     */
    private fun updatePrice(oldItem: Item, newItem: Item) = with(oldItem) {
        newItem.priceLevels.forEach { newPriceLevel ->
            priceLevels.find { newPriceLevel.id == it.id }?.let {
                it.priceByOrderType = newPriceLevel.price
            }
        }

        newItem.modifierGroups.forEach { newModifierGroup ->
            modifierGroups.find { newModifierGroup.id == it.id }
                ?.updateModifierPrices(newModifierGroup.modifiers)
        }
    }

    /**
     * The top-level price and price level are replaced outright. Combo items are found through
     * getComboItemByIds using both the group id and the item id, and any combo item without a
     * match is left unchanged.
     */
    private fun updatePrice(oldItem: MainComboItem, newItem: MainComboItem) {
        oldItem.priceByOrderType = newItem.priceByOrderType
        oldItem.priceLevel = newItem.priceLevel
        newItem.menuItem?.modifierGroups.orEmpty().forEach { newModifierGroup ->
            oldItem.menuItem?.modifierGroups?.find { newModifierGroup.id == it.id }
                ?.updateModifierPrices(newModifierGroup.modifiers)
        }

        newItem.comboMeal?.comboGroups.orEmpty().forEach { newComboGroup ->
            newComboGroup.comboItems.forEach { newComboItem ->
                oldItem.comboMeal?.getComboItemByIds(newComboGroup.id, newComboItem.id)?.apply {
                    priceByOrderType = newComboItem.priceByOrderType
                    priceLevel = newComboItem.priceLevel

                    newComboItem.menuItem?.modifierGroups.orEmpty().forEach { newModifierGroup ->
                        menuItem?.modifierGroups?.find { newModifierGroup.id == it.id }
                            ?.updateModifierPrices(newModifierGroup.modifiers)
                    }
                }
            }
        }
    }

    /**
     * Groups are matched by id, and groups without a match on either side are left alone.
     */
    private fun updatePrice(oldItem: List<DiscountGroup>, newItem: List<DiscountGroup>) =
        newItem.forEach { newDiscountGroup ->
            oldItem.find { newDiscountGroup.id == it.id }?.let {
                updatePriceForDiscountObjects(it.items, newDiscountGroup.items)
            }
        }

    private fun updatePriceForDiscountObjects(
        oldDiscountObjects: List<DiscountObject>,
        discountObjects: List<DiscountObject>
    ) = discountObjects.forEach { newDiscountObject ->
        oldDiscountObjects.find { newDiscountObject.getId() == it.getId() }?.let {
            // The branch is chosen by the type of the old object's item. Both the old and the new
            // object must carry the matching item, or nothing is updated.
            if (it.getItem() is Item) {
                val newMenuItem = newDiscountObject.menuItem
                val oldMenuItem = it.menuItem
                if (oldMenuItem != null && newMenuItem != null) {
                    updatePrice(oldMenuItem, newMenuItem)
                }
            } else if (it.getItem() is MainComboItem) {
                val newMainComboItem = newDiscountObject.mainComboItem
                val oldMainComboItem = it.mainComboItem
                if (oldMainComboItem != null && newMainComboItem != null) {
                    updatePrice(oldMainComboItem, newMainComboItem)
                }
            }
        }
    }

    /**
     * Failures are only logged: the cart item keeps its old prices and its callback is not called.
     */
    private fun handleError(error: VolleyError) {
        Log.e("MenuController", "Issue with getting price for cart item: ${error.message}")
    }
}
