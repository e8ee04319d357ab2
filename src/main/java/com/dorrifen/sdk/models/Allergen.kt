/*
 * Holds an allergen with a Gson-mapped id and translated name, and lets it pass between Android
 * components as a Parcelable.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Allergen(@field:SerializedName("id")
    var allergenKey: String? = null, @field:SerializedName("translated_name")
    var name: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the key and then the name; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(allergenKey)
        parcel.writeString(name)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Allergen> = object : Parcelable.Creator<Allergen> {
            override fun createFromParcel(parcel: Parcel): Allergen {
                // Reads the key and then the name in write order; the cast requires the name to be
                // non-null.
                return Allergen(parcel.readString(), parcel.readString() as String)
            }

            override fun newArray(size: Int): Array<Allergen?> {
                return arrayOfNulls(size)
            }
        }
    }

}
