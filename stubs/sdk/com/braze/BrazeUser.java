// Stand-in for the Braze user (see Braze.java): it takes the com.appboy.enums types the code
// passes, and keeps nothing.
package com.braze;

import com.appboy.enums.Month;
import com.appboy.enums.NotificationSubscriptionType;

/**
 * Setters drop values, unlike Braze, which records them.
 */
public class BrazeUser {

    BrazeUser() {
    }

    public void setFirstName(String firstName) {
    }

    public void setLastName(String lastName) {
    }

    public void setEmail(String email) {
    }

    public void setPhoneNumber(String phoneNumber) {
    }

    public void setDateOfBirth(int year, Month month, int day) {
    }

    public void setCustomUserAttribute(String key, String value) {
    }

    public void setEmailNotificationSubscriptionType(NotificationSubscriptionType type) {
    }

    public void setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
    }
}
