/*
 * Walks a venue's menu through the test server, going from categories to a subcategory, an item,
 * its combos, cross-selling suggestions and discount groups, then asks for ids the server refuses.
 * The menu calls take the venue 101, menu 1 and an order type such as 6 or 7, and the item price
 * depends on that order type. No customer is registered here.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CrossSelingRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CategoriesResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ComboMealResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CrossSelingResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountObjectsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MainComboItemsResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MenuItemResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SubcategoryResponse;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Menus: categories, subcategories, items with order-type prices, combos, cross-selling and discount groups. */
public class MenuTest extends ServerTest {

    @Test
    public void menuFromCategoriesDownToCombosCrossSellingAndDiscountGroups() {
        VenueModule venues = VenueModule.getInstance(context);
        // Menu 1 of venue 101 has three categories for order type 6.
        CategoriesResponse categories = ok((l, e) -> venues.getCategories(101, 1, 6, l, e));
        assertEquals(3, categories.getCategories().size());
        // Subcategory 11 holds the two items and one combo meal used below.
        SubcategoryResponse burgers = ok((l, e) -> venues.getSubcategoryById(101, 1, 1, 11, 6, l, e));
        assertEquals(2, burgers.getSubcategory().getMenuItems().size());
        assertEquals(1, burgers.getSubcategory().getMenuComboMeals().size());
        // Item 111 is fetched twice, once for order type 6 and once for 7 with the flag set, to
        // compare its prices.
        MenuItemResponse takeout = ok((l, e) -> venues.getMenuItemById(101, 1, 1, 11, 111, 6, false, l, e));
        MenuItemResponse delivery = ok((l, e) -> venues.getMenuItemById(101, 1, 1, 11, 111, 7, true, l, e));
        // The first price level costs 850 for type 6 and 950 for type 7, and OrderTest expects the
        // same 850 when it prices a takeout order.
        assertEquals(850, takeout.getMenuItem().getPriceLevels().get(0).getPrice());
        assertEquals(950, delivery.getMenuItem().getPriceLevels().get(0).getPrice());
        assertEquals(2, takeout.getMenuItem().getModifierGroups().size());

        // This is the same menu 1 that the earlier calls passed as an argument.
        venues.setMenuId(1);
        MainComboItemsResponse combos = ok((l, e) -> venues.getComboMealsForItem(101, 1, 11, 111, 6, l, e));
        assertEquals(5001, combos.getMainComboItems().get(0).getId());
        // Combo 5001 for item 111 has two combo groups.
        ComboMealResponse combo = ok((l, e) -> venues.getComboMealById(101, 1, 1, 11, 111, 5001, 6, false, l, e));
        assertEquals(2, combo.getComboMeal().getComboMeal().getComboGroups().size());

        OrderType takeoutType = new OrderType();
        takeoutType.setId(6);
        // The suggestions are asked for a cart that holds only item 111 at order type 6.
        CrossSelingResponse cross = ok((l, e) -> core.postCrossSellingItems(new CrossSelingRequestBody(takeoutType, Arrays.asList(111L)), 101, 1, l, e));
        List<Item> suggested = Arrays.asList(cross.getCrosselingItems());
        assertEquals(3, suggested.size());
        // The suggestions leave out item 111, which is already in the cart, and item 112.
        assertTrue(suggested.stream().noneMatch(i -> i.getId() == 111 || i.getId() == 112));
        // The discount groups for reward 9002 at this venue list item 211 first.
        GetDiscountObjectsResponse groups = ok((l, e) -> comm.getDiscountObjects(9002, 101, 1, 6, false, l, e));
        assertEquals(211, groups.getDiscountObjects().get(0).getItems().get(0).getMenuItem().getId());

        // Item 211 cannot be fetched through subcategory 11 and is refused with 1000.
        assertEquals(1000, fails((l, e) -> venues.getMenuItemById(101, 1, 1, 11, 211, 6, false, l, e)));
        // Menu 2 of venue 101 is refused at order type 6.
        assertEquals(1000, fails((l, e) -> venues.getCategories(101, 2, 6, l, e)));
    }
}
