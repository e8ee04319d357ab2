/*
 * A LinearLayout base that adds click debouncing: isSingleClick accepts a click only when at least
 * clickDuration milliseconds have passed since the last accepted one, timed on the
 * elapsed-realtime clock.
 */
package com.dorrifen.menuwhite.views.molecules.base;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseLinearLayout extends LinearLayout {
  protected long mLastClick = 0;
  protected long clickDuration = 700;

  public BaseLinearLayout(Context context) {
    super(context);
  }

  public BaseLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Rejected taps leave mLastClick unchanged, so the window runs from the last accepted click;
   * with 700 ms, taps at 0, 500 and 800 ms return true, false, true.
   */
  public boolean isSingleClick() {
    if (SystemClock.elapsedRealtime() - mLastClick < clickDuration){
      return false;
    }

    mLastClick = SystemClock.elapsedRealtime();
    return true;
  }
}
