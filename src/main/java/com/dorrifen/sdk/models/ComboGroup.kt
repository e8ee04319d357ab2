/*
 * Holds one group of a combo whose items the user checks. It derives the chosen item, the cheapest
 * price and the order modes that the group allows. Gson maps "type_id", "pos_id" and "combo_items"
 * onto its fields. The Parcelable write and read order is id, type name, name, posId, item count
 * and items, then the translation behind a 1/0 marker. This order differs from Category's, so each
 * reader must match its own writer.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.items.Item

data class ComboGroup(
        val id: Long = 0,
        @SerializedName("type_id")
        val type: ComboGroupType = ComboGroupType.UNKNOWN,
        private val name: String = "",
        @SerializedName("pos_id")
        var posId: String? = null,
        @SerializedName("combo_items")
        var comboItems: MutableList<ComboItem> = arrayListOf(),
        private var translations: Translation? = null

): Parcelable {

    /**
     * The return exits getName with the translated name when it is non-empty; a null or empty
     * translation falls back to name.
     */
    fun getName(): String = translations?.name?.let {
        return if (it.isEmpty()) name else it
    } ?: run { name }

    val isComboItemSelected: Boolean
        get() = comboItems.any {
            it.isChecked
        }

    /**
     * Verify if Mandatory Modifier groups of each selected combo item in Group are selected.
     * @return {@code true} if all Mandatory Modifier Group was selected, {@code false} otherwise.
     */
    fun areMandatoryModifiersInGroupSelected(): Boolean = !comboItems.any {
        // Unchecked items are ignored, so with nothing checked the result is true.
        it.isChecked && !it.allMandatoryModifiersSelected()
    }

    /**
     * Takes the first checked item's menuItem; null when no item is checked.
     */
    val menuItemSelected: Item?
        get() = comboItems.firstOrNull { it.isChecked }?.menuItem

    /**
     * minOf throws NoSuchElementException when comboItems is empty; prices 300 and 250 give 250.
     */
    val minimalGroupPrice: Int get() = comboItems.minOf{ it.price}

    /**
     * With isCartItem true, only checked items count; with false, any item may satisfy the check.
     * The three functions below follow the same rule.
     */
    fun existAtLeastOneItemAllowTakeout(isCartItem : Boolean): Boolean =
        comboItems.any { it.allowTakeout() && (!isCartItem || it.isChecked) }

    fun existAtLeastOneItemAllowDelivery(isCartItem : Boolean): Boolean =
        comboItems.any { it.allowDelivery() && (!isCartItem || it.isChecked) }

    fun existAtLeastOneItemAllowFoodspot(isCartItem : Boolean): Boolean =
        comboItems.any { it.allowFoodspot() && (!isCartItem || it.isChecked) }

    fun existAtLeastOneItemAllowDineIn(isCartItem : Boolean): Boolean =
        comboItems.any { it.allowDineIn() && (!isCartItem || it.isChecked) }

    // -- Parcelable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(type.name)
        parcel.writeString(name)
        // posId may be null, and the matching readString at 183 keeps it nullable.
        parcel.writeString(posId)
        parcel.writeInt(comboItems.size)
        comboItems.forEach {
            it.writeToParcel(parcel, flags)
        }
        translations?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboGroup> = object : Parcelable.Creator<ComboGroup> {
            override fun createFromParcel(parcel: Parcel): ComboGroup {
                with (parcel) {
                    val id = readLong()
                    // valueOf throws if the stored name is not a ComboGroupType constant.
                    val type = ComboGroupType.valueOf(readString()!!)
                    val name = readString()!!
                    val posId = readString()
                    val comboItemSize = readInt()
                    val comboItems = arrayListOf<ComboItem>()
                    for (i in 0 until comboItemSize) {
                        comboItems.add(ComboItem.CREATOR.createFromParcel(parcel))
                    }
                    val translation = if (readInt() != 0) Translation.CREATOR.createFromParcel(parcel) else null
                    return ComboGroup(id, type, name, posId, comboItems, translation)
                }
            }

            override fun newArray(size: Int): Array<ComboGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
