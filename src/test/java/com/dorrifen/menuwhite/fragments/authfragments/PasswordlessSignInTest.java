/*
 * Registers an account on the test server and switches the brand to passwordless sign-in. It then
 * drives Profile, e-mail and manual code entry. A wrong code must show the error and leave the
 * user signed out. The code the server actually sent then signs in and lands on the tab screen.
 */
package com.dorrifen.menuwhite.fragments.authfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Signing in from Profile with the brand's passwordless sign-in: a code sent by e-mail, a wrong one first. */
public class PasswordlessSignInTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        // nanoTime gives each run a new address, so registering never meets an existing account.
        String email = "code" + System.nanoTime() + "@example.com";
        register(email, "secret1", "Ann", "Bakker");
        // The server is shared across tests, so the finally block sets it back to type 1 even when
        // an assertion fails.
        server.setAuthType(2); // passwordless
        try {
            runToHome();
            tap("Profile");
            tap("Create account sign in");
            tap("Continue with email");
            type("Email (Required)", email);
            tap("Send");
            tap("Enter code manually");
            String code = server.sentCode(email);
            // This picks a code that surely differs from the real one: 000000, or 111111 when the
            // server sent 000000.
            typeId("input_code", "000000".equals(code) ? "111111" : "000000");
            tap("Confirm");
            assertTrue(shown().contains("The code is not correct or has expired."));
            tap("Try again");
            assertFalse(MenuCoreModule.get().isLoggedIn());

            // The code read before the wrong attempt is still accepted afterwards.
            typeId("input_code", code);
            tap("Confirm");
            assertTrue(top() instanceof TabNavigationActivity);
            assertEquals(email, MenuCoreModule.get().getAccount().getEmail());
            assertTrue(shown().containsAll(List.of("Account", "My orders")));
        } finally {
            server.setAuthType(1);
        }
    }
}
