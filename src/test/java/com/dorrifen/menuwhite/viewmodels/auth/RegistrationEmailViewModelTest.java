/*
 * First registers one address straight through Volley so that the server knows it. It then builds
 * the auth and email-step view models on a launched AuthActivity and watches the two navigation
 * events of the auth model. Three emails are fed in: a refused one, the known one and a fresh one.
 * The two routes are checked in that order.
 */
package com.dorrifen.menuwhite.viewmodels.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.MenuAppTest;
import com.dorrifen.menuwhite.activities.AuthActivity;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.RegisterRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostRegisterResponse;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.auth.PostRegisterRequest;
import com.dorrifen.sdk.resources.StringResourceManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The first sign-up step: a malformed email is refused at once, a known one goes to login, a new one on to the data step. */
public class RegistrationEmailViewModelTest extends MenuAppTest {

    @Test
    public void emailStepRoutesByWhetherTheAccountExists() {
        String known = "ann" + System.nanoTime() + "@example.com", fresh = "bob" + System.nanoTime() + "@example.com";
        List<Object> registered = new ArrayList<>();
        // The success and error listeners both add to the same list, so the check below tells a
        // real registration apart from an error.
        VolleySingleton.getInstance(app).addToRequestQueue(new PostRegisterRequest(app, (RegisterRequest) new RegisterRequest.Builder()
                .setPassword("secret1").setFirstName("Ann").setLastName("Bakker").setEmail(known).build(), registered::add, registered::add));
        idleUntil(() -> !registered.isEmpty());
        assertTrue(registered.get(0) instanceof PostRegisterResponse);

        // The sign-up screen's activity, whose start also sets up the app's analytics.
        AuthActivity screen = launch(AuthActivity.class);
        // The view model is tied to the activity, so the step and the observers share this one
        // instance.
        AuthViewModel auth = new ViewModelProvider(screen, new AuthViewModelFactory()).get(AuthViewModel.class);
        RegistrationEmailViewModel step = new RegistrationEmailViewModelFactory(app, auth, MenuCoreModule.get(), app, app, app,
                StringResourceManager.get()).create(RegistrationEmailViewModel.class);
        List<String> routes = new ArrayList<>();
        // observeForever needs no lifecycle owner, so events are recorded without any UI step.
        auth.getOnGoToLogin().observeForever(email -> routes.add("login " + email));
        // The route reads the email from the auth model, which shows that the step stored it
        // there.
        auth.getOnGoToRegistrationData().observeForever(v -> routes.add("data " + auth.getEmail()));

        step.onEmailEntered("ann@example");
        // Runs the posted main-looper work so that the LiveData values are set before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(step.getShowValidationError().getValue());
        assertEquals(List.of(), routes);
        step.onEmailEntered(known);
        idleUntil(() -> routes.size() == 1);
        // A valid email clears the error set by the refused one.
        assertNull(step.getShowValidationError().getValue());
        step.onEmailEntered(fresh);
        idleUntil(() -> routes.size() == 2);
        assertEquals(List.of("login " + known, "data " + fresh), routes);
        // Neither route signs the user in.
        assertFalse(MenuCoreModule.get().isLoggedIn());
    }
}
