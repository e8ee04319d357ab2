package com.dorrifen.menuwhite.fragments.customtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

/** The brand's custom tab shows on the home screen's tab bar and, tapped, loads its page. */
public class CustomTabTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Delivery partners");
        // The tab opens its page by URL; the page's content is fetched on its own to check what it
        // serves.
        assertEquals(server.url() + "/pages/delivery", webPage());
        assertTrue(send("GET", "/pages/delivery", null, null, null).contains("Dorrifen Kitchen"));
    }
}
