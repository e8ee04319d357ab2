package com.dorrifen.menuwhite.fragments.authfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorrifen.start.StartProgram;
import com.facebook.FacebookActivity;

import org.junit.Test;

import java.util.List;

/** "Continue with facebook" starts the Facebook SDK's login screen, whose answer reaches the app's callback. */
public class FacebookSignInTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Profile");
        tap("Create account sign in");
        tap("Continue with facebook");
        // The last intent started outside the app must be Facebook's login screen.
        Intent login = outside.get(outside.size() - 1);
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The app shows a waiting text while Facebook's screen is up.
        assertTrue(shown().contains("Just a moment"));
        // The user leaves Facebook's screen: its result goes to the callback the app registered, which says so.
        shadowOf(top()).receiveResult(login, Activity.RESULT_CANCELED, null);
        // Lets the callback run before the dialog texts are checked.
        settle();
        assertTrue(shown().containsAll(List.of("Facebook failed dialog title", "Facebook failed dialog message")));
    }
}
