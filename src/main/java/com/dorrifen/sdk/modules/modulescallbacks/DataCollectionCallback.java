/*
 * Single-method contract that receives one message string through collectData.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

public interface DataCollectionCallback {
    void collectData(String message);
    
}
