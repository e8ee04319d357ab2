/*
 * Builds the colored header for a foodspot order's status screen: a heading with a time-based
 * title and a status line, then a subheading with the customer's name and the order code. The
 * isPlaced flag picks the background (gradient or solid), the title and the description together.
 * The title has no asap branch and always uses the scheduled wording. Times are shifted into the
 * venue's timezone by its offset before they are formatted.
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

class FoodspotDataViewHolder extends ViewHolder{

    private static StringResourceManager resources = StringResourceManager.get();
    
    /**
     * The header is built by a static method so that it can be passed to super.
     */
    FoodspotDataViewHolder(Context context, Order order, int additionalHeaderHeight, int  statusBarHeight){super(getView(context, order, additionalHeaderHeight, statusBarHeight));}

    /**
     * Does nothing with data; the header is fixed at construction.
     */
    @Override
    public void updateUI(Object data) {

    }

    private static View getView(Context context, Order order, int additionalHeaderHeight, int  statusBarHeight){
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout viewRoot = new LinearLayout(context);
        viewRoot.setOrientation(LinearLayout.VERTICAL);
        viewRoot.setLayoutParams(layoutParams);
        // A placed order gets the pending gradient; any other state gets the solid success color.
        viewRoot.setBackground(order.isPlaced() ? getPendingHeader(context) : getSuccessHeader(context));

        StatusHeadingView statusHeadingView = new StatusHeadingView(context);
        StatusSubheadingView statusSubheadingView = new StatusSubheadingView(context);
        statusSubheadingView.setVisibility(View.VISIBLE);

        statusHeadingView.setTitle(getTitle(order));
        statusHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());
        statusHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());
        CustomerAccountInfo customerAccountInfo = order.getCustomerAccountInfo();
        statusHeadingView.setDescription(getTitleDescription(order));

        // The customer's first and last names are joined by one space; customerAccountInfo must be
        // non-null.
        statusSubheadingView.setTitle(String.format("%s %s", customerAccountInfo.getFirstname(), customerAccountInfo.getLastName()));

        // The order code fills the order_code placeholder of the order_number string.
        statusSubheadingView.setDescription(resources.getString("order_number", new StringResourceParameter("order_code", order.getCode())));
        statusSubheadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingTitleLabel());
        statusSubheadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingDescriptionLabel());
        // For example, a 56 px extra header and a 24 px status bar give 80 px of top padding on
        // the heading; the other sides are unchanged.
        int topPadding = additionalHeaderHeight + statusBarHeight;
        statusHeadingView.setPadding(statusHeadingView.getPaddingLeft(), topPadding, statusHeadingView.getPaddingRight(), statusHeadingView.getPaddingBottom());

        viewRoot.addView(statusHeadingView);
        viewRoot.addView(statusSubheadingView);

        return viewRoot;

    }

    /**
     * Bottom-left to top-right linear gradient between the two process colors, shown while the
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
     * Solid rectangle in the system success color, shown once the order is no longer placed.
     */
    private static GradientDrawable getSuccessHeader(Context context){

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceManager.getSystemSuccess(context));

        return gradientDrawable;
    }

    /**
     * Placed orders take the dated title from getOrderTimeTitle; other orders get the foodspot
     * on-the-way text with the venue-local delivery time in its time placeholder.
     */
    private static String getTitle(Order order){

        StringResourceParameter time = new StringResourceParameter("time", order.getDeliveryAtFormated(order.getVenueInfo().getTimezone().getOffset()));

        return order.isPlaced() ? getOrderTimeTitle(order)
                :
                resources.getString("foodspot_for_time_on_the_way", time);
    }

    /**
     * Formats the venue-shifted delivery time as the date part of the title; isThisDay is passed
     * straight to DateUtils.
     */
    private static String createTimeForAsap(Order order, boolean isThisDay){
        return DateUtils.formatStatusOrderingInAdvanceHeader(DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), order.getDeliveryAt()), isThisDay);
    }

    /**
     * Shifts the delivery time into the venue's timezone, then fills the date and time
     * placeholders.
     */
    private static String getOrderTimeTitle(Order order){

        final Calendar cal = Calendar.getInstance();
        cal.setTime(order.getDeliveryAt());
        Date dateWHOffset = DateUtils.getDateWithTimezone(order.getVenueInfo().getTimezone().getOffset(), cal.getTime());
        String title;
        // When compareDates reports the same day as now, the today key is chosen and true goes to
        // the date formatter; otherwise the dated key is chosen with false. The time uses the
        // device locale's short style.
        boolean currentDay = DateUtils.compareDates(Calendar.getInstance().getTime(), dateWHOffset);
        title = resources.getString(currentDay ? "foodspot_placed_today_schedueld" : "foodspot_placed_today_date_schedueld",
                new StringResourceParameter("date", createTimeForAsap(order, currentDay)),
                new StringResourceParameter("time", DateFormat.getTimeInstance(DateFormat.SHORT).format(dateWHOffset)));

        return title;
    }

    /**
     * Placed orders show the placed-status description; any other state shows the
     * courier-collected text, the same keys the delivery header uses.
     */
    private static String getTitleDescription(Order order){

        return order.isPlaced() ? resources.getString("delivery_order_placed_status_description")
                : resources.getString("courier_collected_delivery");
    }
}
