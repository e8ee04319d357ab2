package com.dorrifen.menuwhite.fragments.paymentmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Cards on the account, from Profile's "Payment methods", added through MenuPay's tokenize page of the stand-in gateway. */
public class CardsTest extends StartProgram {

    /** With the gateway approving, two cards added on the page are listed from the server; deleting one removes it there. */
    @Test
    @Override
    public void start() throws Exception {
        runSignedIn("Ann", "Bakker");
        // The token and path let the test read the server's stored cards directly, next to what
        // the screen lists.
        String token = Preferences.getToken(top()).getValue(), stored = "/api/customers/" + Preferences.getUserId(top()) + "/stored-payment-methods";
        // Approval is switched off again in finally even if adding fails, so the shared server is
        // not left approving.
        server.setGatewayApproves(true);
        try {
            tap("Payment methods");
            // The screen and the server name each card only by brand and last four digits: 1111
            // here, 4444 next.
            addCard("4111111111111111");
            addCard("5555555555554444");
        } finally {
            server.setGatewayApproves(false);
        }
        assertTrue(shown().containsAll(List.of("VISA (1111)", "MasterCard (4444)")));
        // Splitting on the field name gives one piece more than its count, so two stored cards
        // give three pieces.
        assertEquals(2, send("GET", stored, token, null, null).split("last_four_digits").length - 1);

        tap("VISA (1111)");
        tap("Delete");
        tap("Delete"); // the dialog's confirmation
        assertTrue(shown().contains("MasterCard (4444)"));
        assertFalse(shown().contains("VISA (1111)"));
        String left = send("GET", stored, token, null, null);
        assertTrue(left.contains("\"last_four_digits\":\"4444\""));
        assertFalse(left.contains("\"last_four_digits\":\"1111\""));
    }

    /** Adds a card as a user does: "Credit card" opens the gateway's page, where the card's details are typed and sent. */
    private void addCard(String number) throws Exception {
        tap("Add payment method");
        tap("Credit card");
        // Posted as the gateway's form: the number, expiry 12/30 and cvc 123.
        submitWebPage("card_number=" + number + "&expiration_month=12&expiration_year=30&cvc=123");
    }
}
