package com.dorrifen.menuwhite.views.components;

import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** The home hero's "Order now": the app's own order link opens the Order tab with its venues. */
public class HeroOrderNowTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Order now");
        // The order link stays in the tab activity and does not open another screen.
        assertTrue(top() instanceof TabNavigationActivity);
        // The area search and the order types show that the Order tab is the one displayed.
        assertTrue(shown().toString(), shown().containsAll(List.of("Search this area", "Dorrifen Damrak", "Dine in", "Takeout")));
    }
}
