/*
 * Holds the settings for one way of ordering at a foodspot. Gson fills it from JSON through the
 * serialized names, and it travels between Android components as a Parcelable. The int id and the
 * Type enum describe the same order type, but only setId keeps them in step. writeToParcel and
 * CREATOR must handle the fields in identical order, and each nullable enum, Boolean or Long is
 * preceded by an int flag.
 */
package com.dorrifen.sdk.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class OrderType(
    private var id: Int = 0,
    @SerializedName("foodspot_id")
    var foodspotId: Long = 0,
    @SerializedName("serving_time_id")
    var servingTimeId: Long = 0,
    @SerializedName("type_id")
    var type: Type = Type.DINEIN,
    var state: State? = State.DISABLED,
    @SerializedName("customer_phone_number")
    var customerPhoneNumber: String? = null,
    @SerializedName("customer_account_vehicle_id")
    private var customerAccountVehicleId: String? = null,
    @SerializedName("pickup_at")
    var pickupAt: Date? = null,
    @SerializedName("pickup_asap")
    var isAsap: Boolean? = null,
    @SerializedName("delivery_info")
    var deliveryInfo: DeliveryAddress? = null,
    @SerializedName("delivery_asap")
    var deliveryAsap: Boolean? = null,
    @SerializedName("delivery_at")
    var deliveryAt: Date? = null,
    @SerializedName("trigger_type")
    var triggerType: Order.TriggerType? = null,
    @SerializedName("unpaid_pos_ticket_id")
    var unpaidPOSTicketId: Long? = null,
    @SerializedName("customer_cash_amount")
    private var customerCashAmount: Int = 0,
    @SerializedName("tip_max")
    var tipMax: Int = 0,
    @SerializedName("tip_default")
    var tipDefault: Int = 0
) : Parcelable {

    /**
     * Comes from type, not from id, so it can differ from getId() when the constructor was given a
     * mismatched id and type.
     */
    val typeId: Int
        get() = type.getId()

    /**
     * True for a null state as well as for any state other than ACTIVE.
     */
    val isDisabled: Boolean
        get() = state != State.ACTIVE

    fun getId(): Int = id

    // Changing the id also switches the type to the one with that id
    fun setId(id: Int) {
        this.id = id
        // Assigns the id before looking up the type, so an unknown id such as 2 throws only after
        // id has changed; setId(7) sets type to DELIVERY.
        type = Type.getTypeFromId(id)
    }

    fun setCustomerAccountVehicleId(customerAccountVehicleId: String?) {
        this.customerAccountVehicleId = customerAccountVehicleId
    }

    fun setCustomerCashAmount(cashAmount: Int) {
        customerCashAmount = cashAmount
    }

    /**
     * Each constant carries its JSON type_id number, and Gson maps the constant under the quoted
     * number in its SerializedName. The Parcel stores the constant's name instead.
     */
    enum class Type(private val typeId: Int) {
        @SerializedName("1")
        DINEIN(1),
        @SerializedName("4")
        DINEIN_QS(4),
        @SerializedName("6")
        TAKEOUT(6),
        @SerializedName("7")
        DELIVERY(7),
        @SerializedName("8")
        CURBSIDE(8),
        @SerializedName("9")
        FOODSPOT(9);

        fun getId() = typeId

        companion object {
            /**
             * Scans the constants in declaration order, and first() throws NoSuchElementException
             * when no number matches.
             */
            @JvmStatic
            fun getTypeFromId(typeId: Int) = values().first { it.typeId == typeId }
        }
    }

    /**
     * Only DINEIN_QS, TAKEOUT and CURBSIDE count; DINEIN, DELIVERY and FOODSPOT return false.
     */
    fun isSmartOrderType(): Boolean {
        return type == Type.DINEIN_QS ||
                type == Type.TAKEOUT ||
                type == Type.CURBSIDE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeLong(foodspotId)
        dest.writeLong(servingTimeId)
        dest.writeString(type.name)

        // Writes 0 alone for null, or 1 followed by the value; createFromParcel reads the flag
        // first to know whether a value follows.
        if (state == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(state?.name)
        }

        dest.writeString(customerPhoneNumber)
        dest.writeString(customerAccountVehicleId)
        // writeSerializable accepts null, so the two Dates need no flag.
        dest.writeSerializable(pickupAt)
        // A Boolean takes two ints: null writes 0; false writes 1 then 0; true writes 1 then 1.
        if (isAsap == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isAsap!!) 1 else 0)
        }
        dest.writeParcelable(deliveryInfo, flags)

        if (deliveryAsap == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (deliveryAsap!!) 1 else 0)
        }

        dest.writeSerializable(deliveryAt)

        if (triggerType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(triggerType?.name)
        }

        if (unpaidPOSTicketId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(unpaidPOSTicketId!!)
        }

        dest.writeInt(customerCashAmount)
        dest.writeInt(tipMax)
        dest.writeInt(tipDefault)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderType> = object : Parcelable.Creator<OrderType> {
            // Reads in the writer's order, and each valueOf throws if a stored name matches no
            // constant.
            override fun createFromParcel(source: Parcel): OrderType = OrderType(
                source.readInt(),
                source.readLong(),
                source.readLong(),
                Type.valueOf(source.readString()!!),
                if (source.readInt() == 0) null else State.valueOf(source.readString()!!),
                source.readString(),
                source.readString(),
                source.readSerializable() as Date?,
                if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt() != 0
                },
                source.readParcelable<DeliveryAddress>(OrderType::class.java.classLoader),
                if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt() != 0
                },
                source.readSerializable() as Date?,
                if (source.readInt() == 0) null else Order.TriggerType.valueOf(
                    source.readString()!!
                ),
                if (source.readInt() == 0) null else source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt()
            )
            override fun newArray(size: Int): Array<OrderType?> = arrayOfNulls(size)
        }
    }
}
