/*
 * Builds the venue card of the order-status list. The card is a vertical layout holding a venue
 * summary, an optional map and one bottom row, all built in a static builder before the
 * RecyclerView holder exists. getView picks which children appear from the order's type, status
 * and arrival flags. getVenueDescription supplies the type-and-total line.
 * setAddressSimpleItemData turns the bottom row into a call link, a directions link, or hides it.
 * Each click handler logs an analytics event through the application context before it starts the
 * dialer or the map intent.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.map.MapVenueView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.menuwhite.views.molecules.venueviews.DefaultVenueView;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.OrderStatusChanger;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentStatus;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.resources.StringResourceManager;

class VenueInfoViewHolder extends ViewHolder {

    /**
     * Shared by all instances and filled once when the class loads; it supplies the dine_in, call,
     * directions and permission dialog strings by key.
     */
    private static StringResourceManager resources;

    static {
        resources = StringResourceManager.get();
    }

    /**
     * The whole view tree comes from the static getView because a constructor must call super
     * before any instance code can run.
     */
    VenueInfoViewHolder(Context context, Order order) {
        super(getView(context, order));
    }

    /**
     * The resolved orderType decides the canceled divider and the bottom row, while the map check
     * compares order.getOrderType() directly. Children are added as summary, optional map, then
     * bottom row, which is their top-to-bottom order on screen.
     */
    private static View getView(Context context, Order order) {
        final OrderType.Type orderType = OrderTypeEnum.getTypeByEnum(order.getOrderType()).getType();
        LinearLayout linearLayoutVenue = new LinearLayout(context);
        linearLayoutVenue.setOrientation(LinearLayout.VERTICAL);
        linearLayoutVenue.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        LinearLayout.LayoutParams layoutVenueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card fills the width, wraps its height, and only a top margin of margin_8 separates
        // it from the row above.
        layoutVenueParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
        linearLayoutVenue.setLayoutParams(layoutVenueParams);

        DefaultVenueView defaultVenueView = new DefaultVenueView(context);
        SimpleItemView statusAddressItem = new SimpleItemView(context, 2);

        defaultVenueView.setContentDescription(AccessibilityHandler.get().getCallback().getStatusVenueCell());
        defaultVenueView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusVenueNameLabel());
        defaultVenueView.setTitle(order.getVenueInfo().getName());
        defaultVenueView.setInfoText(getVenueDescription(context, order.getVenueInfo(), order));
        defaultVenueView.setInfoTextContentDescription(AccessibilityHandler.get().getCallback().getStatusVenueOrderTypeWithPriceLabel());
        // The creation time is formatted with the offset of the venue's timezone.
        defaultVenueView.setDescription(order.getCreatedAtFormatted(order.getVenueInfo().getTimezone().getOffset()));
        defaultVenueView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusVenueDateAndTimeLabel());
        defaultVenueView.setImageUrl(order.getVenueInfo().getImage().getThumbnailSmall());
        linearLayoutVenue.addView(defaultVenueView);

        // The map appears only for placed orders that are curbside with the customer not yet
        // arrived, or that are smart orders. For example, a placed curbside order shows the map
        // before arrival. Once isCustomerArrived is true the map is left out, and
        // shouldShowCallData switches the bottom row to a call link if the venue has a phone.
        if (((order.getOrderType() == OrderType.Type.CURBSIDE && !order.isCustomerArrived())
               || (order.isSmartOrder())) && order.isPlaced()) {
            MapVenueView mapVenueView = new MapVenueView(context);
            mapVenueView.setContentDescription(AccessibilityHandler.get().getCallback().getStatusMapCell());
            mapVenueView.setVenueInfo(order.getVenueInfo());
            linearLayoutVenue.addView(mapVenueView);
        }
        // A canceled order of any type except delivery gets divider style 3 on the summary view.
        if (order.getStatus() == OrderStatus.CANCELED && orderType != OrderType.Type.DELIVERY) {
            defaultVenueView.setDividerStyle(3);
        }
        setAddressSimpleItemData(context, statusAddressItem, order, orderType);
        linearLayoutVenue.addView(statusAddressItem);
        return linearLayoutVenue;
    }

    /**
     * Returns the type label, a space, the misc_bullet string, a space, and the total formatted
     * with the venue's currency and country settings. The five listed types use their
     * OrderTypeEnum name, and any other type, such as DINEIN, falls to the dine_in string.
     */
    private static String getVenueDescription( Context context, VenueInfo venueInfo, Order order) {
        String venueDescription;
        OrderType.Type type = OrderTypeEnum.getTypeByEnum(order.getOrderType()).getType();
        switch (type) {
            case TAKEOUT:
                venueDescription = OrderTypeEnum.TAKEOUT.getName();
                break;
            case CURBSIDE:
                venueDescription = OrderTypeEnum.CURBSIDE.getName();
                break;
            case DINEIN_QS:
                venueDescription = OrderTypeEnum.DINEIN_QS.getName();
                break;
            case DELIVERY:
                venueDescription = OrderTypeEnum.DELIVERY.getName();
                break;
            case FOODSPOT:
                venueDescription = OrderTypeEnum.FOODSPOT.getName();
                break;
            default:
                venueDescription = resources.getString("dine_in");
                break;
        }
        final String total = CurrencyUtils.getFormattedLocalizedCurrency(order.getTotal(), venueInfo.getCurrency(), venueInfo.getCountry().getCurrencySettings());
        return venueDescription + " " + context.getResources().getString(R.string.misc_bullet) + " " + total;
    }

    /**
     * A call row is used only when shouldShowCallData holds and the venue phone is non-empty.
     * Otherwise canceled or refunded orders hide the row, and all others get a directions row. So
     * a delivery order with an empty phone falls through to the hidden or directions branch.
     */
    private static void setAddressSimpleItemData(Context context, SimpleItemView statusAddressItem, Order order, OrderType.Type orderType) {
        statusAddressItem.setContentDescription(AccessibilityHandler.get().getCallback().getStatusVenueAddressCell());
        statusAddressItem.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusVenueAddressLabel());
        if (shouldShowCallData(order, orderType) && !TextUtils.isEmpty(order.getVenueInfo().getPhone())) {
            // The shown number is the country calling code and the phone joined by one space.
            statusAddressItem.setTitle(String.format("%s %s", order.getVenueInfo().getCountry().getCallingCode(), order.getVenueInfo().getPhone()));
            statusAddressItem.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
            statusAddressItem.setLinkText(resources.getString("call"));
            statusAddressItem.setLinkTextContentDescription(AccessibilityHandler.get().getCallback().getStatusPhoneCell());
            // When PHONE.checkSelfPermission returns true, the dialer is not opened. The handler
            // either requests the permission or, if shouldShowRequestPermissionRationale is false,
            // shows a dialog whose button opens this app's info screen. Both calls cast the
            // context to Activity, so this branch throws ClassCastException for a non-Activity
            // context.
            statusAddressItem.setOnClickListener(view -> {
                if (PermissionsActivity.Permissions.PHONE.checkSelfPermission(context)) {
                    if (PermissionsActivity.Permissions.PHONE.shouldShowRequestPermissionRationale((Activity) context)) {
                        PermissionsActivity.Permissions.PHONE.requestPermission((Activity) context);
                    } else {
                        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(context,
                                resources.getString("permissions_phone_title"),
                                resources.getString("permissions_phone_message"),
                                resources.getString("go_to_settings"),
                                view1 -> {
                                    MenuUtils.openAppInfo(context, context.getPackageName());
                                });
                    }
                } else {
                    ((AnalyticsCallback) context.getApplicationContext()).logEventData(new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.CALL_STORE)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(R.string.analytics_status))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.CALL_LINK.value(context))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(context, order.getVenueInfo()))
                            .build());

                    // The analytics event is logged first, and the application context must
                    // implement AnalyticsCallback or the cast throws. ACTION_DIAL only opens the
                    // dialer with the number filled in; no call is placed without the user.
                    final Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    // The tel URI uses the same calling code, space and phone as the row title.
                    phoneIntent.setData(Uri.parse("tel:" + order.getVenueInfo().getCountry().getCallingCode() + " " + order.getVenueInfo().getPhone()));
                    context.startActivity(phoneIntent);
                }
            });
        } else {
            // Canceled or refunded orders that fail the call check drop the row entirely rather
            // than offer directions.
            if(order.getStatus()== OrderStatus.CANCELED
                    || order.getPaymentStatus() == PaymentStatus.REFUNDED_FULLY
                    || order.getPaymentStatus() == PaymentStatus.REFUNDED_PARTIALLY) {
                statusAddressItem.setVisibility(View.GONE);
            } else {
                // The title is the address, a comma, the zip, a space, then the city.
                statusAddressItem.setTitle(String.format("%s, %s %s", order.getVenueInfo().getAddress(), order.getVenueInfo().getZip(), order.getVenueInfo().getCity()));
                statusAddressItem.setLinkText(resources.getString("directions"));
                statusAddressItem.setLinkTextContentDescription(AccessibilityHandler.get().getCallback().getStatusDirectionsCell());
                statusAddressItem.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
                // Logs a directions event, then sends a VIEW intent for a maps URL whose daddr
                // parameter is the venue latitude and longitude joined by a comma.
                statusAddressItem.setOnClickListener(view -> {
                    ((AnalyticsCallback) context.getApplicationContext()).logEventData(new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.STORE_DIRECTIONS)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(R.string.analytics_status))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.DIRECTIONS_LINK.value(context))
                            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(context, order.getVenueInfo()))
                            .build());

                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?&daddr=" + order.getVenueInfo().getLatitude()
                                    + "," + order.getVenueInfo().getLongitude())));
                });
            }
        }
        // Applied in every branch, including when the row is hidden.
        statusAddressItem.setDividerStyle(2);
    }

    /**
     * True for any delivery order, for a curbside or smart order once the customer has arrived, or
     * for a foodspot order the customer did not cancel. Because && binds tighter than ||, a smart
     * order counts only after arrival, and a takeout order that is neither smart nor foodspot
     * always gets false.
     */
    private static boolean shouldShowCallData(Order order, OrderType.Type orderType) {
        return orderType == OrderType.Type.DELIVERY ||
                (order.isCustomerArrived()
                        && (orderType == OrderType.Type.CURBSIDE || order.isSmartOrder()))
                        || foodspotNotCanceledByCustomer(order, orderType);
    }

    private static boolean foodspotNotCanceledByCustomer(Order order, OrderType.Type orderType) {
        // Only a cancellation whose changer is CUSTOMER excludes a foodspot order. A foodspot
        // order that is not canceled, or canceled by any other changer, returns true.
        return orderType == OrderType.Type.FOODSPOT && (order.getStatus() != OrderStatus.CANCELED || order.getStatusChangedBy() != OrderStatusChanger.CUSTOMER);
    }

    @Override
    public void updateUI(Object orderObject) {

    }
}
