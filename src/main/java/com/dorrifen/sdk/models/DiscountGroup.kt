/*
 * Holds one group of discount choices, read from JSON through Gson annotations and passed between
 * Android components as a Parcelable. Selection is not stored on the group: each DiscountObject
 * carries its own isChecked flag, and the group reads the first checked object to decide whether
 * its mandatory modifiers and combo groups are filled in. writeToParcel and CREATOR must handle
 * the fields in exactly the same order, and each nullable field is preceded by an int flag of 0 or
 * 1.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DiscountGroup(
    val id: Long = 0,
    @SerializedName("type_id")
    val type: DiscountGroupType? = null,
    @SerializedName("discount_objects")
    var items: MutableList<DiscountObject> = ArrayList(),
    private val name: String = "",
    private var translations: Translation? = null
) : Parcelable {

    fun getName(): String {
        // A present but empty translated name falls back to the plain name, so translations with
        // name "" gives name, and a missing translation also gives name.
        return translations?.name
            ?.let { if (it.isEmpty()) name else it }
            ?: name
    }

    /**
     * If several objects are checked, only the first in list order is returned and the rest are
     * ignored.
     */
    fun getDiscountObjectSelected(): DiscountObject? =
        items.firstOrNull { it.isChecked }

    fun isAtLeastOneItemSelectedInGroup() =
        items.isNotEmpty() && items.any { it.isChecked }

    /**
     * Returns true when nothing is selected or the selected object has neither menuItem nor
     * mainComboItem; a plain item answers with its own modifier check, while a combo needs its
     * main item not to fail that check and every combo group to have a selected item with its
     * mandatory modifiers chosen.
     */
    fun areMandatoryItemsSelected(): Boolean {
        return getDiscountObjectSelected()?.run {
            // Item
            menuItem?.let {
                // This return leaves areMandatoryItemsSelected itself, because let and run are
                // inline, so the combo branch below is skipped whenever menuItem is set.
                return it.allMandatoryModifiersSelected()
            }

            // Combo item
            mainComboItem?.let { mainComboItem1 ->
                if (mainComboItem1.menuItem?.allMandatoryModifiersSelected() == false) {
                    // A main combo item without a menuItem gives null here, not false, so it
                    // passes on to the combo group check.
                    return false
                }
                // If combo meal item selected, check if all mandatory combo groups have at least
                // one combo item selected and in case there are mandatory modifiers check if all
                // of them are selected
                return mainComboItem1.comboMeal?.comboGroups?.all { comboGroup ->
                    comboGroup.menuItemSelected != null && comboGroup.areMandatoryModifiersInGroupSelected()
                } ?: true
            }
        } ?: true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by its Kotlin constant name, not its Gson value "1" or "2", and
            // is restored with valueOf, so renaming a constant breaks parcels written before the
            // rename.
            parcel.writeString(type.name)
        }
        // The count goes first so createFromParcel knows how many DiscountObjects to read back in
        // sequence.
        parcel.writeInt(items.size)
        for (discountObject in items) {
            discountObject.writeToParcel(parcel, flags)
        }
        parcel.writeString(name)

        // A local copy of the mutable property lets the compiler smart-cast it to non-null.
        val translation = translations
        if (translation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            translation.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DiscountGroup> = object : Parcelable.Creator<DiscountGroup> {

            override fun createFromParcel(parcel: Parcel): DiscountGroup {
                val id = parcel.readLong()
                val hasType = parcel.readInt()
                // valueOf throws if the stored name matches no constant, and the !! throws if the
                // string is absent.
                val type = if(hasType == 0) null else DiscountGroupType.valueOf(parcel.readString()!!)
                val discountObjectsSize = parcel.readInt()
                val discountObjects = mutableListOf<DiscountObject>()
                for (i in 0 until discountObjectsSize) {
                    discountObjects.add(DiscountObject.CREATOR.createFromParcel(parcel))
                }
                val name = parcel.readString()!!
                val hasTranslation = parcel.readInt()
                val translation = if (hasTranslation == 0) null else Translation.CREATOR.createFromParcel(parcel)
                return DiscountGroup(id, type, discountObjects, name, translation)
            }

            override fun newArray(size: Int): Array<DiscountGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
