package com.dorrifen.menuwhite.fragments.loyaltyprogramfragments;

import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The loyalty program screen, opened by a signed-in user from the Rewards tab's points bar. */
public class LoyaltyProgramTest extends StartProgram {

    /** It shows the sign-up points, the reward tiers and the date the points expire (a year after sign-up). */
    @Test
    @Override
    public void start() throws Exception {
        runSignedIn("Kim", "Visser");
        tap("Rewards");
        tap("50"); // the points bar: the balance after the sign-up points
        assertTrue(top() instanceof PopupActivity);
        // 365 days of 86,400,000 ms from now, in day/month/year; the long literal keeps the
        // product from overflowing int.
        String expiry = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 365L * 86400000));
        // The name, the balance, the tiers and the expiry line must all be present, in any order.
        assertTrue(shown().toString(), shown().containsAll(List.of("Kim", "50", "100", "250", "500", "Your points will expire points " + expiry)));
    }
}
