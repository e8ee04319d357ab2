/*
 * Describes one modifier of an order item, read from JSON through Gson and passed between Android
 * components as a Parcelable. Gson fills the fields by their serialized names, and the constructor
 * defaults cover keys that are absent. The private Parcel constructor and writeToParcel have to
 * handle the same fields in the same order, with the same null flags. The price reported through
 * IPrice comes from two stored prices, the per-order-type one first.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Modifier(
    val id: Long = 0,
    @SerializedName("refund_order_item_id")
    val orderItemId: Long = 0,
    @SerializedName("order_item_modifier_id")
    val modifierId: Long = 0,
    @SerializedName("core_modifier_id")
    val coreModifierId: Long = 0,
    val type: String? = null,
    val name: String = "",
    private var description: String? = null,
    @SerializedName("pos_name")
    val posName: String? = null,
    val state: State = State.DISABLED,
    val translations: Translation? = null,
    @SerializedName("is_visible")
    val isVisible: Boolean = false,
    val position: String? = null,
    @SerializedName("is_preselected")
    var isSelected: Boolean = false,
    var isRefunded: Boolean = false,
    val calories: Int? = null,
    val allergens: List<Allergen> = emptyList(),
    val image: Images? = null,
    @SerializedName("price_by_order_type")
    var priceByOrderType: Int? = null,
    @SerializedName("price")
    private val receiptPrice: Int = 0,
    @SerializedName("is_available")
    val isAvailable: Boolean = true,
    @SerializedName("selected")
    var selectedForReordering: Boolean = false
) : Parcelable, IPrice {
    /**
     * Falls back to name when translations is null, its name is null, or its name is empty, so an
     * empty translation never blanks the label.
     */
    val translatedName: String
        get() = translations?.name?.let {
            if (it.isNotEmpty()) it else name
        } ?: name

    /**
     * Any state other than ACTIVE counts as disabled, including the default DISABLED.
     */
    val isDisabled: Boolean
        get() = state != State.ACTIVE

    /**
     * The order-type price wins when set. For example, priceByOrderType 250 with receiptPrice 300
     * gives 250, and a null priceByOrderType gives 300.
     */
    override fun getPrice(): Int = priceByOrderType ?: receiptPrice

    fun copyModifier(): Modifier {
        // Data-class copy makes a new Modifier, so later changes to its var fields leave this one
        // alone. The allergens list, translations and image are still shared by reference.
        return copy(isSelected = this.isSelected)
    }

    /* START Parcelable implementation */
    private constructor(`in`: Parcel) : this(
            id = `in`.readLong(),
            orderItemId = `in`.readLong(),
            modifierId = `in`.readLong(),
            coreModifierId = `in`.readLong(),
            type = `in`.readString(),
            name = `in`.readString()!!,
            description = `in`.readString(),
            posName = `in`.readString(),
            state = State.valueOf(`in`.readString()!!),
            translations = if (`in`.readInt() == 0) null else Translation.CREATOR.createFromParcel(`in`),
            isVisible = `in`.readInt() != 0,
            position = `in`.readString(),
            isSelected = `in`.readInt() != 0,
            isRefunded = `in`.readInt() != 0,
            calories = if (`in`.readInt() == 0) null else `in`.readInt(),
            allergens = MutableList(`in`.readInt()) {
                // The count written before the allergens sets the list size, so exactly that many
                // Allergen records are read back.
                Allergen.CREATOR.createFromParcel(`in`)
            },
            image = if (`in`.readInt() == 0) null else Images.CREATOR.createFromParcel(`in`),
            priceByOrderType = if (`in`.readInt() == 0) null else `in`.readInt(),
            receiptPrice = `in`.readInt(),
            isAvailable = `in`.readInt() != 0,
            selectedForReordering = `in`.readInt() != 0
    )

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Every nullable value is written as a 0/1 flag, followed by the value only when the flag is
     * 1. The private constructor reads the fields in this same order, so adding or moving a field
     * means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(orderItemId)
        dest.writeLong(modifierId)
        dest.writeLong(coreModifierId)
        dest.writeString(type)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(posName)
        // The state is stored by its enum name, and reading it back with valueOf throws if that
        // name is no longer a State constant.
        dest.writeString(state.name)
        dest.writeInt(if (translations == null) 0 else 1)
        if (translations != null) translations.writeToParcel(dest, flags)
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeString(position)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (isRefunded) 1 else 0)
        dest.writeInt(if (calories == null) 0 else 1)
        if (calories != null) dest.writeInt(calories)
        dest.writeInt(allergens.size)
        for (allergen in allergens) {
            allergen.writeToParcel(dest, flags)
        }
        dest.writeInt(if (image == null) 0 else 1)
        if (image != null) image.writeToParcel(dest, flags)
        // Copying the var into a local lets Kotlin smart-cast it to a non-null Int for the write
        // below.
        val priceByOrderType = priceByOrderType
        dest.writeInt(if (priceByOrderType == null) 0 else 1)
        if (priceByOrderType != null) dest.writeInt(priceByOrderType)
        // receiptPrice is not nullable, so it is written without a flag.
        dest.writeInt(receiptPrice)
        dest.writeInt(if (isAvailable) 1 else 0)
        dest.writeInt(if (selectedForReordering) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Modifier> = object : Parcelable.Creator<Modifier> {
            override fun createFromParcel(`in`: Parcel): Modifier {
                return Modifier(`in`)
            }

            override fun newArray(size: Int): Array<Modifier?> {
                return arrayOfNulls(size)
            }
        }
    }
}
