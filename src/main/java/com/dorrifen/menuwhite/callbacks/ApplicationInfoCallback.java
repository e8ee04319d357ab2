/*
 * Supplies the application scheme and a deep-link slug as strings.
 */
package com.dorrifen.menuwhite.callbacks;

public interface ApplicationInfoCallback {
    String getApplicationScheme();
    String getDeepLinkSlug();
}
