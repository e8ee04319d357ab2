/*
 * Places two orders as the same signed-up user, a takeout paid in cash and a cash-on-delivery
 * order, and checks each against the server's record. order picks one of that user's orders by
 * index: 0 for the takeout placed first and 1 for the delivery placed second. The test then tracks
 * the delivery in a web view and cancels the takeout from the Order tab's list of active orders.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.WebViewActivity;
import com.dorrifen.start.StartProgram;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** After placing: the order's status screen, the Order tab's active orders, cancelling, delivery tracking. */
public class OrderStatusTest extends StartProgram {

    /** A takeout and a delivery order: both show their status and are listed as active; the delivery is tracked, the takeout cancelled. */
    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        changeOrderType("Takeout");
        fillBasket();
        String email = signUp("Cash");
        tap("Place order");
        // The phone number is entered after the first Place order tap, before the order is fetched
        // from the server.
        enterPhone("612345678");
        JsonObject takeout = order(email, 0);
        assertTrue(shown().contains(takeout.get("code").getAsString()));

        back();
        tap("Order");
        tap("OK"); // the Order tab's first-visit guide
        tap("Delivery");
        enterAddress("Beethovenstraat 50", "Beethovenstraat 50, 1077 JH Amsterdam");
        tap("Dorrifen Damrak");
        fillBasket();
        tap("Place order");
        typeId("large_input", "32.30"); // cash on delivery: the amount the courier brings change for
        tapId("button_done");
        tap("Place order");
        JsonObject delivery = order(email, 1);
        // The typed 32.30 is stored on the server in cents, as 3230.
        assertEquals(3230, delivery.getAsJsonObject("request").getAsJsonObject("order_type").get("customer_cash_amount").getAsInt());
        assertTrue(shown().contains("Order number " + delivery.get("code").getAsString()));
        tap("Track order");
        assertTrue(top() instanceof WebViewActivity);
        String uuid = delivery.get("uuid").getAsString();
        // Tracking opens WebViewActivity, and the address in its intent extra must include the
        // delivery order's uuid.
        assertTrue(top().getIntent().getStringExtra(WebViewActivity.BUNDLE_WEB_ADDRESS).contains(uuid));

        back();
        // The two backs leave the web view and the status screen. With two orders active, the
        // Order tab then shows a combined entry.
        back();
        tap("Multiple active orders 2");
        List<String> active = shown();
        // The two orders are told apart only by their totals: 17,50 for the takeout and 22,00 for
        // the delivery.
        assertTrue(active.contains("Dorrifen Damrak • 17,50"));
        assertTrue(active.contains("Dorrifen Damrak • 22,00"));
        tap("Dorrifen Damrak • 17,50");
        assertTrue(shown().contains(takeout.get("code").getAsString()));
        tap("Cancel order");
        tap("Cancel order"); // the dialog's confirmation
        assertTrue(shown().contains("Order cancelled"));
        // Only the takeout is cancelled on the server, and the delivery stays Sent.
        assertEquals("Canceled", order(email, 0).get("status").getAsString());
        assertEquals("Sent", order(email, 1).get("status").getAsString());
    }

    private JsonObject order(String email, int i) {
        // The element at index i of the user's orders array is read as a JSON object.
        return orders(email).get(i).getAsJsonObject();
    }
}
