/*
 * Models one selectable discount choice that holds either a plain menu Item or a MainComboItem,
 * plus an optional ComboMeal and price level. Most queries ask menuItem first, fall back to
 * mainComboItem, and return a default such as -1, false or true when neither is set. The group-id
 * and subcategory setters change only one of the two objects, preferring menuItem.
 * prepareForReordering turns a stored ComboMeal into mainComboItem. Parcel writing and CREATOR
 * follow the same field order, with a 0 or 1 flag before each nullable object.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.items.ComboMeal
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.models.items.toMainComboItem

data class DiscountObject(
    @SerializedName("main_core_combo_item_id")
    var mainCoreComboItemId: Long = 0,
    private val state: State = State.ACTIVE,
    @SerializedName("is_visible")
    val isVisible: Boolean = true,
    @SerializedName("menu_item")
    var menuItem: Item? = null,
    @SerializedName("main_combo_item")
    var mainComboItem: MainComboItem? = null,
    @SerializedName("combo_meal")
    private var comboMeal: ComboMeal? = null,
    var isChecked: Boolean = false,
    @SerializedName("menu_item_price_level")
    var menuItemPriceLevel: PriceLevel? = null
) : Parcelable {

    /**
     * The combo's core id wins over the menu item id; with neither object set the result is -1.
     */
    fun getId(): Long = mainComboItem?.coreComboItemId
        ?: menuItem?.id
        ?: -1

    /**
     * Any state other than ACTIVE is disabled; an ACTIVE object with neither item also counts as
     * disabled.
     */
    fun isDisabled(): Boolean {
        if (state == State.ACTIVE) {
            return menuItem?.isDisabled ?: (mainComboItem?.isDisabled ?: true)
        }
        return true
    }

    fun isServed(): Boolean =
        menuItem?.isServed ?: (mainComboItem?.isServed ?: false)

    /**
     * isCartItem reaches only the combo item, since Item's check takes no argument; with neither
     * object set, takeout is not allowed.
     */
    fun allowTakeout(isCartItem: Boolean): Boolean =
        menuItem?.allowTakeout() ?: (mainComboItem?.allowTakeout(isCartItem) ?: false)

    fun allowDelivery(isCartItem: Boolean): Boolean =
        menuItem?.allowDelivery() ?: (mainComboItem?.allowDelivery(isCartItem) ?: false)

    fun allowFoodspot(isCartItem: Boolean): Boolean =
        menuItem?.allowFoodspot() ?: (mainComboItem?.allowFoodspot(isCartItem) ?: false)

    fun allowDineIn(isCartItem: Boolean): Boolean =
        menuItem?.allowDineIn() ?: (mainComboItem?.allowDineIn(isCartItem) ?: false)

    /**
     * menuItem is preferred when both are set.
     */
    fun getItem(): ItemInterface? = (menuItem ?: mainComboItem) as ItemInterface?

    fun setItem(item: ItemInterface) {
        // The new item replaces whichever slot is already filled; if a slot is filled and the item
        // has the other type, the cast throws ClassCastException, and if both slots are empty
        // nothing changes.
        if (menuItem != null) {
            menuItem = item as Item
        }
        if (mainComboItem != null) {
            mainComboItem = item as MainComboItem
        }
    }

    fun setDiscountGroupId(id: Long) {
        // When menuItem is set, only it receives the id; the elvis branch runs only when menuItem
        // is null.
        menuItem?.also {
            it.discountGroupId = id
        } ?: /*else*/ mainComboItem?.also {
            it.discountGroupId = id
        }
    }

    fun getDiscountGroupId(): Long {
        return menuItem?.discountGroupId ?: (mainComboItem?.discountGroupId ?: -1)
    }

    fun setCoreSubcategoryId(coreSubcategoryId: Int) {
        menuItem?.also { it.coreSubcategoryId = coreSubcategoryId } ?: /*else*/
        mainComboItem?.also { it.coreSubcategoryId = coreSubcategoryId }
    }

    fun setCoreSubcategoryName(coreSubcategoryName: String) {
        menuItem?.also { it.coreSubcategoryName = coreSubcategoryName } ?: /*else*/
        mainComboItem?.also { it.coreSubcategoryName = coreSubcategoryName }
    }

    /**
     * comboMeal is cleared even when absent, and when present it overwrites any existing
     * mainComboItem.
     */
    fun prepareForReordering() {
        comboMeal?.also {
            mainComboItem = it.toMainComboItem()
        }
        comboMeal = null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(mainCoreComboItemId)
        // The state is stored by enum name and restored with State.valueOf, so renaming a constant
        // breaks older parcels.
        parcel.writeString(state.name)
        parcel.writeInt(if (isVisible) 1 else 0)
        if (menuItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            menuItem?.writeToParcel(parcel, flags)
        }
        if (mainComboItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mainComboItem?.writeToParcel(parcel, flags)
        }
        if (comboMeal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            comboMeal?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isChecked) 1 else 0)
        if (menuItemPriceLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            menuItemPriceLevel?.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DiscountObject> {
            override fun createFromParcel(parcel: Parcel): DiscountObject {
                // Named arguments are evaluated in the order written, which matches writeToParcel;
                // reordering them here would read fields from the wrong positions.
                return DiscountObject(
                    mainCoreComboItemId = parcel.readLong(),
                    state = State.valueOf(parcel.readString()!!),
                    isVisible = parcel.readInt() != 0,
                    menuItem = if (parcel.readInt() == 0) {
                        null
                    } else {
                        Item.CREATOR.createFromParcel(parcel)
                    },
                    mainComboItem = if (parcel.readInt() == 0) {
                        null
                    } else {
                        MainComboItem.CREATOR.createFromParcel(parcel)
                    },
                    comboMeal = if (parcel.readInt() == 0) {
                        null
                    } else {
                        ComboMeal.CREATOR.createFromParcel(parcel)
                    },
                    isChecked = parcel.readInt() != 0,
                    menuItemPriceLevel = if (parcel.readInt() == 0) {
                        null
                    } else {
                        PriceLevel.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<DiscountObject?> {
                return arrayOfNulls(size)
            }
        }
    }
}
