/*
 * Asks an implementer to refresh its view, with no arguments.
 */
package com.dorrifen.menuwhite.callbacks;

public interface UpdateViewCallback {
    void onUpdateView();
}
