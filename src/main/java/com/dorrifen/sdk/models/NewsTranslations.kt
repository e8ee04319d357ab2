/*
 * Holds an optional translated title, article and image for a news item and flattens them into a
 * Parcel. The Parcel constructor reads the two strings, then a presence flag, then the image, in
 * the same order writeToParcel emits them.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable

data class NewsTranslations(
    val title: String? = null,
    val article: String? = null,
    val image: Images? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(article)
        // A flag of 0 tells the reader to skip the Images creator, so this flag must come directly
        // before the image data.
        parcel.writeInt(if (image == null) 0 else 1)
        image?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsTranslations> {
            override fun createFromParcel(parcel: Parcel): NewsTranslations {
                return NewsTranslations(parcel)
            }

            override fun newArray(size: Int): Array<NewsTranslations?> {
                return arrayOfNulls(size)
            }
        }
    }
}
