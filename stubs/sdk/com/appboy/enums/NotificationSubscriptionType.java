// Stand-in for Braze's com.appboy.enums.NotificationSubscriptionType, which no served Braze
// version has.
package com.appboy.enums;

public enum NotificationSubscriptionType {
    OPTED_IN, SUBSCRIBED, UNSUBSCRIBED
}
