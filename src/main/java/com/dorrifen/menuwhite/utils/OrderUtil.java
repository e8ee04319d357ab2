/*
 * Builds the localized status-card text for an order, and decides whether the order can still be
 * canceled or a notification shown. getStatusCardDescriptionString picks a branch by smart-order
 * flags, order type, arrival and placed state. It then hands off to the delivery, foodspot or
 * pickup title builders. Each builder shifts the relevant timestamp by the venue's timezone
 * offset, compares it with the current date, and fills "date" and "time" parameters of a
 * StringResourceManager key. All methods are static and keep no state of their own.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;

import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.Preferences;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderUtil {

    /**
     * Milliseconds taken off the remaining time, so cancellation closes 5000 ms (five seconds)
     * before the pickup instant.
     */
    public static final long CANCELATION_BUFFER = 5000;

    /**
     * A CANCELED order always gives false. Any other status gives true only while
     * getTimeLeftToCancel is positive, so a null pickupAt (which yields -1) also gives false.
     */
    public static boolean orderCanBeCanceled(OrderStatus orderStatus, Date pickupAt) {
        if (orderStatus != OrderStatus.CANCELED) {
            return getTimeLeftToCancel(pickupAt) > 0;
        }

        return false;
    }

    /**
     * Returns the remaining milliseconds, or -1 when pickupAt is null. Example: a shifted pickup
     * 60000 ms after now gives 60000 - 5000 = 55000. A pickup already past, or within the buffer,
     * gives a value of zero or less.
     */
    public static long getTimeLeftToCancel(Date pickupAt) {
        Date pickupDate = null;
        if (pickupAt != null) {
            // The pickup time is adjusted with the device's current full timezone offset before it
            // is compared with System.currentTimeMillis.
            pickupDate = DateUtils.getDateWithTimezoneOffset(DateUtils.getCurrentTimezoneFullOffset(), pickupAt, false);
        }

        long timeLeftToCancel = -1;
        if (pickupDate != null) {
            timeLeftToCancel = pickupDate.getTime() - System.currentTimeMillis() - CANCELATION_BUFFER;
        }

        return timeLeftToCancel;
    }

    /**
     * Branch order matters. A placed smart order returns "welcome" once the customer has arrived,
     * or the ETA text when etaInThisRange is set. Otherwise it falls through to the type checks
     * below. An order that is neither delivery, foodspot, arrived curbside nor placed ends at
     * "order_ready". The order must be non-null.
     */
    public static String getStatusCardDescriptionString(Order order, boolean etaInThisRange, Context context) {
        StringResourceManager stringResourceManager = StringResourceManager.get();

        if (order.isSmartOrder() && order.isPlaced()) {
            if (order.isCustomerArrived()) {
                return stringResourceManager.getString("welcome");
            } else if (etaInThisRange) {
                // The ETA is read from Preferences by order id, and context is used only for this
                // read.
                double etaMinutes = Preferences.getETAForSmartOrder(context, order.getId());
                return getStatusCardDescriptionSmartOrderETA(etaMinutes);
            }
        }

        // Delivery and foodspot are checked before curbside arrival, so orders of those two types
        // never reach the arrival strings.
        if (order.getOrderType() == OrderType.Type.DELIVERY) {
            return getDeliveryTitle(order);
        } else if (order.getOrderType() == OrderType.Type.FOODSPOT) {
            return getFoodspotTitle(order);
        } else if (order.getOrderType() == OrderType.Type.CURBSIDE && order.isCustomerArrived()) {
            if (order.isSmartOrder()) {
                return stringResourceManager.getString("order_ready");
            } else {
                return stringResourceManager.getString("iam_here_tapped");
            }
        } else if (order.isPlaced()) {
            return getOutsideOrderTitle(order);
        }
        return stringResourceManager.getString("order_ready");
    }

    /**
     * Uses deliveryAt for delivery and foodspot orders and pickupAt for all others, shifted by the
     * venue timezone offset. It returns DateUtils.compareDates of the current time against that
     * date.
     */
    private static boolean areDatesTheSame(Order orderModel) {
        Date currentDate = Calendar.getInstance().getTime();

        Calendar orderCalendar = Calendar.getInstance();
        if (orderModel.getOrderType() == OrderType.Type.DELIVERY || orderModel.getOrderType() == OrderType.Type.FOODSPOT) {
            orderCalendar.setTime(orderModel.getDeliveryAt());
        } else {
            orderCalendar.setTime(orderModel.getPickupAt());
        }

        Date orderDate = DateUtils.getDateWithTimezone(orderModel.getVenueInfo().getTimezone().getOffset(), orderCalendar.getTime());

        return DateUtils.compareDates(currentDate, orderDate);
    }

    /**
     * True only for a non-null order that is smart or curbside and for which areDatesTheSame
     * returns false. The null check short-circuits before any order getter is called.
     */
    public static boolean isNotificationShown(Order orderModel) {
        return orderModel != null && (orderModel.isSmartOrder() || orderModel.getOrderType() == OrderType.Type.CURBSIDE) && !areDatesTheSame(orderModel);
    }

    /**
     * Title for placed pickup-style orders. The ASAP branch formats pickupAt directly. The
     * scheduled branch uses pickupAt, or sendAt when pickupAt is null. The time parameter uses
     * DateFormat's SHORT time style for the default locale.
     */
    private static String getOutsideOrderTitle(Order order) {
        StringResourceManager stringResourceManager = StringResourceManager.get();
        if (order.getOrderTypeProperties().isPickupAsap()) {
            Calendar orderCalendar = Calendar.getInstance();
            orderCalendar.setTime(order.getPickupAt());
            Date orderDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), orderCalendar.getTime());
            return stringResourceManager.getString("order_placed_asap",
                    new StringResourceParameter("date", createTimeForAsap(order, true)),
                    new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
        } else {
            Date currentDate = Calendar.getInstance().getTime();
            Date orderDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(),
                    order.getPickupAt() != null ? order.getPickupAt() : order.getSendAt());
            // When compareDates is true, the "today" key is used and the date is formatted with
            // isToday true; otherwise the dated key is used with isToday false.
            boolean todayDate = DateUtils.compareDates(currentDate, orderDate);
            if (todayDate) {
                return stringResourceManager.getString("order_placed_today_schedueld",
                        new StringResourceParameter("date", createTimeForAsap(order, true)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
            } else {
                return stringResourceManager.getString("order_placed_today_date_schedueld",
                        new StringResourceParameter("date", createTimeForAsap(order, false)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
            }
        }
    }

    /**
     * Uses the same pickupAt-or-sendAt fallback as the scheduled branch, so there the date and
     * time parameters describe the same instant.
     */
    private static String createTimeForAsap(Order order, boolean isToday) {
        Date orderDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(),
                order.getPickupAt() != null ? order.getPickupAt() : order.getSendAt());
        String recognizeCurrentDateAs = DateUtils.formatStatusOrderingInAdvanceHeader(
                orderDate,
                isToday);
        return recognizeCurrentDateAs;
    }

    /**
     * Math.round turns fractional minutes into a whole count before formatting, for example 12.5
     * becomes 13 and 12.4 becomes 12.
     */
    public static String getStatusCardDescriptionSmartOrderETA(double etaMinutes) {
        return StringResourceManager.get().getString("you_will_be_there",
                new StringResourceParameter("time", StringUtils.getHoursMinutesFromMinutes(Math.round(etaMinutes)))
        );
    }

    /**
     * Placed orders get the "placed" keys with both date and time, split by ASAP and by the
     * current-date check. Orders not yet placed get the "on the way" keys with only a time, from
     * getDeliveryAtFormated.
     */
    public static String getDeliveryTitle(Order order) {
        StringResourceManager stringResourceManager = StringResourceManager.get();
        if (order.isPlaced()) {
            if (order.getOrderTypeProperties().isDeliveryAsap()) {
                Calendar orderCalendar = Calendar.getInstance();
                orderCalendar.setTime(order.getDeliveryAt());
                Date orderDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), orderCalendar.getTime());
                return stringResourceManager.getString("delivery_placed_asap",
                        new StringResourceParameter("date", createTimeForDeliveryAndFoodspot(order, true)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
            } else {
                Date currentDate = Calendar.getInstance().getTime();
                // The scheduled-delivery day check, its time and the date parameter all come
                // from deliveryAt.
                Date orderDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), order.getDeliveryAt());
                boolean todayDate = DateUtils.compareDates(currentDate, orderDate);
                if (todayDate) {
                    return stringResourceManager.getString("delivery_placed_today_schedueld",
                            new StringResourceParameter("date", createTimeForDeliveryAndFoodspot(order, true)),
                            new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
                } else {
                    return stringResourceManager.getString("delivery_placed_today_date_schedueld",
                            new StringResourceParameter("date", createTimeForDeliveryAndFoodspot(order, false)),
                            new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
                }
            }
        } else {
            // Orders not placed skip the date comparison. The ASAP flag only switches between the
            // "around" wording and the exact-time wording.
            if (order.getOrderTypeProperties().isDeliveryAsap()) {
                return stringResourceManager.getString("delivery_for_around_time_on_the_way",
                        new StringResourceParameter("time", order.getDeliveryAtFormated(order.getVenueInfo().getTimezone().getOffset()))
                );
            } else {
                return stringResourceManager.getString("delivery_for_time_on_the_way",
                        new StringResourceParameter("time", order.getDeliveryAtFormated(order.getVenueInfo().getTimezone().getOffset()))
                );
            }
        }
    }

    /**
     * Same as createTimeForAsap, except it always reads deliveryAt with no fallback, as both
     * delivery and foodspot titles do.
     */
    private static String createTimeForDeliveryAndFoodspot(Order order, boolean isToday) {
        Calendar orderCalendar = Calendar.getInstance();
        orderCalendar.setTime(order.getDeliveryAt());
        Date orderDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), orderCalendar.getTime());
        String recognizeCurrentDateAs = DateUtils.formatStatusOrderingInAdvanceHeader(
                orderDate,
                isToday);
        return recognizeCurrentDateAs;
    }

    private static String getFoodspotTitle(Order order) {
        StringResourceManager stringResourceManager = StringResourceManager.get();
        // The time parameter is built before the placed check, so deliveryAt is formatted even
        // when the placed branch ignores it.
        StringResourceParameter param = new StringResourceParameter("time", order.getDeliveryAtFormated(order.getVenueInfo().getTimezone().getOffset()));

        return order.isPlaced() ? getFootspotTime(order) : stringResourceManager.getString("foodspot_for_time_on_the_way", param);
    }

    /**
     * Placed foodspot orders have no ASAP variant. They always use the scheduled keys, chosen by
     * whether compareDates of now and the shifted deliveryAt is true.
     */
    private static String getFootspotTime(Order order) {
        StringResourceManager stringResourceManager = StringResourceManager.get();
        Date currentDate = Calendar.getInstance().getTime();
        Calendar orderCalendar = Calendar.getInstance();
        orderCalendar.setTime(order.getDeliveryAt());
        Date orderDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), orderCalendar.getTime());
        boolean todayDate = DateUtils.compareDates(currentDate, orderDate);
        if (todayDate) {
            return stringResourceManager.getString("foodspot_placed_today_schedueld",
                    new StringResourceParameter("date", createTimeForDeliveryAndFoodspot(order, true)),
                    new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
        } else {
            return stringResourceManager.getString("foodspot_placed_today_date_schedueld",
                    new StringResourceParameter("date", createTimeForDeliveryAndFoodspot(order, false)),
                    new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(orderDate)));
        }
    }
}
