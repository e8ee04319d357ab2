/*
 * Holds an optional list of per-order-type configurations that Gson reads from the JSON key
 * order_types and that passes between Android components as a Parcelable. writeToParcel writes a
 * presence flag, then the list size, then each OrderTypeConfiguration through its own
 * writeToParcel. The private constructor reads these back in the same order, so the two must
 * change together. The nested Type enum maps JSON string codes to constants.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PriceConfiguration(
    @SerializedName("order_types")
    val orderTypeConfigurations: List<OrderTypeConfiguration>? = null
) : Parcelable {

    enum class Type {
        @SerializedName("2")
        PRICE_CONFIGURATION_2,

        @SerializedName("3")
        PRICE_CONFIGURATION_3,

        @SerializedName("4")
        PRICE_CONFIGURATION_4,

        @SerializedName("5")
        PRICE_CONFIGURATION_5,

        @SerializedName("6")
        PRICE_CONFIGURATION_6,

        @SerializedName("7")
        PRICE_CONFIGURATION_7
    }

    /**
     * A flag of 0 yields null; otherwise the next int is the count of OrderTypeConfiguration
     * entries read through its CREATOR.
     */
    private constructor(parcel: Parcel) : this(
        orderTypeConfigurations = if (parcel.readInt() == 0) null else arrayListOf<OrderTypeConfiguration>().apply {
            repeat(parcel.readInt()) {
                add(OrderTypeConfiguration.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null and empty lists stay distinct: null writes only 0, while an empty list writes 1
        // then size 0.
        if (orderTypeConfigurations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderTypeConfigurations.size)
            orderTypeConfigurations.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceConfiguration> {
        override fun createFromParcel(parcel: Parcel): PriceConfiguration {
            return PriceConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<PriceConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
