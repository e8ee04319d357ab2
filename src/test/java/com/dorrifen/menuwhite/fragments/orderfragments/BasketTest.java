/*
 * Drives the app from home into a venue, fills the basket and checks the bill the screen shows
 * after each change. assertBill finds each label in the list of shown texts and reads the entry
 * just after it, so the values must directly follow their labels.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** The basket shows the server's subtotal, VAT and total, and a quantity change and a removal have the server recompute them. */
public class BasketTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        fillBasket(); // a single Cheeseburger (8,50) and a Veggie burger (9,00)
        // The server's VAT is the venue's 9 %, included in the price: round(subtotal * 9 / 109).
        assertBill("17,50", "1,44");
        tap("Cheeseburger");
        tapId("plus_button");
        tap("Update");
        // Two Cheeseburgers plus the Veggie burger give 2 × 8,50 + 9,00 = 26,00, and 26,00 × 9 /
        // 109 ≈ 2,147 rounds to 2,15.
        assertBill("26,00", "2,15");
        swipeLeft("Cheeseburger");
        // Swiping removes the whole Cheeseburger line and leaves 9,00; then 9,00 × 9 / 109 ≈ 0,743
        // gives 0,74.
        assertBill("9,00", "0,74");
    }

    /** Editing a Double Cheeseburger keeps its size, and an edit backed out of leaves the line as it was. */
    @Test
    public void editLine() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        tap("Burgers");
        tap("Cheeseburger");
        tap("Cheeseburger");
        tap("Double");
        tap("Add");
        tap("View order");
        tap("Cheeseburger");
        tap("Bacon");
        back(); // without Update
        tap("Cheeseburger");
        tap("Update");
        // The price is the Double size alone, 11,50, with VAT 11,50 × 9 / 109 ≈ 0,950, which gives
        // 0,95. The Bacon tapped before backing out adds nothing.
        assertBill("11,50", "0,95");
    }

    /** The basket's subtotal and VAT as shown, and its total: the subtotal, as no tip or fee is added. */
    private void assertBill(String subtotal, String vat) {
        List<String> bill = shown();
        // A missing label makes indexOf return -1, so entry 0 is read and the assertion fails on a
        // wrong value instead of throwing.
        assertEquals(subtotal, bill.get(bill.indexOf("Subtotal") + 1));
        assertEquals(vat, bill.get(bill.indexOf("Vat 9%") + 1));
        assertEquals(subtotal, bill.get(bill.indexOf("Total") + 1));
    }
}
