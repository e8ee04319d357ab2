package com.dorrifen.menuwhite.fragments.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A GDPR brand's opt-in gate during onboarding: its terms text links both documents, and with both switches on the app goes on. */
public class GdprOptInTest extends StartProgram {

    /**
     * Null until the opt-in screen is met; once set, it keeps answerGate from handling that screen
     * a second time.
     */
    private Spanned terms;
    /**
     * Becomes true only on a screen seen after the opt-in gate was answered.
     */
    private boolean locationGate;

    @Test
    @Override
    public void start() throws Exception {
        server.setOptinType(2);
        // The finally block puts type 1 back even if the run fails, so later tests on the shared
        // server get the default gate.
        try {
            runToHome();
        } finally {
            server.setOptinType(1);
        }
        assertEquals("I accept the Terms of service and the Privacy policy", terms.toString());
        List<String> links = new ArrayList<>();
        for (ClickableSpan link : terms.getSpans(0, terms.length(), ClickableSpan.class))
            links.add(terms.subSequence(terms.getSpanStart(link), terms.getSpanEnd(link)).toString());
        // Compared as an ordered list, so each span must cover exactly its document's words, in
        // this order.
        assertEquals(List.of("Terms of service", "Privacy policy"), links);
        assertTrue("the location gate follows the opt-in gate", locationGate);
        assertEquals(OptinStatus.CONFIRMED, Preferences.getEmailOptInStatus(top()));
        assertEquals(OptinStatus.CONFIRMED, Preferences.getPushNotificationOptInStatus(top()));
        assertNotNull("the server keeps the guest's acceptance", server.acceptedTerms(MenuCoreModule.get().getUUID()));
    }

    /** On the opt-in gate: reads the terms text, switches on offers and the terms, continues; the other gates as the start path answers them. */
    @Override
    protected boolean answerGate() throws Exception {
        View gate = top().findViewById(R.id.switch_terms_and_conditions);
        // The switch can be in the view tree but hidden, so isShown is checked too.
        if (terms == null && gate != null && gate.isShown()) {
            terms = (Spanned) ((SimpleItemView) gate).getDescriptionTextView().getText();
            top().findViewById(R.id.switch_notifications).findViewById(R.id.switch_indicator).performClick();
            gate.findViewById(R.id.switch_indicator).performClick();
            tap("Continue");
            return true;
        }
        // The |= keeps the flag once it is set; screens before the opt-in gate do not count.
        locationGate |= terms != null && find(screen(), "Turn on location") != null;
        return super.answerGate();
    }
}
