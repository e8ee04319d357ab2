/*
 * Builds the colored header at the top of a delivery order's status screen: a heading with a
 * time-based title and a status line, then a subheading with the customer's name and the order
 * code. The order's isPlaced flag drives three choices together: the background (a two-color
 * gradient or a solid success color), the title wording and the description. Times are shown in
 * the venue's timezone by applying its offset to the delivery time before formatting. Everything
 * is built once in the constructor through the static helpers.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusSubheadingView;
import com.dorrifen.sdk.models.CustomerAccountInfo;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

class DeliveryDataViewHolder extends ViewHolder{

    private static final StringResourceManager resources = StringResourceManager.get();

    /**
     * The header view has to exist before super runs, so it comes from a static builder.
     */
    DeliveryDataViewHolder(Context context, Order order, int additionalHeaderHeight, int  statusBarHeight){super(getView(context, order, additionalHeaderHeight, statusBarHeight));}

    /**
     * Does nothing with data; the header shows the order only as it was when the holder was
     * constructed.
     */
    @Override
    public void updateUI(Object data) {

    }

    private static View getView(Context context, Order order, int additionalHeaderHeight, int  statusBarHeight){
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout viewRoot = new LinearLayout(context);
        viewRoot.setOrientation(LinearLayout.VERTICAL);
        viewRoot.setLayoutParams(layoutParams);
        viewRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A placed order gets the pending gradient; any other state gets the solid success color.
        viewRoot.setBackground(order.isPlaced() ? getPendingHeader(context) : getSuccessHeader(context));
        
        StatusHeadingView statusHeadingView = new StatusHeadingView(context);
        StatusSubheadingView statusSubheadingView = new StatusSubheadingView(context);
        statusSubheadingView.setVisibility(View.VISIBLE);
        
        statusHeadingView.setTitle(getDeliveryTitle(order));
        statusHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());
        CustomerAccountInfo customerAccountInfo = order.getCustomerAccountInfo();
        statusHeadingView.setDescription(getTitleDescription(order));
        statusHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());
        // The customer's first and last names are joined by one space; customerAccountInfo must be
        // non-null here.
        statusSubheadingView.setTitle(String.format("%s %s", customerAccountInfo.getFirstname(), customerAccountInfo.getLastName()));
        
        // The order code fills the order_code placeholder of the order_number string.
        statusSubheadingView.setDescription(resources.getString("order_number", new StringResourceParameter("order_code", order.getCode())));
        statusSubheadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingTitleLabel());
        statusSubheadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingDescriptionLabel());
        // The heading text is pushed down by both heights together. For example, a 56 px extra
        // header plus a 24 px status bar gives 80 px of top padding, while the other sides keep
        // their current padding.
        int topPadding = additionalHeaderHeight + statusBarHeight;
        statusHeadingView.setPadding(statusHeadingView.getPaddingLeft(), topPadding, statusHeadingView.getPaddingRight(), statusHeadingView.getPaddingBottom());
        
        viewRoot.addView(statusHeadingView);
        viewRoot.addView(statusSubheadingView);

        return viewRoot;
        
    }
    
    /**
     * Linear gradient from bottom-left to top-right between the two process colors, used while the
     * order is placed.
     */
    private static GradientDrawable getPendingHeader(Context context){
        
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(new int[]{ResourceManager.getSystemProcess1(context), ResourceManager.getSystemProcess2(context)});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        
        return gradientDrawable;
    }
    
    /**
     * Plain rectangle filled with the system success color, used once the order is no longer
     * placed.
     */
    private static GradientDrawable getSuccessHeader(Context context){
        
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceManager.getSystemSuccess(context));
        
        return gradientDrawable;
    }
    
    /**
     * Placed orders take the dated wording from getOrderTimeTitle. Other orders get the on-the-way
     * text, using the "around" variant when delivery is asap, with the venue-local delivery time
     * in the time placeholder.
     */
    private static String getDeliveryTitle(Order order){
        
        return order.isPlaced() ? getOrderTimeTitle(order)
                :
                order.getOrderTypeProperties().isDeliveryAsap()? 
                        resources.getString("delivery_for_around_time_on_the_way", new StringResourceParameter("time", order.getDeliveryAtFormated(order.getVenueInfo().getTimezone().getOffset())))
                        : resources.getString("delivery_for_time_on_the_way", new StringResourceParameter("time", order.getDeliveryAtFormated(order.getVenueInfo().getTimezone().getOffset())));
    }
    
    /**
     * Shifts the delivery time by the venue's timezone offset and formats it as the date part of
     * the header; isThisDay is passed straight through to DateUtils.
     */
    private static String createTimeForAsap(Order order, boolean isThisDay){
        return DateUtils.formatStatusOrderingInAdvanceHeader(DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), order.getDeliveryAt()), isThisDay);
    }
    
    /**
     * Shifts the delivery time into the venue's timezone, then fills the date and time
     * placeholders; the time uses the device locale's short time style.
     */
    private static String getOrderTimeTitle(Order order){
        
        final Calendar cal = Calendar.getInstance();
        cal.setTime(order.getDeliveryAt());
        Date dateWHOffset = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), cal.getTime());
        String title;
        // Asap orders always pass true for the date part and use a single key, so no day
        // comparison is made.
        if(order.getOrderTypeProperties().isDeliveryAsap()){
            title = resources.getString("delivery_placed_asap", new StringResourceParameter("date", createTimeForAsap(order, true)), 
                                                                       new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(dateWHOffset)));
        } else {
            // Scheduled orders compare now with the shifted time, and the result picks both the
            // key (today or dated) and the isThisDay flag for the date text.
            boolean currentDay = DateUtils.compareDates(Calendar.getInstance().getTime(), dateWHOffset);
            title = resources.getString(currentDay ? "delivery_placed_today_schedueld" : "delivery_placed_today_date_schedueld", 
                                                                                                        new StringResourceParameter("date", createTimeForAsap(order, currentDay)), 
                                                                                                        new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(dateWHOffset)));
        }


        return title;
    }
    
    /**
     * Placed orders show the placed-status description; any other state shows the
     * courier-collected text.
     */
    private static String getTitleDescription(Order order){
       
       return order.isPlaced() ? resources.getString("delivery_order_placed_status_description")
                               : resources.getString("courier_collected_delivery");
    }
}
