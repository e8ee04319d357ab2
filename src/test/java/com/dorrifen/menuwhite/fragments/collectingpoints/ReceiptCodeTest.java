package com.dorrifen.menuwhite.fragments.collectingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Collecting points with a receipt code: the scanner's screen, then the code typed in by hand. */
public class ReceiptCodeTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        String email = runSignedIn("Ann", "Bakker");
        tap("Rewards");
        tap("Collect points points");
        tap("Scan receipt code");
        // The scanner screen's texts, in order; any change of wording or order fails this check.
        assertEquals(List.of("Scan receipt", "Center barcode info", "Enter receipt code manually"), shown());
        tap("Enter receipt code manually");
        type("Receipt code", "XYZ");
        tap("Confirm");
        // A wrong code must leave the entry field in place, so the right code is typed into the
        // same field next.
        assertTrue(shown().contains("Unknown code"));
        type("Receipt code", "DAM"); // Dorrifen Damrak's code
        tap("Confirm");
        assertEquals(List.of("Congratulations", "10", "Points earned points", "Collect points update info", "Continue"), shown());
        JsonObject loyalty = account(email).getAsJsonObject("customer_account_loyalty");
        assertEquals(60, loyalty.get("point_balance").getAsInt()); // the new account's 50 and the receipt's 10
    }
}
