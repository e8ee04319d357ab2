package com.dorrifen.menuwhite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.start.AppTest;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Tests inside the app as the program starts it (AppTest), with the activities they launch. */
public abstract class MenuAppTest extends AppTest {

    /**
     * Cast from the application context, so constructing the test fails if the app class is not
     * Menu.
     */
    protected final Menu app = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** Starts the activity as the app would: created, started, resumed and shown. */
    protected <T extends Activity> T launch(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        // Recorded so that closeActivities can take the activity down after the test.
        launched.add(controller);
        return controller.get();
    }

    /** Closes the launched activities, so the process-wide lifecycle is back where the next test finds it. */
    @After
    public void closeActivities() {
        // Pause, stop, then destroy, in the order a real activity goes down.
        for (ActivityController<? extends Activity> c : launched) c.pause().stop().destroy();
        // Runs one second of looper time so that work posted while closing finishes before the
        // next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper (where Volley and LiveData deliver) until done holds. */
    protected static void idleUntil(BooleanSupplier done) {
        // Uses 15 s of wall-clock time, not looper time, so a slow server fails the test with the
        // message below.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer from the server", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Yields so that background threads, such as Volley's network threads, get the chance
            // to post to the looper.
            Thread.yield();
        }
    }
}
