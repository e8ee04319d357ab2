/*
 * Runs a one-shot Branch query for last attributed touch data two minutes after the service is
 * started. It turns the response into AdAnalyticAttributes through BranchUtils, reports the
 * outcome to Crashlytics, hands any found attributes to the application and then stops itself. The
 * application context must implement both CrashlyticsLogCallback and AdAnalyticCallback, or the
 * casts in the callback fail.
 */
package com.dorrifen.MenuAndroidApplication.analytics.ad;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.FirebaseException;
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback;

import io.branch.referral.Branch;

public class AdAttributesService extends Service {

  private static final String TAG = "AdAnalyticAttributes";

  /**
   * Delay before making the first call (in milliseconds)
   */
  private static final int LATD_CALL_DELAY = 120000; // 2 min after service start

  private static final int DEFAULT_ATTRIBUTION_WINDOW = 30; // 30 days

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public AdAttributesService() {

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Handler handler = new Handler(Looper.getMainLooper());
    // Each start command posts its own delayed query on the main thread, and the service keeps
    // running until a response arrives and stopSelf is called.
    handler.postDelayed(this::getLastAttributedTouchData, LATD_CALL_DELAY);

    return super.onStartCommand(intent, flags, startId);
  }

  private void getLastAttributedTouchData() {
    Branch.getAutoInstance(this).getLastAttributedTouchData((response, error) -> {
      // A null response, or one without a non-empty data object, yields null; the error argument
      // is never inspected.
      AdAnalyticAttributes attributes = BranchUtils.extractLastTouchAttributes(response);

      CrashlyticsLogCallback instance = (CrashlyticsLogCallback) getApplicationContext();

      if (attributes == null) {
        instance.recordException(new FirebaseException("LATD is empty: " + response));
      } else {
        instance.recordException(
            new FirebaseException("Got LATD: " + BranchUtils.attributesToString(attributes)));

        ((AdAnalyticCallback) getApplicationContext()).logAdAnalyticAttributes(attributes);
      }

      stopSelf(); // no more attempts are needed
    }, DEFAULT_ATTRIBUTION_WINDOW);
  }
}
