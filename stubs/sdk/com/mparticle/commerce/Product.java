// Stand-in for mParticle's commerce product and product actions (see com/mparticle/MParticle.java).
package com.mparticle.commerce;

import java.util.Map;

public class Product {

    public static final String ADD_TO_CART = "add_to_cart";
    public static final String REMOVE_FROM_CART = "remove_from_cart";
    public static final String PURCHASE = "purchase";

    private Product() {
    }

    public static class Builder {

        public Builder(String name, String sku, double unitPrice) {
        }

        public Builder quantity(double quantity) {
            return this;
        }

        public Builder customAttributes(Map<String, String> customAttributes) {
            return this;
        }

        public Product build() {
            return new Product();
        }
    }
}
