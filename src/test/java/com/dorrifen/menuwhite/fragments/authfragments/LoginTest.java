package com.dorrifen.menuwhite.fragments.authfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.AuthActivity;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Signing in by e-mail from Profile, with an account made on the stand-in by its registration route. */
public class LoginTest extends StartProgram {

    /** A wrong password shows the server's error and keeps the form; the right one returns to Profile signed in. */
    @Test
    @Override
    public void start() throws Exception {
        String email = "login" + System.nanoTime() + "@example.com";
        register(email, "secret1", "Ann", "Bakker");
        runToHome();
        logIn(email, "wrong-password");
        assertTrue(top() instanceof AuthActivity);
        assertTrue(shown().contains("The e-mail address or password is not correct."));
        tap("OK");
        assertFalse(MenuCoreModule.get().isLoggedIn());

        type("Password (Required)", "secret1");
        tap("Sign in");
        assertTrue(top() instanceof TabNavigationActivity);
        assertTrue(MenuCoreModule.get().isLoggedIn());
        assertEquals(email, MenuCoreModule.get().getAccount().getEmail());
        assertTrue(shown().containsAll(List.of("Account", "Payment methods", "My orders")));
        assertFalse(shown().contains("Create account sign in"));
    }

    /** With a demographic field the brand asks for, sign-in goes through its screen and then back to Profile, not on to adding a payment method. */
    @Test
    public void demographicDataThenProfile() throws Exception {
        server.setDemographics("[{\"id\": 1, \"brand_id\": 1, \"type_id\": 3, \"is_enabled\": true, \"is_required\": false}]"); // company name
        try {
            String email = runSignedIn("Ann", "Bakker");
            assertTrue(shown().contains("Demographic heading title"));
            type("Demographic data company name", "Acme");
            tap("Continue");
            assertTrue(top() instanceof TabNavigationActivity);
            assertTrue(MenuCoreModule.get().isLoggedIn());
            assertEquals(email, MenuCoreModule.get().getAccount().getEmail());
            assertTrue(shown().containsAll(List.of("Account", "Payment methods", "My orders")));
        } finally {
            server.setDemographics("[]");
        }
    }
}
