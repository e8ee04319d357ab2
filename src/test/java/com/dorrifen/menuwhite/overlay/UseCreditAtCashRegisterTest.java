package com.dorrifen.menuwhite.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

/** Credit used at the cash register: part of it is chosen in the app, which shows the code for the cashier. */
public class UseCreditAtCashRegisterTest extends CreditProgram {

    @Test
    @Override
    public void start() throws Exception {
        String email = signInWithCredit(1000);
        tap("Offers");
        // 1000 cents shows as 10,00 credit, with 0 points.
        assertTrue(shown().contains("0 | 10,00")); // points | credit
        tap("Use credits");
        tap("Use at cash register");
        type("Amount", "4");
        tapId("promotion_code_button_done");
        List<String> screen = shown();
        // The balance line now shows the 4,00 chosen for this use.
        assertTrue(screen.toString(), screen.contains("Use credits balance 4,00"));
        // The code is the last text on screen and must be exactly eight digits.
        assertTrue(screen.toString(), screen.get(screen.size() - 1).matches("\\d{8}")); // the redemption code
        // The 4,00 leaves the balance as soon as the code is shown: 1000 - 400 = 600 cents.
        assertEquals(600, server.bankedCurrency(email), 0);
    }
}
