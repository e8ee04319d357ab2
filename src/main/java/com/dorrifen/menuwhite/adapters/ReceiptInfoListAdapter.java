/*
 * Renders one order's receipt as a vertical RecyclerView list. getData flattens the Receipt into
 * an ordered list of Data rows: venue header, delivery or foodspot address, one row per order
 * item, loyalty, subtotal, total, optional subsidy rows, optional cancel row, payment, and one row
 * per discount card. RecyclerView reads getItemViewType, which is the row's ViewType int.
 * onCreateViewHolder maps that int back to a ViewType and builds the view with toView.
 * onBindViewHolder then dispatches on the row's ViewType to a handle method that fills that view
 * from the shared orderReceipt and orderLoyaltyInfo fields. updateData rebuilds the rows;
 * notifyCustomDataSetChanged also redraws the list.
 */
package com.dorrifen.menuwhite.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.FoodspotUtil;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.views.CustomTypefaceSpan;
import com.dorrifen.menuwhite.views.Font;
import com.dorrifen.menuwhite.views.molecules.cancelorder.CancelOrderView;
import com.dorrifen.menuwhite.views.molecules.count.CountView;
import com.dorrifen.menuwhite.views.molecules.headingviews.SmallHeadingView;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.menuwhite.views.molecules.loyalty.LoyaltyReceiptItem;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.menuwhite.views.molecules.summaryView.SummaryView;
import com.dorrifen.menuwhite.views.molecules.venueviews.DefaultVenueView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.Modifier;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentStatus;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.receipt.OrderComboMeal;
import com.dorrifen.sdk.models.receipt.OrderDiscount;
import com.dorrifen.sdk.models.receipt.OrderItem;
import com.dorrifen.sdk.models.receipt.OrderItemInterface;
import com.dorrifen.sdk.models.receipt.OrderLoyaltyInfo;
import com.dorrifen.sdk.models.receipt.Receipt;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Row views are built fresh per ViewType and filled at bind time. All text comes from the shared
 * receipt, the loyalty info and the localized string manager; no per-row state lives outside the
 * data list.
 */
public class ReceiptInfoListAdapter extends RecyclerView.Adapter<ReceiptInfoListAdapter.ViewHolder> {

    /**
     * Read by every bind method and by getData. updateData replaces it only with a non-null
     * receipt, so once set it stays non-null.
     */
    private Receipt orderReceipt;
    /**
     * Assigned only in the constructor and may be null; hasNotLoyaltyInfo and handleCountItem both
     * check for null before reading points.
     */
    private OrderLoyaltyInfo orderLoyaltyInfo;
    /**
     * Handed to each CancelOrderView when its holder is created, not at bind time.
     */
    private final OrderStatusListener listener;
    /**
     * Singleton that resolves localized strings by key, with optional named parameters filled into
     * the template.
     */
    private StringResourceManager resources = StringResourceManager.get();
    private Context context;
    /**
     * Row model in adapter order: the index in this list is the RecyclerView position. It is built
     * by getData in the constructor and again in updateData.
     */
    private List<Data> data;

    /**
     * Each constant carries an int that RecyclerView uses as its view type. The ints 0 to 11 are
     * distinct, so toViewType can map any of them back to exactly one constant.
     */
    private enum ViewType {
        RESTAURANT_INFO(0),
        ITEM(1),
        SUBTOTAL(2),
        TOTAL(3),
        PAYMENT_INFO(4),
        DELIVERY_INFO(5),
        CANCEL_ORDER(6),
        FOODSPOT_INFO(7),
        LOYALTY_INFO(8),
        SUBSIDY(9),
        SUBSIDY_TOTAL(10),
        DISCOUNT_CARD(11);

        int type;

        ViewType(int type) {
            this.type = type;
        }

        public int toInt() {
            return type;
        }

        /**
         * Linear scan over the twelve constants. An int that matches none of them yields null.
         */
        public static ViewType toViewType(int type) {
            for (ViewType viewType : ViewType.values()) {
                if (viewType.toInt() == type)
                    return viewType;
            }
            return null;
        }

        /**
         * Builds a new, unbound view for this row kind; constants that share case labels share a
         * layout and are told apart only by the bind methods. The flag affects only SUBSIDY and
         * SUBTOTAL, where it adds a top margin.
         */
        public View toView(Context context, boolean hasNotLoyaltyInfoAndPaySwipe) {
            switch (this) {
                case RESTAURANT_INFO:
                    DefaultVenueView defaultVenueView = new DefaultVenueView(context);
                    // Layout params must be set before the next line reads and casts them back to
                    // RecyclerView.LayoutParams to set the bottom margin.
                    defaultVenueView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((RecyclerView.LayoutParams) defaultVenueView.getLayoutParams()).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
                    defaultVenueView.setDividerStyle(2);
                    return defaultVenueView;
                case PAYMENT_INFO:
                case DISCOUNT_CARD:
                    // Both kinds use the same SectionView. handlePaymentInf and
                    // handleDiscountCardInfo later replace its layout params when binding.
                    return new SectionView(context, 0);
                case SUBSIDY:
                case SUBTOTAL:
                    SummaryView paymentSummaryView = new SummaryView(context, 1);
                    paymentSummaryView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                    paymentSummaryView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // When the loyalty row is absent from the list, the subtotal and subsidy rows
                    // carry the margin_8 gap themselves. Otherwise the loyalty row's own top
                    // margin supplies the gap.
                    if (hasNotLoyaltyInfoAndPaySwipe) {
                        ((RecyclerView.LayoutParams) paymentSummaryView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
                    }
                    return paymentSummaryView;
                case DELIVERY_INFO:
                case FOODSPOT_INFO:
                    // Address rows are a vertical LinearLayout whose child 0 is a SectionView
                    // title and child 1 is a SmallHeadingView. AddressInfoViewHolder reads the
                    // children by these indices.
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
                    linearLayout.setLayoutParams(linearLayoutParams);
                    /*Section Title*/
                    SectionView sectionView = new SectionView(context, 0);
                    sectionView.setDividerStyle(1);
                    SmallHeadingView smallHeadingView = new SmallHeadingView(context);
                    int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
                    smallHeadingView.setPadding(padding, context.getResources().getDimensionPixelSize(R.dimen.margin_5), padding, 0);
                    smallHeadingView.setDividerStyle(2);
                    smallHeadingView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                    // Order of these two addView calls is load-bearing: swapping them breaks the
                    // casts in AddressInfoViewHolder.
                    linearLayout.addView(sectionView);
                    linearLayout.addView(smallHeadingView);
                    return linearLayout;
                case TOTAL:
                case SUBSIDY_TOTAL:
                    // No background is set here; handleTotalPrice and handleSubtotalPrice...
                    // rather handleTotalPrice and handleSubsidyTotal set it, and zero the top
                    // margin, each time they bind.
                    SummaryView totalSummaryView = new SummaryView(context, 0);
                    totalSummaryView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return totalSummaryView;
                case CANCEL_ORDER:
                    return new CancelOrderView(context);
                case LOYALTY_INFO:
                    LoyaltyReceiptItem loyaltyReceiptItem = new LoyaltyReceiptItem(context);
                    loyaltyReceiptItem.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
                    loyaltyReceiptItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((RecyclerView.LayoutParams) loyaltyReceiptItem.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
                    return loyaltyReceiptItem;
                // ITEM and any constant without its own case fall back to a CountView.
                case ITEM:
                default:
                    CountView countView = new CountView(context);
                    countView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    countView.setDividerStyle(2);
                    return countView;
            }
        }
    }

    /**
     * One list row. viewType is always set. orderItem is filled only for ITEM rows and
     * discountCard only for DISCOUNT_CARD rows. The setters return this so getData can chain them
     * onto the constructor.
     */
    private class Data {
        private ViewType viewType;
        private OrderItemInterface orderItem;
        private DiscountCardType discountCard;

        public Data(ViewType viewType) {
            this.viewType = viewType;
        }

        public Data setOrderItem(OrderItemInterface orderItem) {
            this.orderItem = orderItem;
            return this;
        }

        public Data setDiscountCard(DiscountCardType discountCard) {
            this.discountCard = discountCard;
            return this;
        }
    }

    /**
     * Fields are assigned before getData runs because getData calls hasNotLoyaltyInfo, which reads
     * orderLoyaltyInfo and orderReceipt. orderReceipt must be non-null here, since getData
     * dereferences it at once.
     */
    public ReceiptInfoListAdapter(Context context, Receipt orderReceipt, OrderLoyaltyInfo orderLoyaltyInfo, OrderStatusListener listener) {
        this.context = context;
        this.orderReceipt = orderReceipt;
        this.orderLoyaltyInfo = orderLoyaltyInfo;
        this.listener = listener;
        data = getData();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewType type = ViewType.toViewType(viewType);
        switch (type) {
            case CANCEL_ORDER:
                // The loyalty flag is read when the view is created. A recycled view keeps
                // whatever margin was chosen at that moment.
                return new CancelOrderViewHolder(type.toView(context, hasNotLoyaltyInfo()));
            case DELIVERY_INFO:
            case FOODSPOT_INFO:
                return new AddressInfoViewHolder(type.toView(context, hasNotLoyaltyInfo()));
            default:
                View view = type != null ? type.toView(context, hasNotLoyaltyInfo()) : new View(context);
                return new ViewHolder(view);
        }
    }

    /**
     * True when there is no loyalty info, or when both point counts are zero and the payment is
     * not cash. For example, accrued 0, spent 0 and CASH_PAYMENT gives false, so the loyalty row
     * still appears to show the cash message. The payment info is read only when both counts are
     * zero.
     */
    private boolean hasNotLoyaltyInfo() {
        return orderLoyaltyInfo == null ||
                (orderLoyaltyInfo.getPointsAccrued() == 0 && orderLoyaltyInfo.getPointsSpent() == 0
                        &&
                        orderReceipt.getPaymentInfo().getPaymentMethodType() != PaymentMethod.Type.CASH_PAYMENT);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each cast below relies on toView having built the matching view class for the same
        // ViewType. ITEM and DISCOUNT_CARD also pass the position to fetch the row's payload from
        // data.
        ViewType viewType = data.get(position).viewType;
        if (viewType == ViewType.PAYMENT_INFO) {
            handlePaymentInf((SectionView) holder.itemView);
        } else if (viewType == ViewType.RESTAURANT_INFO) {
            handleRestorauntInfo((DefaultVenueView) holder.itemView);
        } else if (viewType == ViewType.SUBTOTAL) {
            handleSubtotalPrice((SummaryView) holder.itemView);
        } else if (viewType == ViewType.TOTAL) {
            handleTotalPrice((SummaryView) holder.itemView);
        } else if (viewType == ViewType.ITEM) {
            handleCountItem((CountView) holder.itemView, position);
        } else if (viewType == ViewType.FOODSPOT_INFO) {
            handleFoodspotInfo((AddressInfoViewHolder) holder);
        } else if (viewType == ViewType.DELIVERY_INFO) {
            handleDeliveryInfo((AddressInfoViewHolder) holder);
        } else if (viewType == ViewType.CANCEL_ORDER) {
            handleCancelOrderItem((CancelOrderViewHolder) holder);
        } else if (viewType == ViewType.LOYALTY_INFO) {
            handleLoyaltyInfo((LoyaltyReceiptItem) holder.itemView);
        } else if (viewType == ViewType.SUBSIDY) {
            handleSubsidyInfo((SummaryView) holder.itemView);
        } else if (viewType == ViewType.SUBSIDY_TOTAL) {
            handleSubsidyTotal((SummaryView) holder.itemView);
        } else if (viewType == ViewType.DISCOUNT_CARD) {
            handleDiscountCardInfo((SectionView) holder.itemView, position);
        }

    }

    /**
     * Visibility and the cancel date are decided inside the holder from the receipt's current
     * status.
     */
    private void handleCancelOrderItem(CancelOrderViewHolder holder) {
        holder.updateUI(orderReceipt);
    }

    /**
     * Fills the single header row at position 0 with venue name, order-type and time line,
     * creation date, thumbnail and status tag. Each text gets its accessibility label from the
     * AccessibilityHandler callback.
     */
    private void handleRestorauntInfo(DefaultVenueView venueView) {
        venueView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        venueView.setTitle(orderReceipt.getVenueInfo().getName());
        venueView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptVenueName());
        venueView.setInfoText(getDescriptionString(orderReceipt));
        venueView.setInfoTextContentDescription(AccessibilityHandler.get().getCallback().getReceiptOrderTypeAndTime());
        venueView.setDescription(orderReceipt.getCreatedAtFormatted());
        venueView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getReceiptDateAndTime());
        // Assumes the venue info has an image; the small thumbnail URL is passed to the view to
        // load.
        venueView.setImageUrl(orderReceipt.getVenueInfo().getImage().getThumbnailSmall());
        venueView.setTagText(getTagText(orderReceipt));
        // This condition matches the third branch of getTagText. Canceled status and refunded
        // payment statuses cannot satisfy it, so the success colour is applied exactly when the
        // tag reads "preparing".
        if (shouldColorTagPreparing(orderReceipt)) {
            venueView.setTagColor(ResourceManager.getSystemSuccess(context));
        }
        venueView.setTagTextContentDescription(AccessibilityHandler.get().getCallback().getReceiptRefundedLabel());
    }

    private boolean shouldColorTagPreparing(Receipt orderReceipt) {
        return (orderReceipt.getStatus() == OrderStatus.SEND_DELAYED || orderReceipt.getStatus() == OrderStatus.SEND_TRIED || orderReceipt.getStatus() == OrderStatus.SENT) &&
                (orderReceipt.getPaymentInfo().getStatus() == PaymentStatus.PAID || orderReceipt.getPaymentInfo().getStatus() == PaymentStatus.RESERVED);
    }

    /**
     * Branches are checked in priority order: canceled beats refunded, which beats preparing, and
     * any other state gives null. For example, status CANCELED with payment REFUNDED_FULLY yields
     * the "cancelled" string.
     */
    private String getTagText(Receipt orderReceipt) {
        String tagText;
        if (orderReceipt.getStatus() == OrderStatus.CANCELED) {
            tagText = resources.getString("cancelled");
        } else if (orderReceipt.getPaymentInfo().getStatus() == PaymentStatus.REFUNDED_PARTIALLY ||
                orderReceipt.getPaymentInfo().getStatus() == PaymentStatus.REFUNDED_FULLY) {
            tagText = resources.getString("refunded");
        } else if ((orderReceipt.getStatus() == OrderStatus.SEND_DELAYED || orderReceipt.getStatus() == OrderStatus.SEND_TRIED || orderReceipt.getStatus() == OrderStatus.SENT) &&
                (orderReceipt.getPaymentInfo().getStatus() == PaymentStatus.PAID || orderReceipt.getPaymentInfo().getStatus() == PaymentStatus.RESERVED)) {
            tagText = resources.getString("preparing");
        } else {
            tagText = null;
        }
        return tagText;
    }

    /**
     * The row is added to data only when hasNotLoyaltyInfo is false, so the GONE branch only
     * guards a stray bind. A zero spent count hides the "used" part and a zero accrued count hides
     * the "earned" part. For example, a cash order with 0 and 0 points hides both parts and the
     * cash divider, and shows only the cash message.
     */
    private void handleLoyaltyInfo(LoyaltyReceiptItem loyaltyReceiptItem) {
        if (hasNotLoyaltyInfo()) {
            loyaltyReceiptItem.setVisibility(View.GONE);
        } else {
            loyaltyReceiptItem.setVisibilityPointsUsed(orderLoyaltyInfo.getPointsSpent() == 0 ? View.GONE : View.VISIBLE);
            loyaltyReceiptItem.setVisibilityPointsEarned(orderLoyaltyInfo.getPointsAccrued() == 0 ? View.GONE : View.VISIBLE);
            // The divider is true only if some points were spent or earned and the order is either
            // cash-paid or scheduled.
            loyaltyReceiptItem.setDividerCashVisibility((orderLoyaltyInfo.getPointsSpent() != 0 || orderLoyaltyInfo.getPointsAccrued() != 0) ? (orderReceipt.getPaymentInfo().getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT || orderReceipt.isScheduled()) : false);
            loyaltyReceiptItem.setVisibilityPaymentLoyaltyMessage(orderReceipt.isScheduled() || orderReceipt.getPaymentInfo().getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT);
            loyaltyReceiptItem.setNumberOfPointsEarned(String.valueOf(orderLoyaltyInfo.getPointsAccrued()));
            loyaltyReceiptItem.setNumberOfPointsUsed(String.valueOf(orderLoyaltyInfo.getPointsSpent()));
            // Both icons are given the same brand "coin" asset together with a local coin drawable
            // resource id.
            loyaltyReceiptItem.setImageViewEarnedIcon(BrandResourceManager.get().getAsset(context, "coin"),
                    DrawablesUtil.iconCoin16ResId(context));
            loyaltyReceiptItem.setImageViewUsedIcon(BrandResourceManager.get().getAsset(context, "coin"),
                    DrawablesUtil.iconCoin16ResId(context));
            // Both titles are filled with the localized plural name of points.
            loyaltyReceiptItem.setTitleLoyaltyEarned(resources.getString("points_earned", new StringResourceParameter("points", resources.getString("points_plural"))));
            loyaltyReceiptItem.setTitleLoyaltyUsed(resources.getString("points_used", new StringResourceParameter("number", resources.getString("points_plural"))));
            loyaltyReceiptItem.setCashPaymentLoyaltyMessageStyle(6);
            loyaltyReceiptItem.setCashPaymentLoyaltyMessageTextColor(ResourceManager.getFontDefaultColor60(context));
            // A scheduled order shows the scheduled-ordering message even when it is also a cash
            // payment; only non-scheduled orders get the balance-update message.
            loyaltyReceiptItem.setCashPaymentLoyaltyMessage(orderReceipt.isScheduled() ? resources.getString("points_will_be_added_schedule_ordering", new StringResourceParameter("loyalty_points_name", resources.getString("points_plural"))) :
                    resources.getString("update_loyalty_balance_info_receipt", new StringResourceParameter("points", resources.getString("points_plural"))));
        }
    }

    /**
     * Missing delivery info, or any missing field, becomes an empty string, so no null reaches the
     * views. The title joins address and place as "A, B"; when both are missing it reads ", ".
     */
    private void handleDeliveryInfo(AddressInfoViewHolder holder) {
        DeliveryAddress deliveryAdditionalInfo = orderReceipt.getDeliveryAdditionalInfo();
        String address = deliveryAdditionalInfo != null && deliveryAdditionalInfo.getFormattedAddress() != null ? deliveryAdditionalInfo.getFormattedAddress() : "";
        String place = deliveryAdditionalInfo != null && deliveryAdditionalInfo.getPlace() != null ? deliveryAdditionalInfo.getPlace() : "";

        // String.toUpperCase() with no argument uses the device's default locale.
        holder.setSectionTitle(StringResourceManager.get().getString("delivery_address").toUpperCase());
        holder.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoDeliveryAddressHeaderCell());
        holder.setTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoDeliveryAddressHeaderTextLabel());
        holder.setTitle(String.format("%s, %s", address, place));
        holder.setInfo(getDeliveryAddressDetails(orderReceipt));
        holder.setHeadingContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoAddressCell());
        holder.setHeadingTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoAddressTitleLabel());
        holder.setHeadingParagraphContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoAddressParagraphLabel());
    }

    /**
     * Apartment and notes are joined by a newline only when both are present. For example,
     * apartment "4" with no notes gives "4"; when both are empty the localized "no_details" text
     * is returned instead. trim() then strips any surrounding whitespace.
     */
    private String getDeliveryAddressDetails(Receipt orderReceipt) {
        DeliveryAddress deliveryAdditionalInfo = orderReceipt.getDeliveryAdditionalInfo();
        String apartment = deliveryAdditionalInfo != null && deliveryAdditionalInfo.getApartmentNumber() != null ? deliveryAdditionalInfo.getApartmentNumber() : "";
        String notes = deliveryAdditionalInfo != null && deliveryAdditionalInfo.getNotes() != null ? deliveryAdditionalInfo.getNotes() : "";
        if (notes.isEmpty() && apartment.isEmpty()) {
            return resources.getString("no_details");
        } else {
            return String.format("%s%s%s",
                    apartment,
                    !apartment.isEmpty() && !notes.isEmpty() ? "\n" : "",
                    notes).trim();
        }
    }

    /**
     * Uses the same two-part address layout as delivery. Name and address come from FoodspotUtil,
     * and the section reuses the delivery address accessibility labels.
     */
    private void handleFoodspotInfo(AddressInfoViewHolder holder) {
        holder.setSectionTitle(StringResourceManager.get().getString("foodspot_address").toUpperCase());
        holder.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoDeliveryAddressHeaderCell());
        holder.setTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoDeliveryAddressHeaderTextLabel());
        holder.setTitle(FoodspotUtil.getFoodspotName(orderReceipt));
        holder.setInfo(FoodspotUtil.getFoodspotAddress(orderReceipt));
        holder.setHeadingContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoAddressCell());
        holder.setHeadingTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoAddressTitleLabel());
        holder.setHeadingParagraphContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoAddressParagraphLabel());
    }

    /**
     * Starts from the current time and switches to pickupAt when it is set, so a missing pickup
     * time shows "now". DateUtils shifts it by the venue's timezone offset before formatting the
     * date header.
     */
    private static String createTimeForPickup(Receipt orderReceipt) {
        Calendar calendar = Calendar.getInstance();
        if (orderReceipt.getPickupAt() != null) {
            calendar.setTime(orderReceipt.getPickupAt());
        }
        Date date = DateUtils.getDateWithTimezone(orderReceipt.getVenueInfo().getTimezone().getOffset(), calendar.getTime());
        return DateUtils.formatStatusOrderingInAdvanceHeader(date, false);
    }

    /**
     * Same as createTimeForPickup but driven by deliveryAt, shared by delivery and foodspot
     * orders.
     */
    private static String createTimeForDeliveryAndFoodspot(Receipt orderReceipt) {
        Calendar calendar = Calendar.getInstance();
        if (orderReceipt.getDeliveryAt() != null) {
            calendar.setTime(orderReceipt.getDeliveryAt());
        }
        Date date = DateUtils.getDateWithTimezone(orderReceipt.getVenueInfo().getTimezone().getOffset(), calendar.getTime());
        return DateUtils.formatStatusOrderingInAdvanceHeader(date, false);
    }

    /**
     * Applies the same shift as createTimeForPickup but returns the Date, so the callers can
     * format the clock time separately.
     */
    private Date formatPickupAtWithTimeZone(Receipt orderReceipt) {
        Calendar calendar = Calendar.getInstance();
        if (orderReceipt.getPickupAt() != null) {
            calendar.setTime(orderReceipt.getPickupAt());
        }
        return DateUtils.getDateWithTimezone(orderReceipt.getVenueInfo().getTimezone().getOffset(), calendar.getTime());
    }

    /**
     * Applies the same shift as createTimeForDeliveryAndFoodspot and returns the Date for time
     * formatting.
     */
    private Date formatDeliveryAtWithTimeZone(Receipt orderReceipt) {
        Calendar calendar = Calendar.getInstance();
        if (orderReceipt.getDeliveryAt() != null) {
            calendar.setTime(orderReceipt.getDeliveryAt());
        }
        return DateUtils.getDateWithTimezone(orderReceipt.getVenueInfo().getTimezone().getOffset(), calendar.getTime());
    }

    /**
     * Order type selects the template. CURBSIDE, TAKEOUT and DINEIN_QS use the pickup time;
     * DELIVERY and FOODSPOT use the delivery time. Any other type shows the plain "dine_in_fs"
     * text with no date or time.
     */
    private String getDescriptionString(Receipt orderReceipt) {
        StringBuilder descriptionStringBuilder = new StringBuilder();
        switch (orderReceipt.getOrderType()) {
            case CURBSIDE:
                descriptionStringBuilder.append(prepareOutsideString("order_type_curbside"));
                break;
            case DELIVERY:
                descriptionStringBuilder.append(prepareDeliveryString());
                break;
            case TAKEOUT:
                descriptionStringBuilder.append(prepareOutsideString("takeout"));
                break;
            case DINEIN_QS:
                descriptionStringBuilder.append(prepareOutsideString("dine_in_qs"));
                break;
            case FOODSPOT:
                descriptionStringBuilder.append(prepareFoodspotString());
                break;
            default:
                descriptionStringBuilder.append(resources.getString("dine_in_fs"));
                break;
        }

        return descriptionStringBuilder.toString();
    }

    /**
     * isAsap chooses between the asap and scheduled templates; both get the same order_type, date
     * and time parameters. The time uses the default locale's SHORT time style on the
     * venue-shifted pickup Date.
     */
    @NonNull
    private StringBuilder prepareOutsideString(String orderType) {
        return new StringBuilder()
                .append(resources.getString(orderReceipt.isAsap() ?
                                "receipt_order_settings_date_asap" : "receipt_order_settings_date_scheduled",
                        new StringResourceParameter("order_type", resources.getString(orderType)),
                        new StringResourceParameter("date", createTimeForPickup(orderReceipt)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(formatPickupAtWithTimeZone(orderReceipt)))
                ));
    }

    /**
     * Same structure as prepareOutsideString, with the "delivery" label and the delivery time
     * instead of pickup.
     */
    @NonNull
    private StringBuilder prepareDeliveryString() {
        return new StringBuilder()
                .append(resources.getString(orderReceipt.isAsap() ? "receipt_order_settings_date_asap" : "receipt_order_settings_date_scheduled",
                        new StringResourceParameter("order_type", resources.getString("delivery")),
                        new StringResourceParameter("date", createTimeForDeliveryAndFoodspot(orderReceipt)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(formatDeliveryAtWithTimeZone(orderReceipt)))));
    }

    /**
     * Unlike the other two builders, this always uses the scheduled template, whatever isAsap
     * returns.
     */
    @NonNull
    private StringBuilder prepareFoodspotString() {
        return new StringBuilder()
                .append(resources.getString("receipt_order_settings_date_scheduled",
                        new StringResourceParameter("order_type", resources.getString("foodspot")),
                        new StringResourceParameter("date", createTimeForDeliveryAndFoodspot(orderReceipt)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(formatDeliveryAtWithTimeZone(orderReceipt)))));
    }

    /**
     * Builds label/value pairs in display order. Subtotal always comes first. It may be followed
     * by VAT (when the brand shows it), VAT exemption, discount, a delivery fee for delivery and
     * foodspot orders, a minimum-order surcharge for delivery only, tip and refunded amount. Each
     * optional row appears only when its condition holds.
     */
    private void handleSubtotalPrice(SummaryView summaryView) {
        List<Pair<String, String>> summaryFields = new ArrayList<>();
        summaryFields.add(new Pair(resources.getString("subtotal"), CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getSubtotal(),context, orderReceipt.getVenueInfo())));
        float tax = orderReceipt.getTaxExemption();
        if (ResourceManager.showVatOnCalculations(context)) {
            // VAT is shown gross, as tax plus exemption, and the exemption is then subtracted on
            // its own row. For example, tax 2.00 and exemption 0.50 give a VAT row of 2.50 and an
            // exemption row of -0.50. The exemption row appears even when the VAT row is hidden.
            float calculatedTax = orderReceipt.getTax() + tax;
            summaryFields.add(new Pair(createVatString(orderReceipt), CurrencyUtils.getFormattedLocalizedCurrency(calculatedTax, context, orderReceipt.getVenueInfo())));
        }

        if (tax > 0) {
            summaryFields.add(new Pair(resources.getString("vat_exemption"), "-" + CurrencyUtils.getFormattedLocalizedCurrency(tax, context, orderReceipt.getVenueInfo())));
        }

        if (orderReceipt.getDiscount() > 0) {
            summaryFields.add(new Pair(getDiscountLabel(), String.format("- %s", CurrencyUtils.getFormattedLocalizedCurrency((float) orderReceipt.getDiscount(), context, orderReceipt.getVenueInfo()))));
        }

        if (orderReceipt.getOrderType() == OrderType.Type.DELIVERY || orderReceipt.getOrderType() == OrderType.Type.FOODSPOT) {
            // A fee of exactly zero shows the localized "price_free" text instead of a formatted
            // amount.
            summaryFields.add(new Pair(resources.getString("delivery_fee"),
                    (orderReceipt.getDeliveryFee() == 0) ?
                            resources.getString("price_free") : CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getDeliveryFee(), context, orderReceipt.getVenueInfo())));
        }

        if (orderReceipt.getOrderType() == OrderType.Type.DELIVERY && orderReceipt.getMinimumSurcharge() > 0) {
            // The label embeds the formatted minimal order amount through the minimum_amount
            // parameter; the value is the surcharge itself.
            summaryFields.add(new Pair(resources.getString("fee_for_orders_below",
                    new StringResourceParameter("minimum_amount",
                            CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getMinimalOrderAmount(), context, orderReceipt.getVenueInfo()))),
                    CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getMinimumSurcharge(), context, orderReceipt.getVenueInfo())));
        }

        if (orderReceipt.getTip() > 0) {
            summaryFields.add(new Pair(resources.getString("tip"), CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getTip(), context, orderReceipt.getVenueInfo())));
        }

        if (orderReceipt.getRefunded() > 0) {
            summaryFields.add(new Pair(resources.getString("refunded"), String.format("- %s", CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getRefunded(), context, orderReceipt.getVenueInfo()))));
        }

        // The whole list is handed over at once, so the order of the adds above is the order on
        // screen.
        summaryView.setNameAndValue(summaryFields);
        summaryView.setDividerStyle(3);
        summaryView.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoSubtotalCell());
    }

    /**
     * Without discount cards, the label is plain "discount". With cards, it is the
     * "discount_cards" text, followed by the percentage in parentheses only when that value is
     * above zero.
     */
    private String getDiscountLabel() {
        String label;
        if (CollectionUtils.isEmpty(orderReceipt.getDiscountCards())) {
            label = resources.getString("discount");
        } else {
            // Only the first card's discount value is shown in the label
            double currentDiscount = orderReceipt.getDiscountCards().get(0).getDiscountValue();
            String percentageValue = currentDiscount > 0 ?
                    String.format(" (%s)", DiscountUtils.getPercentageString((float) currentDiscount)) : "";
            label = resources.getString("discount_cards") + percentageValue;
        }
        return label;
    }

    /**
     * Single row showing the subsidy as a negative amount under the total.
     */
    private void handleSubsidyInfo(SummaryView subsidyView) {
        List<Pair<String, String>> subsidyFields = new ArrayList<>();
        subsidyFields.add(new Pair(resources.getString("subsidy"), String.format("- %s", CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getSubsidy(), context, orderReceipt.getVenueInfo()))));
        subsidyView.setNameAndValue(subsidyFields);
        subsidyView.setDividerStyle(3);
    }

    /**
     * Shows what the customer paid as total minus subsidy. For example, total 12.00 and subsidy
     * 5.00 give a "paid" value of 7.00. The top margin is forced to zero and requestLayout makes
     * the change take effect on the already laid-out view.
     */
    private void handleSubsidyTotal(SummaryView subsidyTotalView) {
        subsidyTotalView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));

        if (subsidyTotalView.getLayoutParams() != null) {
            ((RecyclerView.LayoutParams) subsidyTotalView.getLayoutParams()).topMargin = 0;
            subsidyTotalView.requestLayout();
        }

        List<Pair<String, String>> subsidyTotalFields = new ArrayList<>();
        subsidyTotalFields.add(new Pair(resources.getString("paid"), CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getTotal() - orderReceipt.getSubsidy(), context, orderReceipt.getVenueInfo())));
        subsidyTotalView.setNameAndValue(subsidyTotalFields);
        subsidyTotalView.setDividerStyle(2);
    }

    /**
     * Joins the tax rates with "% & " between neighbours only. For example, rates 10 and 20 give
     * "10% & 20", one rate gives "10" and an empty list gives "". The result fills the vat_values
     * parameter of the "vat" template.
     */
    private String createVatString(Receipt orderReceipt) {
        StringBuilder vatValueBuilder = new StringBuilder();
        for (int i = 0; i < orderReceipt.getTaxRates().size(); i++) {
            vatValueBuilder.append(orderReceipt.getTaxRates().get(i));
            if (i != orderReceipt.getTaxRates().size() - 1) {
                vatValueBuilder.append("% & ");
            }
        }

        return resources.getString("vat", new StringResourceParameter("vat_values", vatValueBuilder.toString()));
    }

    /**
     * The background is set and the top margin zeroed on every bind, like handleSubsidyTotal. A
     * canceled order shows a total of 0 whatever getTotal returns. The divider style changes when
     * subsidy rows follow this row.
     */
    private void handleTotalPrice(SummaryView totalView) {
        totalView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));

        if (totalView.getLayoutParams() != null) {
            ((RecyclerView.LayoutParams) totalView.getLayoutParams()).topMargin = 0;
            totalView.requestLayout();
        }

        List<Pair<String, String>> summaryFields = new ArrayList<>();
        summaryFields.add(new Pair(resources.getString("total"), CurrencyUtils.getFormattedLocalizedCurrency(orderReceipt.getStatus() != OrderStatus.CANCELED ? orderReceipt.getTotal() : 0, context, orderReceipt.getVenueInfo())));
        totalView.setNameAndValue(summaryFields);
        totalView.setDividerStyle(orderReceipt.getSubsidy() > 0 ? 1 : 2);
        totalView.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoTotalCell());
    }

    /**
     * Fills one order line from the row's payload. The price is struck through, and the row
     * disabled, when the item is fully refunded or the whole order is canceled.
     */
    private void handleCountItem(CountView countView, int position) {
        OrderItemInterface orderItem = data.get(position).orderItem;
        countView.setTitle(orderItem.getName());
        countView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptItemName());
        countView.setInfo(getSpannedInfo(orderItem.isFullyRefunded() || orderReceipt.getStatus() == OrderStatus.CANCELED,
                CurrencyUtils.getFormattedLocalizedCurrency(orderItem.getSubtotal(), context, orderReceipt.getVenueInfo())));
        countView.setInfoContentDescription(AccessibilityHandler.get().getCallback().getReceiptItemPrice());
        countView.setDescriptionTextColor(ResourceManager.getFontDefaultColor(context));
        countView.setDescription(getSpannedDescription(orderItem));
        countView.setDescriptionContentDescription(getSpannedContentDescription(orderItem));
        countView.setCounterText(orderItem.getQuantity());
        countView.setCounterTextContentDescription(AccessibilityHandler.get().getCallback().getReceiptItemQuantity());
        countView.setTagText("");
        // Loyalty markers apply to discount items only and need loyalty info. With 150 points
        // spent, the points component shows 150 and the discount icon is hidden; with 0 spent, the
        // icon shows instead. When loyalty info is null, neither shows.
        boolean usePointsComponent = orderItem.isDiscount() && (orderLoyaltyInfo != null && orderLoyaltyInfo.getPointsSpent() != 0);
        countView.setUsePointsComponent(usePointsComponent, orderLoyaltyInfo != null ? orderLoyaltyInfo.getPointsSpent() : 0);
        boolean showDiscountIcon = orderItem.isDiscount() && (orderLoyaltyInfo != null && orderLoyaltyInfo.getPointsSpent() == 0);
        countView.setDiscountIcon(showDiscountIcon);
        countView.setEnabled(!orderItem.isFullyRefunded() && orderReceipt.getStatus() != OrderStatus.CANCELED);
    }

    /**
     * The strikethrough covers the whole price string; otherwise the text is returned without
     * spans.
     */
    private CharSequence getSpannedInfo(boolean isFullyRefunded, String price) {
        SpannableString ss = new SpannableString(price);
        if (isFullyRefunded) {
            ss.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Dispatches on runtime type. Anything that is neither a combo meal nor a discount is cast to
     * OrderItem, so a different OrderItemInterface class would throw ClassCastException here.
     */
    private CharSequence getSpannedDescription(OrderItemInterface orderItem) {
        CharSequence description;

        if (orderItem instanceof OrderComboMeal) {
            description = getComboMealDescription((OrderComboMeal) orderItem);
        } else if (orderItem instanceof OrderDiscount){
            description = getOrderDiscountItemDescription((OrderDiscount) orderItem);
        } else {
            // Plain items show their price level name but no bold name line, since the name is
            // already the row title.
            description = getOrderItemDescription((OrderItem) orderItem, false, true);
        }

        return description;
    }

    /**
     * Builds accessibility text only for OrderItem; combo meals and discounts get an empty string.
     * Once the text has more than one character, a ":" separates each added label. For example, a
     * price level plus a comment, with no modifiers, gives the price level label, ":" and the
     * comment label.
     */
    private CharSequence getSpannedContentDescription(OrderItemInterface orderItem) {
        CharSequence description = "";

        if (orderItem instanceof OrderItem) {
            OrderItem item = (OrderItem) orderItem;

            if (!TextUtils.isEmpty(item.getPriceLevel().getTranslatedName())) {
                description = TextUtils.concat(description, AccessibilityHandler.get().getCallback().getReceiptInfoItemPriceLevel());
            }

            // Assumes getPriceLevel() is non-null; only its translated name is tested for
            // emptiness.
            if (!ArrayUtils.isEmpty(item.getModifiers())) {
                description = TextUtils.concat(description, description.length() > 1 ? ":" : "", AccessibilityHandler.get().getCallback().getReceiptInfoItemModifier());
            }

            if (!TextUtils.isEmpty(item.getComment())) {
                description = TextUtils.concat(description, description.length() > 1 ? ":" : "", AccessibilityHandler.get().getCallback().getReceiptInfoItemComment());
            }
        }

        return description;
    }

    /**
     * Each inner item contributes a newline, its bold name and its modifiers and comment, without
     * the price level. trim then drops the leading newline from the first item.
     */
    private CharSequence getComboMealDescription(OrderComboMeal orderComboMeal) {
        CharSequence comboMealDescription = "";

        for (OrderItem orderItem : orderComboMeal.getOrderItems()) {
            comboMealDescription = TextUtils.concat(comboMealDescription, "\n", getOrderItemDescription(orderItem, true, false));
        }

        SpannableString spannableComboMealDescription = new SpannableString(comboMealDescription);
        // TextUtils.concat and SpannableString keep the inner bold and strikethrough spans; this
        // colour span is laid over the whole text.
        spannableComboMealDescription.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor60(context)), 0, comboMealDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return trim(spannableComboMealDescription);
    }

    /**
     * Builds an item's detail text. isComboMeals prepends the bold item name and isOneLine adds
     * the price level name. Then each modifier goes on its own line, with its price in parentheses
     * when above zero, followed by the comment in quotes. The whole text gets the 60 font colour,
     * and one leading and one trailing newline are trimmed.
     */
    private CharSequence getOrderItemDescription(OrderItem orderItem, boolean isComboMeals, boolean isOneLine) {
        CharSequence orderItemDescription = "";

        if (isComboMeals) {
            Typeface typeface = TypefaceProvider.getTypeFace(context, Font.BODY_BOLD);
            SpannableString orderItemName = new SpannableString(orderItem.getName());
            orderItemName.setSpan(new CustomTypefaceSpan(typeface), 0, orderItemName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderItemDescription = TextUtils.concat(orderItemName);
        }

        if (isOneLine && !TextUtils.isEmpty(orderItem.getPriceLevel().getTranslatedName())) {
            // The newline goes only after a bold name; for a plain item the price level starts the
            // first line.
            orderItemDescription = TextUtils.concat(orderItemDescription, isComboMeals ? "\n" : "", orderItem.getPriceLevel().getTranslatedName());
        }

        for (Modifier modifier : orderItem.getModifiers()) {
            int modifierPrice = modifier.getPrice();
            // A modifier with an empty name adds no newline, so its price suffix, if any, is
            // appended to the previous line. A modifier with an empty name and zero price adds
            // nothing.
            CharSequence modifierInfo = TextUtils.concat(
                    "",
                    modifier.getTranslatedName().isEmpty() ? "" : "\n",
                    modifier.getTranslatedName(),
                    (modifierPrice > 0 ? String.format(" (%s)", CurrencyUtils.getFormattedLocalizedCurrency(modifierPrice, context, orderReceipt.getVenueInfo())) : ""));

            if (!modifier.isRefunded()) {
                orderItemDescription = TextUtils.concat(orderItemDescription, modifierInfo);
            } else {
                SpannableString orderItemStrikethroughModifierInfo = new SpannableString(modifierInfo);
                orderItemStrikethroughModifierInfo.setSpan(new StrikethroughSpan(), 0, modifierInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Refunded modifiers are struck through and drawn in the 80 font colour with its
                // alpha byte set to 51 of 255.
                orderItemStrikethroughModifierInfo.setSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(ResourceManager.getFontDefaultColor80(context), 51)), 0, modifierInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                orderItemDescription = TextUtils.concat(orderItemDescription, orderItemStrikethroughModifierInfo);
            }
        }

        // Null and empty comments are both skipped; a present comment is wrapped in double quotes
        // on its own line.
        if (orderItem.getComment() != null && !orderItem.getComment().isEmpty()) {
            orderItemDescription = TextUtils.concat(orderItemDescription, "\n", String.format("\"%s\"", orderItem.getComment()));
        }

        SpannableString spannableOrderItemDescription = new SpannableString(orderItemDescription);
        spannableOrderItemDescription.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor60(context)), 0, orderItemDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return trim(spannableOrderItemDescription);
    }

    /**
     * Lists combo meals first, then menu items. Each entry is a newline plus its sparkle-wrapped
     * name, followed by a newline and its details only when the details are non-empty. Each detail
     * text is built twice, once for the length test and once for the text. trim removes the
     * leading newline of the first entry.
     */
    private CharSequence getOrderDiscountItemDescription(OrderDiscount orderDiscount) {
        CharSequence orderDiscountDescription = "";

        for (OrderComboMeal orderComboMeal : orderDiscount.getComboMeals()) {
            orderDiscountDescription = TextUtils.concat(orderDiscountDescription,
                    "\n",
                    spanDiscountObjectName(orderComboMeal),
                    (getComboMealDescription(orderComboMeal).length() > 0 ? "\n" : ""),
                    getComboMealDescription(orderComboMeal));
        }

        for (OrderItem orderItem : orderDiscount.getMenuItems()) {
            orderDiscountDescription = TextUtils.concat(orderDiscountDescription,
                    "\n",
                    spanDiscountObjectName(orderItem),
                    (getOrderItemDescription(orderItem, false, false).length() > 0 ? "\n" : ""),
                    getOrderItemDescription(orderItem, false, false));
        }

        return trim(orderDiscountDescription);
    }

    /**
     * Formats the name into the discount_name_inside_sparkles_format string. The bold,
     * default-coloured span runs from the first occurrence of the misc_sparkles text to the start
     * of its last occurrence. When that text is absent, the span covers the whole string.
     */
    private CharSequence spanDiscountObjectName(OrderItemInterface orderObject) {
        CharSequence orderDiscountObjectName;

        String str = String.format(context.getString(R.string.discount_name_inside_sparkles_format), orderObject.getName());
        int startOfBoldSpan = 0;
        if (str.contains(context.getString(R.string.misc_sparkles))) {
            startOfBoldSpan = str.indexOf(context.getString(R.string.misc_sparkles));
        }
        int endOfBoldSpan = str.length();
        if (str.contains(context.getString(R.string.misc_sparkles))) {
            endOfBoldSpan = str.lastIndexOf(context.getString(R.string.misc_sparkles));
        }
        Typeface typeface = TypefaceProvider.getTypeFace(context, Font.BODY_BOLD);
        SpannableString spannableOrderItemName = new SpannableString(str);
        spannableOrderItemName.setSpan(new CustomTypefaceSpan(typeface), startOfBoldSpan, endOfBoldSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableOrderItemName.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(context)), startOfBoldSpan, endOfBoldSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        orderDiscountObjectName = spannableOrderItemName;

        return orderDiscountObjectName;
    }

    /**
     * Removes at most one leading and one trailing '\n'. For example, "\nA\n\n" becomes "A\n".
     * subSequence on a Spanned value keeps the spans inside the kept range.
     */
    private CharSequence trim(CharSequence comboMealDescription) {
        if (comboMealDescription.length() > 0 && comboMealDescription.charAt(0) == '\n') {
            comboMealDescription = comboMealDescription.subSequence(1, comboMealDescription.length());
        }
        if (comboMealDescription.length() > 0 && comboMealDescription.charAt(comboMealDescription.length() - 1) == '\n') {
            comboMealDescription = comboMealDescription.subSequence(0, comboMealDescription.length() - 1);
        }

        return comboMealDescription;
    }

    /**
     * Title depends on the payment type: null gives an empty title, and a non-card method gives
     * its upper-cased type name on one ellipsized line. A card gives the card type name plus the
     * last four digits. The description is always the venue's tax number.
     */
    private void handlePaymentInf(SectionView paymentSection) {
        PaymentMethod.Type paymentMethodType = orderReceipt.getPaymentInfo().getPaymentMethodType();
        paymentSection.setTitleTextAllCaps(false);
        paymentSection.setTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoCardInfo());
        paymentSection.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoTableFooterView());
        // Plain ViewGroup.LayoutParams replace the params set in toView; the view keeps this value
        // on later binds.
        paymentSection.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (paymentMethodType == null) {
            paymentSection.setTitle("");
        } else if (PaymentMethod.isNonCreditCardPaymentMethod(paymentMethodType)) {
            paymentSection.setTitleNumberOfLines(1);
            paymentSection.setTitleEllipsize();
            paymentSection.setTitle(paymentMethodType.getTypeName().toUpperCase());
        } else {
            CardType cardType = CardType.getCardType(paymentMethodType);
            // An unrecognised card type leaves an empty name, so the title starts with a space, as
            // in " 1234".
            paymentSection.setTitle(String.format("%s %s", cardType != null ? cardType.name : "", orderReceipt.getPaymentInfo().getLastFourDigits()));
        }

        paymentSection.setDescription(orderReceipt.getVenueInfo().getTaxNumber());
        paymentSection.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoTaxNumber());
        paymentSection.setDividerStyle(2);
    }

    /**
     * Reads the card from this position's row payload. The card name becomes the title and its
     * first field value the description.
     */
    private void handleDiscountCardInfo(SectionView discountCardSection, int position) {
        DiscountCardType discountCard = data.get(position).discountCard;
        discountCardSection.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoDiscountCardCell());
        discountCardSection.setTitleTextAllCaps(false);
        discountCardSection.setTitleContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoDiscountCardType());
        discountCardSection.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        discountCardSection.setTitle(discountCard.getName());
        discountCardSection.setDescription(discountCard.getFirstFieldValue());
        discountCardSection.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoDiscountCardValue());
        discountCardSection.setDividerStyle(2);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType.toInt();
    }

    /**
     * Rebuilds the rows and then redraws every row. Calling updateData alone leaves RecyclerView
     * showing the old rows.
     */
    public void notifyCustomDataSetChanged(Receipt orderReceipt) {
        updateData(orderReceipt);
        notifyDataSetChanged();
    }

    /**
     * A null receipt keeps the current one, but the row list is still rebuilt from it.
     */
    public void updateData(Receipt orderReceipt) {
        if (orderReceipt != null) {
            this.orderReceipt = orderReceipt;
        }
        data = getData();
    }

    /**
     * Row order is fixed here: header, address (delivery or foodspot only), items, loyalty,
     * subtotal, total, subsidy pair, cancel, payment, discount cards. For example, a delivery
     * order with 2 items, no loyalty row, no subsidy, not cancelable and one card gives 8 rows:
     * RESTAURANT_INFO, DELIVERY_INFO, ITEM, ITEM, SUBTOTAL, TOTAL, PAYMENT_INFO, DISCOUNT_CARD.
     */
    private List<Data> getData() {
        List<Data> data = new ArrayList<>();

        data.add(new Data(ViewType.RESTAURANT_INFO));

        if (orderReceipt.getOrderType() == OrderType.Type.DELIVERY) {
            data.add(new Data(ViewType.DELIVERY_INFO));
        }

        if (orderReceipt.getOrderType() == OrderType.Type.FOODSPOT) {
            data.add(new Data(ViewType.FOODSPOT_INFO));
        }

        for (OrderItemInterface orderItem : orderReceipt.getOrderItems()) {
            data.add(new Data(ViewType.ITEM).setOrderItem(orderItem));
        }

        // Same test toView uses for the subtotal margin, so the gap above the subtotal comes
        // either from this row or from the subtotal itself.
        if (!hasNotLoyaltyInfo()) {
            data.add(new Data(ViewType.LOYALTY_INFO));
        }

        data.add(new Data(ViewType.SUBTOTAL));
        data.add(new Data(ViewType.TOTAL));

        // Subsidy rows are added only as a pair, and only for a positive subsidy; handleTotalPrice
        // switches its divider on the same test.
        if (orderReceipt.getSubsidy() > 0) {
            data.add(new Data(ViewType.SUBSIDY));
            data.add(new Data(ViewType.SUBSIDY_TOTAL));
        }

        // The row needs the receipt's own flag and the OrderUtil check on status and cancel
        // deadline. CancelOrderViewHolder.updateUI repeats the OrderUtil check at bind time and
        // can hide the row.
        if (orderReceipt.isAbleToCancel() && OrderUtil.orderCanBeCanceled(orderReceipt.getStatus(), orderReceipt.getCancelUntil())) {
            data.add(new Data(ViewType.CANCEL_ORDER));
        }

        data.add(new Data(ViewType.PAYMENT_INFO));
        // Discount card rows appear in the order returned by getDiscountCardsSorted; null and
        // empty lists add nothing.
        List<DiscountCardType> discountCards = orderReceipt.getDiscountCardsSorted();
        if (!CollectionUtils.isEmpty(discountCards)) {
            for (DiscountCardType card: discountCards) {
                data.add(new Data(ViewType.DISCOUNT_CARD).setDiscountCard(card));
            }
        }

        return data;
    }

    /**
     * Common base so every holder type fits the adapter's generic parameter; binding mostly works
     * on itemView directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the two children of the address LinearLayout built by toView: index 0 is the section
     * title and index 1 is the heading. The setters forward text and accessibility labels to them.
     */
    class AddressInfoViewHolder extends ViewHolder {
        private SectionView sectionTitle;
        private SmallHeadingView heading;

        AddressInfoViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = (LinearLayout) itemView;
            sectionTitle = (SectionView) linearLayout.getChildAt(0);
            heading = (SmallHeadingView) linearLayout.getChildAt(1);
        }

        void setSectionTitle(String title) {
            sectionTitle.setTitle(title);
        }

        void setTitle(String title) {
            heading.setTitle(title);
        }

        void setInfo(String info) {
            heading.setDescription(info);
        }

        void setContentDescription(String contentDescription) {
            sectionTitle.setContentDescription(contentDescription);
        }

        void setTitleContentDescription(String titleContentDescription) {
            sectionTitle.setTitleContentDescription(titleContentDescription);
        }

        void setHeadingContentDescription(String headingContentDescription) {
            heading.setContentDescription(headingContentDescription);
        }

        void setHeadingTitleContentDescription(String headingTitleContentDescription) {
            heading.setTitleContentDescription(headingTitleContentDescription);
        }

        void setHeadingParagraphContentDescription(String headingParagraphContentDescription) {
            heading.setDescriptionContentDescription(headingParagraphContentDescription);
        }
    }

    /**
     * Sets up the CancelOrderView once, when the holder is created, using the receipt's UUID and
     * cancel deadline and the adapter's listener as they stand at that moment. updateUI refreshes
     * the visibility and date from the receipt passed in at bind time.
     */
    public class CancelOrderViewHolder extends ViewHolder {

        CancelOrderViewHolder(View itemView) {
            super(itemView);
            // The instanceof test keeps setup from running on any other view type.
            if (itemView instanceof CancelOrderView) {
                ((CancelOrderView) itemView).setup(orderReceipt.getUuid(), orderReceipt.getCancelUntil(), listener);
            }
        }

        public void updateUI(Receipt order) {
            // The row is shown only while OrderUtil says the order can still be canceled; the
            // cancel date is refreshed only in that case.
            boolean orderCanBeCanceled = OrderUtil.orderCanBeCanceled(order.getStatus(), order.getCancelUntil());
            itemView.setVisibility(orderCanBeCanceled ? View.VISIBLE : View.GONE);
            itemView.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptInfoCancelOrderCell());
            if (orderCanBeCanceled) {
                ((CancelOrderView) itemView).updateCancelDate(order.getCancelUntil());
            }
        }

        /**
         * true maps to VISIBLE and false to GONE, so a hidden row takes no space.
         */
        public void setVisibility(boolean visibility) {
            if (visibility) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

    }

}
