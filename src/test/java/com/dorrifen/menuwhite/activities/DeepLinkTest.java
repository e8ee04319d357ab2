package com.dorrifen.menuwhite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Links in the app's scheme (demoapp://) opened from outside while the app runs, each on the screen it names. */
public class DeepLinkTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        List<String> home = shown();
        // An unknown host leaves the screen exactly as it was.
        openLink("demoapp://nothing");
        assertEquals(home, shown());
        openLink("demoapp://rewards");
        assertTrue(shown().contains("Free fries"));
        tap("Home");
        openLink("demoapp://order?venue_id=102");
        assertMenu("Dorrifen Zuid");
        // order_type_id comes along as well, and the menu still opens for venue 103.
        openLink("demoapp://order?venue_id=103&order_type_id=6");
        assertMenu("Dorrifen Haarlem");
        openLink("demoapp://news");
        // The news screen shows exactly these texts, in this order.
        assertEquals(List.of("News", "New: onion rings", "Order ahead"), shown());
    }

    /** The linked venue's menu is on top with no dialog over it; back to the home screen. */
    private void assertMenu(String venue) throws Exception {
        assertTrue(top() instanceof OrderActivity);
        assertEquals(venue, shown().get(0));
        assertTrue(shown().contains("Burgers"));
        back();
    }
}
