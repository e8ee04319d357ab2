package com.dorrifen.menuwhite.resolvers;

import android.view.View;

/**
 * BaseResolver used for component resolving
 */
interface BaseResolver {

  View getView();

  void updateView();

  /**
   * Optional hook for starting a background reload; resolvers without one can ignore it.
   */
  default void updateAsync() {
  }
}
