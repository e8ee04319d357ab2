/*
 * Signs in with 1000 of credit, shown as 10,00, applies 4,00 of it to a 17,50 basket and places a
 * cash dine-in order. The test then checks the basket screen, the server's order and the balance
 * left.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.overlay.CreditProgram;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Credit used in the app: part of the balance comes off a two-item basket, and the order placed spends it. */
public class UseCreditOrderTest extends CreditProgram {

    @Test
    @Override
    public void start() throws Exception {
        String email = signInWithCredit(1000);
        tap("Home");
        tap("Dorrifen Damrak");
        fillBasket(); // 8,50 + 9,00
        tap("Offers and credits");
        tap("Use credits balance 10,00");
        tap("Use discount in mobile title"); // in the app: all of it, as far as the basket goes
        tap("Credit to be used");
        type("Amount", "."); // no amount: the prompt stays
        tapId("promotion_code_button_done");
        type("Amount", "4"); // part of it
        tapId("promotion_code_button_done");
        List<String> basket = shown();
        assertEquals("-4,00", basket.get(basket.indexOf("Discount") + 1));
        // Worked example: 17,50 − 4,00 = 13,50.
        assertEquals("13,50", basket.get(basket.indexOf("Total") + 1));

        tap("Place order");
        tap("Cash");
        tap("Place order"); // dine-in asks for the table first
        enterTable("1");
        tap("Place order");
        JsonObject order = orders(email).get(0).getAsJsonObject();
        assertTrue(shown().contains(order.get("code").getAsString()));
        // Server amounts are in cents, so 13,50 is 1350 and the 4,00 discount is 400.
        assertEquals(1350, order.get("total").getAsLong());
        assertEquals(400, order.getAsJsonObject("request").getAsJsonArray("discounts").get(0).getAsJsonObject().get("discount_amount").getAsDouble(), 0);
        // The balance left is 1000 − 400 = 600.
        assertEquals(600, server.bankedCurrency(email), 0);
    }
}
