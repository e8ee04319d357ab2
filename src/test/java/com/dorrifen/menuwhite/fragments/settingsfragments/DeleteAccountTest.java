package com.dorrifen.menuwhite.fragments.settingsfragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

/** Deleting the account from Profile's settings: cancelled it stays, confirmed it is gone from the server and the app is signed out. */
public class DeleteAccountTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        String email = runSignedIn("Ann", "Bakker");
        tap("Settings");
        tap("Delete account");
        tap("Delete account"); // the screen's button
        tap("Cancel");
        assertTrue(account(email).has("customer_account"));

        tap("Delete account");
        tap("Delete");
        assertFalse(account(email).has("customer_account"));
        assertTrue(shown().contains("Create account sign in"));
    }

    /** A delete the server fails shows the error and gives the button back; tried again, the account is deleted. */
    @Test
    public void failedDeleteCanBeTriedAgain() throws Exception {
        String email = runSignedIn("Ann", "Bakker");
        tap("Settings");
        tap("Delete account");
        server.setDeletionFails(true);
        try {
            tap("Delete account"); // the screen's button
            tap("Delete");
        } finally {
            server.setDeletionFails(false);
        }
        assertTrue(shown().contains("Something went wrong"));
        tap("OK");
        assertTrue(account(email).has("customer_account"));

        tap("Delete account");
        tap("Delete");
        assertFalse(account(email).has("customer_account"));
        assertTrue(shown().contains("Create account sign in"));
    }
}
