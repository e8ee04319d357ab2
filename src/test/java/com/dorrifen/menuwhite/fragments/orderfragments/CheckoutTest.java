package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.dorrifen.start.StartProgram;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Checking out and paying: orders placed from the basket reach the stand-in server with the basket's items and the server's total. */
public class CheckoutTest extends StartProgram {

    /**
     * A new user signs up from "Place order" and pays cash: dine-in at a table, takeout, then delivery
     * to a second address typed after the first, which stays on the account as the user left it.
     */
    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        fillBasket();
        String email = signUp("Cash");
        // Read before placing, as the status screen replaces the basket.
        String total = total();
        tap("Place order"); // dine-in asks for the table first
        enterTable("1");
        tap("Place order");
        JsonObject dineIn = placed(email, total);
        // 1 is dine-in; takeout is 6 and delivery 7 below.
        assertEquals(1, dineIn.get("order_type").getAsInt());
        assertEquals(5131, dineIn.getAsJsonObject("request").get("singular_point_id").getAsInt()); // table 1

        back();
        tap("Damrak 1, Amsterdam");
        changeOrderType("Takeout");
        fillBasket();
        total = total();
        tap("Place order"); // takeout asks for a phone number first
        enterPhone("612345678");
        assertEquals(6, placed(email, total).get("order_type").getAsInt());

        back();
        tap("Order");
        tap("OK"); // the Order tab's first-visit guide
        tap("Delivery");
        enterAddress("Damrak 20", "Damrak 20, 1012 LH Amsterdam");
        // Tapping the first address opens the list where a second one is added.
        tap("Damrak 20"); // the address above the venues: change it
        tap("Add new address button");
        enterAddress("Beethovenstraat 50", "Beethovenstraat 50, 1077 JH Amsterdam");
        tap("Save");
        tap("Dorrifen Damrak");
        fillBasket();
        total = total();
        tap("Place order"); // cash on delivery asks for the amount the courier brings change for
        typeId("large_input", "25");
        tapId("button_done");
        tap("Place order");
        JsonObject delivery = placed(email, total);
        assertEquals(7, delivery.get("order_type").getAsInt());
        assertEquals("Beethovenstraat", delivery.getAsJsonObject("additional_delivery_info").get("street_name").getAsString());
        JsonArray addresses = account(email).getAsJsonArray("delivery_addresses");
        assertEquals(2, addresses.size());
        // The first address stays first and as typed, street Damrak, number 20, though the order
        // went to the second.
        assertEquals("Damrak", addresses.get(0).getAsJsonObject().get("street_name").getAsString());
        assertEquals("20", addresses.get(0).getAsJsonObject().get("street_number").getAsString());
    }

    /**
     * Paying a takeout basket (the one that shows the venue's map) by card on the gateway's pages: the
     * card saved on its token page, then the payment page declines (the app says so, no order) until
     * the gateway approves.
     */
    @Test
    public void card() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        changeOrderType("Takeout");
        fillBasket();
        String total = total();
        // Approving while the card is saved on the token page, then declining for the first
        // payment.
        server.setGatewayApproves(true);
        try {
            String email = signUp("Credit card");
            submitWebPage("card_number=4111111111111111&expiration_month=12&expiration_year=30&cvc=123");
            server.setGatewayApproves(false);
            tap("Place order");
            enterPhone("612345678");
            tap("Continue"); // what 3-D Secure is, before the payment page
            submitWebPage();
            waitFor("Payment declined"); // the payment's status, which the app polls
            // A declined payment places no order: the user's order list is empty.
            assertEquals("[]", server.orders(email));

            tap("OK");
            server.setGatewayApproves(true);
            tap("Place order");
            submitWebPage();
            JsonObject order = placed(email, total);
            assertEquals(6, order.get("order_type").getAsInt());
            assertEquals("Paid", order.get("payment_status").getAsString());
            assertEquals(1, order.getAsJsonArray("payments").get(0).getAsJsonObject().get("payment_method_id").getAsInt()); // Visa
        } finally {
            // Reset in finally, so a failed assertion never leaves approvals on for later tests.
            server.setGatewayApproves(false);
        }
    }

    /** The basket's total, as its "Place order" button shows it. */
    private String total() {
        List<String> basket = shown();
        // The amount is the text after the last "Place order".
        return basket.get(basket.lastIndexOf("Place order") + 1);
    }

    /** The status screen shows, and the server has the order with the basket's two items at the total the basket showed. */
    private JsonObject placed(String email, String total) {
        // The status screen is a StatusFragment on the top activity.
        assertTrue(((FragmentActivity) top()).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StatusFragment));
        JsonObject order = lastOrder(email);
        JsonArray items = order.getAsJsonArray("order_items");
        // Items in the order the basket is filled: Cheeseburger first, then Veggie burger.
        assertEquals("Cheeseburger", items.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Veggie burger", items.get(1).getAsJsonObject().get("name").getAsString());
        // The server's total is in cents, shown with two decimals and a comma: 1750 gives "17,50".
        assertEquals(total, String.format("%.2f", order.get("total").getAsLong() / 100.0).replace('.', ','));
        return order;
    }
}
