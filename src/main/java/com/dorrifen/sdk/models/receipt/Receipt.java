/*
 * Models one order receipt that Gson fills from JSON and Android passes between components as a
 * Parcelable. Most members are plain accessors, but getOrderItems builds the display list of order
 * lines by cloning the order items, subtracting merged refund quantities, and then appending
 * refunded lines, combo meals and discounts. The combo and discount lists are worked out against
 * the refunds once and cached in the comboMealsWithRefunds and discountsWithRefunds fields. The
 * formatted-date getters shift stored dates by the venue's timezone offset. writeToParcel and the
 * Parcel constructor must read and write fields in the same order.
 */
package com.dorrifen.sdk.models.receipt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.OrderStatusChanger;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Receipt implements Parcelable {
    /**
     * Rebuilds receipts through the protected Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel source) {return new Receipt(source);}

        @Override
        public Receipt[] newArray(int size) {return new Receipt[size];}
    };
    private long id;
    private String uuid;
    @SerializedName("receipt_number") private String receiptNumber;
    @SerializedName("order_type") private OrderType.Type orderType;
    private OrderStatus status;
    private float total;
    private float subtotal;
    private float discount;
    @SerializedName("delivery_fee") private float deliveryFee;
    private float tip;
    @SerializedName("tip_rate") private float tipRate;
    private float tax;
    @SerializedName("order_items") private OrderItem[] orderItems;
    @SerializedName("combo_meals") private List<OrderComboMeal> comboMeals;
    /**
     * Cache filled by getComboMealItems when refunds exist; once it is non-null later calls return
     * it unchanged, and setComboMealsWithRefunds(null) makes the next call rebuild it.
     */
    private List<OrderComboMeal> comboMealsWithRefunds;
    private List<OrderDiscount> discounts;
    /**
     * Cache filled by getDiscountItems on the same terms as comboMealsWithRefunds.
     */
    private List<OrderDiscount> discountsWithRefunds;
    @SerializedName("venue_info") private VenueInfo venueInfo;
    @SerializedName("payment_info") private PaymentInfo paymentInfo;
    private List<Refund> refunds;
    /**
     * Amount already refunded; getTotal subtracts it from total.
     */
    private float refunded;
    @SerializedName("created_at") private Date createdAt;
    @SerializedName("pickup_at") private Date pickupAt;
    @SerializedName("tax_rates") private HashMap<String, Double> taxRates;
    @SerializedName("is_asap") private boolean isAsap;
    /**
     * Defaults to true for receipts built by Gson or the no-arg constructor, while the Parcel
     * constructor sets it from the stored byte.
     */
    private boolean ableToCancel = true;
    @SerializedName("regret_cancel_until") private Date cancelUntil;
    @SerializedName("delivery_at") private Date deliveryAt;
    @SerializedName("additional_delivery_info") private DeliveryAddress deliveryAdditionalInfo;
    @SerializedName("minimum_surcharge") private long minimumSurcharge;
    @SerializedName("minimal_order_amount") private long minimalOrderAmount;
    @SerializedName("status_changed_by") private OrderStatusChanger statusChangedBy;
    private long subsidy;
    @SerializedName("tax_exemption") private float taxExemption;
    @SerializedName("discount_cards") private List<DiscountCardType> discountCards;
    @SerializedName("is_scheduled") private boolean isScheduled;

    public Receipt() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public String getReceiptNumber() {
        // A null number becomes an empty string, so callers never get null; "ab12" is returned as
        // "AB12".
        return (this.receiptNumber != null) ? this.receiptNumber.toUpperCase() : "";
    }

    public List<String> getTaxRates() {
        // Only the rate names (the map keys) are returned; the Double values are dropped, and the
        // order follows the HashMap, so it is not fixed.
        if (taxRates == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(taxRates.keySet());
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public OrderType.Type getOrderType() {
        return orderType;
    }

    public void setOrderType(final OrderType.Type orderType) {
        this.orderType = orderType;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    /**
     * Net of refunds: a total of 20.0 with 5.0 refunded returns 15.0; setTotal stores the gross
     * figure.
     */
    public float getTotal() { return total - refunded; }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * The float field is widened to double here, while setDiscount takes a float.
     */
    public double getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public float getTip() {
        return tip;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public float getTipRate() {
        return tipRate;
    }

    public void setTipRate(float tipRate) {
        this.tipRate = tipRate;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public void setOrderItems(OrderItem[] orderItems) {
        this.orderItems = orderItems;
    }

    public void setComboMeals(List<OrderComboMeal> comboMeals) {
        this.comboMeals = comboMeals;
    }

    public void setComboMealsWithRefunds(List<OrderComboMeal> comboMealsWithRefunds) {
        this.comboMealsWithRefunds = comboMealsWithRefunds;
    }

    public void setDiscounts(List<OrderDiscount> discounts) {
        this.discounts = discounts;
    }

    public void setDiscountsWithRefunds(List<OrderDiscount> discountsWithRefunds) {
        this.discountsWithRefunds = discountsWithRefunds;
    }

    public VenueInfo getVenueInfo() {
        return venueInfo;
    }

    public void setVenueInfo(VenueInfo venueInfo) {
        this.venueInfo = venueInfo;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public List<Refund> getRefunds() {
        return refunds;
    }

    public void setRefunds(List<Refund> refunds) {
        this.refunds = refunds;
    }

    public boolean isAsap() {
        return isAsap;
    }

    public void setAsap(boolean asap) {
        isAsap = asap;
    }

    public boolean isAbleToCancel() {
        return ableToCancel;
    }

    public void setAbleToCancel(boolean ableToCancel) {
        this.ableToCancel = ableToCancel;
    }

    public DeliveryAddress getDeliveryAdditionalInfo() {
        return deliveryAdditionalInfo;
    }

    public long getMinimumSurcharge() {
        return minimumSurcharge;
    }

    public void setMinimumSurcharge(long minimumSurcharge) {
        this.minimumSurcharge = minimumSurcharge;
    }

    public long getMinimalOrderAmount() {
        return minimalOrderAmount;
    }

    public void setMinimalOrderAmount(long minimalOrderAmount) {
        this.minimalOrderAmount = minimalOrderAmount;
    }

    public OrderStatusChanger getStatusChangedBy() {
        return statusChangedBy;
    }

    public void setStatusChangedBy(final OrderStatusChanger statusChangedBy) {
        this.statusChangedBy = statusChangedBy;
    }

    // Merges refunded items across all refunds, summing quantities of equal items
    private List<RefundItem> getRefundedItems() {
        // Merging relies on RefundItem.equals through contains and indexOf, and the summed
        // quantity is written into the first matching item seen. Refund A with item X of quantity
        // 1 and refund B with X of quantity 2 give one X of quantity 3. Items come from copies of
        // each refund, so the summing changes those copies and not the refunds held in the refunds
        // field. refunds must be non-null here.
        List<RefundItem> refundedItems = new ArrayList<>();
        for (Refund refund : refunds) {
            Refund refundCopy = refund.copy();
            for (RefundItem refundItem : refundCopy.getItems()) {
                if (refundedItems.contains(refundItem)) {
                    int index = refundedItems.indexOf(refundItem);
                    refundedItems.get(index).setQuantity(refundedItems.get(index).getQuantity() + refundItem.getQuantity());
                } else {
                    refundedItems.add(refundItem);
                }
            }
        }
        return refundedItems;
    }

    /**
     * The order items are copied one by one so that getOrderItems can lower quantities and drop
     * lines without changing the orderItems array.
     */
    private List<OrderItem> cloneOrderItems() {
        List<OrderItem> items = new ArrayList<>();
        for (OrderItem orderItem : orderItems) {
            items.add(orderItem.copy());
        }
        return items;
    }

    /**
     * Assembles the receipt's line list in a fixed order: order items left after refunds, refund
     * lines that carry refunded modifiers, fully refunded lines, then combo meals and discounts.
     * For example, item 7 ordered 3 times with 2 refunded and no refunded modifiers yields item 7
     * with quantity 1 followed by a fully refunded item 7 with quantity 2.
     */
    public List<OrderItemInterface> getOrderItems() {
        List<OrderItemInterface> items = new ArrayList<>();
        List<RefundItem> updatedRefundItems = new ArrayList<>();
        List<RefundItem> fullyRefundedItems = new ArrayList<>();
        List<OrderItem> updatedOrderItems = cloneOrderItems();
        // An explicit Iterator is used so that lines whose quantity drops to zero can be removed
        // during the loop.
        for (final Iterator<OrderItem> iter = updatedOrderItems.iterator(); iter.hasNext(); ) {
            OrderItem orderItem = iter.next();
            // getRefundedItems is called again for each order item, so each pass works on a
            // freshly merged list.
            for (RefundItem refundItem : getRefundedItems()) {
                // Refund items point back to their order line by id; the matching order item's
                // name, price level, comment and modifiers are copied onto the refund item so it
                // can be shown as a full line.
                if (orderItem.getId() == refundItem.getOrderItemId()){
                    refundItem.setName(orderItem.getName());
                    refundItem.setPriceLevel(orderItem.getPriceLevel());
                    refundItem.setComment(orderItem.getComment());
                    refundItem.addModifiers(orderItem.getModifiers());
                    // Only an exact zero removes the line; quantities left above zero stay as a
                    // partly refunded line.
                    orderItem.setQuantity(orderItem.getQuantity() - refundItem.getQuantity());
                    if (orderItem.getQuantity() == 0) {
                        iter.remove();
                    }
                    // A refund item with a non-empty refunded-modifiers array goes to the refunded
                    // group; one with a null or empty array counts as fully refunded. Each group
                    // merges equal entries by adding quantities.
                    if (refundItem.getRefundedModifiers() != null && refundItem.getRefundedModifiers().length != 0) {
                        refundItem.setRefunded(true);
                        if (updatedRefundItems.contains(refundItem)) {
                            int index = updatedRefundItems.indexOf(refundItem);
                            updatedRefundItems.get(index).setQuantity(updatedRefundItems.get(index).getQuantity() + refundItem.getQuantity());
                        } else {
                            updatedRefundItems.add(refundItem);
                        }
                    } else {
                        refundItem.setFullyRefunded(true);
                        if (fullyRefundedItems.contains(refundItem)) {
                            int index = fullyRefundedItems.indexOf(refundItem);
                            fullyRefundedItems.get(index).setQuantity(fullyRefundedItems.get(index).getQuantity() + refundItem.getQuantity());
                        } else {
                            fullyRefundedItems.add(refundItem);
                        }
                    }
                }
            }
        }
        // The order of these addAll calls sets the order of lines on the receipt.
        items.addAll(updatedOrderItems);
        items.addAll(updatedRefundItems);
        items.addAll(fullyRefundedItems);
        items.addAll(getComboMealItems());
        items.addAll(getDiscountItems());
        return items;
    }

    /**
     * With no refunds the comboMeals list is returned as is. Otherwise each combo is matched by id
     * against every refund's combos: its quantity is lowered, a fully refunded copy holding the
     * refunded quantity is recorded, and the combo is removed once it reaches zero. Then the
     * remaining combos are put in front and the list is sorted by id. This lowers quantities in
     * comboMeals itself, and the result is cached in comboMealsWithRefunds, so the work is done
     * only once. refunds and comboMeals must be non-null when this runs.
     */
    private List<OrderComboMeal> getComboMealItems() {
        if (refunds.size() == 0) {
            return comboMeals;
        }
        if (comboMealsWithRefunds == null) {
            comboMealsWithRefunds = new ArrayList<>();
            for (final Iterator<OrderComboMeal> iterItem = comboMeals.iterator(); iterItem.hasNext(); ) {
                OrderComboMeal combo = iterItem.next();
                for (Refund refund : refunds) {
                    // A refund with no combos is skipped and the later refunds are still checked
                    // for this combo.
                    if (refund.getRefundCombos() == null || refund.getRefundCombos().isEmpty()) continue;
                    for (OrderComboMeal comboRefundeItem : refund.getRefundCombos()) {
                        // The first refund entry for a combo creates a new refunded copy. A later
                        // entry that equals an element already in the cache adds its quantity to
                        // that element instead. For example, combo 5 with quantity 3, refunded 1
                        // and then 2 across two refunds, ends as one refunded copy of 5 with
                        // quantity 3, and the original combo is removed at zero.
                        if (combo.getId() == comboRefundeItem.getId() && !comboMealsWithRefunds.contains(comboRefundeItem)) {
                            OrderComboMeal comboCopy = combo.copy();
                            combo.setQuantity(combo.getQuantity() - comboRefundeItem.getQuantity());
                            comboCopy.setQuantity(comboRefundeItem.getQuantity());
                            comboCopy.setFullyRefunded(true);
                            if (combo.getQuantity() == 0) {
                                iterItem.remove();

                            }
                            comboMealsWithRefunds.add(comboCopy);
                        } else if (combo.getId() == comboRefundeItem.getId() && comboMealsWithRefunds.contains(comboRefundeItem)) {
                            OrderComboMeal comboCopy = comboMealsWithRefunds.get(comboMealsWithRefunds.indexOf(comboRefundeItem));
                            combo.setQuantity(combo.getQuantity() - comboRefundeItem.getQuantity());
                            comboCopy.setQuantity(comboCopy.getQuantity() + comboRefundeItem.getQuantity());
                            comboCopy.setFullyRefunded(true);
                            if (combo.getQuantity() == 0) {
                                iterItem.remove();

                            }
                        }
                    }
                }
            }

            // The remaining combos go in front before sorting. Collections.sort is stable, so for
            // an equal id the remaining combo is listed before its refunded copy.
            comboMealsWithRefunds.addAll(0, comboMeals);
            Collections.sort(comboMealsWithRefunds, (a, b) -> Integer.compare(a.getId(), b.getId()));
        }
        return comboMealsWithRefunds;
    }

    /**
     * Works like getComboMealItems, using each refund's discounts: quantities are lowered in the
     * discounts list itself, fully refunded copies are recorded, and the result is cached in
     * discountsWithRefunds. With no refunds the discounts list is returned unchanged; refunds and
     * discounts must be non-null when this runs.
     */
    private List<OrderDiscount> getDiscountItems() {
        if (refunds.size() == 0) {
            return discounts;
        }
        if (discountsWithRefunds == null) {
            discountsWithRefunds = new ArrayList<>();
            for (final Iterator<OrderDiscount> iterItem = discounts.iterator(); iterItem.hasNext(); ) {
                OrderDiscount discount = iterItem.next();
                for (Refund refund : refunds) {
                    // A refund with no discounts is skipped and the later refunds are still
                    // checked for this discount.
                    if (refund.getRefundDiscounts() == null || refund.getRefundDiscounts().isEmpty()) continue;
                    for (OrderDiscount discountRefundItem : refund.getRefundDiscounts()) {
                        // The first match creates a refunded copy holding this refund's quantity.
                        // Later matches that equal a cached element add to that copy, and the
                        // discount leaves the list once its quantity reaches zero.
                        if (discount.getId() == discountRefundItem.getId() && !discountsWithRefunds.contains(discountRefundItem)) {
                            OrderDiscount discountCopy = discount.copy();
                            discount.setQuantity(discount.getQuantity() - discountRefundItem.getQuantity());
                            discountCopy.setQuantity(discountRefundItem.getQuantity());
                            discountCopy.setFullyRefunded(true);
                            if (discount.getQuantity() == 0) {
                                iterItem.remove();

                            }
                            discountsWithRefunds.add(discountCopy);
                        } else if (discount.getId() == discountRefundItem.getId() && discountsWithRefunds.contains(discountRefundItem)) {
                            OrderDiscount discountCopy = discountsWithRefunds.get(discountsWithRefunds.indexOf(discountRefundItem));
                            discount.setQuantity(discount.getQuantity() - discountRefundItem.getQuantity());
                            discountCopy.setQuantity(discountCopy.getQuantity() + discountRefundItem.getQuantity());
                            discountCopy.setFullyRefunded(true);
                            if (discount.getQuantity() == 0) {
                                iterItem.remove();

                            }
                        }
                    }
                }
            }

            // The remaining discounts are put in front and a stable sort by id follows, so a
            // discount still in effect comes before its refunded copy with the same id.
            discountsWithRefunds.addAll(0, discounts);
            Collections.sort(discountsWithRefunds, (a, b) -> Integer.compare(a.getId(), b.getId()));
        }
        return discountsWithRefunds;
    }

    public float getRefunded() {
        return refunded;
    }

    public void setRefunded(float refunded) {
        this.refunded = refunded;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtFormatted() {
        if (createdAt == null) {
            return "";
        }
        // The stored instant is shifted by the venue timezone offset before formatting, so
        // venueInfo and its timezone must be set whenever createdAt is non-null.
        Date date = DateUtils.getDateWithTimezone(venueInfo.getTimezone().getOffset(), createdAt);
        // Fills the "date_at_time" string resource, putting the date from DateUtils into the date
        // slot and the short time, formatted with the default locale's DateFormat, into the time
        // slot.
        return StringResourceManager.get().getString("date_at_time",
            new StringResourceParameter("date", DateUtils.formatStatusOrderingAdvanceCreateAtDate(date)),
            new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(date)));
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getPickupAt() {
        return pickupAt;
    }

    public void setPickupAt(Date pickupAt) {
        this.pickupAt = pickupAt;
    }

    public String getPickupAtFormatted() {
        if (pickupAt == null) {
            return "";
        }
        // Uses the same venue offset shift as getCreatedAtFormatted but returns only the time
        // text; a null pickupAt returns an empty string before venueInfo is used.
        Date date = DateUtils.getDateWithTimezone(venueInfo.getTimezone().getOffset(), pickupAt);
        return DateUtils.dateToTimeString(date);
    }

    public Date getCancelUntil() {
        return cancelUntil;
    }

    public void setCancelUntil(final Date cancelUntil) {
        this.cancelUntil = cancelUntil;
    }

    public Date getDeliveryAt() {
        return deliveryAt;
    }

    public void setDeliveryAt(final Date deliveryAt) {
        this.deliveryAt = deliveryAt;
    }

    public String getDeliveryAtFormatted() {
        if (deliveryAt == null) {
            return "";
        }
        // Uses the same venue shift and time-only format as getPickupAtFormatted.
        Date date = DateUtils.getDateWithTimezone(venueInfo.getTimezone().getOffset(), deliveryAt);
        return DateUtils.dateToTimeString(date);
    }

    /**
     * Placed means any of the three sending states: SEND_DELAYED, SEND_TRIED or SENT.
     */
    public boolean isPlaced() { return getStatus() == OrderStatus.SEND_DELAYED || getStatus() == OrderStatus.SEND_TRIED || getStatus() == OrderStatus.SENT; }

    public boolean isPending() {
        // Pending widens isPlaced with READY, so an order counts as pending until it moves past
        // ready.
        return isPlaced() || this.status == OrderStatus.READY;
    }

    public long getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(final long subsidy) {
        this.subsidy = subsidy;
    }

    public float getTaxExemption() {
        return taxExemption;
    }

    public List<DiscountCardType> getDiscountCards() {
        return discountCards;
    }

    /**
     * Returns a new list, empty when the cards are null or empty. Cards are sorted by their first
     * field value using commons-lang3 StringUtils.compare, which puts null values before non-null
     * ones.
     */
    public List<DiscountCardType> getDiscountCardsSorted() {
        if (CollectionUtils.isEmpty(getDiscountCards())) {
            return new ArrayList<>();
        }
        return getDiscountCards().stream()
            .sorted((card1, card2) -> StringUtils.compare(
                card1.getFirstFieldValue(),
                card2.getFirstFieldValue()))
            .collect(Collectors.toList());
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    public void setScheduled(boolean scheduled) {
        isScheduled = scheduled;
    }

    @Override
    public boolean equals(final Object object) {
        // Equality depends only on id, so two receipts with the same id are equal even if their
        // totals, items or refunds differ.
        return object instanceof Receipt && ((Receipt) object).id == id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; any field added, removed or moved must be
        // changed in the Parcel constructor in the same place.
        dest.writeLong(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.receiptNumber);
        // Enums are stored as ordinals with -1 for null, so reordering the constants of
        // OrderType.Type, OrderStatus or OrderStatusChanger changes how stored values read back.
        dest.writeInt(this.orderType == null ? -1 : this.orderType.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeFloat(this.total);
        dest.writeFloat(this.subtotal);
        dest.writeFloat(this.discount);
        dest.writeFloat(this.deliveryFee);
        dest.writeFloat(this.tip);
        dest.writeFloat(this.tipRate);
        dest.writeFloat(this.tax);
        dest.writeTypedArray(this.orderItems, flags);
        dest.writeTypedList(this.comboMeals);
        // The refund caches are parceled too, so a rebuilt receipt keeps whatever
        // getComboMealItems and getDiscountItems had worked out, or null if they had not run.
        dest.writeTypedList(this.comboMealsWithRefunds);
        dest.writeTypedList(this.discounts);
        dest.writeTypedList(this.discountsWithRefunds);
        dest.writeParcelable(this.venueInfo, flags);
        dest.writeParcelable(this.paymentInfo, flags);
        dest.writeTypedList(this.refunds);
        dest.writeFloat(this.refunded);
        // Dates are written as epoch milliseconds with -1 for null, and the constructor turns -1
        // back into null; a Date holding exactly -1 ms reads back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.pickupAt != null ? this.pickupAt.getTime() : -1);
        // The tax-rate map is sent through Java serialization and cast back to HashMap<String,
        // Double> when read.
        dest.writeSerializable(this.taxRates);
        dest.writeByte(this.isAsap ? (byte) 1 : (byte) 0);
        dest.writeLong(this.cancelUntil != null ? this.cancelUntil.getTime() : -1);
        dest.writeLong(this.deliveryAt != null ? this.deliveryAt.getTime() : -1);
        dest.writeParcelable(this.deliveryAdditionalInfo, flags);
        dest.writeLong(this.minimumSurcharge);
        dest.writeLong(this.minimalOrderAmount);
        dest.writeInt(this.statusChangedBy == null ? -1 : this.statusChangedBy.ordinal());
        dest.writeLong(this.subsidy);
        dest.writeByte(this.isScheduled ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.taxExemption);
        dest.writeTypedList(this.discountCards);
        // ableToCancel is written last, after the discount cards, and is read last in the
        // constructor.
        dest.writeByte(this.ableToCancel ? (byte) 1 : (byte) 0);
    }

    protected Receipt(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readString();
        this.receiptNumber = in.readString();
        int tmpOrderType = in.readInt();
        // -1 becomes null; any other value indexes values() directly, so it must be an ordinal
        // that exists in the reading enum.
        this.orderType = tmpOrderType == -1 ? null : OrderType.Type.values()[tmpOrderType];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        this.total = in.readFloat();
        this.subtotal = in.readFloat();
        this.discount = in.readFloat();
        this.deliveryFee = in.readFloat();
        this.tip = in.readFloat();
        this.tipRate = in.readFloat();
        this.tax = in.readFloat();
        this.orderItems = in.createTypedArray(OrderItem.CREATOR);
        this.comboMeals = in.createTypedArrayList(OrderComboMeal.CREATOR);
        this.comboMealsWithRefunds = in.createTypedArrayList(OrderComboMeal.CREATOR);
        this.discounts = in.createTypedArrayList(OrderDiscount.CREATOR);
        this.discountsWithRefunds = in.createTypedArrayList(OrderDiscount.CREATOR);
        this.venueInfo = in.readParcelable(VenueInfo.class.getClassLoader());
        this.paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
        this.refunds = in.createTypedArrayList(Refund.CREATOR);
        this.refunded = in.readFloat();
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpPickupAt = in.readLong();
        this.pickupAt = tmpPickupAt == -1 ? null : new Date(tmpPickupAt);
        // The cast is unchecked; a stream holding something other than this map type fails when
        // the map is used, not here.
        this.taxRates = (HashMap<String, Double>) in.readSerializable();
        this.isAsap = in.readByte() != 0;
        long tmpCancelUntil = in.readLong();
        this.cancelUntil = tmpCancelUntil == -1 ? null : new Date(tmpCancelUntil);
        long tmpDeliveryAt = in.readLong();
        this.deliveryAt = tmpDeliveryAt == -1 ? null : new Date(tmpDeliveryAt);
        this.deliveryAdditionalInfo = in.readParcelable(DeliveryAddress.class.getClassLoader());
        this.minimumSurcharge = in.readLong();
        this.minimalOrderAmount = in.readLong();
        final int tmpStatusChangedBy = in.readInt();
        this.statusChangedBy = tmpStatusChangedBy == -1 ? null : OrderStatusChanger.values()[tmpStatusChangedBy];
        this.subsidy = in.readLong();
        this.isScheduled = in.readByte() != 0;
        this.taxExemption = in.readFloat();
        this.discountCards = in.createTypedArrayList(DiscountCardType.CREATOR);
        // Overwrites the true default set by the field initializer with the parceled value.
        this.ableToCancel = in.readByte() != 0;
    }
}
