/*
 * Holds a singular point id, an optional number and an optional State, with defaults of 0 and
 * null. Parcelling writes the id, then the number, then a 0 or 1 flag, followed by the state's
 * constant name when the flag is 1.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Table(
    @SerializedName("singular_point_id") val singularPointId: Long = 0,
    val number: String? = null,
    val state: State? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else State.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(singularPointId)
        parcel.writeString(number)
        if (state == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(state.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Table> = object : Parcelable.Creator<Table> {
            override fun createFromParcel(parcel: Parcel): Table = Table(parcel)

            override fun newArray(size: Int): Array<Table?> = arrayOfNulls(size)
        }
    }
}
