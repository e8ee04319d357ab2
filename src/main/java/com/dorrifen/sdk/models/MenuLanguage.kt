/*
 * Describes one language option of a parent record, parsed by Gson, with a mutable state that can
 * change after parsing. createFromParcel must read the same types in the same order that
 * writeToParcel writes them: int, string, int, string, string, int, string.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MenuLanguage(
    val id: Int = 0,
    @SerializedName("parent_type")
    val parentType: String? = null,
    @SerializedName("parent_id")
    val parentId: Int = 0,
    val name: String? = null,
    val code: String? = null,
    @SerializedName("is_default")
    val isDefault: Boolean = false,
    var state: State = State.DISABLED
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(parentType)
            writeInt(parentId)
            writeString(name)
            writeString(code)
            // The boolean is stored as an int, 1 for true and 0 for false; the read treats any
            // nonzero value as true.
            writeInt(if (isDefault) 1 else 0)
            // State is stored by its constant name. On read, valueOf throws if the string names no
            // State constant.
            writeString(state.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuLanguage> {
        override fun createFromParcel(parcel: Parcel): MenuLanguage {
            return MenuLanguage(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                State.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<MenuLanguage?> {
            return arrayOfNulls(size)
        }
    }
}
