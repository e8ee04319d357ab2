/*
 * Carries the parts of a past order needed to place it again, mapped from snake_case JSON keys by
 * Gson. Every getter reads from the nested data object, not from this instance's own fields. The
 * lateinit fields throw on access if the response never set them, while the nullable fields simply
 * return null. getDiscounts also mutates each order discount item before returning the list, so
 * calling it has side effects on the shared objects.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.DeliveryAddress
import com.dorrifen.sdk.models.DiscountGroup
import com.dorrifen.sdk.models.MainComboItem
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.items.ComboMeal
import com.dorrifen.sdk.models.items.DiscountItem
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ValidationCodeType
import com.dorrifen.sdk.models.items.toMainComboItem

class ReorderingResponse : BaseResponse<ReorderingResponse>(){

    @SerializedName("order_type")
    private lateinit var orderType: OrderType.Type

    @SerializedName("delivery_address")
    private var deliveryAddressValue: DeliveryAddress ?= null

    @SerializedName("foodspot_code")
    private var foodspotCodeValue: String ?= null

    /**
     * Starts at 0, so a response without venue_id yields 0, which cannot be told apart from a real
     * venue with id 0.
     */
    @SerializedName("venue_id")
    private var venueIdValue: Int = 0

    @SerializedName("validation_check_code")
    private var validationCheckCodeValue: ValidationCodeType ?= null

    private lateinit var items: List<Item>

    @SerializedName("combo_meals")
    private lateinit var comboMeals: List<ComboMeal>

    private lateinit var discounts: List<DiscountItem>

    fun getOrderType() = data.orderType

    fun getDeliveryAddress() = data.deliveryAddressValue
    fun getFoodspotCode() = data.foodspotCodeValue
    fun getVenueId() = data.venueIdValue
    fun getValidationCheckCode() = data.validationCheckCodeValue
    fun getItems() = data.items
    fun getComboMeals() = data.comboMeals
    /**
     * Maps each combo meal through toMainComboItem, keeping the size and order of comboMeals;
     * builds a new list on every call.
     */
    fun getMainComboItems(): List<MainComboItem> = data.comboMeals.map { it.toMainComboItem() }

    // Prepares every discount object for reordering before the list is handed out
    fun getDiscounts() = data.discounts.also {discountsList ->
        discountsList.forEach { discountItem: DiscountItem ->
            discountItem.discountGroups?.forEach { discountGroup ->
                discountGroup.items.forEach { orderDiscountItem ->
                    orderDiscountItem.prepareForReordering()
                } } ?: emptyList<DiscountGroup>()
        }
    }
}
