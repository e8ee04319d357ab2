/*
 * Adapts an open-ticket line to ItemInterface so it can sit alongside menu items. Name, price,
 * modifiers and quantity are plain data, and every availability and allow check answers true.
 * Prices are ints: minimalPrice leaves out modifiers, while subtotalPrice adds them. The item
 * parcels its five fields in order, and CREATOR rebuilds it, replacing a null name or null
 * modifier list with an empty value.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.dorrifen.sdk.models.items.ItemInterface

/**
 * An item already on an open POS ticket that the customer can pick to pay for. It is served and
 * allowed for every order type, and its calculation item carries only its id.
 */
data class UnpaidItem(
    override val id: Long = 0,
    private val name: String = "",
    val price: Int = 0,
    val modifiers: List<Modifier> = emptyList(),
    override var quantity: Int = 1
) : ItemInterface {

    /**
     * Ignores isShort, so the short and long forms return the same name.
     */
    override fun getName(isShort: Boolean): String = name

    override fun getDescription(): String = ""

    /**
     * Builds a new, empty Images on every read.
     */
    override val images: Images
        get() = Images()

    /**
     * Leaves out modifiers, e.g. 2 × 500 = 1000 where subtotalPrice gives 1300.
     */
    override val minimalPrice: Int
        get() = quantity * price

    /**
     * Quantity times the price plus every listed modifier, e.g. 2 × (500 + 150) = 1300.
     */
    override val subtotalPrice: Float
        get() = (quantity * (price + modifiers.sumOf { it.price })).toFloat()

    override fun getCalculationItem(): CalculationItem = CalculationItem(this)

    override val isDisabled: Boolean
        get() = false

    override fun isAvailable(): Boolean = true

    override val isServed: Boolean
        get() = true

    override fun allowDelivery(): Boolean = true

    override fun allowDeliveryCartItem(): Boolean = true

    override fun allowTakeout(): Boolean = true

    override fun allowTakeoutCartItem(): Boolean = true

    override fun allowDineIn(): Boolean = true

    override fun allowDineInCartItem(): Boolean = true

    override fun allowFoodspot(): Boolean = true

    override fun allowFoodspotCartItem(): Boolean = true

    /**
     * Compares only ids, so two unpaid items with the same id and different quantities count as
     * equal; an ItemInterface of any other type is never equal.
     */
    override fun equals(item: ItemInterface): Boolean = item is UnpaidItem && item.id == id

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(price)
        parcel.writeTypedList(modifiers)
        parcel.writeInt(quantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnpaidItem> = object : Parcelable.Creator<UnpaidItem> {
            // Reads in the write order: id, name, price, modifiers, quantity.
            override fun createFromParcel(parcel: Parcel): UnpaidItem = UnpaidItem(
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.createTypedArrayList(Modifier.CREATOR) ?: emptyList(),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<UnpaidItem?> = arrayOfNulls(size)
        }
    }
}
