package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.adapters.directory.VenuesAdapter;
import com.dorrifen.menuwhite.loaders.NearestVenuesListLoader;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** The Order tab lists the venues nearest first: on the map's cards, one a page, and in the list. */
public class StoreFinderTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Order");
        tap("OK"); // the tab's guide
        assertEquals(List.of("Dorrifen Damrak"), venues());
        swipeLeft("Dorrifen Damrak");
        assertEquals(List.of("Dorrifen Zuid"), venues());
        swipeLeft("Dorrifen Zuid");
        assertEquals(List.of("Dorrifen Haarlem"), venues());
        tapId("tab_order_screen_header_select_icon"); // the header's map/list switch
        assertEquals(List.of("Dorrifen Damrak", "Dorrifen Zuid", "Dorrifen Haarlem"), venues());
    }

    /** Each card on the map shows its venue's picture, also a card bound after a swipe. */
    @Test
    public void cardsShowTheVenuesPictures() throws Exception {
        runToHome();
        tap("Order");
        tap("OK");
        assertTrue(card("Dorrifen Damrak").getImageview().isShown());
        swipeLeft("Dorrifen Damrak");
        assertTrue(card("Dorrifen Zuid").getImageview().isShown());
    }

    /**
     * A venue list that refreshes shows its progress row alone, then the venues it is given: the
     * home's nearest venues (no header row), and a takeout list (a header above the venues) in
     * place of the Order tab's list, given fewer venues than it shows.
     */
    @Test
    public void venueListsRefresh() throws Exception {
        runToHome();
        List<DirectoryVenue> venues = NearestVenuesListLoader.get(top()).getVenues().getValue();
        RecyclerView list = (RecyclerView) parent(find(screen(), "Dorrifen Damrak"), RecyclerView.class);
        ((VenuesAdapter) list.getAdapter()).refreshingInProcess();
        settle();
        assertEquals(List.of(), venues());

        tap("Order");
        tap("OK");
        tapId("tab_order_screen_header_select_icon");
        list = (RecyclerView) parent(find(screen(), "Dorrifen Damrak"), RecyclerView.class);
        VenuesAdapter takeout = new VenuesAdapter(top(), null, DirectoryType.TAKEOUT, venues, list, null);
        list.setAdapter(takeout);
        settle();
        takeout.updateDirectoryList(venues.subList(0, 2));
        settle();
        assertEquals(List.of("Dorrifen Damrak", "Dorrifen Zuid"), venues());
    }

    private LargeVenueView card(String venue) {
        return (LargeVenueView) parent(find(screen(), venue), LargeVenueView.class);
    }

    private List<String> venues() {
        return shown().stream().filter(text -> text.startsWith("Dorrifen ")).toList();
    }
}
