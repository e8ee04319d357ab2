package com.dorrifen.menuwhite.fragments.terms;

import static org.junit.Assert.assertTrue;

import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.dorrifen.menuwhite.activities.TermsUpdateActivity;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

/** Updated terms: the next start with the saved session shows them, back keeps them shown, "I agree" goes on home and is kept on the server. */
public class TermsUpdateTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runSignedIn("Ann", "Bakker");
        // Version 2 makes the saved acceptance outdated. It goes back to 1 in finally so the
        // shared server stays on the seed's version.
        server.setLegalVersion(2);
        try {
            // The restart keeps the saved session, so the terms check runs for the signed-in
            // account.
            restartApp();
            waitFor("I agree");
            // The back key must not get past the terms, so their screen stays on top.
            backKey();
            assertTrue(top() instanceof TermsUpdateActivity);
            tap("I agree");
            assertTrue(top() instanceof TabNavigationActivity);
            String token = Preferences.getToken(top()).getValue();
            // With the token, the server's check now succeeds for this account.
            assertTrue(send("GET", "/api/legal-agreement-acceptances/check", token, null, null).contains("\"success\""));
        } finally {
            server.setLegalVersion(1);
        }
    }
}
