package com.dorrifen.menuwhite.fragments.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrifen.start.StartProgram;

import org.junit.Test;

import java.util.List;

/** The brand's news: the announcement at the start, a news item from the home screen, and the news list from its "View all". */
public class NewsTest extends StartProgram {

    @Test
    @Override
    public void start() throws Exception {
        runToHome();
        // The server's announcement showed before home, closed by the start's gate answers.
        assertTrue(gates.toString(), gates.contains(List.of("Order ahead", "Skip the line: order in the app and pick up at the counter.", "Close")));
        tap("New: onion rings");
        assertEquals(List.of("New: onion rings", "Crispy onion rings are now on the menu."), shown());
        back();
        tap("View all");
        // The heading, then every news item in the order the list shows them.
        assertEquals(List.of("News", "New: onion rings", "Order ahead"), shown());
    }
}
