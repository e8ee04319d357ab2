/*
 * Holds a menu category that Gson fills from JSON, with "is_visible" mapped to isVisible, and
 * moves it between Android components as a Parcelable. Its display name is the translated name,
 * falling back to the plain name. Its availability depends on its own state and on its
 * subcategories. writeToParcel and CREATOR must keep the same field order: id, name, description,
 * position, state name, visibility, an optional translation behind a 1/0 marker, then a
 * subcategory count followed by each subcategory.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Category(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val position: Int = 0,
    val state: State = State.DISABLED,
    @SerializedName("is_visible") val isVisible: Boolean = true,
    val translations: Translation? = null,
    val subcategories: MutableList<Subcategory>

) : Parcelable {

    /**
     * Uses the translation's name only when it is non-null and non-empty; otherwise uses name. For
     * example, a translation name of "" yields name.
     */
    val translatedName: String
        get() = translations?.name?.let {
            return if (it.isEmpty()) name else it
        } ?: run { name }

    /**
     * Every state other than ACTIVE counts as disabled, including the DISABLED default.
     */
    val isDisabled: Boolean
        get() = state != State.ACTIVE

    /**
     * True only if some subcategory is both enabled and non-empty; an empty subcategory list gives
     * false.
     */
    fun existAtLeastOneAvailableSubcategory(): Boolean =
        subcategories.any { subcategory -> !subcategory.isDisabled && subcategory.isNotEmpty() }


    // -- Parcelable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(position)
        // The enum is stored by constant name and restored with valueOf, which throws on a name it
        // does not know.
        parcel.writeString(state.name)
        parcel.writeInt(if (isVisible) 1 else 0)
        // The 1/0 marker tells createFromParcel whether translation bytes follow.
        translations?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        // The size is written first so the reader knows how many subcategories to rebuild.
        parcel.writeInt(subcategories.size)
        subcategories.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object :
            Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                with (parcel) {
                    val id = readInt()
                    // name and description are always written from non-null properties, so reading
                    // them back as non-null holds.
                    val name = readString()!!
                    val description = readString()!!
                    val position = readInt()
                    val state = State.valueOf(readString()!!)
                    val isVisible = readInt() != 0
                    val translation = if (readInt() != 0) Translation.CREATOR.createFromParcel(parcel) else null
                    val subcategoryListSize = readInt()
                    val subcategories = arrayListOf<Subcategory>()
                    for (i in 0 until subcategoryListSize) {
                        subcategories.add(Subcategory.CREATOR.createFromParcel(parcel))
                    }
                    return Category(id, name, description, position, state, isVisible, translation, subcategories)
                }
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
    }
}
