/*
 * Single-method contract with a no-argument, no-result forceUpdate notification.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

public interface ForceUpdateCallback {
    void forceUpdate();
}
