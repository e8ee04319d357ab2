package com.dorrifen.menuwhite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Ordering goes on from where the start path ends: the app as StartProgram starts it, driven on its own screens. */
public class OrderFlowTest extends StartProgram {

    /** From the home screen's venue to its menu, an item's combo-or-alone choice and its screen, into the basket. */
    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        assertTrue(top() instanceof OrderActivity);
        tap("Burgers");
        tap("Cheeseburger");
        tap("Cheeseburger"); // alone, not as a menu
        tap("Single");
        tap("Bacon");
        tap("10,00"); // the add button shows the price: Single 8,50 + Bacon 1,50 (+ Ketchup, preselected)
        assertTrue(top() instanceof OrderActivity);
        // Read from the core module rather than the screen, to check what was actually stored.
        List<ItemInterface> cart = MenuCoreModule.get().getCart();
        // One line, not two: the second tap on Cheeseburger picks how it is ordered and does not
        // add it again.
        assertEquals(1, cart.size());
        Item line = (Item) cart.get(0);
        assertEquals("Cheeseburger", line.getName());
        assertEquals(1111, line.getSelectedPriceLevelId());
        assertEquals(List.of(111011L, 111021L), line.getSelectedModifiersIds());
        assertEquals(1, line.getQuantity());
        List<String> menu = shown();
        // Relies on the count being the text shown just before the item's name.
        assertEquals("1", menu.get(menu.indexOf("Cheeseburger") - 1)); // the count beside the item
        // The basket button is the last text shown and carries the same total as the add button.
        assertEquals("10,00", menu.get(menu.size() - 1)); // the basket button
    }
}
