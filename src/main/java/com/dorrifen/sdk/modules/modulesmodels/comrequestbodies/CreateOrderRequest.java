/*
 * Builds the JSON body for placing an order. A Builder collects the point id, order type, tip,
 * payment and client data, and sorts each cart entry by its runtime class into one of four
 * CalculationItem lists. build() hands those lists to the request by reference, so the builder and
 * the request share the same list objects. After building, addBankedCurrency and
 * addDirectPromoCode append extra discount entries, and setItems swaps the menu item list. Gson
 * @SerializedName annotations map most fields to snake_case keys.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CalculationItem;
import com.dorrifen.sdk.models.ClientInfo;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentAdditionalInfo;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.Tip;
import com.dorrifen.sdk.models.UnpaidItem;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateOrderRequest extends RequestBody {

    @SerializedName("singular_point_id")
    private long singularPointId;
    /**
     * Boxed Integer, so it stays null when setPaymentMethodId is never called.
     */
    @SerializedName("stored_payment_method_id")
    private Integer paymentMethodId;
    @SerializedName("order_type")
    private OrderType orderType;
    private Tip tip;
    @SerializedName("menu_items")
    private List<CalculationItem> items;
    @SerializedName("pos_items")
    private List<CalculationItem> posItems;
    @SerializedName("combo_meals")
    private List<CalculationItem> comboMeals;
    @SerializedName("discounts")
    private List<CalculationItem> discounts;
    @SerializedName("additional_info")
    private PaymentAdditionalInfo additionalInfo;
    @SerializedName("payment_info")
    private PaymentInfo paymentInfo;
    @SerializedName("client_info")
    private ClientInfo clientInfo;
    @SerializedName("discount_cards")
    private List<DiscountCardType> discountCards;
    @SerializedName("is_reorder")
    private boolean isReorder;
    @SerializedName("promise_token")
    private String promiseToken;

    /**
     * Only reachable through Builder.build(); it copies each builder field as-is, without copying
     * the lists.
     */
    private CreateOrderRequest(Builder builder) {
        this.singularPointId = builder.singularPointId;
        this.paymentMethodId = builder.paymentMethodId;
        this.orderType = builder.orderType;
        this.tip = builder.tip;
        this.items = builder.items;
        this.posItems = builder.posItems;
        this.comboMeals = builder.comboMeals;
        this.discounts = builder.discounts;
        this.additionalInfo = builder.additionalInfo;
        this.paymentInfo = builder.paymentInfo;
        this.clientInfo = builder.clientInfo;
        this.discountCards = builder.discountCards;
        this.isReorder = builder.isReorder;
        this.promiseToken = builder.promiseToken;
    }

    /**
     * Replaces the whole menu_items list, dropping whatever the Builder put there.
     */
    public void setItems(List<CalculationItem> items) {
        this.items = items;
    }

    /**
     * Wraps the amount in a fresh CalculationItem and appends it to discounts. The list is created
     * here when it is null, which happens when the Builder never saw a DiscountItem.
     */
    public void addBankedCurrency(Double bankedCurrencyAmount) {
        CalculationItem discountItem = new CalculationItem();
        discountItem.addBankedCurrency(bankedCurrencyAmount);
        if (this.discounts == null) {
            this.discounts = new ArrayList<>();
        }
        this.discounts.add(discountItem);
    }

    /**
     * Works like addBankedCurrency, but the new discount entry carries a redemption code instead
     * of an amount.
     */
    public void addDirectPromoCode(String redemptionCode) {
        CalculationItem discountItem = new CalculationItem();
        discountItem.addRedemptionCode(redemptionCode);
        if (this.discounts == null) {
            this.discounts = new ArrayList<>();
        }
        this.discounts.add(discountItem);
    }

    public static class Builder {

        private long singularPointId;
        private Integer paymentMethodId;
        private OrderType orderType;
        private Tip tip;
        private List<CalculationItem> items;
        private List<CalculationItem> posItems;
        private List<CalculationItem> comboMeals;
        private List<CalculationItem> discounts;
        private PaymentAdditionalInfo additionalInfo;
        private PaymentInfo paymentInfo;
        private ClientInfo clientInfo;
        private List<DiscountCardType> discountCards;
        private boolean isReorder;
        private String promiseToken;

        /**
         * items and posItems start as empty lists, while comboMeals and discounts stay null until
         * addItem first needs them. A request built with no combos or discounts therefore carries
         * null for those two fields.
         */
        public Builder(long singularPointId) {
            this.singularPointId = singularPointId;
            items = new ArrayList<>();
            posItems = new ArrayList<>();
        }

        public Builder setOrderType(OrderType orderType) {
            this.orderType = orderType;
            return this;
        }

        /**
         * Creates the Tip on first use; later calls overwrite the rate on the same Tip object.
         */
        public Builder setTipRate(int rate) {
            if (tip == null) {
                tip = new Tip();
            }
            tip.setRate(rate);
            return this;
        }

        public Builder setPaymentMethodId(Integer paymentMethodId) {
            this.paymentMethodId = paymentMethodId;
            return this;
        }

        /**
         * Appends rather than replaces. For example, two calls that each pass [A] leave items as
         * [A, A].
         */
        public Builder setItems(List<ItemInterface> iis) {

            for (ItemInterface ii : iis) {
                addItem(ii);
            }

            return this;
        }

        /**
         * Sets the same flag as setReorderInfo, but returns void, so it cannot be chained.
         */
        public void setReorder(boolean reorder){
            isReorder = reorder;
        }

        /**
         * Dispatches on the runtime class: Item goes to items, MainComboItem to comboMeals,
         * UnpaidItem to posItems and DiscountItem to discounts. The first matching check wins, and
         * an entry of any other class is ignored without error.
         */
        public Builder addItem(ItemInterface item) {

            if (item instanceof Item) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.add(item.getCalculationItem());
            } else if (item instanceof MainComboItem) {
                if (comboMeals == null) {
                    comboMeals = new ArrayList<>();
                }
                comboMeals.add(item.getCalculationItem());
            } else if (item instanceof UnpaidItem) {
                if (posItems == null) {
                    posItems = new ArrayList<>();
                }
                posItems.add(item.getCalculationItem());
            } else if (item instanceof DiscountItem) {
                if (discounts == null) {
                    discounts = new ArrayList<>();
                }
                discounts.add(item.getCalculationItem());
                // In punch loyalty mode, the checked entries inside each discount group are also
                // added as their own menu or combo entries next to the discount itself.
                if (MenuCoreModule.get().isPunchLoyaltyProgram()) {
                    if (((DiscountItem) item).getDiscountGroups() != null) {
                        for (DiscountGroup discountGroup : ((DiscountItem) item).getDiscountGroups()) {
                            for (DiscountObject discountObject : discountGroup.getItems()) {
                                // Unchecked discount objects are skipped. Checked ones are routed
                                // by whether getItem() is an Item or a MainComboItem.
                                if (discountObject.isChecked() && discountObject.getItem() instanceof Item) {
                                    if (items == null) {
                                        items = new ArrayList<>();
                                    }
                                    Item menuItem = discountObject.getMenuItem();
                                    // CollectionUtils.isEmpty is true for both null and empty
                                    // lists. In either case the Item gets a one-element price
                                    // level list taken from the discount object, and this change
                                    // stays on the Item returned by getMenuItem.
                                    if (menuItem != null && CollectionUtils.isEmpty(menuItem.getPriceLevels())) {
                                        menuItem.setPriceLevels(
                                                Collections.singletonList(
                                                        discountObject.getMenuItemPriceLevel()
                                                )
                                        );
                                    }
                                    CalculationItem calculationItem = CalculationItem.addMenuItemToDiscount(menuItem);
                                    items.add(calculationItem);
                                } else if (discountObject.isChecked() && discountObject.getItem() instanceof MainComboItem) {
                                    if (comboMeals == null) {
                                        comboMeals = new ArrayList<>();
                                    }
                                    CalculationItem calculationItem = CalculationItem.addMainComboItemToDiscount(discountObject.getMainComboItem());
                                    comboMeals.add(calculationItem);
                                }
                            }
                        }
                    }
                }
            }

            return this;
        }

        public Builder setAdditionalInfo(PaymentAdditionalInfo additionalInfo) {
            this.additionalInfo = additionalInfo;
            return this;
        }

        public Builder setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder setClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public Builder setDiscountCards(List<DiscountCardType> discountCards) {
            this.discountCards = discountCards;
            return this;
        }

        public Builder setReorderInfo(boolean isReorder) {
            this.isReorder = isReorder;
            return this;
        }

        /**
         * True only when all four cart lists are null or empty; tip, payment and client data are
         * not considered. For example, a builder holding only one discount returns false.
         */
        public boolean isCartEmpty() {
            return !(items != null && !items.isEmpty() ||
                    posItems != null && !posItems.isEmpty() ||
                    comboMeals != null && !comboMeals.isEmpty() ||
                    discounts != null && !discounts.isEmpty());
        }

        public Builder setPromiseToken(String promiseToken) {
            this.promiseToken = promiseToken;
            return this;
        }

        /**
         * Each call makes a new request, but it shares the builder's current list objects.
         */
        public CreateOrderRequest build() {
            return new CreateOrderRequest(this);
        }
    }

}
