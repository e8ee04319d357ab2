/*
 * Gson fills a food category from JSON. To parcel it, the code writes a flag, then the optional
 * Type key as an enum name, then the display name, and reads them back in that order.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FoodType(
    @SerializedName("id")
    var foodTypeKey: Type? = null,
    @SerializedName("translated_name")
    var foodTypeName: String? = null
): Parcelable {

    enum class Type {
        @SerializedName("vegan")
        VEGAN,
        @SerializedName("vegetarian")
        VEGETARIAN,
        @SerializedName("alcohol")
        ALCOHOL,
        UNKNOWN;

        /**
         * Gives a short tag for each type, so VEGAN gives "B"; UNKNOWN falls to the else branch.
         */
        val foodTypeTag: String
            get() = when(this) {
                VEGETARIAN -> "A"
                VEGAN -> "B"
                ALCOHOL -> "C"
                else -> ""
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 or 1 marks whether an enum name follows, so a null key survives the round
        // trip.
        if (foodTypeKey == null) {parcel.writeInt(0)}
        else {
            parcel.writeInt(1)
            parcel.writeString(foodTypeKey!!.name)}
        parcel.writeString(foodTypeName)
    }

    companion object CREATOR: Parcelable.Creator<FoodType> {
        override fun createFromParcel(parcel: Parcel): FoodType {
            // valueOf throws IllegalArgumentException if the stored name no longer matches a
            // constant.
            return FoodType(
                if (parcel.readInt() == 0) null
                else FoodType.Type.valueOf(parcel.readString()!!),
                parcel.readString())
        }
        override fun newArray(size: Int): Array<FoodType?> {
            return arrayOfNulls(size)
        }
    }
}
