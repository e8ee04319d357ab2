/*
 * Receives clicks on a floating button through one method.
 */
package com.dorrifen.menuwhite.callbacks;

public interface TabPositionListner {

    void onFloatingButtonClick();

}
