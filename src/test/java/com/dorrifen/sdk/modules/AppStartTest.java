/*
 * Runs the app's start-up calls of MenuCoreModule, BrandResourceManager, StringResourceManager and
 * the Volley queue against the local server, then asserts on the models the answers were parsed
 * into. The core, context and server fields come from ServerTest. Each call is given to ok as a
 * method that takes a success and an error listener, and ok hands back the parsed answer. Where
 * the server refuses a call, fails is used instead and its result is compared with a number. Order
 * matters within a test: register, setLegalVersion and the terms callback all come before the
 * calls that depend on them.
 */
package com.dorrifen.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.GeneralFeedbackRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FeedbackResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetAnnouncementResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetManualLocationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.InitApplicationResponse;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.NewsResponse;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.GetHomeConfigRequest;
import com.dorrifen.sdk.resources.StringResourceManager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/** Application start: init-application and what it chains, onboarding, legal terms, news, locations, feedback, config files. */
public class AppStartTest extends ServerTest {

    /** MenuCoreModule on the application: initApplication answered by the local server and parsed into the models. */
    @Test
    public void initApplicationLoadsBrandLoyaltyReferralsCardsAndStrings() {
        InitApplicationResponse done = ok(core::initApplication);
        // A single initApplication fills the brand, loyalty, referral and discount-card state on
        // core, and it also fills the string table that StringResourceManager reads.
        assertEquals("dorrifen-demo", core.getBrand().getCustomizationSetId());
        assertTrue(core.isMenuLoyaltyProgram());
        assertTrue(core.isReferralsEnabled());
        assertEquals(100, core.getReferralBenefitAmount());
        assertEquals(9003, core.getReferralBenefitIdForReferee());
        assertEquals(1, core.getActiveDiscountCardTypes().size());
        assertEquals("Cancel", StringResourceManager.get().getString("cancel"));
    }

    /** The first start on a phone with no strings stored: the server's strings arrive before any lookup. */
    @Test
    public void firstStartTakesStringsBeforeAnyLookup() throws Exception {
        // The reflection clears a static field, so the init and load below start from no default
        // language and not from what an earlier test in the same run left behind.
        Field defaultLanguage = StringResourceManager.class.getDeclaredField("DEFAULT_LANGUAGE");
        defaultLanguage.setAccessible(true);
        defaultLanguage.set(null, null); // as in a new process, where no init has run yet
        StringResourceManager.init(context);
        ok((l, e) -> StringResourceManager.get().loadResources("dorrifen-demo", l, e));
        assertEquals("Cancel", StringResourceManager.get().getString("cancel"));
    }

    @Test
    public void outdatedTermsAreShownAtStartUntilAccepted() {
        register();
        // The legal version is raised after register, and the callback is set before
        // initApplication, so the start-up check can find the terms outdated and report it through
        // the callback.
        server.setLegalVersion(2);
        AtomicBoolean shown = new AtomicBoolean();
        core.setTermsUpdateCallback(() -> shown.set(true));
        InitApplicationResponse done = ok(core::initApplication);
        assertTrue(shown.get());
        // Until acceptTermsUpdate runs, checkTermsUpdate is refused with 1016; after acceptance,
        // the same check passes through ok.
        assertEquals(1016, fails(core::checkTermsUpdate));
        BaseResponse accepted = ok(core::acceptTermsUpdate);
        BaseResponse checked = ok(core::checkTermsUpdate);
    }

    @Test
    public void onboardNewsLocationsAndFeedback() {
        Void onboarded = ok(core::initOnboardApplication);
        NewsResponse news = ok(core::getNews);
        assertEquals(2, core.getListOfNews().size());
        GetAnnouncementResponse announcement = ok(core::getAnnouncement);
        assertTrue(announcement.getAnnouncement().isAnnouncement());
        GetManualLocationResponse locations = ok(core::getManualLocationsObject);
        assertEquals("Amsterdam Centraal", locations.getManualLocations().get(0).getName());
        BaseResponse sent = ok((l, e) -> core.postGeneralFeedback(new GeneralFeedbackRequestBody(1, "Great fries"), l, e));
        // A comment made only of a space is refused with 1000, even though the same rating with
        // text was accepted just above.
        assertEquals(1000, fails((l, e) -> core.postGeneralFeedback(new GeneralFeedbackRequestBody(1, " "), l, e)));
        // getFeedbackUrl is the only call in this test made after register, and the URL it returns
        // points back at the local server.
        register();
        FeedbackResponse feedback = ok(core::getFeedbackUrl);
        assertTrue(feedback.getFeedback().getFeedbackAppUrl().startsWith(server.url()));
    }

    @Test
    public void brandConfigAndHomeScreenFiles() throws Exception {
        Object config = ok((l, e) -> BrandResourceManager.get().loadBrandResourcesByTime("dorrifen-demo", l, e));
        // Colours are looked up by key in the brand resources loaded just above, so this lookup
        // must follow loadBrandResourcesByTime.
        assertEquals("#C8102E", BrandResourceManager.get().getColor("buttons_primary"));
        assertEquals(2, BrandResourceManager.get().getLegalSettings().size());
        // A legal page, with its title, can be put in a bundle.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(BrandResourceManager.get().getLegalSettings().get(0));
        // The home config is sent straight through the Volley queue and comes back as raw text, so
        // the check only looks for a hero key.
        String home = ok((l, e) -> VolleySingleton.getInstance(context).addToRequestQueue(new GetHomeConfigRequest(context, "dorrifen-demo", l, e)));
        assertTrue(home.contains("\"hero\""));
    }
}
