/*
 * Renders one notification banner (an optional icon plus body text inside a padded, elevated
 * wrapper) and decides which ordering message, if any, to show for a venue and order type. Each
 * showNotification overload checks an ordered list of conditions built from its arguments and from
 * shared MenuCoreModule state. It writes the string for the first matching key through
 * setNotificationBodyText and reports the outcome as a boolean. setNotificationBodyText also makes
 * the inner layout visible, so callers that only set text still get a visible banner; the layout
 * is hidden only by explicit GONE calls. The other setters adjust padding, background shape and
 * accessibility text after inflation.
 */
package com.dorrifen.menuwhite.views.molecules.notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.models.ItemValid;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Date;

public class NotificationItemView extends LinearLayout {
    private ConstraintLayout notificationItemLayout;
    private MenuTextView notificationTextBody;
    private ConstraintLayout notificationWrapper;
    private MenuImageView notificationIcon;
    /**
     * Both helpers are fetched once when the view is built. Every message below is resolved by key
     * through resources, and the FOODSPOT and closed-venue checks also read the current venue,
     * pickup time and advance-ordering date from coreModule.
     */
    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here. They also run before each constructor's initView() call, which reads this value for
     * the wrapper elevation.
     */
    private float elevationLevel = getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level);

    public NotificationItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public NotificationItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NotificationItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout with this view as parent, caches the four child views, then styles them.
     * This view gets the default-colour background, the wrapper gets the notification background,
     * and the text and icon tint get the light font colour. Every constructor calls it, so the
     * cached fields are set before any public method runs.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.notification_item_view, this);

        notificationItemLayout = view.findViewById(R.id.layout_notification_item);
        notificationTextBody = view.findViewById(R.id.notification_text_body);
        notificationWrapper = view.findViewById(R.id.notification_wraper);
        notificationIcon = view.findViewById(R.id.notification_icon);
        setBackground(getGradientDrawable());
        notificationWrapper.setBackground(ResourceManager.getBackgroundNotificationItemView(getContext()));
        notificationTextBody.setTextColor(ResourceManager.getLightFontColor(getContext()));
        notificationIcon.setColorFilter(ResourceManager.getLightFontColor(getContext()));
        // Elevation draws its shadow from the view outline, which is why the custom
        // OutlineProvider is installed right after it.
        notificationWrapper.setElevation(elevationLevel);
        notificationWrapper.setOutlineProvider(new OutlineProvider(getContext()));
    }

    /**
     * Showing the icon also forces the inner layout visible. Hiding it leaves the layout's
     * visibility unchanged, so a banner with text stays shown without its icon.
     */
    public void setNotificationIconVisibility(boolean icon) {
        if (icon) {
            notificationItemLayout.setVisibility(VISIBLE);
        }
        notificationIcon.setVisibility(icon ? VISIBLE : GONE);
    }

    public MenuImageView getNotificationIcon() {
        return notificationIcon;
    }

    /**
     * true installs a fresh default-colour drawable, the same kind initView sets. false clears
     * only this view's background to transparent and leaves the wrapper's own background in place.
     */
    public void setBackgroundGradiented(boolean gradient) {
        if (gradient) {
            setBackground(getGradientDrawable());
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Replaces the wrapper background with the notification background after setting its corner
     * radius to 0, giving square corners. The drawable returned by ResourceManager is modified
     * directly.
     */
    public void setBackgroundRectangle() {
        GradientDrawable drawable = ResourceManager.getBackgroundNotificationItemView(getContext());
        drawable.setCornerRadius(0);
        notificationWrapper.setBackground(drawable);
    }

    /**
     * These values become start and end padding of the inner layout, not layout margins; top and
     * bottom padding are kept. Because the padding is relative, start maps to the right edge in
     * right-to-left layouts.
     */
    public void setSideMargins(int leftMargin, int rightMargin) {
        notificationItemLayout.setPaddingRelative(leftMargin,notificationItemLayout.getPaddingTop(),rightMargin,notificationItemLayout.getPaddingBottom());
    }

    /**
     * Changes only the wrapper's start padding and reapplies its other three sides unchanged.
     */
    public void setWrapperStartMargin(int margin) {
        notificationWrapper.setPaddingRelative(margin,notificationWrapper.getPaddingTop(),notificationWrapper.getPaddingEnd(),notificationWrapper.getPaddingBottom());
    }

    /**
     * Sets only the inner layout's bottom padding; start, top and end are read back and reapplied.
     */
    public void setBottomMargin(int margin) {
        notificationItemLayout.setPaddingRelative(notificationItemLayout.getPaddingStart(),notificationItemLayout.getPaddingTop(),notificationItemLayout.getPaddingEnd(),margin);
    }

    /**
     * No shape or radius is set, so this fills an unrounded rectangle in the default background
     * colour. A new instance is built on every call.
     */
    private Drawable getGradientDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ResourceManager.getBackgroundDefault(getContext()));
        return shape;
    }

    /**
     * value must be non-null because isEmpty() is called on it. A non-empty string makes the inner
     * layout visible. An empty string clears the text but does not hide the layout, so a
     * previously shown banner stays visible and blank.
     */
    public void setNotificationBodyText(String value) {
        if (!value.isEmpty()) {
            notificationItemLayout.setVisibility(VISIBLE);
        }
        notificationTextBody.setText(value);
    }

    public void setTextContentDescription(String value) {
        notificationTextBody.setContentDescription(value);
    }

    /**
     * Visibility is set first so both message branches show; only a served, enabled item at an
     * open venue hides it. Example: open venue with a served but disabled item falls to the else
     * branch and shows item_not_available. A closed venue shows currently_closed whatever the
     * item.
     */
    public void showNotificationExclusiveToDineIn(Venue currentVenue, Item item) {
        notificationItemLayout.setVisibility(VISIBLE);

        if(!currentVenue.isOpen()) {
            setNotificationBodyText(resources.getString("currently_closed"));
        } else if(item.isServed() && !item.isDisabled()) {
            notificationItemLayout.setVisibility(GONE);
        } else {
            setNotificationBodyText(resources.getString("item_not_available"));
        }
    }

    /**
     * Returns the inner layout, not this view, so callers can change the banner's visibility or
     * padding directly.
     */
    public ConstraintLayout getRoot() {
        return notificationItemLayout;
    }

    /**
     * Stops at the first matching condition, so reordering branches changes which message wins. A
     * match makes the inner layout visible, sets a message and returns true, except the two
     * foodspot deadline messages, which return false. When nothing matches, including a FOODSPOT
     * order whose inner checks all fail, the layout is hidden and false is returned. A null
     * isDeliveryOpen counts as not closed.
     */
    public boolean showNotification(Venue storeHours, boolean referringFromItemDetails, Boolean isDeliveryOpen,
                                    OrderType value, boolean scheduleOrderDisabledWhenClosed,
                                    boolean isFoodspotOpenForTimeInterval,
                                    boolean isDeliveryDriversAvailable,
                                    boolean isOrderInAdvanceAllowed) {

        // True for DINEIN_QS, TAKEOUT, CURBSIDE and FOODSPOT, false for any other type or a null
        // value. Every FOODSPOT order that gets past the first two checks is taken by the
        // dedicated branch below. So wherever this flag is read later, it is true only for the
        // other three types.
        boolean isDineInQsDineInTableTakeout = value != null && (
                value.getType() == OrderType.Type.DINEIN_QS || value.getType() == OrderType.Type.TAKEOUT ||
                value.getType() == OrderType.Type.CURBSIDE || value.getType() == OrderType.Type.FOODSPOT);

        // Highest priority: when this argument is true, the drivers-unavailable message is shown
        // ahead of every open or closed check.
        if (isDeliveryDriversAvailable) {
            notificationItemLayout.setVisibility(VISIBLE);
            setNotificationBodyText(resources.getString("snack_bar_delivery_promise_drivers_unavailable"));

            return true;

        } else if ((isDeliveryOpen != null && !isDeliveryOpen) &&
                (!storeHours.isAvailableOrderingInAdvance())) {
            // Delivery is explicitly closed (Boolean.FALSE) and the venue does not take advance
            // orders. Shows the delivery-closed template, with two nested strings filling its
            // placeholders.
            notificationItemLayout.setVisibility(VISIBLE);
            setNotificationBodyText(resources.getString(
                    "delivery_closed_message",
                    new StringResourceParameter("delivery_closed",
                            resources.getString("delivery_closed")),
                    new StringResourceParameter("too_late_to_order",
                            resources.getString("too_late_to_order"))));
            return true;

        } else if (value != null && value.getType() == OrderType.Type.FOODSPOT) {
            // FOODSPOT orders are settled entirely inside this block. Advance-ordering
            // availability is read here from coreModule's current venue rather than from
            // storeHours. If no inner case matches, control reaches the end of the method and the
            // banner is hidden.
            if(!isFoodspotOpenForTimeInterval && !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
                notificationItemLayout.setVisibility(VISIBLE);
                setNotificationBodyText(resources.getString(
                        "foodspot_closed_message",
                        new StringResourceParameter("foodspot_closed",
                                resources.getString("foodspot_closed")),
                        new StringResourceParameter("too_late_to_order",
                                resources.getString("too_late_to_order"))));
                return true;
            } else if(!storeHours.isOpen() && !storeHours.isWillOpen() && !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
                // Reached when the foodspot interval is open but the venue is closed with no
                // upcoming opening and no advance ordering. Shows the same closed message as the
                // case above.
                notificationItemLayout.setVisibility(VISIBLE);
                setNotificationBodyText(resources.getString(
                        "foodspot_closed_message",
                        new StringResourceParameter("foodspot_closed",
                                resources.getString("foodspot_closed")),
                        new StringResourceParameter("too_late_to_order",
                                resources.getString("too_late_to_order"))));
                return true;
            } else if(!storeHours.isOpen() && coreModule.getOrderingAdvanceDate() == null && isOrderInAdvanceAllowed) {
                // Venue is closed, no advance date is chosen yet in coreModule, and the caller
                // allows advance ordering: prompts the user to order in advance.
                notificationItemLayout.setVisibility(VISIBLE);
                setNotificationBodyText(resources.getString("closed_order_in_advance"));
                return true;
            } else if (!storeHours.isOpen() && storeHours.isWillOpen()) {
                // Closed but opening later: shown only when a pickup time is selected; otherwise
                // this branch ends without returning and the banner is hidden at the end. The time
                // shown is the selected pickup date converted with the venue timezone offset and
                // formatted as a time string. It returns false even though the banner is visible.
                if (coreModule.getPickupTimeSelected() != null) {
                    notificationItemLayout.setVisibility(VISIBLE);
                    Date nextOpenDate = DateUtils.getDateWithTimezone(storeHours.getTimezone().getOffset(),
                            coreModule.getPickupTimeSelected().getDate());
                    setNotificationBodyText(resources.getString(
                            "foodspot_deadline_time",
                            new StringResourceParameter("time",
                                    DateUtils.dateToTimeString(nextOpenDate))));
                    return false;
                }
            } else if (storeHours.isOpen() &&  coreModule.getOrderingAdvanceDate() == null &&
                    storeHours.isAvailableOrderingInAdvance() && !coreModule.isFoodspotOpen() && isOrderInAdvanceAllowed) {
                // Open venue whose foodspot is not open per coreModule and with no advance date
                // yet: shows the same advance-ordering prompt as the closed case.
                notificationItemLayout.setVisibility(VISIBLE);
                setNotificationBodyText(resources.getString("closed_order_in_advance"));
                return true;
            } else if(storeHours.isOpen() && coreModule.getPickupTimeSelected() != null) {
                // Open venue with a selected pickup time: same deadline message and false return
                // as the closed-but-opening case.
                notificationItemLayout.setVisibility(VISIBLE);
                Date nextOpenDate = DateUtils.getDateWithTimezone(storeHours.getTimezone().getOffset(),
                        coreModule.getPickupTimeSelected().getDate());
                setNotificationBodyText(resources.getString(
                        "foodspot_deadline_time",
                        new StringResourceParameter("time",
                                DateUtils.dateToTimeString(nextOpenDate))));
                return false;
            }
        } else if (!storeHours.isOpen() && !storeHours.isWillOpen() && !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
            // From here on the order type is never FOODSPOT. Venue closed with no upcoming opening
            // and no advance ordering: currently_closed.
            notificationItemLayout.setVisibility(VISIBLE);
            setNotificationBodyText(resources.getString("currently_closed"));
            return true;
        } else if (storeHours.isOpen() &&  coreModule.getOrderingAdvanceDate() == null &&
                storeHours.isAvailableOrderingInAdvance() && isDeliveryOpen != null && !isDeliveryOpen && !scheduleOrderDisabledWhenClosed && isOrderInAdvanceAllowed) {
                // Open venue with delivery explicitly closed, advance ordering available and
                // allowed, scheduled ordering not disabled, and no advance date yet: offers
                // delivery in advance.
                notificationItemLayout.setVisibility(View.VISIBLE);
                setNotificationBodyText(resources.getString("delivery_closed_order_in_advance"));
                return true;
        } else if (!storeHours.isOpen() && storeHours.isWillOpen() && !isDineInQsDineInTableTakeout &&
                !scheduleOrderDisabledWhenClosed && !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
            // Closed but opening later, for types outside the flag (including a null type):
            // currently_closed, unless scheduled ordering is disabled or advance ordering exists.
            // Example: a TAKEOUT order at a closed venue that opens later skips this because the
            // flag is true. It then reaches the closed_order_in_advance check when
            // isOrderInAdvanceAllowed is set and no advance date exists.
            notificationItemLayout.setVisibility(VISIBLE);
            setNotificationBodyText(resources.getString("currently_closed"));
            return true;
        } else if (storeHours.isOpen() && referringFromItemDetails && isDineInQsDineInTableTakeout &&
                !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
            // Open venue, flag true, reached from item details, and no advance ordering:
            // closing-time message.
            notificationItemLayout.setVisibility(View.VISIBLE);
            setNotificationBodyText(resources.getString("it_is_closing_time_message"));
            return true;
        } else if (!storeHours.isOpen() && coreModule.getOrderingAdvanceDate() == null && isOrderInAdvanceAllowed) {
            // Any remaining closed venue with no chosen advance date, when the caller allows
            // advance ordering.
            notificationItemLayout.setVisibility(VISIBLE);
            setNotificationBodyText(resources.getString("closed_order_in_advance"));
            return true;
        } else if (storeHours.isOrderingDisabled()) {
            // Ordering-disabled is checked last, so any earlier match shows its own message
            // instead, even when ordering is off.
            notificationItemLayout.setVisibility(VISIBLE);
            setNotificationBodyText(resources.getString("temp_offline_snack"));
            return true;
        }

        // Explicitly hides the banner so a message left from an earlier call does not linger.
        notificationItemLayout.setVisibility(GONE);
        return false;
    }

    /**
     * Chooses the message from a precomputed ItemValid result. Matched cases never set visibility
     * themselves; setNotificationBodyText shows the layout for non-empty strings. venueValidResult
     * must be non-null if the first three checks fail, since switching on a null enum throws
     * NullPointerException.
     */
    public boolean showNotification(Boolean isDeliveryOpen, ItemValid venueValidResult,
                                    boolean scheduleOrderDisabledWhenClosed,
                                    boolean isDeliveryDriversAvailable) {
        if (isDeliveryDriversAvailable) {
            setNotificationBodyText(resources.getString("snack_bar_delivery_promise_drivers_unavailable"));
            return true;
        } else if ((isDeliveryOpen != null && !isDeliveryOpen) && !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
            setNotificationBodyText(resources.getString(
                    "delivery_closed_message",
                    new StringResourceParameter("delivery_closed",
                            resources.getString("delivery_closed")),
                    new StringResourceParameter("too_late_to_order",
                            resources.getString("too_late_to_order"))));
            return true;
        } else if(venueValidResult == ItemValid.VENUE_IS_CLOSED && !scheduleOrderDisabledWhenClosed && !coreModule.getCurrentVenue().isAvailableOrderingInAdvance()) {
            setNotificationBodyText(resources.getString("currently_closed"));
            return true;
        } else {
            switch (venueValidResult) {
                case WRONG_SELECTED_PICKUP_TIME: {
                    setNotificationBodyText(resources.getString("unavailable_for_selected_time"));
                    return true;
                }
                case VENUE_IS_CLOSING_SOON: {
                    setNotificationBodyText(resources.getString("it_is_closing_time_message"));
                    return true;
                }
                case ORDERING_DISABLED: {
                    setNotificationBodyText(resources.getString("temp_offline_snack"));
                    return true;
                }
                // Four item-level reasons share one message.
                case ITEM_DISABLED:
                case ITEM_IS_NOT_SERVED:
                case NOT_ALLOWED_FOR_TAKEOUT:
                case NOT_ALLOWED_FOR_DINE: {
                    setNotificationBodyText(resources.getString("item_not_available"));
                    return true;
                }
                case FOODSPOT_IS_CLOSED: {
                    setNotificationBodyText(resources.getString(
                            "foodspot_closed_message",
                            new StringResourceParameter("foodspot_closed",
                                    resources.getString("foodspot_closed")),
                            new StringResourceParameter("too_late_to_order",
                                    resources.getString("too_late_to_order"))));
                    return true;
                }
                // Any value not listed above hides the inner layout and returns false.
                default: {
                    notificationItemLayout.setVisibility(GONE);
                    return false;
                }
            }
        }
    }

    /**
     * Only VISIBLE counts; both INVISIBLE and GONE return false.
     */
    public boolean isNotificationItemLayoutVisible() {
        return notificationItemLayout.getVisibility() == View.VISIBLE;
    }
}
