/*
 * Lists the row kinds of the order-status list, each tied to a fixed integer code from 0 to 9 and
 * acting as the factory for its holder. toInt and toViewType convert between a constant and its
 * code. So a RecyclerView view-type integer can be turned back into the constant whose
 * returnViewHolder builds that row. Every constant overrides returnViewHolder with the same
 * parameter list and passes on only the arguments its holder needs; HEADER alone chooses among
 * several holders.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;

import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentStatus;

public enum ViewType {
    /**
     * Status outranks order type. A canceled order always gets CancelViewHolder, then a fully or
     * partially refunded one gets RefundedViewHolder, and only after that does the order type pick
     * the holder. For example, a canceled delivery order shows the cancel header, not the delivery
     * one. Only this constant uses the two point-card resource ids.
     */
    HEADER(0) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            if (order.getStatus() == OrderStatus.CANCELED) {
                return new CancelViewHolder(context, order, pointCardStatusIconResourceId, pointCardStatusMessageResourceId);
            } else if (order.getPaymentStatus() == PaymentStatus.REFUNDED_FULLY || order.getPaymentStatus() == PaymentStatus.REFUNDED_PARTIALLY) {
                return new RefundedViewHolder(context, pointCardStatusIconResourceId, pointCardStatusMessageResourceId);
            } else {
                // TAKEOUT, CURBSIDE and DINEIN_QS share OutsideDataViewHolder. DINEIN, DELIVERY
                // and FOODSPOT each have their own holder, and any other type falls back to
                // BaseHeaderViewHolder.
                if (order.getOrderType() == OrderType.Type.TAKEOUT || order.getOrderType() == OrderType.Type.CURBSIDE || order.getOrderType() == OrderType.Type.DINEIN_QS) {
                    return new OutsideDataViewHolder(context, order, pointCardStatusIconResourceId, pointCardStatusMessageResourceId);
                } else if (order.getOrderType() == OrderType.Type.DINEIN) {
                    return new DineInDataViewHolder(context, pointCardStatusIconResourceId, pointCardStatusMessageResourceId);
                } else if (order.getOrderType() == OrderType.Type.DELIVERY) {
                    return new DeliveryDataViewHolder(context, order, pointCardStatusIconResourceId, pointCardStatusMessageResourceId);
                } else if(order.getOrderType() == OrderType.Type.FOODSPOT) {
                    return new FoodspotDataViewHolder(context, order, pointCardStatusIconResourceId, pointCardStatusMessageResourceId);
                } else {
                    return new BaseHeaderViewHolder(context);
                }
            }
        }
    },
    /**
     * COLLECT_ITEMS and COLLECT_ITEMS_TITLE build their holders from the context alone and ignore
     * the order.
     */
    COLLECT_ITEMS(1) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new CollectItemsViewHolder(context);
        }
    },
    DELIVERY_ADDRESS(2) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new DeliveryAddressViewHolder(context, order);
        }
    },
    VENUE_INFO(3) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new VenueInfoViewHolder(context, order);
        }
    },
    /**
     * Only RECEIPT passes isInsideOrder on to its holder.
     */
    RECEIPT(4) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new ReceiptDataViewHolder(context, order, isInsideOrder);
        }
    },
    COLLECT_ITEMS_TITLE(5) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new CollectItemsTitle(context);
        }
    },
    /**
     * CANCEL_ORDER and TRACK_ORDER are the only constants that hand the status listener to their
     * holders.
     */
    CANCEL_ORDER(6) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new CancelOrderViewHolder(context, order, orderStatusListener);
        }
    },
    TRACK_ORDER(7) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new TrackOrderViewHolder(context, order, orderStatusListener);
        }
    },
    POS_TICKET_ID(8) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                           int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                           OrderStatusListener orderStatusListener) {
            return new POSTicketIdViewHolder(context, order);
        }
    },
    FOODSPOT_ADDRESS(9) {
        @Override
        public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                            int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                            OrderStatusListener orderStatusListener) {
            return new FoodspotAddressViewHolder(context, order);
        }
    };

    /**
     * Every constant overrides this, so the exception is reached only by a constant added without
     * its own override.
     */
    public ViewHolder returnViewHolder(Context context, Order order, boolean isInsideOrder,
                                       int pointCardStatusIconResourceId, int pointCardStatusMessageResourceId,
                                       OrderStatusListener orderStatusListener) {
        throw new RuntimeException("ViewTyp must implement ViewHolder method");
    }

    /**
     * The code returned by toInt and matched by toViewType; codes are distinct and run from 0 to 9
     * in declaration order.
     */
    private int type;

    private ViewType(int type) {
        this.type = type;
    }

    public int toInt() {
        return type;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals type.
     * An unknown code such as 10 or -1 returns null, so callers must check for null before calling
     * returnViewHolder.
     */
    public static ViewType toViewType(int type) {
        for (ViewType viewType : values()) {
            if (viewType.type == type)
                return viewType;
        }
        return null;
    }
}
