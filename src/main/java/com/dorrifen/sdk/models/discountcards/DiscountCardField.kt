package com.dorrifen.sdk.models.discountcards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Objects

/**
 * Discount card field.
 *
 * @property typeId Id of the type that this field belongs to
 * @property referenceType Kind of value the field accepts
 * @property label User-friendly label that this field represents
 * @property tooltip Longer message attached to the field
 * @property isRequired Is this field mandatory for the card or not
 * @property value Value that the user provided
 * @property validationError User-friendly error for invalid user input
 * @property isValid True when there is no validation error
 * @property isNumeric Is the value of this field numeric or not
 */
data class DiscountCardField(
    val id: Long,
    @SerializedName("type_id") val typeId: Long?,
    @SerializedName("reference_type") val referenceType: DiscountCardFieldReferenceType?,
    val label: String?,
    val tooltip: String?,
    @SerializedName("is_required") val isRequired: Boolean?,
) : Cloneable, Parcelable {

    var value: String? = null
    var validationError: String? = null

    /**
     * Both null and whitespace-only errors count as valid.
     */
    val isValid: Boolean get() = validationError.isNullOrBlank()

    val isNumeric: Boolean get() = referenceType == DiscountCardFieldReferenceType.NUMERIC

    /**
     * A referenceType ordinal of -1 stands for null; reordering or inserting enum constants
     * changes which ordinal maps to which type in existing parcels.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readInt().let { if (it == -1) null else DiscountCardFieldReferenceType.values()[it] },
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
    ) {
        // value is read last because it was written last, after the constructor-bound fields;
        // validationError is never parcelled and comes back null.
        value = parcel.readString()
    }

    /**
     * Copies value and validationError as well, which a data-class copy would drop since they live
     * outside the constructor.
     */
    public override fun clone(): DiscountCardField = DiscountCardField(
        id,
        typeId,
        referenceType,
        label,
        tooltip,
        isRequired,
    ).also {
        it.value = value
        it.validationError = validationError
    }

    /**
     * validationError is left out of equality and hashing, so two fields differing only in their
     * error compare equal.
     */
    override fun equals(other: Any?): Boolean = other is DiscountCardField
            && id == other.id
            && typeId == other.typeId
            && referenceType == other.referenceType
            && label == other.label
            && tooltip == other.tooltip
            && isRequired == other.isRequired
            && value == other.value

    override fun hashCode(): Int {
        return Objects.hash(id, typeId, referenceType, label, tooltip, isRequired, value)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // writeValue tags the type, so a null Long round-trips as null instead of 0.
        parcel.writeValue(typeId)
        // Writes the ordinal, or -1 for null, to pair with the read in the parcel constructor.
        parcel.writeInt(referenceType?.ordinal ?: -1)
        parcel.writeString(label)
        parcel.writeString(tooltip)
        parcel.writeValue(isRequired)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscountCardField> {
        override fun createFromParcel(parcel: Parcel): DiscountCardField {
            return DiscountCardField(parcel)
        }

        override fun newArray(size: Int): Array<DiscountCardField?> {
            return arrayOfNulls(size)
        }
    }
}
