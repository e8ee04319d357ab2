package com.dorrifen.sdk.models.discountcards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Objects

/**
 * Discount card type with its configuration and the list of fields the user fills in.
 *
 * Use [copy] or [clone] to create a clone with updated values. Use [getFirstFieldValue] to obtain
 * the first non-blank field value of the discount card.
 *
 * @property id Card ID
 * @property typeId Id of the type that this card belongs to
 * @property referenceType Reference type of the card
 * @property name (Optional) Name of the card
 * @property description (Optional) User-readable description of the card
 * @property memc (Optional) MEMC value of the card
 * @property multiplyMemc (Optional) Whether MEMC is multiplied
 * @property discount (Optional) Discount of the card
 * @property maxNumberInCart Max amount of cards allowed in cart
 * @property isVatExempted (Optional) Is it exempted from VAT
 * @property isVisible (Optional) Is this type visible
 * @property fields List of fields to be used and validated
 */
data class DiscountCardType(
    val id: Long,
    @SerializedName("type_id") val typeId: Long?,
    @SerializedName("reference_type") val referenceType: String?,
    val name: String?,
    val description: String?,
    val memc: Double?,
    @SerializedName("multiply_memc") val multiplyMemc: Boolean?,
    val discount: Double?,
    @SerializedName("max_number_in_cart") val maxNumberInCart: Int?,
    @SerializedName("is_vat_exempted") val isVatExempted: Boolean?,
    @SerializedName("is_visible") val isVisible: Boolean?,
    var fields: List<DiscountCardField>?
) : Cloneable, Parcelable {

    /**
     * Reads follow the same order as writeToParcel; boxed optional values go through readValue so
     * that null survives.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.createTypedArrayList(DiscountCardField)
    ) {
    }

    /**
     * fields is deep-cloned so editing a clone's field values leaves the original untouched; the
     * other properties are immutable and shared.
     */
    public override fun clone(): DiscountCardType = DiscountCardType(
        id,
        typeId,
        referenceType,
        name,
        description,
        memc,
        multiplyMemc,
        discount,
        maxNumberInCart,
        isVatExempted,
        isVisible,
        fields?.clone(),
    )

    /**
     * Convenience method to get a non-nullable discount value: extracts discount value of the type,
     * or returns 0 if nothing was found
     */
    fun getDiscountValue(): Double = discount ?: .0

    /**
     * first throws NoSuchElementException when no field has a non-blank value, including an empty
     * list; only a null list yields null.
     */
    fun getFirstFieldValue(): String? {
        return fields?.first { it.value.isNullOrBlank().not() }?.value
    }

    /**
     * Drops fields whose reference type is null, which includes server types that Gson could not
     * map to the enum.
     */
    fun getFilteredFields(): List<DiscountCardField>? {
        return fields?.filter { it.referenceType != null }
    }

    /**
     * Like getFirstFieldValue, this throws when no filtered field has a non-blank value.
     */
    fun getFirstFilteredFieldValue(): String? {
        return getFilteredFields()?.first { it.value.isNullOrBlank().not() }?.value
    }

    /**
     * Field lists are compared element by element, which ignores each field's validationError.
     */
    override fun equals(other: Any?): Boolean = other is DiscountCardType
            && id == other.id
            && typeId == other.typeId
            && referenceType == other.referenceType
            && name == other.name
            && description == other.description
            && memc == other.memc
            && multiplyMemc == other.multiplyMemc
            && discount == other.discount
            && maxNumberInCart == other.maxNumberInCart
            && isVatExempted == other.isVatExempted
            && isVisible == other.isVisible
            && fields == other.fields

    override fun hashCode(): Int = Objects.hash(
        id,
        typeId,
        referenceType,
        name,
        description,
        memc,
        multiplyMemc,
        discount,
        maxNumberInCart,
        isVatExempted,
        isVisible,
        fields
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeValue(typeId)
        parcel.writeString(referenceType)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeValue(memc)
        parcel.writeValue(multiplyMemc)
        parcel.writeValue(discount)
        parcel.writeValue(maxNumberInCart)
        parcel.writeValue(isVatExempted)
        parcel.writeValue(isVisible)
        // Each field is written through its own writeToParcel, so validationError is not carried
        // across.
        parcel.writeTypedList(fields)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscountCardType> {
        override fun createFromParcel(parcel: Parcel): DiscountCardType {
            return DiscountCardType(parcel)
        }

        override fun newArray(size: Int): Array<DiscountCardType?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Deep copy of the fields, cloning each one
 */
fun List<DiscountCardField>.clone(): List<DiscountCardField> = map { it.clone() }
