// Stand-in for Braze's deep link registry (see com/braze/Braze.java).
package com.braze.ui;

import com.braze.IBrazeDeeplinkHandler;

public class BrazeDeeplinkHandler {

    public static void setBrazeDeeplinkHandler(IBrazeDeeplinkHandler handler) {
    }
}
