package com.dorrifen.menuwhite.fragments.accountfragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

/** The Account screen from Profile, on the stand-in brand, which has no company-name demographic. */
public class AccountTest extends StartProgram {

    /** A changed last name is saved on the server; "Sign out" signs out in the app and ends the session on the server. */
    @Test
    @Override
    public void start() throws Exception {
        runSignedIn("Ann", "Bakker");
        tap("Account");
        // The label is matched exactly, including its trailing space.
        type("Last name ", "Visser");
        tap("Save");
        assertTrue(top() instanceof TabNavigationActivity);
        // Read now, while still signed in, so that the same token can be sent again after signing
        // out.
        String token = Preferences.getToken(top()).getValue(), account = "/api/customer-accounts/" + Preferences.getUserId(top());
        assertTrue(send("GET", account, token, null, null).contains("\"last_name\":\"Visser\""));

        tap("Account");
        tap("Sign out");
        tap("Sign out"); // the dialog's confirmation
        assertTrue(top() instanceof TabNavigationActivity);
        assertFalse(MenuCoreModule.get().isLoggedIn());
        assertTrue(shown().contains("Create account sign in"));
        // The old token now gets "Logged out", which shows the server ended the session.
        assertTrue(send("GET", account, token, null, null).contains("\"Logged out\""));
    }
}
