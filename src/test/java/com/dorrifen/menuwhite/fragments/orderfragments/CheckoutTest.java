package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.dorrifen.start.StartProgram;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** Checking out and paying: orders placed from the basket reach the stand-in server with the basket's items and the server's total. */
public class CheckoutTest extends StartProgram {

    /** A new user signs up from "Place order" and pays cash: dine-in at a table, then takeout. */
    @Test
    @Override
    public void start() throws Exception {
        shadowOf(ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class)).setSimCountryIso("nl"); // a Dutch SIM: the phone prompt's +31
        runToHome();
        tap("Dorrifen Damrak");
        fillBasket();
        String email = signUp("Cash");
        tap("Place order"); // dine-in asks for the table first
        type("Area location type with number Table", "1");
        tapId("button_done");
        tap("Place order");
        placed(email, 1, "17,50");
        assertEquals(5131, order(email, 0).getAsJsonObject("request").get("singular_point_id").getAsInt()); // table 1

        back();
        tap("Damrak 1, Amsterdam");
        tap("Change");
        tap("Takeout");
        tap("Save");
        fillBasket();
        tap("Place order"); // takeout asks for a phone number first
        type("Phone", "612345678");
        tapId("button_done");
        placed(email, 6, "17,50");
    }

    /** The status screen shows the new order, which the server has with the basket's two items at the total the basket showed. */
    private void placed(String email, int orderType, String total) throws Exception {
        JsonArray orders = JsonParser.parseString(server.orders(email)).getAsJsonArray();
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertTrue(shown().contains(order.get("code").getAsString()));
        assertEquals(orderType, order.get("order_type").getAsInt());
        JsonArray items = order.getAsJsonArray("order_items");
        assertEquals("Cheeseburger", items.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Veggie burger", items.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(total, String.format("%.2f", order.get("total").getAsLong() / 100.0).replace('.', ','));
    }

    private JsonObject order(String email, int i) {
        return JsonParser.parseString(server.orders(email)).getAsJsonArray().get(i).getAsJsonObject();
    }
}
