package com.dorrifen.MenuAndroidApplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks with empty defaults, so implementers override only the events they
 * need; onActivityCreated stays abstract.
 */
public interface ActivityLifecycleCallback extends Application.ActivityLifecycleCallbacks {

  /**
   * Each default does nothing, so an event is ignored unless the implementer overrides it; only
   * onActivityCreated must always be written.
   */
  @Override
  default void onActivityStarted(Activity activity) {}

  @Override
  default void onActivityResumed(Activity activity) {}

  @Override
  default void onActivityPaused(Activity activity) {}

  @Override
  default void onActivityStopped(Activity activity) {}

  @Override
  default void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  default void onActivityDestroyed(Activity activity) {}
}
