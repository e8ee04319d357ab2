package com.dorrifen.menuwhite.fragments.discounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.menu.DiscountItemAdapter;
import com.dorrifen.menuwhite.views.molecules.discount.DiscountConditionSectionView;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Offers from the Rewards tab: one used at the cash register, and a promo code entered from the basket. */
public class OffersAndPromoCodesTest extends StartProgram {

    /** The offer's code shows for the cashier and its count falls on the server; a wrong promo code is refused, the right one's promotion lowers the basket's total. */
    @Test
    @Override
    public void start() throws Exception {
        runSignedIn("Noor", "Smit");
        tap("Rewards");
        touch("Offers");
        tap("10% off"); // five uses per customer
        tap("Use at cash register");
        tap("Use");
        List<String> screen = shown();
        assertTrue(screen.toString(), screen.stream().anyMatch(text -> text.replace(" ", "").matches("\\d{8}"))); // the redemption code
        String token = Preferences.getToken(top()).getValue();
        assertTrue(send("POST", "/api/discounts/9001/status", token, null, null).contains("\"redemption_availability\":4"));

        back();
        tap("Home");
        tap("Dorrifen Damrak");
        fillBasket(); // 17,50
        tap("Rewards and offers");
        touch("Offers");
        tap("Enter promo code");
        type("Promo code", "NOPE");
        tapId("promotion_code_button_done");
        assertTrue(shown().contains("Invalid code"));
        type("Promo code", "WELCOME5");
        tapId("promotion_code_button_done");
        tap("OK");
        tap("Welcome 5 euro");
        List<String> bill = shown();
        assertEquals("-5,00", bill.get(bill.indexOf("Discount") + 1));
        assertEquals("12,50", bill.get(bill.indexOf("Total") + 1));
    }

    /** An offer's screen given its conditions or groups again shows the new ones once, nothing of the earlier ones beside them. */
    @Test
    public void conditionsAndGroupsGivenAgainReplaceTheShownOnes() throws Exception {
        runSignedIn("Lot", "Bos", 120); // enough for Free fries (100 points)
        tap("Rewards");
        touch("Offers");
        tap("10% off");
        ((DiscountConditionSectionView) first(screen(), view -> view instanceof DiscountConditionSectionView)).setDiscountConditions(((Discount) top().getIntent().getParcelableExtra("bundle_discount_object")).getDiscountConditions());
        settle();
        assertEquals(shown().toString(), 1, Collections.frequency(shown(), "Condition certain amount name 10,00"));

        back();
        tap("Home");
        tap("Dorrifen Damrak");
        fillBasket();
        tap("Rewards and offers");
        tap("Free fries");
        MenuCoreModule core = MenuCoreModule.get();
        List<DiscountGroup> groups = new ArrayList<>();
        for (int i = 0; i < 2; i++) // the reward's group, answered twice: two groups
            core.getDiscountObjects(9002, core.getCurrentVenue().getId(), core.getMenuId(), false, answer -> groups.addAll(answer.getDiscountObjects()), error -> {});
        settle();
        DiscountItemAdapter adapter = (DiscountItemAdapter) ((RecyclerView) top().findViewById(R.id.recycler_view)).getAdapter();
        adapter.updateItems(groups);
        settle();
        assertEquals(shown().toString(), 2, Collections.frequency(shown(), "Fries"));
        adapter.updateItems(groups.subList(0, 1));
        settle();
        assertEquals(shown().toString(), 1, Collections.frequency(shown(), "Pick your fries"));
        assertEquals(shown().toString(), 1, Collections.frequency(shown(), "Fries"));
    }
}
