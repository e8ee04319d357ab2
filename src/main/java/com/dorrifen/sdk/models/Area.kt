/*
 * Venue area model filled by Gson from snake_case JSON and passed between Android components as a
 * Parcelable. Lookup helpers search its order types and tables. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them, with an int flag of 0 or 1 before each
 * nullable enum or list.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

private const val ZERO = 0
private const val ONE = "1"
private const val THREE = "3"
private const val FOUR = "4"
private const val FIVE = "5"
private const val SIX = "6"
private const val SEVEN = "7"

data class Area(
    val id: Int = ZERO,
    @SerializedName("type_id") val areaType: Type? = null,
    @SerializedName("venue_id") val venueId: Int = ZERO,
    @SerializedName("concept_id") val conceptId: Int = ZERO,
    @SerializedName("singular_point_id") val singularPointId: Int = ZERO,
    val name: String? = null,
    @SerializedName("is_default") val is_default: Boolean = false,
    val state: State = State.DISABLED,
    @SerializedName("is_served") val isServed: Boolean = false,
    @SerializedName("order_types") val orderTypes: List<OrderType>? = emptyList(),
    private val tables: List<Table>? = emptyList(),
    @SerializedName("singular_point_input_type") private val inputType: SingularPointInputType? = null,
    val properties: Properties? = null
) : Parcelable {

    /**
     * Area types arrive in JSON as numeric string codes through the SerializedName values, so "5"
     * is read as DELIVERY.
     */
    enum class Type {
        @SerializedName(ONE) FULL_SERVICE,
        @SerializedName(THREE) QUICK_SERVICE,
        @SerializedName(FOUR) TAKEOUT,
        @SerializedName(FIVE) DELIVERY,
        @SerializedName(SIX) CURBSIDE,
        @SerializedName(SEVEN) FOODSPOT
    }

    /**
     * True only when an order type of this type exists and is ACTIVE. An inactive match does not
     * count, and a null list gives false.
     */
    fun contains(type: OrderType.Type) = orderTypes?.any { orderType ->
        orderType.state == State.ACTIVE && orderType.type == type
    } ?: false

    /**
     * Unlike contains, this ignores state and returns the first match, or null when nothing
     * matches or the list is null.
     */
    fun getOrderTypeByType(type: OrderType.Type) = orderTypes?.find { it.type == type }

    /**
     * Returns the first table with this singular point id, or null when none matches or tables is
     * null.
     */
    fun getTableBySingularPointId(id: Long) = tables?.find { it.singularPointId == id }

    // Returns 0 when no active table has the given number
    fun getSingularPointByNumber(tableNumber: String?) =
        tables?.firstOrNull { it.state == State.ACTIVE && it.number.equals(tableNumber, true) }
            ?.singularPointId?.toInt() ?: ZERO

    /**
     * Rebuilds an Area from a parcel. Each flag int is read first, and a 0 means the value after
     * it was never written: a null areaType writes only 0 and no name string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else Type.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        State.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ArrayList<OrderType>().apply {
            // The element count comes right after the presence flag, followed by that many order
            // types written inline.
            repeat(parcel.readInt()) {
                add(OrderType.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else ArrayList<Table?>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(Area::class.java.classLoader))
            }
        } as List<Table>,
        if (parcel.readInt() != 0) SingularPointInputType.valueOf(parcel.readString()!!) else null,
        parcel.readParcelable(Area::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        if (areaType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(areaType.name)
        }
        parcel.writeInt(venueId)
        parcel.writeInt(conceptId)
        parcel.writeInt(singularPointId)
        parcel.writeString(name)
        parcel.writeInt(if (is_default) 1 else 0)
        parcel.writeString(state.name)
        parcel.writeInt(if (isServed) 1 else 0)
        if (orderTypes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderTypes.size)
            // Order types are written with their own writeToParcel and no class header, which is
            // why the constructor reads them with OrderType.CREATOR rather than readParcelable.
            orderTypes.forEach { it.writeToParcel(parcel, flags) }
        }
        if (tables == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tables.size)
            // Tables go through writeParcelable, which records their class, matching
            // readParcelable on the way back.
            tables.forEach { parcel.writeParcelable(it, flags) }
        }
        if (inputType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(inputType.name)
        }
        parcel.writeParcelable(properties, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area {
            return Area(parcel)
        }

        override fun newArray(size: Int): Array<Area?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up to unparcel an Area.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Area> = Creator()
    }
}
