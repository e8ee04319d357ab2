/*
 * Carries three nullable translated texts that Gson parses from JSON, which are written to a
 * Parcel in a fixed order and rebuilt by CREATOR in that same order.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LoyaltyTranslations(
        val name: String? = null,
        val description: String? = null,
        @SerializedName("point_name")
        val pointName: String? = null
        ) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(description)
            writeString(pointName)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyTranslations> {
        override fun createFromParcel(parcel: Parcel): LoyaltyTranslations {
            // Arguments are evaluated left to right, so the three reads map to name, description
            // and pointName in turn. A null that was written comes back as null.
            return LoyaltyTranslations(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LoyaltyTranslations?> {
            return arrayOfNulls(size)
        }
    }
}
