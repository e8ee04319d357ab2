/*
 * Returns an int that identifies the current screen.
 */
package com.dorrifen.menuwhite.callbacks;

public interface ScreenNameCallback {
    int getScreenName();
}
