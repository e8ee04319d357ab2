/*
 * Builds a location search body from coordinates, a radius and a list of order types. The Builder
 * turns the coordinates into fixed-precision strings before they are stored.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.OrderType;

import java.util.List;
import java.util.Locale;

public class DirectorySearchRequestBody extends RequestBody {

    private String latitude;
    private String longitude;
    /**
     * Boxed, so it stays null when setRadius is not called.
     */
    private Integer radius;
    @SerializedName("order_type")
    private List<OrderType.Type> orderType;

    /**
     * Copies the builder's values; the orderType list is shared, not copied.
     */
    public DirectorySearchRequestBody(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.radius = builder.radius;
        this.orderType = builder.orderType;
    }

    public static class Builder {
        private String latitude;
        private String longitude;
        private Integer radius;
        private List<OrderType.Type> orderType;

        /**
         * Locale.ENGLISH forces a dot as the decimal separator whatever the device locale is. With
         * seven decimals, 51.5 becomes "51.5000000", and further digits are rounded away.
         */
        public Builder setLatitude(double latitude) {
            this.latitude = String.format(Locale.ENGLISH, "%.7f", latitude);
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = String.format(Locale.ENGLISH, "%.7f", longitude);
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setOrderType(List<OrderType.Type> orderType) {
            this.orderType = orderType;
            return this;
        }

        public DirectorySearchRequestBody build() {
            return new DirectorySearchRequestBody(this);
        }
    }
}
