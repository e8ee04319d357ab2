package com.dorrifen.sdk.modules;

import android.content.Context;
import android.os.Parcel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.FoodspotTime;
import com.dorrifen.sdk.models.IssuePromotion;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.items.MenuComboMeal;
import com.dorrifen.sdk.models.receipt.Receipt;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.TokenValidationCallback;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.AuthPaymentRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CrossSelingRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeliveryTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRedeemRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountStatusRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountVenuesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ETARequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PaymentInitRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus.AurusSessionTokenRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CouponResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CrossSelingResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountRedeemResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FoodspotTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetAnnouncementResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountObjectsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountTagGroupsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetInitPaymentStatusResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPendingOrdersResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.NewsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCalculationsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCancelOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPickupTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReorderingResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.aurus.PostAurusSessionTokenResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.DeliveryTimeResponse;
import com.dorrifen.sdk.utils.Preferences;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Module that do actions related to main order flow (cart, order creation,price calculations,...).
 */
class OrderModule {
    private ArrayList<ItemInterface> cartItems;
    private List<Discount> listOfCouponDiscounts;
    private List<Discount> listOfPromotionDiscounts;
    private List<Receipt> receipts;
    private long timeListOfCouponDiscountsReceived = 0;
    private long timeListOfRewardDiscountsReceived = 0;
    private long timeListOfPromotionDiscountReceived = 0;
    private List<News> listOfNews;
    private List<Date> pickupTimesList;
    private PickupTime selectedPickupTime;
    private PickupTime selectedDeliveryTime;
    private List<FoodspotTime> foodspotTimesList;
    private FoodspotTime selectedFoodspotTime;
    private Context context;

    /**
     * OrderModule constructor.
     *
     * @param context application context.
     */
    OrderModule(Context context) {
        this.context = context;
        cartItems = new ArrayList<>();
    }

    /**
     * Method that returns current cart's items (products).
     *
     * @return the list of cart's products.
     */
    ArrayList<ItemInterface> getCart() {
        return cartItems;
    }

    /**
     * Method to obtain the position of an item in the card (to be able to differentiate items)
     *
     * @param item the Item coming from the cart.
     * @return position of the item in the cart.
     */
    int getPositionByCartItem(ItemInterface item) {
        return cartItems.indexOf(item);
    }


    /**
     * Method that add a item to the cart.
     *
     * @param item item to add.
     * @return updated cart items.
     */
    ArrayList<ItemInterface> addToCart(ItemInterface item) {
        // Sums the quantities of every cart line with the same id before the loop, so the cap
        // below sees the total for that id across all variants, not just one line.
        int itemsWithSameIdQuantity = getQuantityOfItemWithSameId(item);
        for (ItemInterface existingItem : cartItems) {
            // Runs before the equality check, so an incoming item merged into an existing line is
            // already capped. With 60 of id 5 in the cart, adding 50 becomes 39, keeping the id's
            // total at 99.
            quantityItemValidation(itemsWithSameIdQuantity, existingItem, item);
            // Equality merges the incoming item into the existing line. Lines with the same id but
            // different contents stay separate.
            if (existingItem.equals(item)) {
                existingItem.setQuantity(existingItem.getQuantity() + item.getQuantity());
                return cartItems;
            }
        }
        // The quantity can be zero here because the cap above reduced it (the cart already holds
        // 99 of this id) or because the caller passed zero. Either way nothing is added.
        if(item.getQuantity() == 0)
            return cartItems;
        // Whole-order discounts go to index 0. isItemOrderLevelDiscount and
        // isCartEmptyForDiscountCondition only look at the first element.
        if (item instanceof DiscountItem && ((DiscountItem) item).isAppliedToWholeOrder())
            cartItems.add(0, item);
        else
            cartItems.add(item);
        return cartItems;
    }

    /**
     * Method that remove a item from the cart.
     *
     * @param item item to remove.
     * @return updated cart items.
     */
    ArrayList<ItemInterface> removeFromCart(Item item) {
        cartItems.remove(item);
        return cartItems;
    }

    /**
     * Method that update item  in the cart.
     *
     * @param index   index of item to update.
     * @param newItem new item.
     * @return updated cart items.
     */
    ArrayList<ItemInterface> updateCart(int index, ItemInterface newItem) {
        // A zero quantity deletes the line at index. index must be valid for the current list, or
        // ArrayList throws.
        if(newItem.getQuantity() == 0)
            cartItems.remove(index);
        else {
            // After replacing the line, the new item may now equal another line. The first and
            // last index of it then differ, and the two lines are merged.
            cartItems.set(index, newItem);
            int firstIndexOfThisItem = cartItems.indexOf(newItem);
            int lastIndexOfThisItem = cartItems.lastIndexOf(newItem);
            if (firstIndexOfThisItem != lastIndexOfThisItem) {
                // Merges into the later occurrence and then drops the earlier one. Removing the
                // first index leaves the later line in place, shifted down by one.
                quantityItemValidationUpdate(cartItems.get(lastIndexOfThisItem), cartItems.get(firstIndexOfThisItem));
                cartItems.remove(firstIndexOfThisItem);
            }
        }
        return cartItems;
    }

    /**
     * Method that returns when was most recently updated coupon discounts list.
     *
     * @return time since 1970 to current time in milliseconds.
     */
    Long getTimeListOfCouponDiscountsReceived(){
        // Zero until the first coupon response arrives. Callers can compare against
        // System.currentTimeMillis() to judge staleness.
        return timeListOfCouponDiscountsReceived;
    }
    /**
     * Zero until a reward response updates it. No method here writes this field, so it stays zero
     * unless set elsewhere.
     */
    Long getTimeListOfRewardDiscountsReceived(){
        return timeListOfRewardDiscountsReceived;
    }
    /**
     * Set when any promotion response arrives, including the punch loyalty branch, before the list
     * is rebuilt.
     */
    Long getTimeListOfPromotionsDiscountReceived(){
        return timeListOfPromotionDiscountReceived;
    }

    /**
     * Method that returns coupons discount list.
     *
     * @return list of coupon discounts.
     */
    List<Discount> getListOfDiscount() {
        // Null until the first coupon response or setter call. The same list instance is cleared
        // and refilled on later responses.
        return listOfCouponDiscounts;
    }

    /**
     * Method that returns promotion discount list.
     *
     * @return list of promotion discounts.
     */
    List<Discount> getListOfPromotions() { return listOfPromotionDiscounts; }

    /**
     * Method that sets coupon discounts list to local data model.
     *
     * @param discounts list of coupon discounts.
     */
    void setListOfCouponDiscounts(List<Discount> discounts) {
        // Stores the given reference as is. A later coupon response clears and refills this same
        // list object.
        this.listOfCouponDiscounts = discounts;
    }

    /**
     * Method that returns active news list.
     *
     * @return list of news.
     */
    List<News> getListOfNews() {
        // Null until the first news response. Afterwards it holds only the active news from the
        // latest response.
        return listOfNews;
    }

    /**
     * Method that calculates cart subtotal price.
     *
     * @param applyCartLevelDiscountAmount if true then cart level discount amount will be added to subtotal
     *                                     calculations (it could be negative value).
     * @return cart subtotal price.
     */
    float getCartSubtotalValue(boolean applyCartLevelDiscountAmount) {
        // Sums in float, so totals with cents may carry rounding error.
        float subtotal = 0;
        OrderType orderType = MenuCoreModule.get().getCurrentOrderType();
        for (ItemInterface itemInterface : cartItems) {
            // When applyCartLevelDiscountAmount is true, discount conditions are ignored and every
            // discount line counts. Otherwise a discount line whose conditions are not all met
            // contributes 0.
            boolean isDiscountConditionsFulFilled = applyCartLevelDiscountAmount || isDiscountConditionsFulFilled(itemInterface);
            float price = 0;
            // With no order type, availability and dine-in or takeout flags are not checked. Only
            // the discount condition decides.
            if (orderType == null) {
                price += isDiscountConditionsFulFilled ? itemInterface.getSubtotalPrice() : 0;
            }
            else {
                switch (orderType.getType()) {
                    // Dine-in types need the item to be available and allowed for dine-in.
                    case DINEIN:
                    case DINEIN_QS:
                        price += itemInterface.isAvailable() && itemInterface.allowDineIn() && isDiscountConditionsFulFilled
                                ? itemInterface.getSubtotalPrice() : 0;
                        break;
                    // Takeout and curbside need the item to be available and allowed for takeout.
                    case TAKEOUT:
                    case CURBSIDE:
                        price += itemInterface.isAvailable() && itemInterface.allowTakeout() && isDiscountConditionsFulFilled
                                ? itemInterface.getSubtotalPrice() : 0;
                        break;
                    // Any other order type only needs availability.
                    default:
                        price += itemInterface.isAvailable() && isDiscountConditionsFulFilled ? itemInterface.getSubtotalPrice() : 0;
                }
            }
            subtotal += price;

        }
        return subtotal;
    }

    /**
     * Non-discount items always pass. A discount with null conditions also passes.
     */
    private boolean isDiscountConditionsFulFilled(ItemInterface item) {
        if (item instanceof DiscountItem) {
            DiscountItem discountItem = (DiscountItem) item;
            if (discountItem.getDiscountConditions() == null)
                return true;
            // Every condition must be fulfilled. An empty condition list passes, as allMatch on an
            // empty stream is true.
            return discountItem.getDiscountConditions().stream().allMatch(discountCondition -> discountCondition.isFulFilled());
        }
        return true;
    }

    /**
     * Method that clear cart list.
     */
    void clearCart() {
        cartItems.clear();
    }
    /**
     * Removes every DiscountItem through the iterator, so the list can be changed while walking it
     * without a ConcurrentModificationException.
     */
    void clearDiscountsOnCard() {
        if (cartItems != null && !cartItems.isEmpty()) {
            Iterator<ItemInterface> iterator = cartItems.iterator();
            while (iterator.hasNext()) {
                ItemInterface item = iterator.next();
                if (item instanceof DiscountItem)
                    iterator.remove();
            }
        }
    }

    /**
     * The cart counts as empty when it holds no lines, or only a single whole-order discount, or
     * only a single discount whose conditions are not met.
     */
    boolean isCartEmpty() {
        return cartItems == null || cartItems.isEmpty() || isItemOrderLevelDiscount() || isCartEmptyForDiscountCondition();
    }

    /**
     * Applies only when the cart has exactly one line and that line is a DiscountItem.
     */
    private boolean isCartEmptyForDiscountCondition() {
        ItemInterface discountItem = cartItems.size() == 1 && cartItems.get(0) instanceof DiscountItem? cartItems.get(0) : null;
        return  discountItem != null && !isDiscountConditionsFulFilled(discountItem);
    }

    /**
     * Relies on addToCart keeping whole-order discounts at index 0. Only a single-line cart
     * matches.
     */
    boolean isItemOrderLevelDiscount() {
        return cartItems.size() == 1 && cartItems.get(0) instanceof DiscountItem && ((DiscountItem) cartItems.get(0)).isAppliedToWholeOrder();
    }

    /**
     * Counts by class and id, not equality, so all variants of one product are summed.
     */
    int getItemQuantity(ItemInterface item) {
        int quantity = 0;
        for (ItemInterface itemInterface : cartItems) {
            // For a combo meal, cart lines are counted when they match one of its main combo items
            // by class and id and also share the same non-null menu item id. A line with a null
            // menu item is never counted.
            if (item instanceof MenuComboMeal) {
                MenuComboMeal comboMeal = (MenuComboMeal) item;
                for (MainComboItem mainComboItem : comboMeal.getMainComboItems()) {
                    if (itemInterface.getClass().equals(mainComboItem.getClass()) && itemInterface.getId() == mainComboItem.getId()) {
                        MainComboItem existingItem = (MainComboItem) itemInterface;
                        if (existingItem.getMenuItem() != null && mainComboItem.getMenuItem() != null && existingItem.getMenuItem().getId() == mainComboItem.getMenuItem().getId())
                            quantity += itemInterface.getQuantity();
                        }
                }
            }
            else if (itemInterface.getClass().equals(item.getClass()) && itemInterface.getId() == item.getId())
                quantity += itemInterface.getQuantity();
        }
        return quantity;
    }

    // Caps the total quantity of items sharing the same id at 99.
    private void quantityItemValidation(int itemsWithSameIdQuantity, ItemInterface existingItem, ItemInterface newItem) {
        // Only applies when the existing line has the same id as the new item. Lines with other
        // ids leave the quantity untouched.
        if(existingItem.getId() == newItem.getId()) {
            // Can run several times in one addToCart. After the first cut, the sum is at most 99,
            // so later calls leave the quantity as is.
            if (itemsWithSameIdQuantity + newItem.getQuantity() > 99)
                newItem.setQuantity(99 - itemsWithSameIdQuantity);
        }
    }

    /**
     * Matches by id only, regardless of class or contents.
     */
    private int getQuantityOfItemWithSameId(ItemInterface itemInterface) {
        int quantity = 0;
        for (ItemInterface item : cartItems) {
            if(item.getId() == itemInterface.getId())
                quantity += item.getQuantity();
        }
        return quantity;
    }

    /**
     * Called from updateCart with the later line as existingItem and the earlier line as newItem.
     * Both are still in the cart, so the id total already includes both.
     */
    private void quantityItemValidationUpdate(ItemInterface existingItem, ItemInterface newItem) {
        int itemsWithSameIdQuantity = getQuantityOfItemWithSameId(newItem);
        // Example: a line of 30 and a line of 20, total 50 ≤ 99, so the kept line becomes 50.
        // With 80 and 70 (total 150 > 99), the kept line becomes 99 - 150 + 80 + 70 = 99.
        if (itemsWithSameIdQuantity <= 99)
            existingItem.setQuantity(existingItem.getQuantity() + newItem.getQuantity());
        else
            existingItem.setQuantity(99 - itemsWithSameIdQuantity + existingItem.getQuantity() + newItem.getQuantity());
    }

    /**
     * Method that post pickup times selected by user.
     *
     * @param requestBody           request body with selected by user pickup date and time information.
     * @param responseListener      customer callback to main thread.
     * @param networkErrorListener  customer callback.
     */
    void postPickupTimes(final PickupTimeRequestBody requestBody, final Response.Listener<PostPickupTimeResponse> responseListener,
                         final Response.ErrorListener networkErrorListener ) {
        CommModule.getInstance(context).postPickupTimes(requestBody, response -> {
            // Caches the response's array as a fixed-size list view before notifying the caller.
            // getPickupTimesList then returns it until removePickupTimes.
            this.pickupTimesList = Arrays.asList(response.getPickupTimes());
            if (responseListener != null) {
                responseListener.onResponse(response);
            }
        }, networkErrorListener);
    }

    /**
     * Method that post delivery times.
     *
     * @param requestBody           request body.
     * @param responseListener      customer callback to main thread.
     * @param networkErrorListener  customer callback.
     */
    void postDeliveryTimes(DeliveryTimeRequestBody requestBody, Response.Listener<DeliveryTimeResponse>
            responseListener, Response.ErrorListener networkErrorListener) {
        // Delivery times are passed straight through and not cached here.
        CommModule.getInstance(context).postDeliveryTimes(requestBody,responseListener,networkErrorListener);
    }

    /**
     * Method that post foodspot times selected by user.
     *
     * @param requestBody           request body with selected by user foodspot date and time information.
     * @param responseListener      customer callback to main thread.
     * @param networkErrorListener  customer callback.
     */
    void postFoodspotTimes(FoodspotTimesRequestBody requestBody, final Response.Listener<FoodspotTimeResponse> responseListener, final Response.ErrorListener networkErrorListener) {
        CommModule.getInstance(context).postFoodspotTimes(requestBody, response -> {
            // Replaces the cached foodspot times with the response's list before the caller is
            // notified.
            foodspotTimesList = response.getFoodspotTimes();
            if (responseListener != null) responseListener.onResponse(response);
        }, networkErrorListener);
    }

    /**
     * Method that returns current pickup times list.
     *
     * @return pickup times list.
     */
    List<Date> getPickupTimesList() {
        return pickupTimesList;
    }

    /**
     * Method that remove pickup times list from OrderModule.
     */
    void removePickupTimes() {
        // Clears only the list. The selected pickup time is kept.
        pickupTimesList = null;
    }

    /**
     * Method that returns current selected pickup time.
     *
     * @return selected pickup time.
     */
    PickupTime getSelectedPickupTime() {
        return selectedPickupTime;
    }


    /**
     * Method that sets selected pickup time.
     *
     * @param pickupTime pickup time object.
     */
    void setSelectedPickupTime(PickupTime pickupTime) {
        selectedPickupTime = pickupTime;
    }

    void setSelectedDeliveryTime(PickupTime deliveryTime) {
        selectedDeliveryTime = deliveryTime;
    }

    /**
     * Method that returns current selected delivery time.
     *
     * @return selected delivery time.
     */
    PickupTime getSelectedDeliveryTime() {
        return selectedDeliveryTime;
    }


    /**
     * Method that returns current selected foodspot time.
     *
     * @return foodspot time object.
     */
    public FoodspotTime getSelectedFoodspotTime() {
        return selectedFoodspotTime;
    }

    /**
     * Method that sets selected foodspot time.
     *
     * @param foodspotTime foodspot time object.
     */
    public void setSelectedFoodspotTime(FoodspotTime foodspotTime) {
        selectedFoodspotTime = foodspotTime;
    }

    /**
     * Method that returns current foodspot times list.
     *
     * @return foodspot times list.
     */
    List<FoodspotTime> getFoodspotTimesList() {
        return foodspotTimesList;
    }

    /**
     * Method that clear foodspot times list in OrderModule.
     */
    void clearFoodspotTimes() {
        // Clears only the list. The selected foodspot time is kept.
        foodspotTimesList = null;
    }


    /**
     * Method that calculate order prices.
     *
     * @param calculationsRequest       request body (constructed from order information in module).
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postCalculations(CalculationsRequest calculationsRequest,
            final Response.Listener<PostCalculationsResponse> responseListener,
                          final Response.ErrorListener networkErrorListener ) {
        // No token check here. The request goes straight to CommModule.
        CommModule.getInstance(context).postCalculations(calculationsRequest, responseListener, networkErrorListener);
    }

    /**
     * Method that create order in the backend.
     *
     * @param requestBody               request body.
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postCreateOrder(final CreateOrderRequest requestBody,
                         final Response.Listener<PostCreateOrderResponse> responseListener,
                         final Response.ErrorListener networkErrorListener) {

        // The token is checked before the order is sent. A failed check reaches the error listener
        // without any request being made.
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postCreateOrder(requestBody, responseListener, error -> {
                    // A 401 on order creation clears the stored token and customer id, then the
                    // error is still passed on.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(error);
                });
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that obtain current order status from the backed.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     * @param orderUuid                 uuid of order to obtain status for.
     */
    void getOrderStatus(final Response.Listener<PostCreateOrderResponse> responseListener,
                        final Response.ErrorListener networkErrorListener, String orderUuid) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                // The request's own errors go straight to the caller, with no 401 cleanup here.
                CommModule.getInstance(context).getOrderStatus(responseListener, networkErrorListener, orderUuid);
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that obtain current unconfirmed orders.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void getPendingOrders(final Response.Listener<GetPendingOrdersResponse> responseListener,
                          final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                // A 401 clears the stored token and customer id before the error is passed on.
                CommModule.getInstance(context).getPendingOrders(responseListener, error -> {
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(error);
                });
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that get order's receipt from the backed.
     *
     * @param customerId                customer id.
     * @param orderId                   order id to obtain receipt for
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void getOrderReceipt(final long customerId, final long orderId, final Response.Listener<GetReceiptResponse> responseListener,
                        final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getOrderReceipt(customerId, orderId, response -> {
                    if(responseListener!= null) {
                        responseListener.onResponse(response);
                    }
                }, error -> {
                    // A 401 clears the stored token and customer id before the error is passed on.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(error);
                });
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that get current order's receipt from local data model or null if order id is not correct.
     *
     * @param orderId  order id to obtain receipt for
     * @return receipt.
     */
    Receipt getOrderReceiptById(long orderId) {
        // Searches only the receipts from the last page fetched by getOrdersReceiptsAsync. Earlier
        // pages are not kept.
        if (receipts == null)
            return null;
        for (Receipt receipt : receipts) {
            if(receipt.getId() == orderId)
                return receipt;
        }
        return null;
    }

    /**
     * Method that obtain order's receipts from the backed.
     *
     * @param pagerNumber               page number of receipts to obtain.
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void getOrdersReceiptsAsync(int pagerNumber, final Response.Listener<GetReceiptsResponse> responseListener,
                        final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                // The user id comes from Preferences, not from a parameter.
                CommModule.getInstance(context).getOrdersReceipts(Preferences.getUserId(context) ,pagerNumber, response -> {
                    // Each page replaces the cached receipts instead of appending to them.
                    receipts = response.getReceipts();
                    if(responseListener!= null) {
                        responseListener.onResponse(response);
                    }
                }, error -> {
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(error);
                });
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that returns current orders receipts list
     *
     * @return orders receipts list
     */
    List<Receipt> getOrdersReceipts() {
        return receipts;
    }

    /**
     * Method that gets list of cross selling items
     * @param crossSelingRequestBody cross selling request body with items
     * @param venueId venue id
     * @param menuId menu id
     * @param responseListener on success event handle after network call completion
     * @param networkErrorListener on error event handle after network call completion
     */
    void postCrossSellingItems(CrossSelingRequestBody crossSelingRequestBody,long venueId,long menuId,
                       Response.Listener<CrossSelingResponse> responseListener, Response.ErrorListener  networkErrorListener){
        // No token check here. The request goes straight to CommModule.
        CommModule.getInstance(context).postCrossSelingItmes(crossSelingRequestBody,
                venueId,menuId,responseListener,networkErrorListener);
    }
    /**
     * Method that gets coupons discounts information for current menu from the backend.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postCouponDiscounts(final Response.Listener<CouponResponse> responseListener,
                                      final Response.ErrorListener networkErrorListener) {
       // Does nothing for menus that are not loyalty program menus, and neither listener is
       // called.
       if(MenuCoreModule.get().isMenuLoyaltyProgram()){ ///Check if menu is LoyaltyProgram - call coupon discounts only for LoyaltyProgram venues.
            // Logged-in customers go through a token check first. Guests call the API directly.
            if (CustomerModule.getInstance(context).isLoggedIn()) {
                checkCustomerTokenPreDiscountApiCall(new DiscountRequestBody(DiscountType.COUPON.toInt()), new Response.Listener<CouponResponse>() {
                    @Override
                    public void onResponse(CouponResponse response) {
                            // The timestamp is set and the list is cleared and refilled in place,
                            // so references already handed out see the new contents.
                            timeListOfCouponDiscountsReceived = System.currentTimeMillis();
                            if (listOfCouponDiscounts == null)
                                listOfCouponDiscounts = new ArrayList<>();
                            listOfCouponDiscounts.clear();
                            if (response.getDiscounts() != null)
                                listOfCouponDiscounts.addAll(response.getDiscounts());
                            if (responseListener != null) {
                                responseListener.onResponse(response);
                            }
                    }
                }, networkErrorListener);
            } else {
                callDiscountsApi(new DiscountRequestBody(DiscountType.COUPON.toInt()), new Response.Listener<CouponResponse>() {
                    @Override
                    public void onResponse(CouponResponse response) {
                            // Same handling as the logged-in branch.
                            timeListOfCouponDiscountsReceived = System.currentTimeMillis();
                            if (listOfCouponDiscounts == null)
                                listOfCouponDiscounts = new ArrayList<>();
                            listOfCouponDiscounts.clear();
                            if (response.getDiscounts() != null)
                                listOfCouponDiscounts.addAll(response.getDiscounts());
                            if (responseListener != null) {
                                responseListener.onResponse(response);
                            }
                    }
                }, networkErrorListener);
            }
        }
    }

    void postPromotionDiscounts(final Response.Listener<PromotionResponse> responseListener,
                                         final Response.ErrorListener networkErrorListener) {

        // Loyalty program menus use the discounts API. Punch loyalty menus use the external
        // loyalty promotions. Any other menu does nothing and calls neither listener.
        if(MenuCoreModule.get().isMenuLoyaltyProgram()) {
            if (CustomerModule.getInstance(context).isLoggedIn()) {
                checkCustomerTokenPreDiscountApiCall(new DiscountRequestBody(DiscountType.PROMOTION.toInt()), (Response.Listener<PromotionResponse>) response -> {
                    timeListOfPromotionDiscountReceived = System.currentTimeMillis();
                    if (listOfPromotionDiscounts == null)
                        listOfPromotionDiscounts = new ArrayList<>();
                    listOfPromotionDiscounts.clear();
                    for (Promotion prom : response.getDiscounts()) {
                        // Only the multi-issuance case is copied. The else branch reads issuance
                        // 0 when there is one.
                        if (prom.getIssuances().size() > 1) {
                            // One copy of the promotion per issuance, each with its own expire date.
                            for (IssuePromotion iss : prom.getIssuances()) {
                                // Writing to a Parcel and reading back gives a separate Promotion
                                // instance. Setting one copy's expire date then leaves the others
                                // and the response object untouched.
                                Parcel parcel = Parcel.obtain();
                                parcel.writeValue(prom);
                                parcel.setDataPosition(0);
                                Promotion p = (Promotion) parcel.readValue(Promotion.class.getClassLoader());
                                // The parcel is recycled right after reading, so it must not be
                                // used again.
                                parcel.recycle();
                                if (p != null)
                                    p.setExpireDate(iss.getExpireAt());
                                // A null copy is still added, so the list can contain nulls.
                                listOfPromotionDiscounts.add(p);
                            }
                        } else {
                            // With a single issuance, the response's own object is stored after
                            // its expire date is set from that issuance; with none, it is stored
                            // as received.
                            if (!prom.getIssuances().isEmpty()) prom.setExpireDate(prom.getIssuances().get(0).getExpireAt());
                            listOfPromotionDiscounts.add(prom);
                        }
                    }
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, networkErrorListener);
            } else {
                callDiscountsApi(new DiscountRequestBody(DiscountType.PROMOTION.toInt()), (Response.Listener<PromotionResponse>) response -> {
                    timeListOfPromotionDiscountReceived = System.currentTimeMillis();
                    if (listOfPromotionDiscounts == null)
                        listOfPromotionDiscounts = new ArrayList<>();
                    listOfPromotionDiscounts.clear();
                    for (Promotion prom : response.getDiscounts()) {
                        // Same splitting as the logged-in branch: one copy per issuance, each with
                        // its own expire date.
                        if (prom.getIssuances().size() > 1) {
                            for (IssuePromotion iss : prom.getIssuances()) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeValue(prom);
                                parcel.setDataPosition(0);
                                Promotion p = (Promotion) parcel.readValue(Promotion.class.getClassLoader());
                                parcel.recycle();
                                if(p != null)
                                    p.setExpireDate(iss.getExpireAt());
                                listOfPromotionDiscounts.add(p);
                            }
                        } else {
                            if (!prom.getIssuances().isEmpty()) prom.setExpireDate(prom.getIssuances().get(0).getExpireAt());
                            listOfPromotionDiscounts.add(prom);
                        }
                    }
                    if (responseListener != null) {
                        responseListener.onResponse(response);
                    }
                }, networkErrorListener);
            }
        }
        else if(MenuCoreModule.get().isPunchLoyaltyProgram()){
            CommModule.getInstance(context).getExternalLoyaltyPromotions(response -> {
                timeListOfPromotionDiscountReceived = System.currentTimeMillis();
                if (listOfPromotionDiscounts == null)
                    listOfPromotionDiscounts = new ArrayList<>();
                listOfPromotionDiscounts.clear();
                // This branch tolerates null or empty discount and issuance lists.
                if (!CollectionUtils.isEmpty(response.getDiscounts())) {
                    for (Promotion prom : response.getDiscounts()) {
                        // Any non-empty issuance list is split, even one with a single entry. A
                        // promotion with no issuances is added as received, without an expire date
                        // being set.
                        if (!CollectionUtils.isEmpty(prom.getIssuances())) {
                            for (IssuePromotion iss : prom.getIssuances()) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeValue(prom);
                                parcel.setDataPosition(0);
                                Promotion p = (Promotion) parcel.readValue(Promotion.class.getClassLoader());
                                parcel.recycle();
                                if(p != null)
                                    p.setExpireDate(iss.getExpireAt());
                                listOfPromotionDiscounts.add(p);
                            }
                        } else {
                            listOfPromotionDiscounts.add(prom);
                        }
                    }
                }
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }, networkErrorListener);
        }
    }

    /**
     * Raw listener type, so the typed listener passed in receives whatever response type
     * CommModule returns for the request's type id.
     */
    private void checkCustomerTokenPreDiscountApiCall(final DiscountRequestBody discountRequestBody, final Response.Listener responseListener,
                                                      final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                // Only one of these flags can be true for a given type id. An unknown type id
                // triggers no call and no callback.
                boolean isCouponDiscountRequested = discountRequestBody.getTypeId() == DiscountType.COUPON.toInt();
                boolean isRewardDiscountRequested = discountRequestBody.getTypeId() == DiscountType.REWARD.toInt();
                boolean isPromotionDiscountRequested = discountRequestBody.getTypeId() == DiscountType.PROMOTION.toInt();

                if (isCouponDiscountRequested) {
                    callDiscountsApi(discountRequestBody, response -> {
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }, networkErrorListener);
                }
                if (isRewardDiscountRequested) {
                    callDiscountsApi(discountRequestBody, response -> {
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }, networkErrorListener);
                }
                if (isPromotionDiscountRequested) {
                    callDiscountsApi(discountRequestBody, response -> {
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }
                    }, networkErrorListener);
                }
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    private void callDiscountsApi(DiscountRequestBody discountRequestBody, final Response.Listener responseListener,
                                  final Response.ErrorListener networkErrorListener) {
        // Chooses the endpoint from the type id. An unmatched id makes no request and calls
        // neither listener.
        boolean isCouponDiscountRequested = discountRequestBody.getTypeId() == DiscountType.COUPON.toInt();
        boolean isRewardDiscountRequested = discountRequestBody.getTypeId() == DiscountType.REWARD.toInt();
        boolean isPromotionDiscountRequested = discountRequestBody.getTypeId() == DiscountType.PROMOTION.toInt();
        if (isCouponDiscountRequested) {
            CommModule.getInstance(context).postCouponDiscounts(discountRequestBody, response -> {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }, networkErrorListener);
        } else if (isRewardDiscountRequested) {
            CommModule.getInstance(context).postRewardDiscounts(discountRequestBody, response -> {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }, networkErrorListener);
        } else if (isPromotionDiscountRequested) {
            CommModule.getInstance(context).postPromotionDiscounts(discountRequestBody, response -> {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }, networkErrorListener);
        }
    }


    /**
     * Method that reorder cart by old Order Id
     *
     * @param orderId              order id
     * @param orderTypeId          order type id
     * @param responseListener     customer callback to main thread.
     * @param networkErrorListener customer callback.
     */

    void getReorderingCart(int orderId, int orderTypeId, final Response.Listener<ReorderingResponse> responseListener, final Response.ErrorListener networkErrorListener) {
        // No token check here. The request goes straight to CommModule.
        CommModule.getInstance(context).getReorderingCart(orderId, orderTypeId, response -> {
            if (responseListener != null) {
                responseListener.onResponse(response);
            }
        }, networkErrorListener);
    }

    /**
     * Method to obtain news for the current venue
     *
     * @param responseListener     customer callback to main thread.
     * @param networkErrorListener customer callback.
     */
    void getNews(final Response.Listener<NewsResponse> responseListener, final Response.ErrorListener networkErrorListener) {
        // Only logged-in customers go through the token check. Guests fetch news directly.
        if (CustomerModule.getInstance(context).isLoggedIn()) {
            CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
                @Override
                public void tokenValidationValid() {
                    CommModule.getInstance(context).getNews(new Response.Listener<NewsResponse>() {
                        @Override
                        public void onResponse(NewsResponse response) {
                            filterAndSetNews(response.getNews());
                            // Called without a null check, so callers must pass a
                            // responseListener.
                            responseListener.onResponse(response);
                        }
                    }, networkErrorListener);
                }

                @Override
                public void tokenValidationError(VolleyError e) {
                    if (networkErrorListener != null) networkErrorListener.onErrorResponse(e);
                }
            });
        } else CommModule.getInstance(context).getNews(new Response.Listener<NewsResponse>() {
            @Override
            public void onResponse(NewsResponse response) {
                filterAndSetNews(response.getNews());
                responseListener.onResponse(response);
            }
        }, networkErrorListener);
    }

    /**
     * Reuses the existing list when there is one. Only news marked active is kept, and a null news
     * list from the response would throw here.
     */
    private void filterAndSetNews(List<News> news){
        if(this.listOfNews == null) {
            this.listOfNews = new ArrayList<>();
        }
        else {
            listOfNews.clear();
        }

        for (News newsItem : news) {
            if (newsItem.isActive()) {
                listOfNews.add(newsItem);
            }
        }
    }

    /**
     * Method to obtain an announcement for the current venue.
     *
     * @param responseListener     customer callback to main thread.
     * @param networkErrorListener customer callback.
     */
    void getAnnouncement(final Response.Listener<GetAnnouncementResponse> responseListener, final Response.ErrorListener networkErrorListener) {
        if (CustomerModule.getInstance(context).isLoggedIn()) {
            CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
                @Override
                public void tokenValidationValid() {
                    // responseListener is called without a null check, so it must be non-null.
                    CommModule.getInstance(context).getAnnouncement(response -> responseListener.onResponse(response), networkErrorListener);
                }

                @Override
                public void tokenValidationError(VolleyError e) {
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(e);
                }
            });
        } else CommModule.getInstance(context).getAnnouncement(response -> responseListener.onResponse(response), networkErrorListener);
    }

    /**
     * Method that obtain discount status from the backend.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postDiscountStatus(final DiscountStatusRequestBody discountStatusRequestBody, final long id,
                            final Response.Listener<DiscountStatusResponse> responseListener,final Response.ErrorListener networkErrorListener) {
        // Logged-in customers get a token check first. Guests call the API directly.
        if (CustomerModule.getInstance(context).isLoggedIn()){
            CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
                @Override
                public void tokenValidationValid() {
                    CommModule.getInstance(context).postDiscountStatus(discountStatusRequestBody,id, responseListener, networkErrorListener);
                }

                @Override
                public void tokenValidationError(VolleyError e) {
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(e);
                }
            });
        }else CommModule.getInstance(context).postDiscountStatus(discountStatusRequestBody,id, responseListener, networkErrorListener);
    }

    /**
     * Method that redeems a discount in the backend.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postDiscountRedeem(final DiscountRedeemRequestBody discountRedeemRequestBody, final long id,
                            final Response.Listener<DiscountRedeemResponse> responseListener,final Response.ErrorListener networkErrorListener) {
        // Logged-in customers get a token check first. Guests call the API directly.
        if (CustomerModule.getInstance(context).isLoggedIn()){
            CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
                @Override
                public void tokenValidationValid() {
                    CommModule.getInstance(context).postDiscountRedeem(discountRedeemRequestBody,id, responseListener, networkErrorListener);
                }

                @Override
                public void tokenValidationError(VolleyError e) {
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(e);
                }
            });
        }else CommModule.getInstance(context).postDiscountRedeem(discountRedeemRequestBody,id, responseListener, networkErrorListener);
    }

    /**
     * Method that Fetch a list of objects which has the given discount redeem
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postDiscountVenues(final DiscountVenuesRequestBody discountVenuesRequestBody, final long id,
                                    final Response.Listener<GetDirectorySearchResponse> responseListener,final Response.ErrorListener networkErrorListener) {
        // Logged-in customers get a token check first. Guests call the API directly.
        if (CustomerModule.getInstance(context).isLoggedIn()){
            CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
                @Override
                public void tokenValidationValid() {
                    CommModule.getInstance(context).postDiscountVenue(discountVenuesRequestBody,id, responseListener, networkErrorListener);
                }

                @Override
                public void tokenValidationError(VolleyError e) {
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(e);
                }
            });
        }else CommModule.getInstance(context).postDiscountVenue(discountVenuesRequestBody,id, responseListener, networkErrorListener);
    }

    /**
     * Fetch a list of objects which has the given discount coupon
     */
    void getDiscountObjects(long discountId, long venueId,long menuId,int orderType,boolean onlyOffering,
                            final Response.Listener<GetDiscountObjectsResponse> responseListener, final Response.ErrorListener networkErrorListener){
        // No token check here. The request goes straight to CommModule.
        CommModule.getInstance(context).getDiscountObjects(discountId,venueId,menuId,orderType,onlyOffering,
                responseListener, networkErrorListener);
    }

    /**
     * Fetch Discount Tag Groups
     */
    void getDiscountTagGroups(Response.Listener<GetDiscountTagGroupsResponse> responseListener, Response.ErrorListener listener){
        CommModule.getInstance(context).getDiscountTagGroups(responseListener,listener);
    }


    /**
     * Method that used to show in PayOne IFrame View.
     *
     * @param responseListener          customer callback to main thread.
     * @param paymentInitRequestBody    the payment object that contains all the information that we want to send to PayOne.
     * @param networkErrorListener      will return the error for this API call.
     */
    void postInitPaymentRequest(Response.Listener<PostInitPaymentResponse> responseListener, PaymentInitRequestBody paymentInitRequestBody,
                                    final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postInitPaymentRequest(responseListener, paymentInitRequestBody,networkErrorListener);
            }
            @Override
            public void tokenValidationError(VolleyError e) {
                // A 401 on token validation clears the stored token and customer id. Errors from
                // the payment request itself go straight to the caller.
                if (e != null && e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that used to get status of PayOne IFrame View will send it with hash that related to this payment.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      will return the error for this API call.
     * @param initPaymentHash           hash of the initialized payment.
     */
    void getInitPaymentStatusRequest(Response.Listener<GetInitPaymentStatusResponse> responseListener,
                                     final Response.ErrorListener networkErrorListener, String initPaymentHash) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getInitPaymentStatusRequest(responseListener, networkErrorListener, initPaymentHash);
            }
            @Override
            public void tokenValidationError(VolleyError e) {
                // A 401 on token validation clears the stored token and customer id. Errors from
                // the status request itself go straight to the caller.
                if (e != null && e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that used to auth PayOne IFrame View or recurring payment.
     *
     * @param responseListener          customer callback to main thread.
     * @param authPaymentRequestBody    payment authorization request body.
     * @param networkErrorListener      will return the error for this API call.
     */
    void postAuthPaymentRequest(Response.Listener<PostInitPaymentResponse> responseListener,
                                AuthPaymentRequestBody authPaymentRequestBody, final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postAuthPaymentRequest(responseListener, authPaymentRequestBody, networkErrorListener);
            }
            @Override
            public void tokenValidationError(VolleyError e) {
                // A 401 on token validation clears the stored token and customer id. Errors from
                // the request itself go straight to the caller.
                if (e != null && e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that obtain current order from the backed.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     * @param orderId                   id of order to obtain.
     */
    public void getOrderAsync(final long orderId, final Response.Listener<PostCreateOrderResponse> responseListener,
                        final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).getOrderAsync(orderId, responseListener, networkErrorListener);
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                // A 401 on token validation clears the stored token and customer id. Errors from
                // the request itself go straight to the caller.
                if (e != null && e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    void postAurusSessionToken(
            final AurusSessionTokenRequestBody aurusSessionTokenRequestBody,
            final Response.Listener<PostAurusSessionTokenResponse> responseListener,
            final Response.ErrorListener networkErrorListener) {
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postAurusSessionToken(aurusSessionTokenRequestBody, responseListener, networkErrorListener);
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                // A 401 on token validation clears the stored token and customer id. Errors from
                // the request itself go straight to the caller.
                if (e != null && e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that informs backend that customer has arrived
     *
     * @param orderId                  order id.
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postCustomerArrivedOrder(final long orderId,final Response.Listener<PostCreateOrderResponse> responseListener,
                         final Response.ErrorListener networkErrorListener) {

        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postCustomerArrivedOrder(orderId, responseListener, error -> {
                    // A 401 from the arrival request clears the stored token and customer id
                    // before the error is passed on.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(error);
                });
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that cancel order from the backed.
     *
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postCancelOrder(String orderUuid, final Response.Listener<PostCancelOrderResponse> responseListener,
                         final Response.ErrorListener networkErrorListener){
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postCancelOrder(orderUuid, responseListener, networkErrorListener);
            }
            @Override
            public void tokenValidationError(VolleyError e) {
                // A 401 on token validation clears the stored token and customer id. Errors from
                // the cancel request itself go straight to the caller.
                if (e != null && e.networkResponse != null && e.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

    /**
     * Method that update eta from the backed.
     *
     * @param orderId                   order id.
     * @param etaRequestBody            request body with selected by user eta information.
     * @param responseListener          customer callback to main thread.
     * @param networkErrorListener      customer callback.
     */
    void postOrderUpdateETA(final long orderId, final ETARequestBody etaRequestBody,
                            final Response.Listener<PostCreateOrderResponse> responseListener, final Response.ErrorListener networkErrorListener){
        CustomerModule.getInstance(context).checkToken(new TokenValidationCallback() {
            @Override
            public void tokenValidationValid() {
                CommModule.getInstance(context).postOrderUpdateETA(orderId, etaRequestBody, responseListener, error -> {
                    // A 401 from the ETA update clears the stored token and customer id before the
                    // error is passed on.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                        CustomerModule.getInstance(context).clearTokenAndCustomerIdFromPreference();
                    if (networkErrorListener != null)
                        networkErrorListener.onErrorResponse(error);
                });
            }

            @Override
            public void tokenValidationError(VolleyError e) {
                if (networkErrorListener != null)
                    networkErrorListener.onErrorResponse(e);
            }
        });
    }

}
