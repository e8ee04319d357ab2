/*
 * Turns a past order back into the current cart. reordering fetches the order from MenuCoreModule;
 * on success the cart is cleared and refilled with items, combos and discounts, each prepared by
 * preselecting modifiers and price levels. Afterwards the foodspot, if any, is looked up, and the
 * delivery address is saved locally and sent to the server when it is new. Success reaches the
 * view as ReorderingData on updateReordering, and a network failure as a VolleyError on
 * reorderingNotPossible. Values are set with postValue, so the core module's callbacks may run on
 * any thread.
 */
package com.dorrifen.menuwhite.viewmodels.reordering

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.data.ReorderingData
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.OrderType as AnalyticsOrderType
import com.dorrifen.sdk.models.DeliveryAddress
import com.dorrifen.sdk.models.MainComboItem
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.StoreCustomerDeliveryAddressRequest
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReorderingResponse
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil
import com.dorrifen.sdk.utils.Preferences

class ReorderingViewModel(
    application: Application,
    private val analyticsCallback: AnalyticsCallback,
    private val coreModule: MenuCoreModule
) : AndroidViewModel(application) {

    val updateReordering: LiveData<ReorderingData>
        get() = _reorderingUpdate
    private val _reorderingUpdate =
        MutableLiveData<ReorderingData>()

    /**
     * The type is star-projected, so observers can read the error only as Any. It carries the
     * VolleyError from either the cart request or the foodspot lookup.
     */
    val reorderingNotPossible: LiveData<*>
        get() = _reorderingNotPossible
    private val _reorderingNotPossible =
        MutableLiveData<VolleyError>()

    fun reordering(id: Int, orderTypeId: Int) {
        coreModule.getReorderingCart(id, orderTypeId, {
            reorderingResponse -> handleReorderingResponse(reorderingResponse)
        }, { error ->
            _reorderingNotPossible.postValue(error)
        })
    }

    /**
     * Clearing first makes the reorder replace the cart instead of merging with it. For
     * non-foodspot orders the data is posted right away; handleFoodspot posts it once its lookup
     * succeeds.
     */
    private fun handleReorderingResponse(reorderingResponse: ReorderingResponse) {
        coreModule.clearCart()
        addToCartItems(reorderingResponse.getItems())
        addToCartCombos(reorderingResponse.getMainComboItems())
        addToCartDiscounts(reorderingResponse.getDiscounts())
        handleFoodspot(reorderingResponse.getFoodspotCode(), reorderingResponse)
        saveDeliveryAddress(reorderingResponse.getDeliveryAddress())
        if (reorderingResponse.getOrderType() != OrderType.Type.FOODSPOT) {
            _reorderingUpdate.postValue(
                ReorderingData(
                    reorderingResponse.getOrderType(),
                    reorderingResponse.getDeliveryAddress(),
                    reorderingResponse.getVenueId(),
                    reorderingResponse.getValidationCheckCode()
                )
            )
        }
    }

    private fun addToCartItems(items: List<Item>) {
        for (item in items) {
            prepareItem(item)
            coreModule.addToCart(item as ItemInterface)
        }
    }

    private fun prepareItem(item: Item) {
        item.preselectModifiers()
        item.preselectPriceLevel()
    }

    private fun addToCartCombos(mainComboItems: List<MainComboItem>) {
        for (mainComboItem in mainComboItems) {
            prepareCombo(mainComboItem)
            coreModule.addToCart(mainComboItem)
        }
    }

    private fun prepareCombo(mainComboItem: MainComboItem) {
        // Availability is read from the stored selections before any preselection runs. Each combo
        // item's checked state is then copied from its stored selected flag.
        val isAvailableForReordering: Boolean = isComboMealAvailableForReordering(mainComboItem)
        mainComboItem.isAvailableForReordering = isAvailableForReordering
        mainComboItem.menuItem?.preselectModifiers()
        mainComboItem.comboMeal?.comboGroups?.forEach { comboGroup ->
            comboGroup.comboItems.forEach { comboItem ->
                comboItem.isChecked = comboItem.selected
                comboItem.menuItem?.preselectModifiers()
                comboItem.menuItem?.preselectPriceLevel()
            }
        }
    }

    // A combo can't be reordered once any of its selected items is no longer available.
    private fun isComboMealAvailableForReordering(mainComboItem: MainComboItem): Boolean {
        // A missing or unavailable main item, or a missing combo meal or group list, returns
        // false. Unselected unavailable items are ignored: a group with a selected available item
        // and an unselected unavailable one passes, while one selected unavailable item fails the
        // whole combo. An empty group list passes.
        val menuItem = mainComboItem.menuItem
        if (menuItem?.isAvailable() != true) return false

        val comboGroups = mainComboItem.comboMeal?.comboGroups ?: return false

        return comboGroups.all { comboGroup ->
            comboGroup.comboItems.none { comboItem ->
                val isItemAvailable = comboItem.menuItem?.isAvailable() == true
                val isUnavailableSelection = isItemAvailable.not() && comboItem.selected
                isUnavailableSelection
            }
        }
    }

    private fun addToCartDiscounts(discounts: List<DiscountItem>) {
        for (discount in discounts) {
            // Discounts with null or empty groups are skipped and never added to the cart. For the
            // rest, every nested combo and menu item is prepared in place, and the discount itself
            // is added as one cart entry.
            if (discount.discountGroups != null && discount.discountGroups!!.isNotEmpty()) {
                for (discountGroup in discount.discountGroups!!) {
                    for (discountObject in discountGroup.items) {
                        discountObject.mainComboItem?.let { prepareCombo(it) }
                        discountObject.menuItem?.let { prepareItem(it) }
                    }
                }
                coreModule.addToCart(discount as ItemInterface)
            }
        }
    }

    /**
     * A null code does nothing. On success the found foodspot becomes the module's current one
     * before ReorderingData is posted, so observers see it already set.
     */
    private fun handleFoodspot(foodSpotCode: String?, reorderingResponse: ReorderingResponse) {
        foodSpotCode?.let {
            coreModule.findFoodspotByCode(it, { response ->
                coreModule.currentFoodspot = response.foodspot
                _reorderingUpdate.postValue(
                    ReorderingData(
                        reorderingResponse.getOrderType(),
                        reorderingResponse.getDeliveryAddress(),
                        reorderingResponse.getVenueId(),
                        reorderingResponse.getValidationCheckCode()
                    )
                )
            }, { error ->
                _reorderingNotPossible.postValue(error)
            })
        }
    }

    private fun saveDeliveryAddress(deliveryAddress: DeliveryAddress?) {
        deliveryAddress?.let {
            addAddress(it)
        }
    }

    private fun isAddressAlreadyInList(deliveryAddressResponse: DeliveryAddress): Boolean =
        coreModule.customerDeliveryAddresses.any { address ->
            address.id == deliveryAddressResponse.id
        }

    private fun addAddress(deliveryAddress: DeliveryAddress) {
        // The address is written to internal storage before both getLastAddress reads, which set
        // the module's customer and selected addresses.
        LastDeliveryAddressUtil.saveAddressToInternalStorage(
            getApplication<Application>() as Context, deliveryAddress
        )
        coreModule.customerDeliveryAddress = LastDeliveryAddressUtil.getLastAddress(
            coreModule, (getApplication<Application>() as Context)
        )
        coreModule.selectedDeliveryAddress = LastDeliveryAddressUtil.getLastAddress(
            coreModule, (getApplication<Application>() as Context)
        )
        // Only an address whose id isn't already among the customer's stored addresses is sent to
        // the server; the null callbacks mean the result is not observed.
        if (!isAddressAlreadyInList(deliveryAddress)) {
            coreModule.postStoreCustomerDeliveryAddress(
                Preferences.getUserId(getApplication<Application>() as Context),
                StoreCustomerDeliveryAddressRequest.getAddressRequestBody(deliveryAddress),
                null,
                null
            )
        }
    }

    /**
     * screeName is a string resource id resolved through context. When the order type has no
     * OrderTypeEnum match, nothing is logged.
     */
    fun logClickedReorderingLink(orderType: OrderType.Type?, context: Context, screeName: Int) {
        val type = OrderTypeEnum.getTypeByEnum(orderType) ?: return

        analyticsCallback.logEventData(
            EventData.Builder(AnalyticsOrderType.SELECT_REORDER)
                .addCustomAttribute(
                    Attributes.SOURCE_PAGE.value(context),
                    context.getString(screeName)
                )
                .addCustomAttribute(
                    Attributes.ORDER_TYPE.value(context),
                    type.getName()
                )
                .build()
        )
    }
}
