package com.dorrifen.menuwhite.fragments.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dorrifen.start.StartProgram;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * With location allowed and no fix arriving, the location list opens with "We can't find you"; a
 * place picked there, then another from the Order tab, and Home's venues are then nearest the new one.
 */
public class ManualLocationTest extends StartProgram {

    private boolean cantFindYou;
    /** Set to allow location in the phone's settings once it was declined and the location list shows. */
    private boolean allowInSettings, closedOnReturn;
    private Activity leftForSettings;

    @Test
    @Override
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        runToHome(); // picks Amsterdam Centraal in the list
        assertTrue("the list said \"We can't find you\"", cantFindYou);
        assertEquals("Dorrifen Damrak", nearest());
        tap("Order");
        tap("OK"); // the tab's guide
        tap("Current location");
        tap("Amsterdam Zuid");
        tap("Home");
        assertEquals("Dorrifen Zuid", nearest());
    }

    /** Location declined, then allowed in the phone's settings: coming back ends the permission screens. */
    @Test
    public void allowedInSettingsAfterDecline() throws Exception {
        allowInSettings = true;
        runToHome();
        assertTrue("the permission screens stayed after coming back", closedOnReturn);
    }

    /** The first venue under Home's "Restaurants near you". */
    private String nearest() {
        List<String> home = shown();
        return home.get(home.indexOf("Restaurants near you") + 1);
    }

    @Override
    protected boolean answerGate() throws Exception {
        cantFindYou |= find(screen(), "We can't find you") != null;
        if (allowInSettings && leftForSettings == null && find(screen(), "Select your location") != null) {
            leftForSettings = top();
            toBackground();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            toForeground();
            closedOnReturn = leftForSettings.isFinishing();
            return true;
        }
        return super.answerGate();
    }
}
