/*
 * Models one main item of a combo order as a Gson-deserialized, Parcelable value that prices
 * itself and decides which service modes it allows. Prices build on each other. mainItemPrice adds
 * a base price to the selected modifiers of menuItem. price then adds the combo meal's subtotal,
 * and subtotalPrice multiplies that by quantity. Each allow* check requires menuItem to permit the
 * mode and every combo group of comboMeal to offer at least one permitting item, passing the
 * cart-item flag through. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, including a 0/1 presence marker before each nullable object or number.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.items.ComboMeal
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface

/**
 * As a data class, the generated equality and hashCode compare every constructor property, so two
 * instances differing only in quantity or discountGroupId are unequal.
 */
data class MainComboItem(
    override val id: Long = 0,
    @SerializedName("core_combo_item_id") val coreComboItemId: Long = 0,
    private val name: String = "",
    private val description: String? = null,
    val image: Images? = null,
    private val translations: Translation? = null,
    @SerializedName("price_by_order_type")
    var priceByOrderType: Int? = null,
    @SerializedName("menu_item_price_level")
    var priceLevel: PriceLevel? = null,
    @SerializedName("menu_item")
    var menuItem: Item? = null,
    @SerializedName("combo_meal")
    var comboMeal: ComboMeal? = null,
    var isAvailableForReordering: Boolean? = null,
    override var quantity: Int = 1,

    var discountGroupId: Long = 0,

    var coreSubcategoryId: Int = 0,
    var coreSubcategoryName: String? = ""

): Parcelable, ItemInterface {

    // Translated name, falling back to the default name when the translation is missing or empty
    fun getName(): String =
        if (translations?.name.isNullOrEmpty()) name else translations?.name ?: name
    /**
     * Uses the translated description unless it is null or empty, then the plain description, then
     * "" when both are missing.
     */
    override fun getDescription(): String =
        if (translations?.description.isNullOrEmpty()) (description ?: "") else translations?.description ?: (description ?: "")
    /**
     * isShort is ignored, so short and full names are identical.
     */
    override fun getName(isShort: Boolean): String {
        return getName()
    }
    override val images: Images
        get() = (image ?: Images())

    /**
     * Base price comes from priceByOrderType when non-null, even if it is 0, and from priceLevel's
     * price only otherwise.
     */
    val mainItemPrice: Int
        get() {
            // Example: priceByOrderType null, priceLevel.price 500 and selected modifiers costing
            // 100 and 50 give 650.
            return (priceByOrderType ?: (priceLevel?.price ?: 0)) + modifiersPrice
        }
    /**
     * Continuing the example, a comboMeal subtotal of 200F yields 850.0; a missing comboMeal adds
     * 0.
     */
    val price: Float
        get() = (this.mainItemPrice + (comboMeal?.subtotalPrice ?: 0F)).toFloat()

    /**
     * With quantity 2 the example gives 1700.0. A quantity of 0 gives 0.
     */
    override val subtotalPrice: Float
        get() = (quantity * price).toFloat()
    /**
     * Sums the prices of selected modifiers across all groups of menuItem, yielding 0 when
     * menuItem or its groups are null.
     */
    private val modifiersPrice: Int
        get() = menuItem?.modifierGroups?.sumOf { it.modifiers.filter { it.isSelected }.sumOf { it.price } } ?: 0
    /**
     * Fails as soon as any group has fewer selections than its minSelected. It passes when
     * menuItem or its groups are null.
     */
    fun allMandatoryModifiersSelected(): Boolean {
        menuItem?.modifierGroups?.forEach { group ->
            val selectionCount = group.modifiers.count { it.isSelected }
            if (selectionCount < group.minSelected) {
                return false
            }
        }
        return true
    }
    /**
     * Uses the combo meal's minimalPrice instead of its subtotal and does not multiply by
     * quantity.
     */
    override val minimalPrice: Int
        get() = this.mainItemPrice + (comboMeal?.minimalPrice ?: 0)
    override fun getCalculationItem(): CalculationItem =
        CalculationItem(this)
    override fun allowTakeout(): Boolean = allowTakeout(false)
    override fun allowTakeoutCartItem(): Boolean = allowTakeout(true)
    /**
     * A missing comboMeal or comboGroups yields false, while an empty group list yields true
     * because all() on an empty list is true. The same rule holds for delivery, foodspot and
     * dine-in.
     */
    fun allowTakeout(isCartItem: Boolean): Boolean {
        return if (this.menuItem?.allowTakeout() == true) {
            this.comboMeal?.comboGroups?.all { it.existAtLeastOneItemAllowTakeout(isCartItem) } ?: false
        } else {
            false
        }
    }
    override fun allowDelivery(): Boolean = allowDelivery(false)
    override fun allowDeliveryCartItem(): Boolean = allowDelivery(true)
    fun allowDelivery(isCartItem: Boolean): Boolean {
        return if (this.menuItem?.allowDelivery() == true) {
            this.comboMeal?.comboGroups?.all { it.existAtLeastOneItemAllowDelivery(isCartItem) } ?: false
        } else {
            false
        }
    }
    override fun allowFoodspot(): Boolean = allowFoodspot(false)
    override fun allowFoodspotCartItem(): Boolean = allowFoodspot(true)
    fun allowFoodspot(isCartItem: Boolean): Boolean {
        return if (this.menuItem?.allowFoodspot() == true) {
            this.comboMeal?.comboGroups?.all { it.existAtLeastOneItemAllowFoodspot(isCartItem) } ?: false
        } else {
            false
        }
    }
    /**
     * Relies on data-class equality, so an ItemInterface that is not a MainComboItem is never
     * equal.
     */
    override fun equals(item: ItemInterface): Boolean {
        return this == item
    }
    override fun allowDineIn(): Boolean = allowDineIn(false)
    override fun allowDineInCartItem(): Boolean = allowDineIn(true)
    fun allowDineIn(isCartItem: Boolean): Boolean {
        return if (this.menuItem?.allowDineIn() == true) {
            this.comboMeal?.comboGroups?.all { it.existAtLeastOneItemAllowDineIn(isCartItem) } ?: false
        } else {
            false
        }
    }
    /**
     * Puts the menu item's id first, then the combo meal's selected ids; the list is empty when
     * both are null.
     */
    val allSelectedItemIds: List<Long>
        get() {
            var array = arrayListOf<Long>()
            this.menuItem?.let { array.add(it.id) }
            this.comboMeal?.let { array.addAll(it.allSelectedItemIds) }
            return array
        }

    /**
     * A null flag, as when the field was never set, counts as available.
     */
    override fun isAvailable(): Boolean =
        isAvailableForReordering ?: true
    override val isDisabled: Boolean
        get() = false
    override val isServed: Boolean
        get() = true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainComboItem> = object : Parcelable.Creator<MainComboItem> {
            override fun createFromParcel(parcel: Parcel): MainComboItem {
                return MainComboItem(parcel)
            }

            override fun newArray(size: Int): Array<MainComboItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The !! on name throws if a null string was written. writeToParcel always writes the non-null
     * name, so a parcel written by this class passes. A leading 0 int means null, and the Boolean
     * is read from an int where non-zero is true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Translation.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else PriceLevel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Item.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ComboMeal.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added, removed or reordered here must change the Parcel constructor the same way,
     * or later fields will be read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(coreComboItemId)
        parcel.writeString(name)
        parcel.writeString(description)
        if (image == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        if (translations == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            translations.writeToParcel(parcel, flags)
        }
        if (priceByOrderType == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(priceByOrderType!!)
        }
        if (priceLevel == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            priceLevel?.writeToParcel(parcel, flags)
        }
        if (menuItem == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            menuItem?.writeToParcel(parcel, flags)
        }
        if (comboMeal == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            comboMeal!!.writeToParcel(parcel, flags)
        }
        if (isAvailableForReordering == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The Boolean is stored as 1 or 0 after its presence marker, matching the readInt() !=
            // 0 read in the constructor.
            parcel.writeInt(if (isAvailableForReordering!!) 1 else 0)
        }
        parcel.writeInt(quantity)
        parcel.writeLong(discountGroupId)
        parcel.writeInt(coreSubcategoryId)
        parcel.writeString(coreSubcategoryName)
    }
}
