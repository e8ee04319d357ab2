package com.dorrifen.MenuAndroidApplication.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.test.core.app.ApplicationProvider;

import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.start.StartProgram;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** An order-status push delivered to the manifest's messaging service, with the app in front and in the background. */
public class OrderStatusPushTest extends StartProgram {

    /** After a dine-in order, "order ready" twice: in front the app opens the order's status itself; in the background a notification does on its tap. */
    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Dorrifen Damrak");
        fillBasket();
        String email = signUp("Cash");
        tap("Place order"); // dine-in asks for the table first
        enterTable("1");
        tap("Place order");
        JsonObject order = lastOrder(email);
        back(); // the home screen

        push(order.get("id").getAsLong(), "pickup", "Your order is ready", "Pick it up at the counter.", "m1");
        assertTrue(top() instanceof PopupActivity);
        assertTrue(shown().contains(order.get("code").getAsString())); // the order's status screen
        assertEquals(0, notifications().size()); // none is left in the notification shade
        back();

        toBackground();
        push(order.get("id").getAsLong(), "pickup", "Your order is ready", "Pick it up at the counter.", "m2");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Your order is ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pick it up at the counter.", notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send(); // the user taps it
        settle();
        assertTrue(top() instanceof PopupActivity);
        assertTrue(shown().contains(order.get("code").getAsString()));
    }

    private List<Notification> notifications() {
        return shadowOf(ApplicationProvider.getApplicationContext().getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
