package com.dorrifen.menuwhite.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.OrderActivity;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** A referral code entered from the basket: a wrong one and one's own are refused, a friend's is taken and its promotion comes off the basket. */
public class ReferralsTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        // nanoTime keeps the friend's address new on the shared server.
        String friend = "friend" + System.nanoTime() + "@example.com";
        register(friend, "secret1", "Bo", "Jansen");
        String email = runSignedIn("Ann", "Smit");
        tap("Home");
        tap("Dorrifen Damrak");
        fillBasket(); // 8,50 + 9,00
        tap("Referral code");
        // This code belongs to no account.
        enterCode("NOPE42");
        assertTrue(shown().contains("Unknown code"));
        // The signed-in account's own code is refused.
        enterCode(referralCode(email));
        assertTrue(shown().contains("Own code"));
        enterCode(referralCode(friend));
        assertTrue(top() instanceof OrderActivity); // the code screen closed
        List<String> basket = shown();
        assertTrue(basket.contains("Welcome 5 euro")); // the promotion a referred account gets
        assertEquals("-5,00", basket.get(basket.indexOf("Discount") + 1));
        // The 17,50 basket less the 5,00 promotion leaves 12,50.
        assertEquals("12,50", basket.get(basket.indexOf("Total") + 1));
    }

    private void enterCode(String code) throws Exception {
        type("Referral code", code);
        tapId("referral_code_button_done");
    }

    private static String referralCode(String email) {
        // The code is read from the server's account record, so the test never builds one itself.
        return account(email).getAsJsonObject("customer_account_loyalty").get("referral_code").getAsString();
    }
}
