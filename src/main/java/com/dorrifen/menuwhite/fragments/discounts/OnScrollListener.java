/*
 * Callback for the reward list reaching its top or scrolling away from it.
 */
package com.dorrifen.menuwhite.fragments.discounts;

public interface OnScrollListener {
    void onScrollToTop();
    void onScrollDown();
}
