// Stand-in for Braze's in-app message manager (see com/braze/Braze.java): no messages arrive, so
// none is shown and the listener is never asked.
package com.braze.ui.inappmessage;

import android.app.Activity;

import com.braze.ui.inappmessage.listeners.DefaultInAppMessageManagerListener;

public class BrazeInAppMessageManager {

    private static final BrazeInAppMessageManager INSTANCE = new BrazeInAppMessageManager();

    public static BrazeInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void registerInAppMessageManager(Activity activity) {
    }

    public void setCustomInAppMessageManagerListener(DefaultInAppMessageManagerListener listener) {
    }

    public void requestDisplayInAppMessage() {
    }
}
