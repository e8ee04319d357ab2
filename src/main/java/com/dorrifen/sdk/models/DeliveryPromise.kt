/*
 * Holds a delivery promise response (a token, a store id and an estimated delivery time) that Gson
 * parses and Android passes between components as a Parcelable. The time is kept as the raw ISO
 * 8601 string and is turned into a Date only on request through DateUtils.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.utils.DateUtils
import java.util.Date

/**
 * A model that represents a Delivery Promise response
 *
 * {"token":"<token>","store_id":477,"estimated_delivery_time":"2019-12-09T19:25:28Z"}
 */
class DeliveryPromise(
    val token: String?,
    @SerializedName("store_id") val storeId: Int,
    @SerializedName("estimated_delivery_time") val estimatedDeliveryTime: String?
) : Parcelable {
    /**
     * Reads the three fields in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt(), parcel.readString())

    /**
     * Parses the stored string on every call rather than caching the Date.
     */
    fun getEstimatedTime(): Date = DateUtils.getDateForISO8601String(estimatedDeliveryTime)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeInt(storeId)
        parcel.writeString(estimatedDeliveryTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR produces the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryPromise> {
        override fun createFromParcel(parcel: Parcel): DeliveryPromise {
            return DeliveryPromise(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryPromise?> {
            return arrayOfNulls(size)
        }
    }
}
