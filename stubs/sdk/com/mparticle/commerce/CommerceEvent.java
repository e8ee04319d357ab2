// Stand-in for mParticle's commerce event (see com/mparticle/MParticle.java); nothing is kept.
package com.mparticle.commerce;

import java.util.Map;

public class CommerceEvent {

    private CommerceEvent() {
    }

    public static class Builder {

        public Builder(String productAction, Product product) {
        }

        public Builder currency(String currency) {
            return this;
        }

        public Builder transactionAttributes(TransactionAttributes attributes) {
            return this;
        }

        public Builder addProduct(Product product) {
            return this;
        }

        public Builder customAttributes(Map<String, String> customAttributes) {
            return this;
        }

        public CommerceEvent build() {
            return new CommerceEvent();
        }
    }
}
