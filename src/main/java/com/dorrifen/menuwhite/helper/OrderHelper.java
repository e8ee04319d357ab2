/*
 * Holds the checkout state for one order (calculations, tip, pickup times, traveling type and
 * several UI flags) and builds the item list sent in calculation and order-creation requests. The
 * cart is copied from the core module each time updateCartItems or updateDiscountItems runs, so
 * getCartItems returns null until one of them has been called. addItemsToRequest filters discount
 * items by the loyalty rules, then adds each item that MenuController reports as available in the
 * cart. getAmountForPayment and getPointsSpent can read calculations, so setCalculations has to
 * come before them.
 */
package com.dorrifen.menuwhite.helper;

import com.dorrifen.menuwhite.repositories.mapping.MenuController;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.sdk.models.Calculations;
import com.dorrifen.sdk.models.DiscountCondition;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHelper {
    private Calculations calculations;
    private double total = 0;
    private List<ItemInterface> cartItems;
    private int tipProgress;
    private final MenuCoreModule coreModule;
    /**
     * Starts as an empty list rather than null, so callers can iterate it before any pickup times
     * are set.
     */
    private List<Date> pickupTimes = new ArrayList<>();
    private boolean isSmartOrderExpanded;
    private boolean isProcessing;
    private TravelTypeModel travelingTypeModel = null;
    private int maxTipProgress;
    private MenuController menuController;
    private boolean isVehicleDetailsVisible = false;

    public OrderHelper(final MenuCoreModule coreModule) {
        this.coreModule = coreModule;
        // Built from the same core module passed in, so availability checks use the same cart this
        // helper reads.
        menuController = new MenuController(coreModule);
    }

    public boolean isSmartOrderExpanded() {
        return isSmartOrderExpanded;
    }

    public void setSmartOrderExpanded(final boolean smartOrderExpanded) {
        isSmartOrderExpanded = smartOrderExpanded;
    }

    public boolean isVehicleDetailsVisible() {
        return isVehicleDetailsVisible;
    }

    public void setVehicleDetailsVisible(final boolean isVehicleDetailsVisible) {
        this.isVehicleDetailsVisible = isVehicleDetailsVisible;
    }

    public void setProcessing(final boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public TravelTypeModel getTravelingTypeModel() {
        return travelingTypeModel;
    }

    public void setTravelingTypeModel(final TravelTypeModel travelingTypeModel) {
        this.travelingTypeModel = travelingTypeModel;
    }

    public Calculations getCalculations() {
        return calculations;
    }

    public int getMaxTipProgress() {
        return maxTipProgress;
    }

    public void setMaxTipProgress(final int maxTipProgress) {
        this.maxTipProgress = maxTipProgress;
    }

    public void setCalculations(final Calculations calculations) {
        this.calculations = calculations;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(final double total) {
        this.total = total;
    }

    public List<ItemInterface> getCartItems() {
        return cartItems;
    }

    public void setTipProgress(final int tipProgress) {
        this.tipProgress = tipProgress;
    }

    public int getTipProgress() {
        return tipProgress;
    }

    public List<Date> getPickupTimes() {
        return pickupTimes;
    }

    public void setPickupTimes(final List<Date> pickupTimes) {
        this.pickupTimes = pickupTimes;
    }

    // Refresh cart items, dropping DiscountItems with unfulfilled conditions
    public void updateCartItems() {
        // A copy, so the removeIf calls below change only this helper's list and never the core
        // module's cart.
        cartItems = new ArrayList<>(coreModule.getCart());

        // Only under the menu loyalty program: a discount item is dropped if any one of its
        // conditions is unfulfilled, e.g. two conditions with one unmet means the item is removed.
        if (coreModule.isMenuLoyaltyProgram()) {
            cartItems.removeIf(itemInterface -> {
                if (itemInterface instanceof DiscountItem) {
                    final List<DiscountCondition> discountConditions = ((DiscountItem) itemInterface).getDiscountConditions();
                    // An empty condition list gives anyMatch false, so that discount item is kept.
                    return discountConditions.stream().anyMatch(discountCondition -> !discountCondition.isFulFilled());
                }
                return false;
            });
        }
    }

    // Refresh cart items, dropping DiscountItems when the calculated discount is zero
    public void updateDiscountItems() {
        cartItems = new ArrayList<>(coreModule.getCart());
        // Outside the menu loyalty program every DiscountItem is dropped when the calculated
        // discount is exactly 0; the check reads calculations only when a DiscountItem is actually
        // met.
        if (!coreModule.isMenuLoyaltyProgram()) {
            // do not send items with 0 discounts.
            cartItems.removeIf(itemInterface -> itemInterface instanceof DiscountItem && calculations.getDiscount() == 0);
        }
    }

    /**
     * When isLoyalty is false, updateDiscountItems copies the cart again and replaces the list
     * updateCartItems just built, so only the zero-discount filter applies; any request type other
     * than CalculationsRequest or CreateOrderRequest.Builder gets no items.
     */
    public <T> void addItemsToRequest(T request, boolean isLoyalty) {
        updateCartItems();
        if (!isLoyalty) {
            updateDiscountItems();
        }

        for (ItemInterface itemInterface : cartItems) {
            if (isItemValidForCalculation(itemInterface)) {
                if (request instanceof CalculationsRequest) {
                    ((CalculationsRequest) request).addItem(itemInterface);
                } else if (request instanceof CreateOrderRequest.Builder) {
                    ((CreateOrderRequest.Builder) request).addItem(itemInterface);
                }
            }
        }
    }

    public boolean isItemValidForCalculation(final ItemInterface itemInterface) {
        return menuController.isItemAvailableInCart(itemInterface);
    }

    /**
     * Returns amount will show in payment method fragment
     *
     * @return amount
     */
    public double getAmountForPayment() {
        return calculations.getAmountForPayment();
    }

    /**
     * Gets the tip amount for calculation
     *
     * @return amount
     */
    public double getCurrentTip(final float tipProgress) {
        // Returns 0 before the venue is read whenever the venue has no tips.
        if (!coreModule.isTipAvailable()) {
            return 0;
        }

        // The float goes through BigDecimal to a double, e.g. 2.5f becomes 2.5, which is formatted
        // with the current venue's currency.
        final BigDecimal bigDecimal = new BigDecimal(tipProgress);
        return CurrencyUtils.getFormattedTip(bigDecimal.doubleValue(), coreModule.getCurrentVenue().getCurrency());
    }

    /**
     * Returns the total points spent for current discount.
     *
     * @return int
     */
    public int getPointsSpent() {
        int points = 0;
        // Menu loyalty takes the points from the loyalty info; punch loyalty takes the cart
        // discount item's point cost, only when the discount is above 0 and such an item exists;
        // otherwise the result is 0.
        if (coreModule.isMenuLoyaltyProgram()) {
            points = calculations.getLoyaltyInfo().getPointsSpent();
        } else if (coreModule.isPunchLoyaltyProgram() && calculations.getDiscount() > 0 && getDiscountInCart() != null) {
            points = getDiscountInCart().getPointCost();
        }
        return points;
    }

    /**
     * Static, so it reads the cart through MenuCoreModule.get() rather than the instance's module;
     * returns the first DiscountItem found, or null when the cart is null, empty or has none.
     */
    public static DiscountItem getDiscountInCart() {
        DiscountItem discountItem = null;
        final MenuCoreModule coreModule = MenuCoreModule.get();
        final List<ItemInterface> itemInterfaces = coreModule.getCart();

        if (itemInterfaces != null && !itemInterfaces.isEmpty()) {
            for (final ItemInterface item : itemInterfaces) {
                if (item instanceof DiscountItem) {
                    discountItem = (DiscountItem) item;
                    break;
                }
            }
        }
        return discountItem;
    }
}
