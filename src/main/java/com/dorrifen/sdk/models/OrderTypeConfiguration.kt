/*
 * Pairs an order type number with an optional price configuration, which Gson reads from JSON and
 * which travels between Android components as a Parcelable.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderTypeConfiguration(
    @SerializedName("type_id")
    val orderTypeId: Int = 0,
    @SerializedName("price_configuration")
    val priceConfiguration: PriceConfiguration.Type? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(orderTypeId)
        // Writes 1 followed by the constant's name when a price configuration is present, and 0
        // alone when it is null.
        priceConfiguration?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderTypeConfiguration> =
            object : Parcelable.Creator<OrderTypeConfiguration> {
                // Reads in the same order as writeToParcel, and valueOf throws if the stored name
                // matches no PriceConfiguration.Type constant.
                override fun createFromParcel(source: Parcel): OrderTypeConfiguration =
                    OrderTypeConfiguration(
                        source.readInt(),
                        if (source.readInt() == 0) null else PriceConfiguration.Type.valueOf(
                            source.readString()!!
                        )
                    )

                override fun newArray(size: Int): Array<OrderTypeConfiguration?> = arrayOfNulls(size)
            }
    }
}
