/*
 * Hand-written Parcelable for an order type id and a subcategory list; writeToParcel and
 * createFromParcel must write and read the fields in the same order.
 */
package com.dorrifen.menuwhite.data

import android.os.Parcel
import android.os.Parcelable
import com.dorrifen.sdk.models.Subcategory

data class KeyMenuData(
    val orderTypeId: Int,
    val subcategories: List<Subcategory>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orderTypeId)
        // The count goes first so the reader knows how many parcelables follow; an empty list
        // writes just 0.
        parcel.writeInt(subcategories.size)
        subcategories.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<KeyMenuData> {

        override fun createFromParcel(parcel: Parcel): KeyMenuData = KeyMenuData(
            parcel.readInt(),
            mutableListOf<Subcategory>().apply {
                repeat(parcel.readInt()) {
                    // Reads each subcategory with this class's loader; the !! throws if a null
                    // comes back.
                    add(parcel.readParcelable(KeyMenuData::class.java.classLoader)!!)
                }
            }
        )

        override fun newArray(size: Int): Array<KeyMenuData?> = arrayOfNulls(size)
    }

}
