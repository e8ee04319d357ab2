/*
 * Models a price level with id, name, state, visibility, translations, calories and two prices,
 * read by Gson and passed as a Parcelable. getPrice and getTranslatedName pick between overriding
 * and fallback values. The parcel layout is a fixed field order, with a 0/1 flag before each
 * nullable translations, calories and priceByOrderType value. The private constructor reads fields
 * in exactly the order writeToParcel writes them.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PriceLevel(
    val id: Long = 0,
    private val name: String? = "",
    val state: State = State.DISABLED,

    @SerializedName("is_visible")
    val isVisible: Boolean = false,

    private val translations: Translation? = null,

    val calories: Int? = null,

    @SerializedName("price_by_order_type")
    var priceByOrderType: Int? = null,

    @SerializedName("price")
    private val receiptPrice: Int = 0,


    @SerializedName("selected")
    var isSelected: Boolean = false


) : Parcelable, IPrice {

    /**
     * State comes back through valueOf on the name writeToParcel stores, so renaming a State
     * constant breaks reading older parcels.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString(),
        state = State.valueOf(parcel.readString()!!),
        isVisible = parcel.readInt() != 0,
        translations = if (parcel.readInt() == 0) null else Translation.CREATOR.createFromParcel(parcel),
        calories = if (parcel.readInt() == 0) null else parcel.readInt(),
        priceByOrderType = if (parcel.readInt() == 0) null else parcel.readInt(),
        receiptPrice = parcel.readInt(),
        isSelected = parcel.readInt() != 0
    )

    /**
     * The order-type price overrides the JSON price: priceByOrderType 450 with receiptPrice 500
     * gives 450, while a null priceByOrderType gives 500.
     */
    override fun getPrice(): Int =
        priceByOrderType ?: receiptPrice

    fun getTranslatedName(): String {
        // An empty or null translated name falls back to name, and a null name gives "".
        return if (translations?.name.isNullOrEmpty()) name ?: "" else translations?.name ?: ""
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(state.name)
        parcel.writeInt(if (isVisible) 1 else 0)
        // The flag precedes Translation's own parcel data so the reader knows whether to call its
        // CREATOR.
        if (translations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            translations!!.writeToParcel(parcel, flags)
        }
        if (calories == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(calories!!)
        }
        if (priceByOrderType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priceByOrderType!!)
        }

        // receiptPrice and isSelected are non-null, so they are written without presence flags.
        parcel.writeInt(receiptPrice)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }





    companion object CREATOR : Parcelable.Creator<PriceLevel> {
        override fun createFromParcel(parcel: Parcel): PriceLevel {
            return PriceLevel(parcel)
        }

        override fun newArray(size: Int): Array<PriceLevel?> {
            return arrayOfNulls(size)
        }
    }


}
