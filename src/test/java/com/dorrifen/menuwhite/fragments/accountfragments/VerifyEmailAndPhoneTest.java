package com.dorrifen.menuwhite.fragments.accountfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

/** A new e-mail address and a new phone number from the Account screen, each confirmed with the code the server sent to it. */
public class VerifyEmailAndPhoneTest extends StartProgram {

    /** A wrong code is refused and the e-mail address stays; the right codes change the e-mail address and the phone number on the server. */
    @Test
    @Override
    public void start() throws Exception {
        // nanoTime keeps the new address unique across runs against the same server.
        String email = runSignedIn("Eva", "Jansen"), changed = "eva" + System.nanoTime() + "@example.org";
        // For example, a nanoTime of 5,012,345,678 gives 5,012,345,678 % 90,000,000 = 62,345,678,
        // and adding 10,000,000 yields "+31672345678".
        String phone = "+316" + (10_000_000 + System.nanoTime() % 90_000_000);
        tap("Account");
        tap(email);
        type("Email ", changed);
        tap("Save");
        typeId("input_code", "12345"); // the server's codes have six digits
        tapId("confirm_button");
        assertTrue(shown().contains("The confirmation code is not correct."));
        // The wrong code left the e-mail address on the server unchanged.
        assertEquals(email, customer(email, "email"));
        tap("Try again");
        typeId("input_code", server.sentCode(changed));
        tapId("confirm_button");
        assertTrue(shown().contains(changed));
        assertEquals(changed, customer(changed, "email"));

        tap("Phone number");
        type("Phone number", phone);
        tap("Save");
        typeId("input_code", server.sentCode(phone));
        // The phone form confirms by the "Confirm" text, not by the confirm_button id the e-mail
        // form uses.
        tap("Confirm");
        assertTrue(shown().contains(phone));
        // Looked up by the changed address, since the old one no longer matches the account.
        assertEquals(phone, customer(changed, "phone_number"));
    }

    /** A field of the account with this e-mail address on the stand-in. */
    private static String customer(String email, String field) {
        return account(email).getAsJsonObject("customer_account").get(field).getAsString();
    }
}
