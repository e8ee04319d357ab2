/*
 * Carries one analytics event: its type, optional custom, transaction and user attribute maps, a
 * list of cart items and one currency. Instances come only from the nested Builder. The builder
 * creates each map or list lazily on the first add, and build() hands those same containers to the
 * new object without copying them. Calls made on the builder after build() therefore show up in
 * the built EventData.
 */
package com.dorrifen.menuwhite.models.analytics;

import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.sdk.models.items.ItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventData implements AnalyticsCustomAttributes {

    private IType type;
    private Map<String, String> customAttributes;
    private Map<String, String> transactionAttributes;
    private Map<String, String> userAttributes;
    private List<ItemInterface> cartItems;
    private String currency;

    private EventData(Builder builder){

        this.type = builder.type;
        this.customAttributes = builder.customAttributes;
        this.transactionAttributes = builder.transactionAttributes;
        this.userAttributes = builder.userAttributes;
        this.cartItems = builder.cartItems;
        this.currency = builder.currency;
    }

    public IType getType() {
        return type;
    }

    /**
     * Returns null, not an empty map, when no custom attribute was added. getUserAttributes and
     * getCartItems behave the same way.
     */
    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    /**
     * Unlike the other getters, this never returns null. With no transaction attribute added it
     * returns a fresh empty HashMap that is not stored, so putting into it changes nothing on this
     * event.
     */
    public Map<String, String> getTransactionAttributes() {
        return transactionAttributes == null ? new HashMap<String, String>() : transactionAttributes;
    }

    public Map<String, String> getUserAttributes() {
        return userAttributes;
    }

    public List<ItemInterface> getCartItems() {
        return cartItems;
    }

    /**
     * Holds the currency passed with the last cart call, or null if no cart item was added.
     */
    public String getCurrency() {
        return currency;
    }

    public static class Builder{

        private IType type;
        private Map<String, String> customAttributes;
        public Map<String, String> transactionAttributes;
        public Map<String, String> userAttributes;
        private List<ItemInterface> cartItems;
        private String currency;

        public Builder(IType type) {
            this.type = type;
        }

        public Builder addCustomAttribute(String name, String value) {

            if (this.customAttributes == null){
                this.customAttributes = new HashMap<>();
            }
            // A repeated name replaces the earlier value, since HashMap keeps one value per key.
            this.customAttributes.put(name, value);

            return this;
        }

        public Builder addCustomAttributes(Map<String, String> customAttributes) {

            if (this.customAttributes == null){
                this.customAttributes = new HashMap<>();
            }
            // A null map throws NullPointerException from putAll, after the empty map has already
            // been created.
            this.customAttributes.putAll(customAttributes);

            return this;
        }

        public Builder addTransactionAttribute(String name, String value) {

            if (this.transactionAttributes == null){
                this.transactionAttributes = new HashMap<>();
            }
            this.transactionAttributes.put(name, value);

            return this;
        }

        public Builder addTransactionAttributes(Map<String, String> transactionAttributes) {

            if (this.transactionAttributes == null){
                this.transactionAttributes = new HashMap<>();
            }
            this.transactionAttributes.putAll(transactionAttributes);

            return this;
        }

        public Builder addUserAttribute(String name, String value) {

            if (userAttributes == null) {
                userAttributes = new HashMap<>();
            }

            userAttributes.put(name, value);

            return this;
        }

        public Builder addCartItem(ItemInterface cartItem, String currency) {

            if (cartItems == null) {
                cartItems = new ArrayList<>();
            }

            cartItems.add(cartItem);

            // Each cart call overwrites the currency: addCartItem(a, "EUR") then addCartItem(b,
            // "USD") leaves both items under "USD".
            this.currency = currency;

            return this;
        }

        public Builder addCartItems(List<ItemInterface> itemList, String currency) {

            if (cartItems == null) {
                cartItems = new ArrayList<>();
            }

            cartItems.addAll(itemList);

            this.currency = currency;

            return this;
        }

        public EventData build() {
            return new EventData(this);
        }
    }
}
