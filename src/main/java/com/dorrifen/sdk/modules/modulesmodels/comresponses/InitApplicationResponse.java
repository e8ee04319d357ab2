/*
 * Gathers an application's startup payload: brand, allowed order types, payment methods, country
 * and payment processors. It extends BaseDataResponse rather than BaseResponse. Every getter reads
 * from the inherited data object and never from this instance's own fields. Arrays and the list
 * are returned as held, without copying.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.Country;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentProcessor;

import java.util.List;

public class InitApplicationResponse extends BaseDataResponse<InitApplicationResponse> {

    private Brand brand;

    /**
     * Parsed from "order_types" as an array of OrderType.Type values.
     */
    @SerializedName("order_types")
    private OrderType.Type[] orderTypes;

    /**
     * The JSON key "available_payment_methods" differs from the field name.
     */
    @SerializedName("available_payment_methods")
    private AllowedPaymentMethod[] allowedPaymentMethods;

    private Country country;

    @SerializedName("payment_processors")
    private List<PaymentProcessor> paymentProcessors;

    public InitApplicationResponse() {
    }

    public Brand getBrand() {
        return data.brand;
    }

    public OrderType.Type[] getOrderTypes() {
        return data.orderTypes;
    }

    public AllowedPaymentMethod[] getAllowedPaymentMethods() {
        return data.allowedPaymentMethods;
    }

    /**
     * Despite the word types in its name, this returns the full PaymentProcessor list parsed from
     * "payment_processors".
     */
    public List<PaymentProcessor> getPaymentProcessorTypes() {
        return data.paymentProcessors;
    }

    public Country getCountry() {
        return data.country;
    }
}
