/*
 * Shared base for order screen view models: it keeps the core module, order helper, string
 * resources and analytics callback. It exposes progress, response error, menu navigation,
 * closed-spot and notification link streams as read-only LiveData, backed by protected mutable
 * fields that subclasses can post to. Its protected helpers read the core module afresh on each
 * call to decide cash handling, format pickup time text in the venue's timezone, find a cart
 * discount and choose whether to show a map. Nothing in this class posts to the streams or caches
 * a result.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.data.NotificationLinkData;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.sdk.models.AvailablePaymentMethod;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class BaseOrderViewModel extends AndroidViewModel {
    protected MenuCoreModule coreModule;
    protected final OrderHelper helper;
    protected final StringResourceManager resources;
    protected final AnalyticsCallback analyticsCallback;

    protected final MutableLiveData<Boolean> _progressVisibility = new MutableLiveData<>();
    protected final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    protected final SingleLiveEvent _goToMenuScreen = new SingleLiveEvent();
    protected final SingleLiveEvent _showFoodspotClosedMessage = new SingleLiveEvent();
    protected final MutableLiveData<NotificationLinkData> _notificationLinkData = new MutableLiveData<>();

    /**
     * Each public field aliases its mutable counterpart, so a value posted to the underscore field
     * reaches observers of the public one.
     */
    public final LiveData goToMenuScreen = _goToMenuScreen;
    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<Boolean> progressVisibility = _progressVisibility;
    public final LiveData showFoodspotClosedMessage = _showFoodspotClosedMessage;
    public final LiveData<NotificationLinkData> notificationLinkData = _notificationLinkData;

    public BaseOrderViewModel(@NonNull Application application, MenuCoreModule _module, OrderHelper _helper,
                              StringResourceManager _stringResourceManager, AnalyticsCallback logEventData) {
        super(application);
        coreModule = _module;
        helper = _helper;
        resources = _stringResourceManager;
        analyticsCallback = logEventData;
    }

    /**
     * True only when the preselected method is CASH_PAYMENT and some venue entry of the same type
     * has properties with waitUntilPaid set; for example, preselected cash with a venue cash entry
     * whose properties are null gives false.
     */
    protected boolean isCashEnabledAndAcceptingOrdersThatAreNotPaid() {

        PaymentMethod preselectedPaymentMethod = coreModule.getPreselectedPaymentMethod();

        // The venue is read before the null check and dereferenced below, so whenever a method is
        // preselected there must be a current venue with a non-null payment method list.
        Venue venue = coreModule.getCurrentVenue();

        if (preselectedPaymentMethod == null)
            return false;

        for (AvailablePaymentMethod paymentMethod : venue.getAvailablePaymentMethods()) {

            if (paymentMethod.getPaymentMethodType() == preselectedPaymentMethod.getPaymentMethodType()) {

                // Missing properties count as not waiting.
                boolean waitUntilPaid = paymentMethod.getProperties() != null && paymentMethod.getProperties().isWaitUntilPaid();

                // cash payment whose venue settings wait until the order is paid
                if (preselectedPaymentMethod.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT && waitUntilPaid) {
                    return true;
                }
            }
        }

        return false;
    }

    protected String getFoodspotNotificationLinkText(PickupTime pickupTime) {
        // Shifts the pickup date by the venue timezone offset before formatting, so pickupTime,
        // the current venue and its timezone must be non-null.
        Date date = DateUtils.getDateWithTimezone(coreModule.getCurrentVenue().getTimezone().getOffset(), pickupTime.getDate());
        return resources.getString("foodspot_deadline_time", new StringResourceParameter("time", DateUtils.dateToTimeString(date)));
    }

    /**
     * Only returns text. A pickup time with a date yields order_type_for with the formatted
     * venue-local time; otherwise in_about_with_order_type uses the venue's pickup time, so a
     * value of 15 fills number_of_minutes with "15".
     */
    protected String setNotificationLinkBodyText(final String orderTypeDescription, PickupTime pickupTime) {
        if (pickupTime != null && pickupTime.getDate() != null) {
            return resources.getString("order_type_for",
                    new StringResourceParameter("order_type", orderTypeDescription),
                    new StringResourceParameter("time", DateUtils.dateToTimeString(pickupTime.getDateWithTimezone(coreModule.getCurrentVenue().getTimezone().getOffset()))));
        } else {
            return resources.getString("in_about_with_order_type",
                    new StringResourceParameter("order_type", orderTypeDescription),
                    new StringResourceParameter("number_of_minutes", String.valueOf(coreModule.getCurrentVenue().getPickupTime())));
        }
    }

    /**
     * Returns the first DiscountItem in cart order, or null when the cart is null, empty or holds
     * none; later discounts are ignored.
     */
    protected DiscountItem getDiscountInCart() {
        DiscountItem discount = null;

        List<ItemInterface> cart = coreModule.getCart();
        if (cart != null && !cart.isEmpty()) {
            for (ItemInterface product : cart) {
                if (product instanceof DiscountItem) {
                    discount = (DiscountItem) product;
                    break;
                }
            }
        }

        return discount;
    }

    /**
     * With no current order type, type stays null and every comparison fails, so the result is
     * false; only DINEIN_QS, TAKEOUT and CURBSIDE give true.
     */
    protected boolean shouldShowMap() {

        OrderType.Type type = null;

        if (coreModule.getCurrentOrderType() != null) {
            type = coreModule.getCurrentOrderType().getType();
        }

        return (type == OrderType.Type.DINEIN_QS
                || type == OrderType.Type.TAKEOUT
                || type == OrderType.Type.CURBSIDE);
    }
}
