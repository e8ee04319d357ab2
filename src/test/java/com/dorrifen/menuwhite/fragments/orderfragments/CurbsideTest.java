package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.dorrifen.start.StartProgram;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/**
 * Curbside: chosen in CurbsideOverlay from the Takeout filter, the car given in VehicleDetailsFragment, kept on the server and
 * sent with the order; on the order's status screen "I'm here" tells the server the customer has arrived.
 */
public class CurbsideTest extends StartProgram {

    /** A new user at Damrak (takeout and curbside) adds a car, then another in its place, orders curbside with it and arrives. */
    @Test
    @Override
    public void start() throws Exception {
        shadowOf(ApplicationProvider.getApplicationContext().getSystemService(TelephonyManager.class)).setSimCountryIso("nl"); // a Dutch SIM: the phone prompt's +31
        runToHome();
        tap("Order");
        tap("Takeout");
        touch("Dorrifen Damrak"); // its card on the map
        assertTrue(shown().containsAll(List.of("Order type in restaurant", "Order type curbside"))); // CurbsideOverlay
        tap("Order type curbside");
        fillBasket();
        String email = signUp("Cash");

        tap("Vehicle");
        tap("Add your vehicle"); // how curbside works, shown the first time
        type("Brand and model", "Fiat Panda");
        type("Vehicle color", "Red");
        tap("Save");
        assertTrue(shown().contains("Add plate number")); // the empty plate's error: nothing is saved
        // Nothing on the account confirms the refused save stored no car.
        assertEquals(0, vehicles(email).size());
        type("Vehicle license plate", "12A");
        tap("Save");
        JsonObject first = vehicles(email).get(0).getAsJsonObject();
        assertEquals("Fiat Panda", first.get("brand_and_model").getAsString());

        // Tapping the saved car opens it again; all three fields get new values.
        tap("Fiat Panda, Red, 12A");
        type("Brand and model", "Volvo V70");
        type("Vehicle color", "Blue");
        type("Vehicle license plate", "34B");
        tap("Save");
        assertTrue(shown().contains("Volvo V70, Blue, 34B"));
        JsonArray kept = vehicles(email); // the account keeps one car: the second takes the first one's place
        assertEquals(1, kept.size());
        JsonObject car = kept.get(0).getAsJsonObject();
        assertEquals(List.of("Volvo V70", "Blue", "34B"), List.of(car.get("brand_and_model").getAsString(), car.get("color").getAsString(),
                car.get("license_plate_number").getAsString()));

        tap("Place order"); // curbside asks for a phone number first
        type("Phone", "612345678");
        tapId("button_done");
        JsonObject order = lastOrder(email);
        assertTrue(shown().contains("Order number " + order.get("code").getAsString())); // the status screen
        assertEquals(8, order.get("order_type").getAsInt());
        // The order carries the kept car's id, so the second car, not the first, goes with it.
        assertEquals(car.get("id").getAsString(), order.getAsJsonObject("request").getAsJsonObject("order_type").get("customer_account_vehicle_id").getAsString());

        tap("Im here button"); // at the car park the user says so by hand (smart orders, SmartOrderTest, do it by the location)
        // The arrival shows on the order, and the button is gone once used.
        assertTrue(lastOrder(email).get("is_customer_arrived").getAsBoolean());
        assertFalse(shown().contains("Im here button"));
    }

    /**
     * The account's saved cars, read again at each call so every check sees the latest state.
     */
    private static JsonArray vehicles(String email) {
        return account(email).getAsJsonArray("vehicles");
    }
}
