package com.dorrifen.menuwhite.overlay;

import com.dorrifen.start.StartProgram;

import org.junit.After;

/** Jobs of a brand whose loyalty is the Punch integration, whose points convert to credit (banked currency). */
public abstract class CreditProgram extends StartProgram {

    /** Switches the stand-in's brand to the Punch program, gives a new account this credit (in cents), starts the app and signs in. */
    protected String signInWithCredit(double credit) throws Exception {
        // nanoTime makes the address new on every run against the shared server.
        String email = "credit" + System.nanoTime() + "@example.com";
        // The account is registered first, so there is one to give the credit to by email.
        register(email, "secret1", "Kim", "Visser");
        server.setLoyaltyIntegration(2, "points_convert_to_currency");
        server.setBankedCurrency(email, credit);
        // The app starts as a guest and signs in only after the brand and credit are set.
        runToHome();
        logIn(email, "secret1");
        return email;
    }

    /** Puts the brand back to the app's own loyalty, as the seed has it, for the tests that share the server. */
    @After
    public void brandLoyalty() {
        server.setLoyaltyIntegration(1, "points_unlock_redeemables");
    }
}
