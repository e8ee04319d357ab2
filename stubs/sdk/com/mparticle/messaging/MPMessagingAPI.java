// Stand-in for mParticle's messaging API (see com/mparticle/MParticle.java): no push registration.
package com.mparticle.messaging;

public class MPMessagingAPI {

    public void enablePushNotifications(String senderId) {
    }
}
