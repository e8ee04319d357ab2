/*
 * Models one selectable choice inside a combo group. Gson fills it from snake_case JSON, and
 * Android components pass it between them as a Parcelable. The display name, description, images
 * and availability fall back from the combo-level fields to the linked menu item, so most getters
 * read menuItem when their own value is missing. Pricing adds the selected modifiers of the menu
 * item to the choice's own price, measured against a group's minimum price. writeToParcel and
 * Creator.createFromParcel must keep the same field order, with a 0/1 marker before every nullable
 * object.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.items.Item

data class ComboItem(
    val id: Long = 0,
    @SerializedName("menu_item_id")
    val menuItemId: Long = 0,
    @SerializedName("core_combo_item_id")
    var coreComboItemId: Long = 0,
    @SerializedName("combo_group_id")
    var comboGroupId: Long = 0,
    private val name: String? = null,
    private val description: String? = null,
    @SerializedName("pos_id")
    val posId: String? = null,
    @SerializedName("menu_item_price_level_id")
    val menuItemPriceLevelId: Int = 0,
    private val image: Images? = null,
    @SerializedName("menu_item")
    var menuItem: Item? = null, //Can be null, DO NOT REMOVE the question mark!
    @SerializedName("is_preselected")
    var isChecked: Boolean = false,
    val state: State? = State.ACTIVE,
    @SerializedName("is_visible")
    private val isVisible: Boolean = false,
    val translations: Translation? = null,
    @SerializedName("price_by_order_type")
    var priceByOrderType: Int? = null,
    @SerializedName("menu_item_price_level")
    var priceLevel: PriceLevel? = null,
    var coreSubcategoryId: Int = 0,
    var coreSubcategoryName: String? = null,
    var selected: Boolean = false
) : Parcelable, IPrice {

    /**
     * Returns the first non-empty value of the translated name, the own name, then the menu item
     * name. For example, a translated name of "" and a name of "Tea" gives "Tea", and when all
     * three are missing the result is "".
     */
    fun getName(): String = translations?.name?.ifEmpty { internalName() } ?: internalName()
    private fun internalName(): String = name?.ifEmpty { itemName() } ?: itemName()
    private fun itemName(): String = menuItem?.getName(false) ?: ""
    /**
     * Uses the same fallback as the name, but stops at the own description and never reads the
     * menu item.
     */
    fun getDescription(): String = translations?.description?.ifEmpty { description ?: "" } ?: description ?: ""
    /**
     * priceByOrderType wins over the price level even when it is 0, and with neither set the price
     * is 0.
     */
    override fun getPrice(): Int =
        priceByOrderType ?: priceLevel?.getPrice() ?: 0
    /**
     * Falls back to the menu item's images, then to an empty Images instance, so callers never get
     * null.
     */
    val images: Images
        get() = image ?: menuItem?.images ?: Images()

    /**
     * A missing menu item counts as disabled, and any state other than ACTIVE, including null,
     * also disables the choice.
     */
    fun isDisabled() = state != State.ACTIVE || menuItem?.isDisabled ?: true
    /**
     * The choice is visible only when both its own flag and the menu item's flag are true, so a
     * missing menu item means hidden.
     */
    fun isVisible() = isVisible && menuItem?.isVisible ?: false
    /**
     * This and the three order-type checks below all return false when there is no menu item.
     */
    fun allowTakeout() = menuItem?.allowTakeout() ?: false
    fun allowDelivery() = menuItem?.allowDelivery() ?: false
    fun allowFoodspot() = menuItem?.allowFoodspot() ?: false
    fun allowDineIn() = menuItem?.allowDineIn() ?: false

    /**
     * Example: with a price of 500, minGroupPrice 300 and selected modifiers of 150, the result is
     * 200 + 150 = 350.
     */
    fun getTotalPrice(minGroupPrice: Int): Int = getAdditionalPrice(minGroupPrice) + getModifiersPrice()

    /**
     * The result is negative when the price is below minGroupPrice.
     */
    fun getAdditionalPrice(minGroupPrice: Int) = price - minGroupPrice

    /**
     * With no menu item there is nothing to select, so the check counts as satisfied.
     */
    fun allMandatoryModifiersSelected() = menuItem?.allMandatoryModifiersSelected() ?: true

    /**
     * Sums the prices of selected modifiers across every group, and gives 0 when there is no menu
     * item or no groups.
     */
    fun getModifiersPrice() = menuItem?.modifierGroups?.sumOf { group -> group.modifiers.sumOf { if (it.isSelected) it.price else 0 } } ?: 0

    fun isServed(): Boolean {
        return menuItem?.isServed ?: false
    }

    /**
     * Because of the fallbacks above, a choice with no menu item is always hidden.
     */
    fun shouldBeHidden() = isDisabled() || !isVisible()

    class Creator : Parcelable.Creator<ComboItem> {
        // Reads in exactly the order writeToParcel writes. Each 0 marker yields null, otherwise
        // the nested creator consumes the bytes that follow. The state is stored by its enum name,
        // and valueOf throws if that name no longer exists.
        override fun createFromParcel(parcel: Parcel): ComboItem {
            return ComboItem(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Item.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else State.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else Translation.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else PriceLevel.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ComboItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboItem> = Creator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(menuItemId)
        dest.writeLong(coreComboItemId)
        dest.writeLong(comboGroupId)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(posId)
        dest.writeInt(menuItemPriceLevelId)
        // The marker int lets the reader tell null from a present nested object, and the reader
        // checks the same marker before reading.
        if (image == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
        if (menuItem == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            menuItem?.writeToParcel(dest, flags)
        }
        // Booleans are stored as 1/0 ints and read back with != 0.
        dest.writeInt(if (isChecked) 1 else 0)
        if (state == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(state.name)
        }
        dest.writeInt(if (isVisible) 1 else 0)
        if (translations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            translations.writeToParcel(dest, flags)
        }
        if (priceByOrderType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(priceByOrderType ?: 0)
        }
        if (priceLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            priceLevel?.writeToParcel(dest, flags)
        }
        // These trailing fields have no markers, and their position must match the last three
        // reads in createFromParcel.
        dest.writeInt(coreSubcategoryId)
        dest.writeString(coreSubcategoryName)
        dest.writeInt(if (selected) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
