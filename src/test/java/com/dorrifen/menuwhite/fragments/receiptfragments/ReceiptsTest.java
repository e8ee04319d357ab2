package com.dorrifen.menuwhite.fragments.receiptfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.OrderActivity;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** Receipts: Profile's "My orders" lists the orders, a receipt's detail shows its lines and total, "Reorder" fills the basket. */
public class ReceiptsTest extends StartProgram {

    /** A dine-in and a takeout order (its Veggie burger with garlic sauce), both listed; the takeout's receipt opens and is reordered. */
    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        fillBasket();
        signUp("Cash");
        tap("Place order");
        enterTable("1");
        tap("Place order");
        back();
        tap("Damrak 1, Amsterdam");
        changeOrderType("Takeout");
        // The takeout basket starts like the dine-in one, 8,50 + 9,00 = 17,50, before the burger
        // gets its sauce.
        fillBasket();
        tap("Veggie burger");
        tap("Garlic sauce");
        // Garlic sauce adds 0,50, so the takeout order totals 18,00.
        tap("Update");
        tap("Place order");
        // Takeout asks for a phone number where dine-in asked for a table.
        enterPhone("612345678");
        back();

        tap("Profile");
        tap("My orders");
        // The dine-in order is listed at its 17,50 basket total.
        assertTrue(shown().contains("Order type with price Dine in fs 17,50"));
        tap("Order type with price Takeout 18,00");
        List<String> receipt = shown();
        assertTrue(receipt.contains("Cheeseburger"));
        assertEquals("9,50", receipt.get(receipt.indexOf("Veggie burger") + 1)); // Regular 9,00 + Garlic sauce 0,50
        // The last "Total" on screen is the one this check reads.
        assertEquals("18,00", receipt.get(receipt.lastIndexOf("Total") + 1));

        // The cart is empty before reordering, so the items after it can come only from the
        // receipt.
        assertTrue(MenuCoreModule.get().getCart().isEmpty());
        tap("Reorder cta");
        assertTrue(top() instanceof OrderActivity);
        List<ItemInterface> cart = MenuCoreModule.get().getCart();
        assertEquals(2, cart.size());
        // The cart keeps the receipt's line order: Cheeseburger first, then Veggie burger.
        assertEquals("Cheeseburger", ((Item) cart.get(0)).getName());
        assertEquals("Veggie burger", ((Item) cart.get(1)).getName());
    }
}
