/*
 * Models a menu subcategory whose JSON keys Gson maps through the SerializedName annotations, and
 * which Android passes between components as a Parcelable. The translated getters fall back to the
 * base text when a translation is missing or empty. isNotEmpty reports whether any visible entry
 * remains. writeToParcel and Creator.createFromParcel must keep the same field order. Each
 * nullable nested object is preceded by an int flag, and each list by its size.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.MenuComboMeal

data class Subcategory(
    val id: Long = 0,
    @SerializedName("category_id") var categoryId: Int = 0,
    @SerializedName("core_subcategory_id") val coreSubcategoryId: Int = 0,
    val name: String = "",
    private val introduction: String? = "",
    val position: Int = 0,
    @SerializedName("hide_when_not_served") var isHideWhenNotServed: Boolean = false,
    private val image: Images? = null,
    val state: State = State.DISABLED,
    @SerializedName("multiple_menu_delete") var isMultipleMenuDelete: Boolean = false,
    var isServed: Boolean = true,
    @SerializedName("serving_times") var servingTimes: List<ServingTime> = emptyList(),
    val translations: Translation? = null,
    @SerializedName("menu_items") val menuItems: List<Item> = emptyList(),
    @SerializedName("is_visible") val isVisible: Boolean = true,
    @SerializedName("menu_combo_meals") val menuComboMeals: List<MenuComboMeal> = emptyList(),
    var categoryName: String? = null,
) : Parcelable, Cloneable {
    fun getTranslatedName(): String {
        // An empty translated name counts as missing: with translations.name "" and name "Drinks",
        // the result is "Drinks".
        return translations?.name?.let { if (it.isEmpty()) name else it } ?: name
    }

    fun getTranslatedIntroduction(): String {
        // Uses the same fallback as the name, and orEmpty turns a null introduction into "", so
        // the result is never null.
        return translations?.introduction?.let { if (it.isEmpty()) introduction.orEmpty() else it }
            ?: introduction.orEmpty()
    }

    /**
     * Returns a new default Images when none is set, so callers need no null check.
     */
    fun getSafeImage(): Images = image ?: Images()

    /**
     * Any state other than ACTIVE counts as disabled, including the default DISABLED.
     */
    val isDisabled: Boolean get() = state != State.ACTIVE

    fun isNotEmpty(): Boolean {
        // True if at least one item is both visible and shown in the menu, or any combo meal is
        // visible; false when both lists are empty.
        return menuItems.any {
            it.isVisible && it.isShownInMenu
        } || menuComboMeals.any {
            it.isVisible
        }
    }

    // Deep copy through a JSON round trip
    public override fun clone(): Subcategory {
        val gson = Gson()
        // Gson serializes fields directly, private ones included, so introduction and image carry
        // over into the copy.
        val jsonStr: String = gson.toJson(this)
        val newObj: Subcategory = gson.fromJson(jsonStr, Subcategory::class.java)
        return newObj
    }

    class Creator : Parcelable.Creator<Subcategory> {
        override fun createFromParcel(parcel: Parcel): Subcategory {
            // Reads must follow the exact order of writeToParcel; reordering one side without the
            // other misreads every later field.
            val id = parcel.readLong()
            val categoryId = parcel.readInt()
            val coreSubcategoryId = parcel.readInt()
            // writeToParcel always writes a non-null name, so this assertion holds for parcels it
            // produced.
            val name = parcel.readString()!!
            val introduction = parcel.readString()
            val position = parcel.readInt()
            val isHideWhenNotServed = parcel.readInt() != 0
            // A 0 flag means no image was written; a 1 means the image's fields follow inline.
            val image = if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel)
            // State travels by enum name; a name not in State makes valueOf throw.
            val state = State.valueOf(parcel.readString()!!)
            val isMultipleMenuDelete = parcel.readInt() != 0
            val isServed = parcel.readInt() != 0
            // The size comes first: a size of 2 is followed by two serving-time entries.
            val servingTimesSize = parcel.readInt()
            val servingTimes = ArrayList<ServingTime>(servingTimesSize)
            for (i in 0 until servingTimesSize) {
                // Serving times were written with writeParcelable, which also records the class
                // name, so they need readParcelable and a class loader.
                servingTimes.add(parcel.readParcelable(Subcategory::class.java.classLoader)!!)
            }
            val translations =
                if (parcel.readInt() == 0) null else Translation.CREATOR.createFromParcel(
                    parcel,
                )
            val menuItemsSize = parcel.readInt()
            val menuItems = ArrayList<Item>(menuItemsSize)
            for (i in 0 until menuItemsSize) {
                // Items were written inline without a class name, so Item.CREATOR reads them
                // directly.
                menuItems.add(Item.CREATOR.createFromParcel(parcel))
            }
            val isVisible = parcel.readInt() != 0
            val menuComboMealsSize = parcel.readInt()
            val menuComboMeals = ArrayList<MenuComboMeal>(menuComboMealsSize)
            for (i in 0 until menuComboMealsSize) {
                menuComboMeals.add(MenuComboMeal.CREATOR.createFromParcel(parcel))
            }
            val categoryName = parcel.readString()
            return Subcategory(
                id,
                categoryId,
                coreSubcategoryId,
                name,
                introduction,
                position,
                isHideWhenNotServed,
                image,
                state,
                isMultipleMenuDelete,
                isServed,
                servingTimes,
                translations,
                menuItems,
                isVisible,
                menuComboMeals,
                categoryName,
            )
        }

        override fun newArray(size: Int): Array<Subcategory?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where the Android Parcelable lookup expects
         * it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Subcategory> = Creator()
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(categoryId)
        parcel.writeInt(coreSubcategoryId)
        parcel.writeString(name)
        parcel.writeString(introduction)
        parcel.writeInt(position)
        // Booleans travel as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isHideWhenNotServed) 1 else 0)
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written inline without a class name, so the reader must use Images.CREATOR.
            image.writeToParcel(parcel, flags)
        }
        parcel.writeString(state.name)
        parcel.writeInt(if (isMultipleMenuDelete) 1 else 0)
        parcel.writeInt(if (isServed) 1 else 0)
        parcel.writeInt(servingTimes.size)
        servingTimes.forEach { parcel.writeParcelable(it, flags) }
        if (translations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            translations.writeToParcel(parcel, flags)
        }
        parcel.writeInt(menuItems.size)
        menuItems.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (isVisible) 1 else 0)
        parcel.writeInt(menuComboMeals.size)
        for (menuComboMeal in menuComboMeals) {
            menuComboMeal.writeToParcel(parcel, flags)
        }
        // categoryName is written last, so it is also read last.
        parcel.writeString(categoryName)
    }
}
