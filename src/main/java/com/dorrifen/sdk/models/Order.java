/*
 * Holds one order as received from the server. Gson reads each JSON key named in @SerializedName
 * into its field, and Parcel lets the app pass the order between Android components. Most members
 * are plain accessors. The derived readers turn stored state into display values, such as the net
 * total, the uppercased code and timezone-shifted time strings, and classify the order by its
 * status and trigger type. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, with null enums and dates encoded as -1.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.receipt.OrderComboMeal;
import com.dorrifen.sdk.models.receipt.OrderDiscount;
import com.dorrifen.sdk.models.receipt.OrderItem;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Class to represent an order
 */

public class Order implements Parcelable {

    private long id;
    /**
     * Has no setter, so only Gson or the Parcel constructor fills it.
     */
    @SerializedName("pos_ticket_code")
    private String posTicketCode;
    private String code;
    private String uuid;
    /**
     * Decides isSmartOrder and is parcelled by ordinal after statusChangedBy.
     */
    @SerializedName("trigger_type")
    private TriggerType triggerType;
    @SerializedName("venue_id")
    private long venueId;
    @SerializedName("send_at")
    private Date sendAt;
    @SerializedName("pickup_at")
    private Date pickupAt;
    @SerializedName("delivery_at")
    private Date deliveryAt;
    @SerializedName("regret_cancel_until")
    private Date cancelUntil;
    @SerializedName("order_type")
    private OrderType.Type orderTypeId;
    /**
     * Drives isPlaced and isPending; a null status makes both return false.
     */
    private OrderStatus status;
    /**
     * Gross amount as set. getTotal subtracts refunded from it, so callers read the net figure.
     */
    private float total;
    private float refunded;
    @SerializedName("created_at")
    private Date createdAt;
    private float subtotal;
    private float tax;
    /**
     * Defaults to true. The initializer runs both for the no-argument constructor that Gson uses
     * and for the Parcel constructor. The field is not written to the parcel, so an Order rebuilt
     * from a Parcel always reports true.
     */
    private boolean ableToCancel = true;
    @SerializedName("venue_info")
    private VenueInfo venueInfo;
    private Payment[] payments;
    @SerializedName("additional_delivery_info")
    private DeliveryAddress deliveryAdditionalInfo;
    @SerializedName("order_items")
    private OrderItem[] orderItems;
    @SerializedName("order_type_properties")
    private OrderTypeProperties orderTypeProperties;
    @SerializedName("order_additional_info")
    private OrderAdditionalInfo orderAdditionalInfo;
    @SerializedName("customer_account_info")
    private CustomerAccountInfo customerAccountInfo;
    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;
    @SerializedName("combo_meals")
    private List<OrderComboMeal> comboMeals;
    private List<OrderDiscount> discounts;
    @SerializedName("is_customer_arrived")
    private boolean isCustomerArrived;
    @SerializedName("status_changed_by")
    private OrderStatusChanger statusChangedBy;
    private long subsidy;

    public Order() {
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the code uppercased, or an empty string when no code was set, so callers never
     * receive null.
     */
    public String getCode() {
        if (code != null) {
            return code.toUpperCase();
        } else {
            return "";
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    /**
     * Returns the value stored by setOrderTypeId.
     */
    public OrderType.Type getOrderType() {
        return orderTypeId;
    }

    public void setOrderTypeId(OrderType.Type orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public Date getSendAt() {
        return sendAt;
    }

    public void setSendAt(Date sendAt) {
        this.sendAt = sendAt;
    }

    public Date getPickupAt() {
        return pickupAt;
    }

    public void setPickupAt(Date pickupAt) {
        this.pickupAt = pickupAt;
    }

    public Date getCancelUntil() {
        return cancelUntil;
    }

    public void setCancelUntil(Date cancelUntil) {
        this.cancelUntil = cancelUntil;
    }

    public OrderItem[] getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(OrderItem[] orderItems) {
        this.orderItems = orderItems;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * Gets order total
     *
     * @return total
     */
    public float getTotal() {
        // Net of refunds: with total 20.0 and refunded 5.0 this returns 15.0. The result therefore
        // differs from what setTotal received whenever refunded is non-zero.
        return total - refunded;
    }

    /**
     * @return Return refunded amount
     */
    public float getRefunded() {
        return refunded;
    }

    public void setRefunded(float refunded) {
        this.refunded = refunded;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Set delivery address to order instance.
     *
     * @param address instance of order delivery address to set.
     */
    public void setDeliveryAddress(DeliveryAddress address) {
        // Writes the field that Gson fills from "additional_delivery_info", so this setter,
        // getDeliveryAddress and the JSON all share one value.
        this.deliveryAdditionalInfo = address;
    }

    /**
     * Check if order is able to cancel or not.
     *
     * @return true if it can be cancelled, otherwise false.
     */
    public boolean isAbleToCancel() {
        return ableToCancel;
    }

    public void setAbleToCancel(boolean ableToCancel) {
        this.ableToCancel = ableToCancel;
    }

    /**
     * Method to get current order delivery Address.
     *
     * @return DeliveryAddress instance witch represent delivery address.
     */
    public DeliveryAddress getDeliveryAddress() {
        return deliveryAdditionalInfo;
    }

    /**
     * Method to get Venue Info.
     *
     * @return VenueInfo instance with Venue Information.
     */
    public VenueInfo getVenueInfo() {
        return venueInfo;
    }


    public void setVenue(VenueInfo venueInfo) {
        this.venueInfo = venueInfo;
    }

    public Payment[] getPayments() {
        return payments;
    }

    public void setPayments(Payment[] payments) {
        this.payments = payments;
    }

    public OrderTypeProperties getOrderTypeProperties() {
        return orderTypeProperties;
    }

    public void setOrderTypeProperties(OrderTypeProperties orderTypeProperties) {
        this.orderTypeProperties = orderTypeProperties;
    }

    public OrderAdditionalInfo getOrderAdditionalInfo() {
        return orderAdditionalInfo;
    }

    public void setOrderAdditionalInfo(OrderAdditionalInfo orderAdditionalInfo) {
        this.orderAdditionalInfo = orderAdditionalInfo;
    }

    public CustomerAccountInfo getCustomerAccountInfo() {
        return customerAccountInfo;
    }

    public void setCustomerAccountInfo(CustomerAccountInfo customerAccountInfo) {
        this.customerAccountInfo = customerAccountInfo;
    }

    public String getPickupAtFormatted(String timezone) {
        // Shifts pickupAt into the given timezone with DateUtils before formatting it as a time
        // string.
        return DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(timezone, pickupAt));
    }

    public String getDeliveryAtFormated(String timezone) {
        // Applies the same conversion as getPickupAtFormatted, but to deliveryAt.
        return DateUtils.dateToTimeString(DateUtils.getDateWithTimezone(timezone, deliveryAt));
    }

    public String getCreatedAtFormatted(String timezone) {
        // Converts once and reuses the result for both the date and the time part, so both
        // describe the same instant.
        Date createdDate = DateUtils.getDateWithTimezone(timezone, createdAt);

        // Fills the "date_at_time" string resource with two parameters. "date" comes from
        // DateUtils, and "time" uses the default locale's short time style from
        // java.text.DateFormat.
        return StringResourceManager.get().getString("date_at_time",
                new StringResourceParameter("date", DateUtils.formatStatusOrderingAdvanceCreateAtDate(createdDate)),
                new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(createdDate))
        );
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public List<OrderComboMeal> getComboMeals() {
        return comboMeals;
    }

    public void setComboMeals(List<OrderComboMeal> comboMeals) {
        this.comboMeals = comboMeals;
    }

    public List<OrderDiscount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<OrderDiscount> discounts) {
        this.discounts = discounts;
    }

    public boolean isCustomerArrived() {
        return isCustomerArrived;
    }

    /**
     * Get who changed the status.
     */
    public OrderStatusChanger getStatusChangedBy() {
        return statusChangedBy;
    }

    /**
     * This method sets to mark which party has made status change.
     */
    public void setStatusChangedBy(final OrderStatusChanger changedBy) {
        this.statusChangedBy = changedBy;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Check if order has been placed as future/smart.
     */
    public boolean isSmartOrder() {
        // True only for TriggerType.SMART; a null trigger type counts as not smart.
        return triggerType == TriggerType.SMART;
    }

    /**
     * Check if order has been placed or not.
     */
    public boolean isPlaced() {
        // Placed means sent or awaiting sending: SEND_DELAYED, SEND_TRIED or SENT. INIT, READY,
        // every other status and null return false.
        return getStatus() == OrderStatus.SEND_DELAYED
                || getStatus() == OrderStatus.SEND_TRIED
                || getStatus() == OrderStatus.SENT;
    }

    public boolean isPending() {
        // Adds READY to the placed statuses, giving the same four statuses that
        // OrderStatus.isActiveDeliveryOrderStatus accepts.
        return isPlaced()
                || status == OrderStatus.READY;
    }

    /**
     * Get POS ticket code (if available).
     */
    public String getPosTicketCode() {
        return posTicketCode;
    }

    public long getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(long subsidy) {
        this.subsidy = subsidy;
    }

    public Date getDeliveryAt() {
        return deliveryAt;
    }

    /**
     * Maps the JSON values "1" and "2" to constants whose numeric ids getId returns. The parcel
     * form stores the ordinal, not typeId, so the constants must keep their order.
     */
    public enum TriggerType {
        @SerializedName("1")
        REGULAR(1),
        @SerializedName("2")
        SMART(2);

        private int typeId;

        TriggerType(int typeId) {
            this.typeId = typeId;
        }

        public int getId() {
            return this.typeId;
        }

        /**
         * Scans the constants linearly and returns null for any id other than 1 or 2, so callers
         * must handle null, for example from getTypeById(3).
         */
        public static TriggerType getTypeById(int id) {
            for (TriggerType type : TriggerType.values()) {
                if (type.typeId == id) {
                    return type;
                }
            }
            return null;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Order(Parcel). Any field added, removed or
        // moved must change in both at the same position, or every later read takes the wrong
        // bytes.
        dest.writeLong(this.id);
        dest.writeString(this.code);
        dest.writeString(this.uuid);
        dest.writeLong(this.venueId);
        // Enums are stored as their ordinal, with -1 for null. Reordering or inserting constants
        // in OrderType.Type, OrderStatus, PaymentStatus, OrderStatusChanger or TriggerType changes
        // how already-written parcels decode.
        dest.writeInt(this.orderTypeId == null ? -1 : this.orderTypeId.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.paymentStatus == null ? -1 : this.paymentStatus.ordinal());
        // Dates travel as epoch milliseconds, with -1 standing for null.
        dest.writeLong(this.sendAt != null ? this.sendAt.getTime() : -1);
        // Typed arrays and lists are written with their length, so both null and empty survive the
        // round trip.
        dest.writeTypedArray(this.orderItems, flags);
        dest.writeLong(this.pickupAt != null ? this.pickupAt.getTime() : -1);
        dest.writeLong(this.cancelUntil != null ? this.cancelUntil.getTime() : -1);
        dest.writeFloat(this.total);
        dest.writeFloat(this.subtotal);
        dest.writeFloat(this.tax);
        dest.writeFloat(this.refunded);
        dest.writeParcelable(this.venueInfo, flags);
        dest.writeTypedArray(this.payments, flags);
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeParcelable(this.deliveryAdditionalInfo, flags);
        dest.writeLong(this.deliveryAt != null ? this.deliveryAt.getTime() : -1);
        dest.writeParcelable(this.orderTypeProperties, flags);
        dest.writeParcelable(this.orderAdditionalInfo, flags);
        dest.writeParcelable(this.customerAccountInfo, flags);
        dest.writeTypedList(this.comboMeals);
        dest.writeTypedList(this.discounts);
        // Stores the boolean as a single byte, 1 for true; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (this.isCustomerArrived ? 1 : 0));
        dest.writeInt(this.statusChangedBy == null ? -1 : this.statusChangedBy.ordinal());
        dest.writeInt(this.triggerType == null ? -1 : this.triggerType.ordinal());
        dest.writeString(this.posTicketCode);
        dest.writeLong(this.subsidy);
    }

    protected Order(Parcel in) {
        this.id = in.readLong();
        this.code = in.readString();
        this.uuid = in.readString();
        this.venueId = in.readLong();
        int tmpOrderTypeId = in.readInt();
        // -1 restores null; any other value indexes values() directly, so an ordinal beyond the
        // current constants throws ArrayIndexOutOfBoundsException.
        this.orderTypeId = tmpOrderTypeId == -1 ? null : OrderType.Type.values()[tmpOrderTypeId];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        int tmpPaymentStatus = in.readInt();
        this.paymentStatus = tmpPaymentStatus == -1 ? null : PaymentStatus.values()[tmpPaymentStatus];
        long tmpSendAt = in.readLong();
        this.sendAt = tmpSendAt == -1 ? null : new Date(tmpSendAt);
        this.orderItems = in.createTypedArray(OrderItem.CREATOR);
        long tmpPickupAt = in.readLong();
        this.pickupAt = tmpPickupAt == -1 ? null : new Date(tmpPickupAt);
        long tmpCancelUntil = in.readLong();
        this.cancelUntil = tmpCancelUntil == -1 ? null : new Date(tmpCancelUntil);
        this.total = in.readFloat();
        this.subtotal = in.readFloat();
        this.tax = in.readFloat();
        this.refunded = in.readFloat();
        // Each nested parcelable is read with its own class's loader, matching writeParcelable,
        // which records the class name.
        this.venueInfo = in.readParcelable(VenueInfo.class.getClassLoader());
        this.payments = in.createTypedArray(Payment.CREATOR);
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        this.deliveryAdditionalInfo = in.readParcelable(DeliveryAddress.class.getClassLoader());
        long tmpDeliveryAt = in.readLong();
        this.deliveryAt = tmpDeliveryAt == -1 ? null : new Date(tmpDeliveryAt);
        this.orderTypeProperties = in.readParcelable(OrderTypeProperties.class.getClassLoader());
        this.orderAdditionalInfo = in.readParcelable(OrderAdditionalInfo.class.getClassLoader());
        this.customerAccountInfo = in.readParcelable(CustomerAccountInfo.class.getClassLoader());
        this.comboMeals = in.createTypedArrayList(OrderComboMeal.CREATOR);
        this.discounts = in.createTypedArrayList(OrderDiscount.CREATOR);
        this.isCustomerArrived = in.readByte() != 0;
        int tmpStatusChangedBy = in.readInt();
        this.statusChangedBy = tmpStatusChangedBy == -1 ? null : OrderStatusChanger.values()[tmpStatusChangedBy];
        int tmpTriggerType = in.readInt();
        this.triggerType = tmpTriggerType == -1 ? null : TriggerType.values()[tmpTriggerType];
        this.posTicketCode = in.readString();
        this.subsidy = in.readLong();
    }

    /**
     * Used by Android to rebuild an Order from a Parcel and to allocate Order arrays, for example
     * when createTypedArray reads them back.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
