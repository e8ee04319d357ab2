/*
 * Request body that starts a payment. It bundles a venue id, payment info and order info, with
 * device info optionally added, under snake_case keys.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.models.OrderInfo;
import com.dorrifen.sdk.models.PaymentInfo;

public class PaymentInitRequestBody extends RequestBody {

    @SerializedName("venue_id")
    private int venueId;
    @SerializedName("payment_info")
    private PaymentInfo paymentInfo;
    @SerializedName("order_info")
    private OrderInfo orderInfo;
    @SerializedName("device_info")
    private DeviceInfo deviceInfo;


    /**
     * Leaves deviceInfo null; use the four-argument form or setDeviceInfo to include it.
     */
    public PaymentInitRequestBody(int venueId, PaymentInfo paymentInfo, OrderInfo orderInfo) {
        this.venueId = venueId;
        this.paymentInfo = paymentInfo;
        this.orderInfo = orderInfo;
    }

    /**
     * Same as the three-argument constructor, but also stores device info.
     */
    public PaymentInitRequestBody(int venueId, PaymentInfo paymentInfo, OrderInfo orderInfo, DeviceInfo deviceInfo) {
        this.venueId = venueId;
        this.paymentInfo = paymentInfo;
        this.orderInfo = orderInfo;
        this.deviceInfo = deviceInfo;
    }

    public int getVenueId() {
        return venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Lets device info be attached after construction, for example to a body created with the
     * three-argument constructor.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
