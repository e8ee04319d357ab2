/*
 * Holds a combo meal made of ordered combo groups, one of type MAIN and others such as SIDE, and
 * derives its display data, prices, order-type permissions and cart validity from those groups.
 * Most display and permission queries go through getMainComboItem, which takes the first item of
 * the first non-empty MAIN group and marks it checked as a side effect. Prices add each group's
 * minimal price to the totals of its checked items. The meal is written to and read from a Parcel
 * field by field, so writeToParcel and CREATOR must keep the same order. toMainComboItem turns the
 * selected main item into a MainComboItem and strips the MAIN groups from this meal.
 */
package com.dorrifen.sdk.models.items

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.ComboGroup
import com.dorrifen.sdk.models.ComboGroupType
import com.dorrifen.sdk.models.ComboItem
import com.dorrifen.sdk.models.Images
import com.dorrifen.sdk.models.MainComboItem
import com.dorrifen.sdk.models.State
import com.dorrifen.sdk.models.Translation

data class ComboMeal(
    val id: Long = 0,

    @SerializedName("menu_id")
    private val menuId: Long = 0,

    @SerializedName("core_combo_meal_id")
    val coreComboMealId: Long = 0,

    private val name: String = "",
    private val hint: String? = null,

    @SerializedName("combo_item_id")
    var comboItemId: Long = 0,

    @SerializedName("pos_id")
    private val posId: String? = null,

    @SerializedName("is_visible")
    val isVisible: Boolean = false,

    private var state: State = State.ACTIVE,

    private var translations: Translation? = null,

    @SerializedName("combo_groups")
    val comboGroups: MutableList<ComboGroup> = ArrayList(),

    @SerializedName("is_shown_in_upsell")
    val isShownInUpSell: Boolean = true,

    @SerializedName("is_available")
    private var isAvailable: Boolean = true,

    var coreSubcategoryId: Int = 0,
    var coreSubcategoryName: String? = null,

    var quantity: Int = 1,
    var discountGroupId: Long = 0,
    var menuComboMealId: Long = 0,
    var mainComboItemImage: String = ""

) : Parcelable {

    /**
     * Returns the combo meal name.
     *
     * @param isShort - true to get the translated base name (falling back to the base name),
     * false to get the name of the first item in the main group
     */
    fun getName(isShort : Boolean): String {
        // let is called without a safe call, so a missing translations object also reaches the
        // isNullOrEmpty check and falls back to name; the long form gives empty text when no MAIN
        // group or item exists.
        return if(isShort) translations?.name.let { if(it.isNullOrEmpty()) name else it } else getMainGroupComboItemName()
    }

    fun getDescription(): String {
        // Empty text when there is no main item; like every caller of getMainComboItem, this also
        // marks the main item checked.
        return getMainComboItem()?.getDescription() ?: ""
    }

    fun getImages(): Images {
        // Falls back to a new empty Images when no MAIN group has items.
        return getMainComboItem()?.images ?: Images()
    }

    fun isDisabled(): Boolean {
        // Any state other than ACTIVE counts as disabled.
        return state != State.ACTIVE
    }

    fun isServed(): Boolean {
        // A meal without a main item is reported as not served.
        return getMainComboItem()?.isServed() ?: return false
    }

    val subtotalPrice: Float get() {
        // For two groups with minimums 300 and 0 and no checked items the subtotal is 300; each
        // checked item then adds whatever getTotalPrice returns for its group's minimum.
        var price = 0f
        for(comboGroup in comboGroups ) {
            price += comboGroup.minimalGroupPrice
            price += comboGroup.comboItems.sumOf { if (it.isChecked) it.getTotalPrice(comboGroup.minimalGroupPrice) else 0 }
        }
        return price
    }

    fun allowTakeout() = allowTakeout(false)

    fun allowTakeoutCartItem() = allowTakeout(true)

    private fun allowTakeout(isCartItem: Boolean): Boolean {
        // Requires a main item that allows takeout and, in every SIDE group, at least one item
        // allowing it; groups of other types are not checked, and a meal without a main item is
        // refused.
        return getMainComboItem()?.allowTakeout() == true &&
                comboGroups.all { group -> group.type != ComboGroupType.SIDE || group.existAtLeastOneItemAllowTakeout(isCartItem) }
    }

    fun allowDelivery() = allowDelivery(false)

    fun allowDeliveryCartItem() = allowDelivery(true)

    private fun allowDelivery(isCartItem: Boolean): Boolean {
        // Same rule as allowTakeout, applied to delivery.
        return getMainComboItem()?.allowDelivery() == true &&
                comboGroups.all { group -> group.type != ComboGroupType.SIDE || group.existAtLeastOneItemAllowDelivery(isCartItem) }
    }

    fun allowFoodspot() = allowFoodspot(false)

    fun allowFoodspotCartItem() = allowFoodspot(true)

    private fun allowFoodspot(isCartItem: Boolean): Boolean {
        // Same rule as allowTakeout, applied to Foodspot.
        return getMainComboItem()?.allowFoodspot() == true &&
                comboGroups.all { group -> group.type != ComboGroupType.SIDE || group.existAtLeastOneItemAllowFoodspot(isCartItem) }
    }

    fun allowDineIn() = allowDineIn(false)

    fun allowDineInCartItem() = allowDineIn(true)

    private fun allowDineIn(isCartItem: Boolean): Boolean {
        // Same rule as allowTakeout, applied to dine-in.
        return getMainComboItem()?.allowDineIn() == true &&
                comboGroups.all { group -> group.type != ComboGroupType.SIDE || group.existAtLeastOneItemAllowDineIn(isCartItem) }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        // Equality is id plus group-by-group, item-by-item comparison of menu items and checked
        // flags, in list order; the same selections in a different order compare unequal. hashCode
        // uses only the id, so meals that compare equal hash alike.
        return if(other !is ComboMeal) false else id == other.id && hasSameSideItems(other)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    private fun getMainGroupComboItemName(): String {
        return comboGroups.firstOrNull { it.type == ComboGroupType.MAIN }?.comboItems?.firstOrNull()?.getName().orEmpty()
    }

    private fun hasSameSideItems(comboMeal: ComboMeal): Boolean {
        // Compares every group, not only SIDE ones, by position: group ids, item counts, menu
        // items and checked flags must all match.
        if (this.comboGroups.size != comboMeal.comboGroups.size) return false

        for ((index1, group1) in comboGroups.withIndex()) {
            val group2 = comboMeal.comboGroups[index1]
            if (group1.id != group2.id) return false
            if (group1.comboItems.size != group2.comboItems.size) return false
            for ((index2, comboItem1) in group1.comboItems.withIndex()) {
                val comboItem2 = group2.comboItems[index2]
                if(!(hasSameMenuItems(comboItem1.menuItem, comboItem2.menuItem) && comboItem1.isChecked == comboItem2.isChecked)) return false
            }
        }
        return true
    }

    private fun hasSameMenuItems(item1: Item?, item2: Item?): Boolean {
        // Two null menu items match; a null against a non-null does not.
        return if(item1 == null && item2 == null) true else if (item1 == null) false else if (item2 == null) false else item1.equals(item2)
    }

    fun getMainComboGroup() = comboGroups.firstOrNull { it.type == ComboGroupType.MAIN }

    val minimalPrice: Int get() {
        // Sum of the group minimums; 0 for a meal with no groups.
        return comboGroups.sumOf { it.minimalGroupPrice }
    }

    fun isValidToAddToCart(): Boolean {
        var areMainSideComboItemsSelected = false

        if(comboGroups.isNotEmpty()) {
            // The flag is raised when any group has no selected item or misses a mandatory
            // modifier; return@forEach only ends the current lambda call, so later groups are
            // still visited without changing the outcome, and a meal with no groups is valid.
            comboGroups.forEach { group ->
                if (!group.isComboItemSelected || !group.areMandatoryModifiersInGroupSelected()) {
                    areMainSideComboItemsSelected = true
                    return@forEach
                }
            }
        }

        return !areMainSideComboItemsSelected
    }

    fun getMainComboItem(): ComboItem? {
        // Sets isChecked on the item it returns, so every caller mutates the meal; null when no
        // MAIN group has items.
        return comboGroups.find { it.type == ComboGroupType.MAIN && it.comboItems.isNotEmpty() }?.comboItems?.get(0)?.apply { isChecked = true } ?: return null
    }

    val allSelectedItemIds: List<Long> get() {
        // Menu item ids of checked items in group order, skipping items without a menu item;
        // duplicates are kept.
        return comboGroups.map { it.comboItems.filter { comboItem -> comboItem.isChecked }
            .map { comboItem -> comboItem.menuItem }
            .filterNotNull().map { menuItem -> menuItem.id } }.flatten()
    }

    fun hasImage(): Boolean {
        // True if the main item's medium thumbnail or mainComboItemImage is non-empty.
        return getImages().thumbnailMedium.isNotEmpty() || mainComboItemImage.isNotEmpty()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboMeal> = object : Parcelable.Creator<ComboMeal> {
            // Reads positionally in the exact order writeToParcel writes; name, state and
            // mainComboItemImage use !!, so a null there throws, and an unknown state name makes
            // valueOf throw.
            override fun createFromParcel(source: Parcel): ComboMeal = ComboMeal(
                source.readLong(),
                source.readLong(),
                source.readLong(),
                source.readString()!!,
                source.readString(),
                source.readLong(),
                source.readString(),
                0 != source.readInt(),
                State.valueOf(source.readString()!!),
                if ((0 != source.readInt())) Translation.CREATOR.createFromParcel(source) else null,
                arrayListOf<ComboGroup>().apply { repeat(source.readInt()) { add(ComboGroup.CREATOR.createFromParcel(source)) } },
                0 != source.readInt(),
                0 != source.readInt(),
                source.readInt(),
                source.readString(),
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readString()!!,
            )

            override fun newArray(size: Int): Array<ComboMeal?> = arrayOfNulls(size)
        }
    }

    fun getComboItemByIds(groupId: Long, itemId: Long): ComboItem? {
        // Only the first group with groupId is searched; null if it is absent or has no item with
        // itemId.
        return comboGroups.find { it.id == groupId }?.comboItems?.find { it.id == itemId }
    }

    fun isAvailable(): Boolean = isAvailable

    /**
     * Field order here must match CREATOR; booleans are written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest)  {
        writeLong(id)
        writeLong(menuId)
        writeLong(coreComboMealId)
        writeString(name)
        writeString(hint)
        writeLong(comboItemId)
        writeString(posId)
        writeInt((if (isVisible) 1 else 0))
        writeString(state.name)
        // Copied to a local so the null check smart-casts the mutable property.
        val translation = translations
        // Presence is a 1/0 flag followed by the translation itself, which CREATOR reads the same
        // way.
        if (translation == null) {
            writeInt(0)
        } else {
            writeInt(1)
            translation.writeToParcel(dest, flags)
        }
        // The group count comes before the groups so CREATOR knows how many to read.
        dest.writeInt(comboGroups.size)
        comboGroups.forEach {
            it.writeToParcel(dest, flags)
        }
        writeInt(if(isShownInUpSell) 1 else 0)
        writeInt(if(isAvailable) 1 else 0)
        writeInt(coreSubcategoryId)
        writeString(coreSubcategoryName)
        writeInt(quantity)
        writeLong(discountGroupId)
        writeLong(menuComboMealId)
        writeString(mainComboItemImage)

    }
}

/**
 * Returns the selected item of the main combo group as a MainComboItem
 * and removes the main combo groups from this meal.
 */
fun ComboMeal.toMainComboItem(): MainComboItem {
    // Throws NoSuchElementException when there is no MAIN group or no selected item in it.
    val mainComboGroup = comboGroups.first { it.type == ComboGroupType.MAIN }

    // Selection is read from the selected property here, not from isChecked.
    val foundComboItem: ComboItem = mainComboGroup.comboItems.first { it.selected }

    // The item is taken before all MAIN groups are removed; afterwards getMainComboItem on this
    // meal returns null, and this trimmed meal is attached as comboMeal.
    comboGroups.removeIf { it.type == ComboGroupType.MAIN }
    return MainComboItem(
        id = foundComboItem.id,
        coreComboItemId = foundComboItem.coreComboItemId,
        name = foundComboItem.getName(),
        description = foundComboItem.getDescription(),
        image = foundComboItem.images,
        translations = foundComboItem.translations,
        priceByOrderType = foundComboItem.priceByOrderType,
        priceLevel = foundComboItem.priceLevel,
        menuItem = foundComboItem.menuItem,
        comboMeal = this,
        quantity = quantity
    )
}
