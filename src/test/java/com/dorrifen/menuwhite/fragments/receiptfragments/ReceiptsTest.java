package com.dorrifen.menuwhite.fragments.receiptfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.activities.OrderActivity;
import com.dorrifen.menuwhite.activities.ReceiptActivity;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.start.StartProgram;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Receipts: Profile's "My orders" lists the orders, a receipt's detail shows its lines and total, "Reorder" fills the basket. */
public class ReceiptsTest extends StartProgram {

    /** A dine-in and a takeout order (its Veggie burger with garlic sauce), both listed; the takeout's receipt opens and is reordered. */
    @Test
    @Override
    public void start() throws Exception {
        dineInOrder();
        tap("Damrak 1, Amsterdam");
        changeOrderType("Takeout");
        fillBasket();
        tap("Veggie burger");
        tap("Garlic sauce");
        tap("Update");
        tap("Place order");
        enterPhone("612345678");
        back();

        tap("Profile");
        tap("My orders");
        assertTrue(shown().contains("Order type with price Dine in fs 17,50"));
        tap("Order type with price Takeout 18,00");
        List<String> receipt = shown();
        assertTrue(receipt.contains("Cheeseburger"));
        assertEquals("9,50", receipt.get(receipt.indexOf("Veggie burger") + 1)); // Regular 9,00 + Garlic sauce 0,50
        assertEquals("18,00", receipt.get(receipt.lastIndexOf("Total") + 1));

        assertTrue(MenuCoreModule.get().getCart().isEmpty());
        tap("Reorder cta");
        assertTrue(top() instanceof OrderActivity);
        List<ItemInterface> cart = MenuCoreModule.get().getCart();
        assertEquals(2, cart.size());
        assertEquals("Cheeseburger", ((Item) cart.get(0)).getName());
        assertEquals("Veggie burger", ((Item) cart.get(1)).getName());
    }

    /** Eleven orders take two pages: scrolled to the end of the ten newest, "My orders" adds the oldest as a new row below them. */
    @Test
    public void secondPageIsAddedBelowTheFirst() throws Exception {
        // Ten more of the same order, sent as the app sent it but paid in cash (method 19) at the table.
        JsonObject order = dineInOrder().getAsJsonObject("request"), payment = order.getAsJsonObject("payment_info");
        payment.remove("payment_init_hash");
        payment.addProperty("payment_method_id", 19);
        for (int i = 0; i < 10; i++) send("POST", "/api/orders", Preferences.getToken(top()).getValue(), "application/json", order.toString());

        tap("Profile");
        tap("My orders");
        RecyclerView list = (RecyclerView) parent(find(screen(), "Order type with price Dine in fs 17,50"), RecyclerView.class);
        List<String> notified = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                notified.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("inserted " + start + "+" + count);
            }
        });
        list.scrollBy(0, 100_000); // to the end of the first page, which asks for the next
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(List.of("inserted 10+1"), notified);
    }

    /** A dine-in order's receipt, opened from "My orders" while it is still pending: the restaurant cancels it; back from its status, the receipt is closed too. */
    @Test
    public void cancelPushReachesAReceiptOpenedFromTheList() throws Exception {
        JsonObject order = dineInOrder();
        tap("Profile");
        tap("My orders");
        tap("Order type with price Dine in fs 17,50");
        cancelledByRestaurant(order);
        waitFor(order.get("code").getAsString()); // the push opens the order's status over its receipt
        back();
        assertFalse(shown().contains("Total")); // back on the list: the cancelled order's receipt is closed
    }

    /** On a takeout's receipt, opened from its status screen, the earlier dine-in's cancellation shows that order's status and leaves the receipt open. */
    @Test
    public void cancelPushForAnotherOrderLeavesTheReceiptOpen() throws Exception {
        JsonObject dineIn = dineInOrder();
        tap("Damrak 1, Amsterdam");
        changeOrderType("Takeout");
        fillBasket();
        tap("Place order");
        enterPhone("612345678"); // the takeout's status screen
        cancelledByRestaurant(dineIn); // its status screen keeps the push for the next screen
        tap("Receipt");
        waitFor(dineIn.get("code").getAsString()); // the dine-in's status, over the takeout's receipt
        back();
        assertTrue(top() instanceof ReceiptActivity);
    }

    /** From the start, a new account's dine-in order at table 1, paid in cash; back on the home screen. */
    private JsonObject dineInOrder() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        fillBasket();
        String email = signUp("Cash");
        tap("Place order");
        enterTable("1");
        tap("Place order");
        back();
        return lastOrder(email);
    }

    /** The order cancelled on the stand-in, then its cancel push handed to the manifest's messaging service. */
    private void cancelledByRestaurant(JsonObject order) throws Exception {
        send("POST", "/api/orders/" + order.get("uuid").getAsString() + "/cancel", Preferences.getToken(top()).getValue(), null, null);
        push(order.get("id").getAsLong(), "cancel", "Your order is cancelled", "The restaurant cancelled it.", "m" + order.get("id"));
    }
}
