/*
 * Drives e-mail sign-up from Profile through three cases in order. A malformed address keeps the
 * form and shows an error. An already registered address is routed to the sign-in form. A new
 * address goes on to name and password screens, creates the account and returns to the tab screen.
 * The first and last names are then checked on the server's record, not the app's.
 */
package com.dorrifen.menuwhite.fragments.authfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.AuthActivity;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Signing up by e-mail from Profile: a malformed e-mail is refused, an existing account's goes to sign-in, a new one makes an account. */
public class SignUpTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        // Two separate nanoTime calls make the addresses differ from each other and from earlier
        // runs.
        String existing = "known" + System.nanoTime() + "@example.com", email = "new" + System.nanoTime() + "@example.com";
        register(existing, "secret1", "Ann", "Bakker");
        runToHome();
        tap("Profile");
        tap("Create account sign in");
        tap("Continue with email");
        type("Email (Required)", "ann.example.com");
        tap("Next");
        // The check happens before any request, since the address has no @.
        assertTrue(shown().contains("Wrong email"));

        typeId("menu_input_text", existing);
        tap("Next");
        assertTrue(shown().containsAll(List.of("Sign in", "Forgot password question")));
        // Back leaves the sign-in form for the e-mail step, so the same input can take the new
        // address.
        back();

        typeId("menu_input_text", email);
        tap("Next");
        assertTrue(top() instanceof AuthActivity);
        // No sign-in label means the new address was not treated as a known account.
        assertFalse(shown().contains("Sign in"));
        type("First name (Required)", "Bo");
        type("Last name (Required)", "Visser");
        tap("Next");
        type("Password (Required)", "Secret123!");
        tap("Create account");
        assertTrue(top() instanceof TabNavigationActivity);
        assertEquals(email, MenuCoreModule.get().getAccount().getEmail());
        // Reading the server's account proves the names were sent, not only held in the app.
        JsonObject account = account(email).getAsJsonObject("customer_account");
        assertEquals("Bo", account.get("first_name").getAsString());
        assertEquals("Visser", account.get("last_name").getAsString());
    }
}
