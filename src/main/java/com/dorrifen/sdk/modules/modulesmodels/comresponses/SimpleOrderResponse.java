/*
 * Carries a minimal order, only a numeric id and a code string, declared as an inner class;
 * getOrder returns the copy held in the inherited data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

public class SimpleOrderResponse extends BaseResponse<SimpleOrderResponse> {

    private SimpleOrder order;

    public SimpleOrderResponse() {
    }

    public SimpleOrder getOrder() {
        return data.order;
    }

    public class SimpleOrder {

        private long id;
        private String code;

        public SimpleOrder() {
        }

        public long getId() {
            return id;
        }

        public String getCode() {
            return code;
        }
    }
}
