package com.dorrifen.menuwhite.resolvers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrifen.menuwhite.MenuAppTest;
import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.menuwhite.fragments.home.HomeFragment;
import com.dorrifen.menuwhite.views.components.LoyaltyPointsHeaderComponent;
import com.dorrifen.sdk.utils.Preferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The home screen is built from the home config as the splash stores it: a component per entry, in the config's order. */
public class HomeResolverTest extends MenuAppTest {

    @Test
    public void homeComponentsFollowTheHomeConfig() throws Exception {
        // The config is read from the local server's data file, so the test follows what the
        // server sends. The path is relative to the working directory.
        JsonArray config = JsonParser.parseString(Files.readString(Path.of("stubs/server/data/home_screen.json"))).getAsJsonArray();
        // Entries the resolver cannot place are left out: a type this version does not know, a list without its group.
        config.add(JsonParser.parseString("{\"type\": \"carousel\"}"));
        // A list with a heading only and no group, which the resolver must skip.
        config.add(JsonParser.parseString("{\"type\": \"big_image_list\", \"heading\": {\"title\": {\"default\": \"Unused\"}}}"));
        // Saved where the splash stores it, since the home screen builds from this stored copy at
        // launch.
        Preferences.saveHomeConfig(app, config.toString());

        TabNavigationActivity activity = launch(TabNavigationActivity.class);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // All components sit inside the scroll view's single child.
        ViewGroup list = (ViewGroup) home.getMenuScrollView().getChildAt(0);
        List<String> components = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) components.add(list.getChildAt(i).getClass().getSimpleName());
        // Hero, venues, coupons, news, receipts, text; the loyalty header goes above the list, into the screen's container.
        assertEquals(List.of("HeroView", "VenueListView", "BigImageListView", "MediumImageListView", "VenueListView", "TextView"), components);
        // Index 1 is the header's expected place in the container.
        assertTrue(home.getHomeMainContainer().getChildAt(1) instanceof LoyaltyPointsHeaderComponent);
        // The news component loads its list from the server.
        idleUntil(() -> texts(list).contains("Order ahead"));
        List<String> texts = texts(list);
        // Some text views show nothing, and those empty strings are left out of the comparison.
        texts.removeIf(String::isEmpty);
        assertEquals(List.of("Order now", "Deals", "News", "View all", "New: onion rings", "Order ahead", "About us", "Burgers made to order since 2024."), texts);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown views count, so hidden texts never reach the list.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
