package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Ordering at a foodspot from the Order tab: a wrong code is refused, the right one opens its venue's menu. */
public class FoodspotTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Order");
        tap("OK"); // the tab's guide
        tap("Foodspot");
        type("Enter code", "NOPE");
        tap("Confirm");
        assertTrue(shown().contains("Foodspot code error"));
        // The refused code must not open a menu.
        assertFalse(shown().contains("Burgers"));
        typeId("foodspot_code_input_field", "DESK1"); // the Tech Campus desk's code
        tap("Confirm");
        assertTrue(shown().containsAll(List.of("Dorrifen Damrak", "Tech Campus desk", "Burgers")));
        // The wrong code's error must clear once the right one is accepted.
        assertFalse(shown().contains("Foodspot code error"));
    }
}
