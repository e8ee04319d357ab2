package com.dorrifen.menuwhite.fragments.menufragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Customising an item: a required group left empty stops the add, a chosen option prices the item, and a combo joins it in the basket. */
public class CustomiseItemTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        tap("Fries and more");
        tap("Onion rings");
        tap("4,50"); // the add button, with no dip chosen
        View group = parent(find(screen(), "Dip"), SectionView.class);
        assertTrue("the required dip group shows its error", ((SectionView) group).isFailed());
        assertTrue(MenuCoreModule.get().getCart().isEmpty());
        tap("Cheese dip");
        tap("5,00"); // Regular 4,50 + Cheese dip 0,50

        tap("Burgers");
        tap("Cheeseburger");
        tap("Cheeseburger menu");
        tap("Beer");
        tap("14,00"); // the menu's 12,50 + Beer 1,50
        tap("View order");
        List<String> basket = shown(); // the basket over the menu, its lines last
        assertEquals("5,00", basket.get(basket.lastIndexOf("Onion rings") + 1));
        assertEquals("14,00", basket.get(basket.lastIndexOf("Cheeseburger menu") + 1));
        assertEquals("19,00", basket.get(basket.indexOf("Subtotal") + 1)); // the server's sum of the two
    }
}
