package com.dorrifen.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrifen.menuwhite.activities.TabNavigationActivity;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.FileReader;

/** The start path of the README's start command reaches the home screen with the server's brand strings. */
public class StartPathTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        Activity home = runToHome();
        assertTrue(home instanceof TabNavigationActivity);
        // The expected text is read from the file the server answers from, so this test follows
        // edits to it. The path is relative to the working directory.
        String joinNow = JsonParser.parseReader(new FileReader("stubs/server/data/strings.json"))
                .getAsJsonObject().getAsJsonObject("en").get("join_now").getAsString();
        assertTrue(texts(home.getWindow().getDecorView()).contains(joinNow));
    }
}
