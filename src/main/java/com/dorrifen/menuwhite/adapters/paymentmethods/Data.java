/*
 * Row descriptor for payment-method lists: flags say which kind of row it is, and paymentMethod
 * carries the method for method rows. Data is only created through Builder, whose unset flags stay
 * false and whose paymentMethod stays null.
 */
package com.dorrifen.menuwhite.adapters.paymentmethods;

import com.dorrifen.sdk.models.PaymentMethod;

class Data {
    boolean arePaymentMethodsInvalid;
    boolean isPaymentMethod;
    boolean isAddPaymentMethod;
    PaymentMethod paymentMethod;

    /**
     * Copies the builder's fields, so later builder changes do not affect this row.
     */
    Data(Builder builder) {
        arePaymentMethodsInvalid = builder.arePaymentMethodsInvalid;
        isPaymentMethod = builder.isPaymentMethod;
        isAddPaymentMethod = builder.isAddPaymentMethod;
        paymentMethod = builder.paymentMethod;
    }

    /**
     * Each setter returns the builder so calls chain, as in new
     * Builder().setAddPaymentMethod(true).build().
     */
    static class Builder {
        boolean arePaymentMethodsInvalid;
        boolean isPaymentMethod;
        boolean isAddPaymentMethod;
        PaymentMethod paymentMethod;

        public Builder() {
        }

        public Builder setPaymentMethodsInalid(boolean isInvalid) {
            this.arePaymentMethodsInvalid = isInvalid;
            return this;
        }

        public Builder setIsPaymentMethod(boolean isPaymentMethod) {
            this.isPaymentMethod = isPaymentMethod;
            return this;
        }

        public Builder setAddPaymentMethod(boolean isAddPaymentMethod) {
            this.isAddPaymentMethod = isAddPaymentMethod;
            return this;
        }

        public Builder setPaymentMethod(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        public Data build() {
            return new Data(this);
        }
    }
}
