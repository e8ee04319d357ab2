/*
 * Models a combo meal as it appears on a menu, read from JSON through Gson's SerializedName keys
 * and passed between Android components as a Parcelable. Display text falls back from translations
 * to the object's own fields and then to the first main combo item. Ordering-mode checks and
 * serving state are delegated to the combo meal attached to each main combo item. The parcel
 * constructor and writeToParcel must keep the same field order, and clone makes a separate copy by
 * a Gson round trip.
 */
package com.dorrifen.sdk.models.items

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.models.CalculationItem
import com.dorrifen.sdk.models.Images
import com.dorrifen.sdk.models.MainComboItem
import com.dorrifen.sdk.models.State
import com.dorrifen.sdk.models.Translation

/**
 * These JSON keys are shared with other code, while the two below stay private to this file.
 */
const val FIELD_MAIN_COMBO_MEALS = "main_combo_items"
const val FIELD_MIN_PRICE = "min_price"
const val FIELD_MAX_PRICE = "max_price"
const val FIELD_COMBO_MEALS = "combo_meals"

private const val FIELD_CORE_MENU_COMBO_MEAL_ID = "core_menu_combo_meal_id"
private const val FIELD_IS_VISIBLE = "is_visible"

/**
 * Equality through ItemInterface compares only id, while the data class's generated equals(Any?)
 * still compares every constructor field.
 */
data class MenuComboMeal(
    override val id: Long = 0,
    @SerializedName("subcategory_id") var subcategoryId: Long = 0,
    @SerializedName(FIELD_CORE_MENU_COMBO_MEAL_ID) val coreMenuComboMealId: Int = 0,
    private val name: String? = null,
    private val description: String? = null,
    private val image: Images? = null,
    val translations: Translation? = null,
    private val state: State = State.ACTIVE,
    @SerializedName(FIELD_IS_VISIBLE) val isVisible: Boolean = false,
    @SerializedName(FIELD_COMBO_MEALS) val comboMeals: List<ComboMeal> = emptyList(),
    val coreSubcategoryId: Int = 0,
    val coreSubcategoryName: String? = null,
    var categoryId: Int = 0,
    @SerializedName(FIELD_MIN_PRICE) val minPrice: Int = 0,
    @SerializedName(FIELD_MAX_PRICE) val maxPrice: Int = 0,
    @SerializedName(FIELD_MAIN_COMBO_MEALS) val mainComboItems: MutableList<MainComboItem> = ArrayList(),
    @SerializedName("is_available") private val isAvailable: Boolean = true,
    override var quantity: Int = 0
) : ItemInterface, Cloneable {

    /**
     * Uses the translated name when it is non-empty, then the plain name, then the first main
     * combo item's name, and maps a null at the end to "". For example, a null translation, an
     * empty name and no main combo items give "". isShort does not affect the result.
     */
    override fun getName(isShort: Boolean): String {
        return translations?.name.let { if (it.isNullOrEmpty()) internalName() else it }.orEmpty()
    }

    /**
     * Always 0 for this type; the price range from the server is kept in minPrice and maxPrice.
     */
    override val minimalPrice: Int get() {
        return 0
    }

    private fun internalName(): String? {
        return name.let { if (it.isNullOrEmpty()) mainComboItemName() else name }
    }

    /**
     * Returns "" for an empty list, so index 0 is read only when it exists.
     */
    private fun mainComboItemName(): String? {
        return when (mainComboItems.isEmpty()) {
            true -> ""
            else -> mainComboItems[0].getName()
        }
    }

    /**
     * A null or empty translated description falls back to description, and a null one of those
     * falls back to "".
     */
    override fun getDescription(): String {
        return translations?.description.let { if (it.isNullOrEmpty()) description ?: "" else it }
    }

    /**
     * Never returns null: a missing image yields a fresh Images().
     */
    override val images: Images get() {
        return image ?: Images()
    }

    /**
     * Any state other than ACTIVE counts as disabled.
     */
    override val isDisabled: Boolean get() {
        return state != State.ACTIVE
    }

    /**
     * True when at least one main combo item has a combo meal that is served. An item whose
     * comboMeal is null counts as false, and an empty list gives false.
     */
    override val isServed: Boolean get() {
        return mainComboItems.any { it.comboMeal?.isServed() == true }
    }

    override fun getCalculationItem(): CalculationItem {
        return CalculationItem(this)
    }

    /**
     * Uses the same any-match rule as isServed, so one main combo item whose combo meal allows
     * takeout is enough. The cart-item variant and the delivery, foodspot and dine-in pairs below
     * use the identical check.
     */
    override fun allowTakeout(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowTakeout() == true }
    }

    override fun allowTakeoutCartItem(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowTakeout() == true }
    }

    override fun allowDelivery(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowDelivery() == true }
    }

    override fun allowDeliveryCartItem(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowDelivery() == true }
    }

    override fun allowFoodspot(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowFoodspot() == true }
    }

    override fun allowFoodspotCartItem(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowFoodspot() == true }
    }

    override fun allowDineIn(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowDineIn() == true }
    }

    override fun allowDineInCartItem(): Boolean {
        return mainComboItems.any { it.comboMeal?.allowDineIn() == true }
    }

    /**
     * Always 0 for this type.
     */
    override val subtotalPrice: Float get() {
        return 0F
    }

    override fun isAvailable(): Boolean = isAvailable

    override fun equals(item: ItemInterface): Boolean {
        return item != null && this.id == item.id
    }

    /**
     * Serializing to JSON and parsing back builds new nested lists and objects, so mutating the
     * copy's mainComboItems leaves the original untouched.
     */
    public override fun clone(): MenuComboMeal {
        val menuComboMealString = Gson().toJson(this)
        return Gson().fromJson(menuComboMealString, MenuComboMeal::class.java)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any added or moved field must
     * change both places, or every later read shifts.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        subcategoryId = parcel.readLong(),
        coreMenuComboMealId = parcel.readInt(),
        name = parcel.readString(),
        description = parcel.readString(),
        image = if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel),
        translations = if (parcel.readInt() == 0) null else Translation.CREATOR.createFromParcel(parcel),
        state = State.valueOf(parcel.readString() ?: ""),
        isVisible = parcel.readInt() != 0,
        comboMeals = mutableListOf<ComboMeal>().apply {
            // The count written first tells how many ComboMeal records follow.
            val sizeCombos = parcel.readInt()
            for (i in 0 until sizeCombos) {
                add(ComboMeal.CREATOR.createFromParcel(parcel))
            }
        },
        coreSubcategoryId = parcel.readInt(),
        coreSubcategoryName = parcel.readString(),
        categoryId = parcel.readInt(),
        minPrice = parcel.readInt(),
        maxPrice = parcel.readInt(),
        mainComboItems = mutableListOf<MainComboItem>().apply {
            val sizeMainComboItems = parcel.readInt()
            for (i in 0 until sizeMainComboItems) {
                add(MainComboItem.CREATOR.createFromParcel(parcel))
            }
        },
        isAvailable = parcel.readInt() != 0,
        quantity = parcel.readInt()
    )

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeLong(subcategoryId)
            writeInt(coreMenuComboMealId)
            writeString(name)
            writeString(description)
            // A 0/1 flag comes before each nullable parcelable so the reader knows whether a
            // record follows; for example, a null image writes only 0.
            if (image == null) writeInt(0) else {
                writeInt(1)
                image.writeToParcel(this, flags)
            }
            if (translations == null) writeInt(0) else {
                writeInt(1)
                translations.writeToParcel(this, flags)
            }
            // The state is written by enum name and read back with State.valueOf, so both ends
            // need the same constant names.
            writeString(state.name)
            writeInt(if (isVisible) 1 else 0)
            writeInt(comboMeals.size)
            comboMeals.forEach {
                it.writeToParcel(this, flags)
            }
            writeInt(coreSubcategoryId)
            writeString(coreSubcategoryName)
            writeInt(categoryId)
            writeInt(minPrice)
            writeInt(maxPrice)
            // The size goes first, then each item, matching the read loop in the constructor.
            writeInt(mainComboItems.size)
            mainComboItems.forEach {
                it.writeToParcel(this, flags)
            }
            // Booleans travel as 1 or 0 and are read back as != 0.
            writeInt(if (isAvailable) 1 else 0)
            writeInt(quantity)
        }
    }

    /**
     * This Creator is mandatory for all parcelized objects.
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks it up.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<MenuComboMeal> {
            override fun createFromParcel(parcel: Parcel): MenuComboMeal {
                return MenuComboMeal(parcel)
            }

            // The slots start as null and are filled by the caller.
            override fun newArray(size: Int): Array<MenuComboMeal?> {
                return arrayOfNulls(size)
            }
        }
    }
}
