package com.dorrifen.menuwhite.fragments.discounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** A reward unlocked by points used at the cash register: the app shows its code for the cashier, and the server takes its points. */
public class RewardAtCashRegisterTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        String email = runSignedIn("Kim", "Visser", 120); // enough for Free fries (100 points)
        tap("Rewards");
        tap("Free fries");
        tap("Use at cash register");
        tap("Use");
        List<String> screen = shown();
        assertTrue(screen.toString(), screen.contains("Show code to cashier"));
        assertTrue(screen.toString(), screen.stream().anyMatch(text -> text.matches("\\d{3} \\d{3} \\d{2}"))); // the redemption code
        assertEquals(20, account(email).getAsJsonObject("customer_account_loyalty").get("point_balance").getAsInt());
    }

    /** At the kiosk, the server refuses the redemption (the points were spent meanwhile): its message is shown, not an empty code box. */
    @Test
    public void refusedAtKiosk() throws Exception {
        String email = runSignedIn("Kim", "Visser", 120);
        tap("Rewards");
        tap("Free fries");
        server.setPointBalance(email, 0);
        tap("Use discount on kiosk title");
        List<String> screen = shown();
        assertTrue(screen.toString(), screen.contains("Offer used up"));
    }
}
