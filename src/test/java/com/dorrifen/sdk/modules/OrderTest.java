/*
 * Tests the order flow against the test server: pricing a cart, creating an order on a payment
 * started beforehand, following and cancelling it, the reasons an order is refused, and what
 * happens after a dine-in order (arrival, ETA, receipts, reorder), plus pickup and foodspot times.
 * The order helper builds each create request on a payment begun by initPayment, so every order
 * carries the hash of a payment started for the amount given. Order type 6 is priced like takeout
 * in MenuTest, and an item built by item carries the order type passed with it.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PaymentInfo;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.PaymentStatus;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ValidationCodeType;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CalculationsRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CreateOrderRequest;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ETARequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotCodeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PickupTimeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FoodspotTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetOrderCountResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPendingOrdersResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCalculationsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCancelOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCreateOrderResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostFoodspotCodeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPickupTimeResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReorderingResponse;

import org.junit.Test;

import java.util.Date;
import java.util.List;

/** Orders: calculation, creation on a started payment, status, cancel, arrival and ETA, times, receipts, reorder. */
public class OrderTest extends ServerTest {

    /** An order on a payment started as the payment screen does it (init-payment, then its hash). */
    private CreateOrderRequest order(long singularPoint, OrderType type, PaymentMethod.Type method, double amount, Item... items) {
        // The payment is started first, and only its hash goes into the payment info; the second
        // argument is left null.
        CreateOrderRequest.Builder builder = new CreateOrderRequest.Builder(singularPoint).setOrderType(type)
                .setPaymentInfo(new PaymentInfo(initPayment(method, amount).getInitHash(), null));
        // Items are added in the order they were passed.
        for (Item i : items)
            builder.addItem(i);
        return builder.build();
    }

    @Test
    public void calculateCreateFollowAndCancelAnOrder() {
        register();
        Item burger = item(111, 6);
        CalculationsRequest calculation = new CalculationsRequest(5011);
        calculation.setOrderTypeId(6);
        calculation.addItem(burger);
        PostCalculationsResponse priced = ok((l, e) -> core.postCalculationsAsync(calculation, l, e));
        // The calculated total is the 850 that MenuTest shows for item 111 at type 6.
        assertEquals(850, priced.getCalculations().getTotal(), 0);

        // The cash payment is started for the same 850 the calculation returned.
        CreateOrderRequest request = order(5011, type(6), PaymentMethod.Type.CASH_PAYMENT, 850, burger);
        PostCreateOrderResponse created = ok((l, e) -> core.postCreateOrder(request, l, e));
        Order order = created.getOrder();
        // A new order starts in the SENT status.
        assertEquals(OrderStatus.SENT, order.getStatus());
        assertEquals(850, order.getTotal(), 0);
        // The status is polled by the order's uuid, while the fetch below uses its numeric id;
        // both must succeed.
        PostCreateOrderResponse polled = ok((l, e) -> core.getOrderStatus(l, e, order.getUuid()));
        PostCreateOrderResponse fetched = ok((l, e) -> core.getOrderAsync(order.getId(), l, e));
        assertEquals(order.getCode(), fetched.getOrder().getCode());
        GetPendingOrdersResponse pending = ok(core::getPendingOrders);
        // Before it is cancelled, the new order is the first pending order.
        assertEquals(order.getId(), pending.getOrders()[0].getId());
        PostCancelOrderResponse cancelled = ok((l, e) -> core.postCancelOrder(order.getUuid(), l, e));
        assertEquals(OrderStatus.CANCELED, cancelled.getOrder().getStatus());
        // Cancelling an order that is already cancelled is refused with 1013, which differs from
        // the usual 1000.
        assertEquals(1013, fails((l, e) -> core.postCancelOrder(order.getUuid(), l, e)));
    }

    @Test
    public void refusedOrders() {
        register();
        Item burger = item(111, 6);
        CreateOrderRequest paused = order(5031, type(6), PaymentMethod.Type.CASH_PAYMENT, 850, burger);
        // Singular point 5031 refuses orders with 1008.
        assertEquals(1008, fails((l, e) -> core.postCreateOrder(paused, l, e)));
        OrderType late = type(6);
        // A pickup time one hour, 3600000 ms, in the past is refused with 1004.
        late.setPickupAt(new Date(System.currentTimeMillis() - 3600000));
        CreateOrderRequest pastPickup = order(5011, late, PaymentMethod.Type.CASH_PAYMENT, 850, burger);
        assertEquals(1004, fails((l, e) -> core.postCreateOrder(pastPickup, l, e)));
        CreateOrderRequest unpaid = order(5011, type(6), PaymentMethod.Type.VISA, 850, burger);
        // A card payment that was started but not paid is refused with 1001, while cash orders
        // pass this check.
        assertEquals(1001, fails((l, e) -> core.postCreateOrder(unpaid, l, e)));
        CreateOrderRequest beer = order(5012, type(7), PaymentMethod.Type.CASH_PAYMENT, 450, item(313, 7));
        // Item 313 ordered at type 7 from point 5012 is refused with 1000.
        assertEquals(1000, fails((l, e) -> core.postCreateOrder(beer, l, e)));
    }

    @Test
    public void dineInArrivalEtaReceiptsAndReorder() {
        register();
        Item burger = item(111, 1);
        // A dine-in order, type 1, with the burger and item 313, paid in cash.
        CreateOrderRequest request = order(5132, type(1), PaymentMethod.Type.CASH_PAYMENT, 850, burger, item(313, 1));
        Order order = this.<PostCreateOrderResponse>ok((l, e) -> core.postCreateOrder(request, l, e)).getOrder();
        PostCreateOrderResponse arrived = ok((l, e) -> core.postCustomerArrivedOrder(order.getId(), l, e));
        // The ETA lookup between two coordinate pairs returns one estimate per travel type, three
        // in all.
        List<TravelTypeModel> etas = ok((l, e) -> core.getAllTypesETA(52.3791, 4.9003, 52.3752, 4.8952, l, e));
        assertEquals(3, etas.size());
        // The order's ETA is updated with the first estimate and the name of its travel type.
        PostCreateOrderResponse eta = ok((l, e) -> core.postOrderUpdateETA(order.getId(),
                new ETARequestBody(etas.get(0).getEta().longValue(), etas.get(0).getTravelType().name(), 500f), l, e));

        GetOrderCountResponse count = ok(core::getOrderCount);
        // A freshly registered customer has only this order, so the count is 1.
        assertEquals(1, count.getOrderCount());
        // Receipts are asked for page 1, and the newest order is first.
        GetReceiptsResponse receipts = ok((l, e) -> core.getOrdersReceiptsAsync(1, l, e));
        assertEquals(order.getId(), receipts.getReceipts().get(0).getId());
        GetReceiptResponse receipt = ok((l, e) -> core.getOrderReceiptAsync(order.getId(), l, e));
        assertEquals(PaymentMethod.Type.CASH_PAYMENT, receipt.getReceipt().getPaymentInfo().getPaymentMethodType());
        // A cash order is still unpaid on its receipt.
        assertEquals(PaymentStatus.UNPAID, receipt.getReceipt().getPaymentInfo().getStatus());

        // Reordering the dine-in order as type 7 reports ORDER_HAS_CHANGED and returns one of the
        // two items ordered.
        ReorderingResponse delivery = ok((l, e) -> core.getReorderingCart((int) order.getId(), 7, l, e));
        assertEquals(ValidationCodeType.ORDER_HAS_CHANGED, delivery.getValidationCheckCode());
        assertEquals(1, delivery.getItems().size());
        Item again = delivery.getItems().get(0);
        // preselectModifiers fills in the default choices: modifier 111021 and price level 1111.
        again.preselectModifiers();
        assertEquals(List.of(111021L), again.getSelectedModifiersIds());
        assertEquals(1111, again.getSelectedPriceLevelId());
    }

    @Test
    public void pickupAndFoodspotTimes() {
        // No customer is registered for these time lookups; the first pickup time for point 5011
        // lies in the future.
        PostPickupTimeResponse pickup = ok((l, e) -> core.postPickupTimes(new PickupTimeRequestBody(5011), l, e));
        assertTrue(pickup.getPickupTimes()[0].after(new Date()));
        // The lowercase "desk1" finds the foodspot listed as DESK1 in CustomerAccountTest, so
        // foodspot codes are matched without case.
        PostFoodspotCodeResponse desk = ok((l, e) -> comm.postFoodspotCode(new FoodspotCodeRequestBody("desk1"), l, e));
        FoodspotTimeResponse times = ok((l, e) -> core.postFoodspotTimes(new FoodspotTimesRequestBody(desk.getFoodspot().getId()), l, e));
        assertFalse(times.getFoodspotTimes().isEmpty());
        assertEquals(1000, fails((l, e) -> comm.postFoodspotCode(new FoodspotCodeRequestBody("NOPE"), l, e)));
        PickupTimeRequestBody farAhead = new PickupTimeRequestBody(5011);
        // A pickup date this far ahead is refused with 1000.
        farAhead.setInAdvanceDate("2099-01-01");
        assertEquals(1000, fails((l, e) -> core.postPickupTimes(farAhead, l, e)));
    }
}
