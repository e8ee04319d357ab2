/*
 * Holds a redeemable item's name, description and image URL, parsed by Gson and passed between
 * components as a Parcelable.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BaseRedeemable(
    val name: String = "",
    val description: String = "",
    @SerializedName("image_url") val imageUrl: String = ""
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them; swapping either side
     * would mix up the fields.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(description)
        writeString(imageUrl)
    }

    class Creator : Parcelable.Creator<BaseRedeemable> {
        override fun createFromParcel(source: Parcel): BaseRedeemable = BaseRedeemable(source)
        override fun newArray(size: Int): Array<BaseRedeemable?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR the static field the Parcelable framework requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BaseRedeemable> = Creator()
    }
}
