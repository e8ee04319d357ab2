/*
 * Holds three image strings that Gson fills from JSON and that Android can pass between components
 * as a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order, because Parcel values carry no names.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("thumbnail_small")
    val thumbnailSmall: String = "",
    @SerializedName("thumbnail_medium")
    val thumbnailMedium: String = "",
    private val fullSize: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(thumbnailSmall)
            writeString(thumbnailMedium)
            // fullSize is private, but it is still written here so that it survives a parcel round
            // trip.
            writeString(fullSize)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Images> {
        override fun createFromParcel(parcel: Parcel): Images {
            // Reads in write order: small, medium, then full size; each !! throws if its slot
            // holds null.
            return Images(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }
}
