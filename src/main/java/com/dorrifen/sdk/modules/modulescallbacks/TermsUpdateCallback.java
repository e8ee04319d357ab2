/*
 * Single-method, no-argument contract asking the implementer to show a terms update.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

public interface TermsUpdateCallback {
    void showTermsUpdate();
}
