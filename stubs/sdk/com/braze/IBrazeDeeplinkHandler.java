// Stand-in for Braze's deep link handler type (see Braze.java); the stand-in opens no links, so
// it calls nothing on it.
package com.braze;

public interface IBrazeDeeplinkHandler {
}
