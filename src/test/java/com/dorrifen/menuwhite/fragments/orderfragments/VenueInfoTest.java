package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Venue info from a venue's menu (the info button), for two venues of the home screen's list: their address, phone and imprint. */
public class VenueInfoTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        info("Dorrifen Damrak", "Damrak 1, 1012 LG\nAmsterdam, Netherlands", "+31 20 000 0101");
        // The first back closes the info popup and the second leaves the venue's menu, which
        // brings back the home list for the next venue.
        back();
        back();
        info("Dorrifen Zuid", "Gustav Mahlerlaan 10, 1082 PP\nAmsterdam, Netherlands", "+31 20 000 0102");
    }

    private void info(String venue, String address, String phone) throws Exception {
        tap(venue);
        // The info button is clicked through its id, and settle lets the popup activity come up
        // before top() is checked.
        top().findViewById(R.id.image_button_toolbar_right).performClick();
        settle();
        assertTrue(top() instanceof PopupActivity);
        List<String> shown = shown();
        // The address holds a line break between street and city, as the screen shows it. The
        // failure message lists everything shown.
        assertTrue(shown.toString(), shown.containsAll(List.of(venue, address, phone, "IMPRINT")));
    }
}
