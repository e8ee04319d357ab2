/*
 * Builds the status screen's top header for an order: a vertical layout holding a heading, whose
 * title and description depend on the order's smart, curbside, placed, arrival and payment state,
 * and a subheading with the customer's name and order number. getView runs once per holder, stores
 * the order and both heading views in static fields, and fills them. It then lets
 * checkIsSmartOrderRunning replace the heading text with an arrival-time line when location
 * tracking runs for a smart order. Because those fields are static, updateETAData needs no
 * instance and always rewrites the header built most recently. The background is a gradient while
 * the order is in progress and a flat success color otherwise.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusSubheadingView;
import com.dorrifen.sdk.models.CustomerAccountInfo;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.Preferences;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class OutsideDataViewHolder extends ViewHolder {

    private static StringResourceManager resources = StringResourceManager.get();

    /**
     * Shared by all instances and null until getView first runs; updateETAData checks for that
     * null before writing to it.
     */
    private static StatusHeadingView headingTitle;
    private static StatusSubheadingView headingSubtitle;
    /**
     * Order of the most recently built header; updateETAData reads its type to choose the curbside
     * or general description.
     */
    private static Order currentOrder;

    OutsideDataViewHolder(Context context, Order order, int statusBarSize, int actionBarSize) {
        // The view has to exist before super runs, so it is built in a static method, which is why
        // the state it leaves behind lives in static fields.
        super(getView(context, order, statusBarSize, actionBarSize));
    }

    private static View getView(Context context, Order order, int statusBarSize, int actionBarSize) {
        currentOrder = order;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        headingTitle = new StatusHeadingView(context);
        headingSubtitle = new StatusSubheadingView(context);

        headingTitle.setTitle(getOutsideTitle(order));
        headingTitle.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());
        headingTitle.setDescription(getDescription(order));
        headingTitle.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());

        CustomerAccountInfo accountInfo = order.getCustomerAccountInfo();
        // String.format prints a null name part as the text "null".
        headingSubtitle.setTitle(String.format("%s %s", accountInfo.getFirstname(), accountInfo.getLastName()));
        headingSubtitle.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingTitleLabel());
        headingSubtitle.setDescription(resources.getString("order_number", new StringResourceParameter("order_code", order.getCode())));
        headingSubtitle.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingDescriptionLabel());

        // This call must come after the heading's title and description are set, because it
        // overwrites them with arrival-time text; called earlier, its text would be replaced by
        // the status text.
        checkIsSmartOrderRunning(context);

        linearLayout.addView(headingTitle);
        linearLayout.addView(headingSubtitle);

        // Example: a placed, non-smart order whose customer has arrived gets the success color.
        // The same order before arrival, or a placed smart order either way, gets the pending
        // gradient.
        linearLayout.setBackground(isOrderInProgress(order) ? getPendingHeader(context) : getSuccessHeader(context));
        // Adds the status bar and action bar heights to the existing top padding so the text
        // starts below bars drawn over the header; 24 and 56 put 80 more pixels on top.
        linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop() + statusBarSize + actionBarSize, linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());

        return linearLayout;
    }


    @Override
    public void updateUI(Object object) {
    }

    private static String getOutsideTitle(Order order) {
        if (order.isSmartOrder() && order.isCustomerArrived()) {
            return order.isPlaced() ?
                    resources.getString("welcome") :
                    resources.getString("order_ready");
        } else if ((order.getOrderType() == OrderType.Type.CURBSIDE && order.isCustomerArrived())) {
            return resources.getString("iam_here_tapped");
        } else {
            return order.isPlaced() ? getOrderTimeTitle(order) : resources.getString("order_ready");
        }
    }

    /**
     * All three titles format the pickup time, shifted by the venue timezone offset, as a short
     * time in the device locale. They cover ASAP orders, scheduled orders that compareDates
     * matches with now, and scheduled orders for another day, where createTimeForAsap gets false
     * instead of true.
     */
    private static String getOrderTimeTitle(Order order) {
        //in case order is scheduled ASAP
        if (order.getOrderTypeProperties().isPickupAsap()) {
            // The calendar round trip yields the same instant that getPickupAt returned.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(order.getPickupAt());
            Date currentOpeningTime = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), calendar.getTime());

            return resources.getString("order_placed_asap",
                    new StringResourceParameter("date", createTimeForAsap(order, true)),
                    new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(currentOpeningTime)));
        } else {
            Date currentDate = Calendar.getInstance().getTime();
            //in case order is scheduled and pickupAt is on the same day
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(order.getPickupAt());
            Date pickupDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), calendar.getTime());
            // Compares the device's unshifted current time with the venue-shifted pickup date.
            if (DateUtils.compareDates(currentDate, pickupDate)) {
                return resources.getString("order_placed_today_schedueld",
                        new StringResourceParameter("date", createTimeForAsap(order, true)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(pickupDate)));
            } else {
                //in case order is scheduled and pickupAt isn't on the same day
                return resources.getString("order_placed_today_date_schedueld",
                        new StringResourceParameter("date", createTimeForAsap(order, false)),
                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(pickupDate)));
            }
        }
    }

    /**
     * Shifts the pickup time by the venue offset and passes todayNeededInTitle through to the
     * DateUtils header formatter, whose result fills the "date" parameter.
     */
    private static String createTimeForAsap(Order order, boolean todayNeededInTitle) {
        Date currentDate = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), order.getPickupAt());
        return DateUtils.formatStatusOrderingInAdvanceHeader(currentDate, todayNeededInTitle);
    }

    private static GradientDrawable getPendingHeader(Context context) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        // Two system process colors blended from bottom-left to top-right mark an order still in
        // progress.
        gradient.setColors(new int[]{ResourceManager.getSystemProcess1(context), ResourceManager.getSystemProcess2(context)});
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setOrientation(GradientDrawable.Orientation.BL_TR);

        return gradient;
    }

    private static GradientDrawable getSuccessHeader(Context context) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        // A single flat success color, the same one PaymentOnlyDataViewHolder uses for its header.
        gradient.setColor(ResourceManager.getSystemSuccess(context));

        return gradient;
    }

    /**
     * Only the first payment is consulted for the cash check. An order with an empty payments
     * array counts as not cash, and one without venue info as not using POS order codes.
     */
    private static String getDescription(Order order) {
        if (order.isSmartOrder()) {
            if (order.isPlaced()) {
                if (order.getPayments().length > 0 && order.getPayments()[0].getPaymentMethodId() == PaymentMethod.Type.CASH_PAYMENT) {
                    if (order.getVenueInfo() != null && order.getVenueInfo().isUsePosOrderCode()) {
                        // For a placed smart order, each of the four branches shows the on-my-way
                        // text until the customer arrives. Only the arrived text depends on cash
                        // payment and on POS order codes.
                        return order.isCustomerArrived() ? resources.getString("order_number_ond_cash") :
                                resources.getString("on_my_way_description");
                    } else {
                        return order.isCustomerArrived() ? resources.getString("expect_notification") :
                                resources.getString("on_my_way_description");
                    }
                } else {
                    if (order.getVenueInfo() != null && order.getVenueInfo().isUsePosOrderCode()) {
                        return order.isCustomerArrived() ? resources.getString("order_number_ond") :
                                resources.getString("on_my_way_description");
                    } else {
                        return order.isCustomerArrived() ? resources.getString("expect_notification") :
                                resources.getString("on_my_way_description");
                    }
                }
            } else {
                return order.getOrderType() == OrderType.Type.CURBSIDE ?
                        resources.getString("iam_here_tapped") : resources.getString("time_to_collect");
            }
        } else {
            if (order.getOrderType() == OrderType.Type.CURBSIDE) {
                // For a non-smart curbside order the description depends only on arrival, not on
                // payment or placement.
                return order.isCustomerArrived() ? resources.getString("enjoy") :
                        resources.getString("tell_when_you_arrive");
            } else {
                if (order.isPlaced()) {
                    // Placed non-smart, non-curbside order: cash with POS codes gives
                    // order_number_ond_cash, cash without gives order_number_cash, other payment
                    // with POS codes gives order_number_ond, and anything else gives
                    // expect_notification.
                    if (order.getPayments().length > 0 && order.getPayments()[0].getPaymentMethodId() == PaymentMethod.Type.CASH_PAYMENT) {
                        return (order.getVenueInfo() != null && order.getVenueInfo().isUsePosOrderCode()) ? resources.getString("order_number_ond_cash") :
                                resources.getString("order_number_cash");
                    } else {
                        return (order.getVenueInfo() != null && order.getVenueInfo().isUsePosOrderCode()) ? resources.getString("order_number_ond") :
                                resources.getString("expect_notification");
                    }
                } else {
                    return resources.getString("time_to_collect");
                }
            }
        }
    }

    private static boolean isOrderInProgress(Order order) {
        // Reduces to placed && (not arrived || smart). An order that is not placed is never in
        // progress.
        return order.isPlaced() && (!order.isCustomerArrived() || (order.isCustomerArrived() && order.isSmartOrder()));
    }

    private static void checkIsSmartOrderRunning(Context context) {
        // Only smart orders whose location tracking the core module reports as started for this
        // order id get arrival-time text; the estimate is read back from stored preferences.
        if (currentOrder.isSmartOrder() && MenuCoreModule.get().isLocationTrackingStarted(currentOrder.getId())) {
            double arrivalTime = Preferences.getETAForSmartOrder(context, currentOrder.getId());
            updateETAData(arrivalTime);
        }
    }

    /**
     * Rewrites the latest header's title with the arrival time and its description with a curbside
     * or general message, and does nothing before any header exists. Math.round turns 74.6 into 75
     * minutes before StringUtils formats it.
     */
    public static void updateETAData(double arrivalTime) {
        if (headingTitle != null) {
            StringResourceParameter hoursMinutesParameter = new StringResourceParameter("time", StringUtils.getHoursMinutesFromMinutes(Math.round(arrivalTime)));
            headingTitle.setTitle(resources.getString("you_will_be_there", hoursMinutesParameter));
            headingTitle.setDescription(currentOrder.getOrderType() == OrderType.Type.CURBSIDE ? resources.getString("pull_into_curbside_spot") : resources.getString("see_you_soon"));
        }
    }
}
