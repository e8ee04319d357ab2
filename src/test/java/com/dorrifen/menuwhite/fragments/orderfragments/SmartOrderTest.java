package com.dorrifen.menuwhite.fragments.orderfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dorrifen.sdk.LocationTrackingWorker;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.start.StartProgram;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Smart orders: an order placed with its ETA on is followed by LocationTrackingWorker, which tells the server the ETA and the arrival. */
public class SmartOrderTest extends StartProgram {

    /**
     * Every worker the factory makes, in order; the first one made is at index 0.
     */
    private final List<ListenableWorker> workers = new ArrayList<>();
    /**
     * The WorkManager in place before the test driver took over, put back after the test.
     */
    private WorkManagerImpl appWorkManager;

    /** A takeout order with smart ordering on (location allowed, walking); "On my way" starts the tracking, fed with two fixes. */
    @Test
    @Override
    public void start() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("smart_orders", true)); // the brand turns smart orders on
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("nl"); // a Dutch SIM: the phone prompt's +31
        runToHome();
        tap("Dorrifen Damrak");
        tap("Change");
        tap("Takeout");
        tap("Save");
        fillBasket();
        touchId("switch_indicator"); // smart ordering on: it needs the location, declined at the start
        tap("Turn on location");
        tap("Go to settings");
        toBackground(); // in the system's settings the user allows the location
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        toForeground();
        locate(MenuCoreModule.get(), 52.3650, 4.8850); // the first fix, 1.5 km from Damrak
        tap("Walking");
        String email = signUp("Cash");
        tap("Place order"); // takeout asks for a phone number first
        type("Phone", "612345678");
        tapId("button_done");
        assertEquals("2", lastOrder(email).get("trigger_type").getAsString()); // a smart order

        // Installed before "On my way", so the tracking work it queues is built by the factory and
        // kept in workers.
        driveWorkManager(app);
        tap("On my way button");
        ListenableWorker worker = workers.get(0);
        assertTrue(worker instanceof LocationTrackingWorker);
        // The worker gets the same first fix, and the server's ETA follows from it.
        locate(worker, 52.3650, 4.8850);
        JsonObject order = lastOrder(email);
        assertEquals("WALKING", order.get("travel_type").getAsString());
        long eta = order.get("eta").getAsLong(); // seconds
        // Shown in whole minutes, rounded: an ETA of 540 seconds shows 9.
        assertTrue(shown().contains("You will be there Time in minutes " + Math.round(eta / 60.0)));
        assertFalse(order.get("is_customer_arrived").getAsBoolean());

        locate(worker, 52.3752, 4.8952); // at Damrak
        assertTrue(lastOrder(email).get("is_customer_arrived").getAsBoolean());
        // Reaching Damrak ends the work, so its state is SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(worker.getId()).get().getState());
    }

    @After
    public void restore() {
        // Empty defaults turn smart orders off again for later tests; the app's WorkManager is put
        // back only if this test replaced it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
        if (appWorkManager != null) WorkManagerImpl.setDelegate(appWorkManager);
    }

    /** WorkManager's test driver in place of the app's WorkManager: work runs at once on the calling thread, and the workers made are kept. */
    private void driveWorkManager(Context app) {
        appWorkManager = WorkManagerImpl.getInstance();
        WorkerFactory factory = new WorkerFactory() {
            @Override
            public ListenableWorker createWorker(Context context, String name, WorkerParameters params) {
                try {
                    // Builds the named worker through its (Context, WorkerParameters) constructor;
                    // a class without one fails with IllegalStateException.
                    ListenableWorker worker = Class.forName(name).asSubclass(ListenableWorker.class)
                            .getConstructor(Context.class, WorkerParameters.class).newInstance(context, params);
                    workers.add(worker);
                    return worker;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // SynchronousExecutor runs work on the calling thread, so each result can be checked right
        // after the step that caused it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder()
                .setExecutor(new SynchronousExecutor()).setWorkerFactory(factory).build());
    }
}
