package com.dorrifen.menuwhite.fragments.discounts.discountcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Discount cards from the basket: a required field left empty is refused, a saved card reprices the basket as the card says. */
public class DiscountCardTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runSignedIn("Dee", "Visser");
        tap("Home");
        tap("Dorrifen Damrak");
        fillBasket(); // 17,50, of which VAT 1,44
        tap("Discount cards");
        tap("Senior citizen card");
        tap("Save");
        // Saving with the card number empty must be refused before the number is typed.
        assertTrue(shown().contains("Field required"));
        type("Card number (Required)", "SC-4821");
        tap("Save");
        assertTrue(shown().contains("SC-4821"));
        back();
        // 20 % off 17,50 leaves 14,00; the card is VAT-exempt, so its VAT of 1,16 is taken off too.
        List<String> bill = shown();
        assertTrue(bill.contains("SC-4821"));
        assertEquals("1,16", bill.get(bill.indexOf("Vat 9%") + 1));
        assertEquals("-1,16", bill.get(bill.indexOf("Vat exemption") + 1));
        // The third text after "Vat exemption" is the card's discount: 20 % of 17,50.
        assertEquals("-3,50", bill.get(bill.indexOf("Vat exemption") + 3));
        // 17,50 less 3,50 less 1,16 gives 12,84.
        assertEquals("12,84", bill.get(bill.indexOf("Total") + 1));
    }
}
