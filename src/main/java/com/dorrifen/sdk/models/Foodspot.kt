/*
 * Gson parses a food location from JSON, with its address, coordinates, order limits and optional
 * serving times. Parcelable is written by hand: writeToParcel emits every field in declaration
 * order, and the private Parcel constructor reads them back in exactly that order, so the two must
 * change together. isOpen combines the serving-times list with ServingTimeUtil.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.utils.ServingTimeUtil

data class Foodspot(
    var id: Long,
    @SerializedName("area_id")
    val areaId: Long,
    @SerializedName("venue_id")
    val venueId: Long,
    @SerializedName("country_id")
    val countryId: Int,
    @SerializedName("discount")
    val discountPercent: Float,
    val country: Country?,
    val name: String?,
    val code: String?,
    val address: String?,
    val city: String?,
    val zip: String?,
    val latitude: Double,
    val longitude: Double,
    val apartment: String?,
    val note: String?,
    @SerializedName("serving_times")
    val servingTimes: List<ServingTime>?,
    @SerializedName("min_order_amount")
    val minOrderAmount: Long,
    val subsidy: Long
): Parcelable {
    /**
     * False when servingTimes is null or empty, so ServingTimeUtil is consulted only for a
     * non-empty list.
     */
    val isOpen: Boolean
        get() = servingTimes?.isNotEmpty() == true && ServingTimeUtil.isSelectedDateInServingTimes(servingTimes)

    /**
     * The read order must mirror writeToParcel field for field; a mismatch shifts every later
     * value.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readParcelable(Foodspot::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else arrayListOf<ServingTime>().apply {
            // Reads the count written after the presence flag; the !! means a null element would
            // throw.
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(Foodspot::class.java.classLoader)!!)
            }
        },
        parcel.readLong(),
        parcel.readLong()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(areaId)
        parcel.writeLong(venueId)
        parcel.writeInt(countryId)
        parcel.writeFloat(discountPercent)
        parcel.writeParcelable(country, flags)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(zip)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(apartment)
        parcel.writeString(note)
        // Written as 0 for null, or as 1 followed by the size and each item, so two entries give
        // 1, 2, item, item.
        if (servingTimes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(servingTimes.size)
            servingTimes.forEach { servingTime -> parcel.writeParcelable(servingTime, flags) }
        }
        parcel.writeLong(minOrderAmount)
        parcel.writeLong(subsidy)
    }

    /**
     * Naming the companion CREATOR exposes the static field that the Parcelable framework looks
     * up.
     */
    companion object CREATOR: Parcelable.Creator<Foodspot> {
        override fun createFromParcel(parcel: Parcel): Foodspot {
            return Foodspot(parcel)
        }

        override fun newArray(size: Int): Array<Foodspot?> {
            return arrayOfNulls<Foodspot?>(size)
        }
    }
}
