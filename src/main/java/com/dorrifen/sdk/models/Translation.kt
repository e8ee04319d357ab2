package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Holder of localized texts caught from the server
 *
 * @property name Translation of the 'name' property
 * @property description Translation of the 'description' property
 * @property introduction Translation of the 'introduction' property
 * @property welcomeMessage Translation of the 'welcomeMessage' property
 * @property image Translation of the 'image' property
 * @property customName Translation of the 'customName' property
 */
data class Translation(
    val name: String? = null,
    val description: String? = null,
    val introduction: String? = null,
    val image: Images? = null,
    @SerializedName("welcome_message") val welcomeMessage: String? = null,
    @SerializedName("custom_name") val customName: String? = null
) : Parcelable {

    /**
     * Fields are written in the exact order createFromParcel reads them; reordering either side
     * shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(introduction)
        // Presence flag precedes the optional image
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        parcel.writeString(welcomeMessage)
        parcel.writeString(customName)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because the Parcelable contract looks up a static field of
     * that name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<Translation> {
        override fun createFromParcel(parcel: Parcel): Translation {
            // Arguments are positional, so this order must match the constructor's parameter order
            // as well as the write order.
            return Translation(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Translation?> {
            return arrayOfNulls(size)
        }
    }
}
