/*
 * Builds an order search body from a set of statuses and an optional code. Every request it builds
 * carries a freshly constructed Sort.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.Sort;

import java.util.ArrayList;
import java.util.List;

public class OrdersSearchRequest extends RequestBody {
    private List<OrderStatus> statuses;
    private Sort sort;
    private String code;

    private OrdersSearchRequest(Builder builder) {
        this.statuses = builder.statuses;
        this.code = builder.code;
        // Sort is never taken from the builder; each request always gets a new default Sort.
        this.sort = new Sort();
    }

    public static class Builder {

        private List<OrderStatus> statuses;
        private String code;

        public Builder() {
            statuses = new ArrayList<>();
        }

        /**
         * contains() relies on equals, so adding the same status twice leaves a single entry. For
         * example, adding A, B, A gives [A, B].
         */
        public Builder addStatus(OrderStatus status) {
            if (!statuses.contains(status)) {
                statuses.add(status);
            }
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public OrdersSearchRequest build() {
            return new OrdersSearchRequest(this);
        }
    }

}
