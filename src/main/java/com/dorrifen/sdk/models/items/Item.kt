/*
 * Item is a menu item model that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. Prices come from the selection flags on its PriceLevel and Modifier objects,
 * and the two preselect methods change those flags in place. The name and description come from
 * the translation when it is present and not empty. writeToParcel and createFromParcel must list
 * the fields in the same order, because a Parcel is read back purely by position.
 */
package com.dorrifen.sdk.models.items

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.Allergen
import com.dorrifen.sdk.models.CalculationItem
import com.dorrifen.sdk.models.FoodType
import com.dorrifen.sdk.models.Images
import com.dorrifen.sdk.models.Modifier
import com.dorrifen.sdk.models.ModifierGroup
import com.dorrifen.sdk.models.PriceLevel
import com.dorrifen.sdk.models.State
import com.dorrifen.sdk.models.Translation

/** MENU SPECIFIC MODELS **/

data class Item(
    override val id: Long = 0,
    @SerializedName("core_item_id")
    val coreId: Long = 0,
    @SerializedName("category_id")
    var categoryId: Int = 0,
    @SerializedName("subcategory_id")
    var subcategoryId: Long = 0,
    private val name: String = "",
    private val description: String? = null,
    val image: Images? = null,
    private val translations: Translation? = null,
    val state: State = State.DISABLED,
    @SerializedName("is_visible")
    val isVisible: Boolean = false,
    @SerializedName(value = "price_levels", alternate = ["menu_item_price_levels"])
    var priceLevels: List<PriceLevel> = listOf(),
    @SerializedName("modifier_groups")
    var modifierGroups: List<ModifierGroup> = listOf(),
    @SerializedName("allow_takeout")
    private val allowTakeout: Boolean = false,
    @SerializedName("is_deliverable")
    private val allowDelivery: Boolean = false,
    @SerializedName("is_foodspot_allowed")
    private val allowFoodspot: Boolean = false,
    @SerializedName("is_dine_in_allowed")
    private val allowDineIn: Boolean = false,
    @SerializedName("is_in_combo")
    val isInCombo: Boolean = false,
    @SerializedName("allergens")
    val allergens: List<Allergen> = listOf(),
    @SerializedName("food_type")
    val foodType: FoodType? = null,
    @SerializedName("show_in_menu")
    val isShownInMenu: Boolean = true,
    @SerializedName("min_price")
    val minPrice: Int = 0,
    @SerializedName("max_price")
    val maxPrice: Int = 0,
    @SerializedName("price_by_order_type")
    val priceByOrderType: Int = 0,       // the price based on the order type
    @SerializedName("is_available")
    private val isAvailable: Boolean = true,
    override var quantity: Int = 1,
    var comment: String = "",
    override var isServed: Boolean = false,
    var comboGroupId: Long = 0,
    var discountGroupId: Long = 0,
    var coreSubcategoryId: Int = 0,
    var coreSubcategoryName: String = "",
    var itemCategoryName: String = "",
    var subcategoryName: String = ""
) : ItemInterface {

    // Same as getName(false). The override below ignores isShort, so both calls return the same
    // text.
    fun getName(): String {
        return getName(false)
    }

    // A null or empty translated name falls back to name. For example, a translation name of ""
    // returns the plain name.
    override fun getName(isShort: Boolean): String {
        // translated name wins unless it is empty
        return translations?.name?.let { if (it.isEmpty()) name else it } ?: name
    }

    // Uses the same fallback rule as getName. When both the translation and description are null,
    // the result is "".
    override fun getDescription(): String {
        return translations?.description?.let { if (it.isEmpty()) description.orEmpty() else it }
            ?: description.orEmpty()
    }

    // Never null: when image is missing, each read builds a new Images().
    override val images: Images get() {
        return image ?: Images()
    }

    // Any state other than ACTIVE counts as disabled, including the default DISABLED.
    override val isDisabled: Boolean get() {
        return state != State.ACTIVE
    }

    override fun allowTakeout(): Boolean {
        return allowTakeout
    }

    // The cart variants return the same flags as their non-cart counterparts, so the two always
    // agree.
    override fun allowTakeoutCartItem(): Boolean {
        return allowTakeout
    }

    override fun allowDelivery(): Boolean {
        return allowDelivery
    }

    override fun allowDeliveryCartItem(): Boolean {
        return allowDelivery
    }

    override fun allowFoodspotCartItem(): Boolean {
        return allowFoodspot
    }

    override fun allowDineInCartItem(): Boolean {
        return allowDineIn
    }

    override fun allowFoodspot(): Boolean {
        return allowFoodspot
    }

    override fun allowDineIn(): Boolean {
        return allowDineIn
    }

    override fun getCalculationItem(): CalculationItem {
        return CalculationItem(this)
    }

    // This is the ItemInterface equality. It is separate from the data class's generated
    // equals(Any?). Two Items match on id, selected price level, selected available modifiers and
    // comment, while quantity and isServed are ignored. Any other ItemInterface type never
    // matches.
    override fun equals(other: ItemInterface): Boolean {
        if (other is Item) {
            if (this.id == other.id &&
                hasSamePriceLevel(other) &&
                hasSameModifiers(other) &&
                this.comment == other.comment
            ) {
                return true
            }
        }
        return false
    }

    // Example: quantity 2, a selected price level of 500 and selected modifiers of 100 and 50 give
    // 2 * (150 + 500) = 1300, which is returned as a Float.
    override val subtotalPrice: Float get() {
        return (quantity * (getSelectedModifiersPrice() + getSelectedPrice())).toFloat()
    }

    // Leaves out modifier prices. For example, quantity 3 at a selected price of 400 gives 1200.
    override val minimalPrice: Int get() {
        return quantity * getSelectedPrice()
    }

    private fun getSelectedModifiersPrice(): Int {
        // Adds up every selected modifier, whether or not it is available, unlike
        // getSelectedModifiers.
        return modifierGroups.sumOf {
            it.modifiers.filter { modifier -> modifier.isSelected }.sumOf { modifier -> modifier.price }
        }
    }

    private fun getSelectedPrice(): Int {
        // Adds up all flagged levels, so two selected levels add together. The comparisons and
        // getSelectedPriceLevel use only the first one.
        return priceLevels.filter { it.isSelected }.sumOf { it.price }
    }

    fun getSelectedModifiers(): List<Modifier> {
        val selectedModifiers = mutableListOf<Modifier>()
        // Keeps group order, then modifier order inside each group. hasSameModifiers depends on
        // this ordering.
        modifierGroups.forEach { group ->
            group.modifiers.filter { it.isSelected && it.isAvailable }.let { selectedModifiers.addAll(it) }
        }
        return selectedModifiers
    }

    fun getSelectedModifiersIds(): List<Long> {
        return getSelectedModifiers().map { it.id }
    }

    fun getSelectedPriceLevel(): PriceLevel? {
        return priceLevels.firstOrNull { it.isSelected }
    }

    // Returns 0 when no level is selected.
    fun getSelectedPriceLevelId(): Long {
        return getSelectedPriceLevel()?.id ?: 0
    }

    private fun hasSamePriceLevel(other: Item): Boolean {
        // This is null when nothing is selected, so two items with no selected level count as the
        // same here.
        val thisPriceLevel = priceLevels.firstOrNull { it.isSelected }?.id
        val otherPriceLevel = other.priceLevels.firstOrNull { it.isSelected }?.id
        return thisPriceLevel == otherPriceLevel
    }

    private fun hasSameModifiers(other: Item): Boolean {
        // List equality depends on order and on Modifier's own equals.
        return this.getSelectedModifiers() == other.getSelectedModifiers()
    }

    // Checks only each group's minimum and counts selected modifiers even when they are
    // unavailable. A list with no groups passes. Example: minSelected 2 with one selected modifier
    // returns false.
    fun allMandatoryModifiersSelected(): Boolean {
        modifierGroups.forEach {
            val selectedModifiers = it.modifiers.count { modifier -> modifier.isSelected }
            if (selectedModifiers < it.minSelected) {
                return false
            }
        }
        return true
    }

    // Unlike subtotalPrice this uses priceByOrderType rather than the selected price levels and
    // ignores quantity.
    fun getPrice(): Int {
        // Example: priceByOrderType 700 plus selected modifiers worth 100 gives 800.
        return priceByOrderType + getSelectedModifiersPrice()
    }

    fun preselectModifiers() {
        // Flattening before any removal makes sure every modifier has its flag reset, including
        // the ones dropped below.
        val modifiers = modifierGroups.flatMap { it.modifiers }
        modifiers.forEach { modifier ->
            if (!modifier.isDisabled && modifier.isVisible) {
                // Only modifiers that are enabled and visible take their reorder selection. Every
                // other modifier is cleared.
                modifier.isSelected = modifier.selectedForReordering
            } else {
                modifier.isSelected = false
            }
        }

        modifierGroups.forEach { modifierGroup ->
            val groupModifiers = modifierGroup.modifiers.toMutableList()
            // A disabled or hidden modifier survives only if selectedForReordering is set, and the
            // loop above has already unselected it.
            groupModifiers.removeIf { (it.isDisabled || !it.isVisible) && !it.selectedForReordering }
            // Replaces the group's list with a filtered copy, so earlier references to the old
            // list no longer match the group.
            modifierGroup.modifiers = groupModifiers
        }
    }

    fun preselectPriceLevel() {
        // Does nothing for an empty list or when a level is already chosen. Otherwise it selects
        // the first level.
        if (priceLevels.isNotEmpty() && priceLevels.none { it.isSelected }) {
            priceLevels[0].isSelected = true
        }
    }

    override fun isAvailable(): Boolean {
        return isAvailable
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable objects are written as a 0/1 presence int followed by the object. Lists are written
    // as a size followed by their elements, and booleans as 1 or 0. Any change here must be
    // mirrored in createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeLong(id)
        writeLong(coreId)
        writeInt(categoryId)
        writeLong(subcategoryId)
        writeString(name)
        writeString(description)

        if (image == null) {
            writeInt(0)
        } else {
            writeInt(1)
            image.writeToParcel(parcel, flags)
        }

        if (translations == null) {
            writeInt(0)
        } else {
            writeInt(1)
            translations?.writeToParcel(parcel, flags)
        }

        // State is stored by enum name and restored with State.valueOf.
        writeString(state.name)
        writeInt(if (isVisible) 1 else 0)
        writeInt(priceLevels.size)
        priceLevels.forEach { it.writeToParcel(parcel, flags) }
        writeInt(modifierGroups.size)
        modifierGroups.forEach { it.writeToParcel(parcel, flags) }
        writeInt(if (allowTakeout) 1 else 0)
        writeInt(if (allowDelivery) 1 else 0)
        writeInt(if (allowFoodspot) 1 else 0)
        writeInt(if (allowDineIn) 1 else 0)
        writeInt(if (isInCombo) 1 else 0)
        writeInt(allergens.size)
        allergens.forEach { it.writeToParcel(parcel, flags) }

        if (foodType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            foodType?.writeToParcel(parcel, flags)
        }

        writeInt(if (isShownInMenu) 1 else 0)
        writeInt(minPrice)
        writeInt(maxPrice)
        writeInt(priceByOrderType)
        writeInt(if (isAvailable) 1 else 0)
        writeInt(quantity)
        writeString(comment)
        writeInt(if (isServed) 1 else 0)
        writeLong(comboGroupId)
        writeLong(discountGroupId)
        writeInt(coreSubcategoryId)
        writeString(coreSubcategoryName)
        writeString(itemCategoryName)
        writeString(subcategoryName)
    }


    companion object CREATOR : Parcelable.Creator<Item> {
        /**
         * The arguments are positional and follow both the constructor order and the write order.
         * A null name, comment or string field comes back as "". Inside apply, this@with refers to
         * the parcel, not the list being filled.
         */
        override fun createFromParcel(parcel: Parcel): Item = with(parcel) {
            return Item(
                readLong(),
                readLong(),
                readInt(),
                readLong(),
                readString() ?: "",
                readString(),
                if (readInt() == 0) null else Images.CREATOR.createFromParcel(this),
                if (readInt() == 0) null else Translation.CREATOR.createFromParcel(this),
                State.valueOf(readString() ?: ""),
                readInt() != 0,
                ArrayList<PriceLevel>().apply { repeat(readInt()) { add(PriceLevel.CREATOR.createFromParcel(this@with)) } },
                ArrayList<ModifierGroup>().apply { repeat(readInt()) { add(ModifierGroup.CREATOR.createFromParcel(this@with)) } },
                readInt() != 0,
                readInt() != 0,
                readInt() != 0,
                readInt() != 0,
                readInt() != 0,
                ArrayList<Allergen>().apply { repeat(readInt()) { add(Allergen.CREATOR.createFromParcel(this@with)) } },
                if (readInt() == 0) null else FoodType.CREATOR.createFromParcel(this),
                readInt() != 0,
                readInt(),
                readInt(),
                readInt(),
                readInt() != 0,
                readInt(),
                readString() ?: "",
                readInt() != 0,
                readLong(),
                readLong(),
                readInt(),
                readString() ?: "",
                readString() ?: "",
                readString() ?: ""
            )
        }

        /**
         * Required by Parcelable.Creator. It returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }

}
