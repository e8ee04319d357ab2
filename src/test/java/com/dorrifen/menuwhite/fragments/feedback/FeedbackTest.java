package com.dorrifen.menuwhite.fragments.feedback;

import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

/** General feedback from Profile (empty, then written), and the order-feedback page that "Continue" opens after a receipt code. */
public class FeedbackTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runSignedIn("Ann", "Bakker");
        tap("Send feedback");
        tap("Send");
        // Sending with nothing typed must keep the form open with its prompt.
        assertTrue(shown().contains("Write feedback"));
        type("Your thoughts", "More veggie burgers, please");
        tap("Send");
        assertTrue(server.feedback().contains("More veggie burgers, please"));

        tap("Rewards");
        tap("Collect points points");
        tap("Scan receipt code");
        tap("Enter receipt code manually");
        type("Receipt code", "DAM"); // Dorrifen Damrak's code
        tap("Confirm");
        tap("Continue"); // on the points earned
        String page = webPage();
        // The page's path goes on after "/pages/feedback/", so only its start is checked.
        assertTrue(page, page.startsWith(server.url() + "/pages/feedback/"));
    }
}
