package com.dorrifen.menuwhite.fragments.settingsfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

/** The terms and privacy pages open from Settings' legal list, and Profile's "Contact" opens the brand's contact page. */
public class SettingsLegalTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        tap("Profile");
        tap("Settings");
        tap("Terms of service");
        assertPage("/pages/terms");
        back();
        tap("Privacy policy");
        assertPage("/pages/privacy");
        back();
        back();
        tap("Contact Demo Restaurant");
        assertPage("/pages/contact");
    }

    /** The shown web page is the stand-in's page at path, and that page answers. */
    private void assertPage(String path) throws Exception {
        assertEquals(server.url() + path, webPage());
        assertTrue(send("GET", path, null, null, null).contains("Dorrifen Kitchen"));
    }
}
