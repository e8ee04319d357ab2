package com.dorrifen.menuwhite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ordering goes on from where the start path ends: the app as StartProgram starts it, driven on its own screens. */
public class OrderFlowTest extends StartProgram {

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /** The request that started each opened activity, and the activity that asked. */
    private final List<IntentForResult> requests = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private Activity home;

    /** From the home screen's venue to its menu, an item's combo-or-alone choice and its screen, into the basket. */
    @Test
    @Override
    public void start() throws Exception {
        home = runToHome();
        tap("Dorrifen Damrak");
        assertTrue(top() instanceof OrderActivity);
        tap("Burgers");
        tap("Cheeseburger");
        tap("Cheeseburger"); // alone, not as a menu
        tap("Single");
        tap("Bacon");
        tap("10,00"); // the add button shows the price: Single 8,50 + Bacon 1,50 (+ Ketchup, preselected)
        assertTrue(top() instanceof OrderActivity);
        List<ItemInterface> cart = MenuCoreModule.get().getCart();
        assertEquals(1, cart.size());
        Item line = (Item) cart.get(0);
        assertEquals("Cheeseburger", line.getName());
        assertEquals(1111, line.getSelectedPriceLevelId());
        assertEquals(List.of(111011L, 111021L), line.getSelectedModifiersIds());
        assertEquals(1, line.getQuantity());
        List<String> menu = texts(top().getWindow().getDecorView());
        assertEquals("1", menu.get(menu.indexOf("Cheeseburger") - 1)); // the count beside the item
        assertEquals("10,00", menu.get(menu.size() - 1)); // the basket button
    }

    @After
    public void closeOpened() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (i == opened.size() - 1) opened.get(i).pause().stop();
            opened.get(i).destroy();
        }
    }

    private Activity top() {
        return opened.isEmpty() ? home : opened.get(opened.size() - 1).get();
    }

    /** Taps the shown text on the top screen, then lets the app run until the screens settle. */
    private void tap(String text) throws Exception {
        View v = find(top().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        List<String> last = null;
        long settled = System.currentTimeMillis(), end = settled + 20_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - settled < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            IntentForResult next;
            while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                callers.add(top());
                requests.add(next);
                if (!opened.isEmpty()) opened.get(opened.size() - 1).pause().stop();
                opened.add(Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup());
            }
            for (int i = opened.size() - 1; i >= 0; i--)
                if (opened.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> c = opened.remove(i);
                    IntentForResult request = requests.remove(i);
                    Activity caller = callers.remove(i);
                    c.pause().stop().destroy();
                    if (request.requestCode >= 0 && !caller.isFinishing())
                        shadowOf(caller).receiveResult(request.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    if (i > 0 && i == opened.size()) opened.get(i - 1).restart().resume();
                }
            List<String> now = texts(top().getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                settled = System.currentTimeMillis();
            }
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
