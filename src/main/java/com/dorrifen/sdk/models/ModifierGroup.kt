/*
 * Models a group of modifiers with selection limits, an enabled state, optional translations and a
 * visibility flag, and makes it Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. An int flag marks whether translations is present, and a count
 * comes before the modifier list. The two merge helpers copy prices or selection from another list
 * onto this group's own Modifier objects, matching them by id.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ModifierGroup(
    val id: Long = 0,
    private var name: String = "",
    @SerializedName("min_selected") val minSelected: Int = 0,
    @SerializedName("max_selected") val maxSelected: Int = 0,
    private var description: String? = null,
    private var state: State = State.DISABLED,
    val translations: Translation? = null,
    var modifiers: List<Modifier> = emptyList(),
    @SerializedName("is_visible") val isVisible: Boolean = false
) : Parcelable {

    /**
     * The read order must mirror writeToParcel. Name and state are asserted non-null, so reading a
     * parcel that holds null in either place throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        State.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else Translation.CREATOR.createFromParcel(parcel),
        parcel.let { parcel1 ->
            val size = parcel1.readInt()
            val modifiers = mutableListOf<Modifier>()
            for (i in 0 until size) {
                modifiers.add(Modifier.CREATOR.createFromParcel(parcel1))
            }
            modifiers
        },
        parcel.readInt() != 0
    )

    /**
     * Falls back to the raw name when translations is null or its name is null or empty; for
     * example, a translated name of "" returns name.
     */
    fun getTranslatedName(): String {
        if (translations != null) {
            val translatedName = translations.name
            if (!translatedName.isNullOrEmpty()) {
                return translatedName
            }
        }
        return name
    }

    fun isActive() = state == State.ACTIVE

    /**
     * Keeps only modifiers that are both ACTIVE and visible. existAtLeastOneModifier checks
     * visibility alone, so it can be true while this list is empty.
     */
    fun getEnabledModifiers() = modifiers.filter { it.state == State.ACTIVE && it.isVisible }

    fun existAtLeastOneModifier() = modifiers.any { it.isVisible }

    /**
     * Mutates the existing modifiers in place. Ids missing from the argument keep their old
     * prices, extra entries in it are ignored, and for duplicate ids the first match wins.
     */
    fun updateModifierPrices(modifiers: List<Modifier>) {
        this.modifiers.forEach { mod ->
            val modiferWithPrice = modifiers.find { it.id == mod.id }
            if (modiferWithPrice != null) {
                mod.priceByOrderType = modiferWithPrice.priceByOrderType
            }
        }
    }

    /**
     * Applies the same in-place, id-matched, first-match rules as updateModifierPrices, but copies
     * isSelected.
     */
    fun applyModifiersSelectionOf(modifiers: List<Modifier>) {
        this.modifiers.forEach { mod ->
            val modiferWithSelection = modifiers.find { it.id == mod.id }

            if (modiferWithSelection != null) {
                mod.isSelected = modiferWithSelection.isSelected
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(minSelected)
        parcel.writeInt(maxSelected)
        parcel.writeString(description)
        parcel.writeString(state.name)
        parcel.writeInt(if (translations == null) 0 else 1)
        translations?.writeToParcel(parcel, flags)
        parcel.writeInt(modifiers.size)
        modifiers.forEach { mod -> mod.writeToParcel(parcel, flags) }
        // Written as 1 or 0; the constructor treats any nonzero value as true.
        parcel.writeInt(if (isVisible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModifierGroup> {
            override fun createFromParcel(parcel: Parcel): ModifierGroup {
                return ModifierGroup(parcel)
            }

            override fun newArray(size: Int): Array<ModifierGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
