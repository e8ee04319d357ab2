package com.dorrifen.menuwhite.fragments.settingsfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/**
 * The terms and privacy pages open from Settings' legal list, Profile's "Contact" opens the brand's contact page,
 * and "Follow" lists the brand's social networks, each opening its own page.
 */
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
        back();
        tap("Follow Demo Restaurant");
        assertTrue(shown().containsAll(List.of("Instagram", "Facebook")));
        // Each row shows its network's own image beside its name.
        View row = parent(find(screen(), "Facebook"), SimpleItemView.class);
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
        tap("Facebook");
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/dorrifen", outside.get(outside.size() - 1).getDataString());
    }

    /** The shown web page is the stand-in's page at path, and that page answers. */
    private void assertPage(String path) throws Exception {
        assertEquals(server.url() + path, webPage());
        assertTrue(send("GET", path, null, null, null).contains("Dorrifen Kitchen"));
    }
}
