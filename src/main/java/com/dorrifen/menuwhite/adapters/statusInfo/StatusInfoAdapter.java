/*
 * Lists the status screen's rows for one order in a RecyclerView. The constructor stores the order
 * and settings and builds the row list once; each row pairs a view type with an optional payload.
 * The RecyclerView asks getItemViewType for each row's type, and onCreateViewHolder turns that int
 * back into a ViewType, which builds the holder from the adapter's order and settings.
 * onBindViewHolder then hands the row's payload to the holder's updateUI. updateCancelOrderItem
 * swaps the payload of cancel rows, and the change shows once those rows are bound again.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.utils.DeliveryTrackingUtil;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentStatus;
import com.dorrifen.sdk.models.receipt.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class StatusInfoAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private Order order;
    private List<OrderItem> orderItems;
    private List<Data> data;
    private final boolean isOpenFromReceipt;
    private int actionBarSize;
    private int statusBarSize;
    private final OrderStatusListener listener;

    public StatusInfoAdapter(Context context, Order order, List<OrderItem> orderItems, boolean isOpenFromReceipt, int actionBarSize, int statusBarSize, OrderStatusListener listener) {
        this.context = context;
        this.order = order;
        this.orderItems = orderItems;
        this.isOpenFromReceipt = isOpenFromReceipt;
        this.actionBarSize = actionBarSize;
        this.statusBarSize = statusBarSize;
        this.listener = listener;
        getData();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are built from the adapter's order, not the row's payload, so only updateUI sees
        // per-row data.
        return ViewType.toViewType(viewType).returnViewHolder(context, order, isOpenFromReceipt, actionBarSize, statusBarSize, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateUI(data.get(position).object);
    }

    @Override
    public int getItemCount() {
        // The constructor always builds data, so the null case acts only as a guard.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType.toInt();
    }



    /**
     * Row order: the header first, then an optional POS ticket id, the collect-items title with
     * one row per item, tracking and the delivery or foodspot address, venue info, the receipt,
     * and finally an optional cancel row carrying the order.
     */
    private void getData() {
        data = new ArrayList<>();
        data.add(new Data(ViewType.HEADER));

        if (shouldShowPOSIdView()) {
            data.add(new Data(ViewType.POS_TICKET_ID));
        }
        boolean isCollectItemsTitleAdded = false;
        // Items appear only for TAKEOUT, CURBSIDE and DINEIN_QS orders. With a null or empty list,
        // neither the title nor any item row is added.
        if ((order.getOrderType() == OrderType.Type.TAKEOUT ||
                order.getOrderType() == OrderType.Type.CURBSIDE ||
                order.getOrderType() == OrderType.Type.DINEIN_QS) && orderItems != null) {
            for (OrderItem orderItem : orderItems) {
                // The flag is passed through the loop so the title goes in once, just before the
                // first item; three items give one title row and three item rows.
                isCollectItemsTitleAdded = addItems(isCollectItemsTitleAdded, orderItem);
            }
        }

        if (shouldShowDeliveryTrackingView()) {
            if (DeliveryTrackingUtil.shouldShowTracking(order)) {
                data.add(new Data(ViewType.TRACK_ORDER));
            }
            // The address row shows for every pending order with a delivery address that is not
            // refunded, even when tracking is hidden.
            data.add(new Data(order.getOrderType() == OrderType.Type.FOODSPOT ?
                    ViewType.FOODSPOT_ADDRESS : ViewType.DELIVERY_ADDRESS));
        }

        // No venue row appears for DINEIN orders or when venue info is missing.
        if (order.getVenueInfo() != null &&
                order.getOrderType() != OrderType.Type.DINEIN) {
            data.add(new Data(ViewType.VENUE_INFO));
        }
        data.add(new Data(ViewType.RECEIPT));

        // Both the order's own flag and OrderUtil's check of its status against the cancel
        // deadline must allow cancelling.
        if (order.isAbleToCancel() && OrderUtil.orderCanBeCanceled(order.getStatus(), order.getCancelUntil())) {
            data.add(new Data(ViewType.CANCEL_ORDER, order));
        }
    }

    private boolean shouldShowDeliveryTrackingView() {
        return order.getDeliveryAddress() != null && order.isPending() &&
                !order.getPaymentStatus().isRefundPaymentStatus();
    }

    /**
     * Missing venue info or an empty payment list counts as no POS code and no cash. Curbside, cancelled-payment
     * and smart orders without a POS code are always excluded.
     */
    private boolean shouldShowPOSIdView() {
        boolean usePosOrderCode = order.getVenueInfo() != null && order.getVenueInfo().isUsePosOrderCode();
        boolean isCashPayment = order.getPayments().length > 0 && order.getPayments()[0].getPaymentMethodId() == PaymentMethod.Type.CASH_PAYMENT;
        // && binds tighter than ||, so the last group means: a smart cash order whose customer has
        // arrived, or a venue using POS codes, or a regular order that is neither delivery nor
        // foodspot. Example: a regular takeout order paid in cash at a venue without POS codes,
        // not cancelled, gives true; the same order as delivery gives false.
        return (usePosOrderCode || isCashPayment) &&
                order.getOrderType() != OrderType.Type.CURBSIDE &&
                order.getPaymentStatus() != PaymentStatus.CANCELLED &&
                !(order.getTriggerType() == Order.TriggerType.SMART && TextUtils.isEmpty(order.getPosTicketCode())) &&
                (isCashPayment &&
                        order.getTriggerType() == Order.TriggerType.SMART && order.isCustomerArrived() ||
                        usePosOrderCode ||
                        (order.getTriggerType() == Order.TriggerType.REGULAR && order.getOrderType() != OrderType.Type.DELIVERY && order.getOrderType() != OrderType.Type.FOODSPOT));
    }

    private boolean addItems(boolean isCollectItemsTitleAdded, OrderItem orderItem) {
        isCollectItemsTitleAdded = addTitle(isCollectItemsTitleAdded);
        data.add(new Data(ViewType.COLLECT_ITEMS, orderItem));
        return isCollectItemsTitleAdded;
    }

    private boolean addTitle(boolean collectItemsTitleAdded) {
        if (!collectItemsTitleAdded) {
            data.add(new Data(ViewType.COLLECT_ITEMS_TITLE));
            collectItemsTitleAdded = true;
        }
        return collectItemsTitleAdded;
    }

    /**
     * Only the payload changes; the new order reaches the holder's updateUI when that row is next
     * bound.
     */
    public void updateCancelOrderItem(Order order) {
        for (Data data : data) {
            if (data.viewType == ViewType.CANCEL_ORDER) {
                data.object = order;
            }
        }
    }

    private class Data {
        private Object object;
        private ViewType viewType;

        Data(ViewType viewType) {
            this.viewType = viewType;
        }

        Data(ViewType viewType, Object object) {
            this.viewType = viewType;
            this.object = object;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality looks only at the view type, so two item rows holding different items count
            // as equal.
            return obj instanceof Data && ((Data) obj).viewType == viewType;
        }
    }
}
