/*
 * Shows a tappable cancel-order row that, on a debounced tap, opens a two-button confirmation
 * dialog whose message tracks the time left to cancel. setup or updateCancelDate stores the
 * deadline and restarts a one-second CountDownTimer; each tick rewrites the open dialog's message,
 * and on finish the dialog is closed and the listener is told the window has expired. The dialog
 * and timer are shared fields: hiding with GONE or detaching dismisses the dialog, detaching also
 * cancels the timer, and attaching starts a new one if none is running.
 */
package com.dorrifen.menuwhite.views.molecules.cancelorder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;
import com.dorrifen.menuwhite.views.molecules.link.LinkView;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CancelOrderView extends BaseLinearLayout {
	private final StringResourceManager resources = StringResourceManager.get();
	private Date cancelUntil;
	private AlertDialog dialog;
	private String orderUuid;
	private OrderStatusListener listener;
	private CountDownTimer countDownTimer;

	public CancelOrderView(Context context) {
		super(context);
		initView(context);
	}

	public CancelOrderView(Context context, String orderUuid, Date cancelUntil, OrderStatusListener listener) {
		super(context);
		initView(context);
		setup(orderUuid, cancelUntil, listener);
	}

	/**
	 * A null cancelUntil still stores all three fields, but no timer starts because startCountDown
	 * returns early.
	 */
	public void setup(String orderUuid, Date cancelUntil, OrderStatusListener listener) {
		this.orderUuid = orderUuid;
		this.cancelUntil = cancelUntil;
		this.listener = listener;
		startCountDown();
	}

	public void updateCancelDate(Date cancelUntil) {
		this.cancelUntil = cancelUntil;
		startCountDown();
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
		setLayoutParams(params);
		setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
		LinkView view = new LinkView(context, 0);
		view.setTitle(resources.getString("cancel_order"));
		view.setContentDescription(AccessibilityHandler.get().getCallback().getStatusCancelOrderCell());
		addView(view);
		// Taps within 700 ms of the last accepted one are dropped, so a quick double tap opens a
		// single dialog.
		setOnClickListener(view1 -> {
			if (isSingleClick()) {
				showDialog(context);
			}
		});
	}

	private void showDialog(Context context) {
		// The first click handler sends orderUuid to the listener, the second clears the dialog
		// field so ticks stop updating it, and the last callback receives the dialog and bolds its
		// negative button.
		dialog = AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(context, resources.getString("cancel_order")
				, getDialogMessage(getLeftTimeMillis()),
				resources.getString("cancel_order"),
				resources.getString("go_back"), null, view -> {
					if (listener != null) {
						listener.onCancelOrderClick(orderUuid);
					}
				}, view -> dialog = null, dialog -> {
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				});
	}

	private void startCountDown() {
		// With no deadline any running timer is left as it is.
		if (cancelUntil == null) {
			return;
		}
		// The old timer is cancelled first so updateCancelDate never leaves two timers ticking;
		// the new duration is read from cancelUntil at this moment.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		countDownTimer = new CountDownTimer(getLeftTimeMillis(), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (dialog != null && dialog.isShowing()) {
					// The message is recomputed from cancelUntil on each tick rather than from
					// millisUntilFinished.
					dialog.setMessage(getDialogMessage(getLeftTimeMillis()));
				}
			}

			@Override
			public void onFinish() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// The expiry callback fires whether or not a dialog was open.
				if (listener != null) {
					listener.onCancelTimeExpired();
				}
			}
		};
		countDownTimer.start();
	}

	private long getLeftTimeMillis() {
		return OrderUtil.getTimeLeftToCancel(cancelUntil);
	}

	/**
	 * Picks the template by the same compareDates check that getTimeString makes; both templates
	 * fill their time placeholder with that string.
	 */
	private String getDialogMessage(long leftMillis) {
		StringResourceParameter parameter = new StringResourceParameter("time", getTimeString(leftMillis));
		if (!DateUtils.compareDates(cancelUntil, Calendar.getInstance().getTime())) {
			return resources.getString("order_cancelation_date", parameter);
		}
		return resources.getString("time_left_to_cancel", parameter);
	}

	private String getTimeString(long leftMillis) {
		if (!DateUtils.compareDates(cancelUntil, Calendar.getInstance().getTime())) {
			return DateUtils.dateToDateInAdvanceCancelDialogString(cancelUntil);
		}
		// One minute or more uses the hours-minutes form, less uses whole seconds: 45,500 ms gives
		// toMinutes 0 and toSeconds 45, truncated.
		if (TimeUnit.MILLISECONDS.toMinutes(leftMillis) > 0) {
			return StringUtils.getHoursMinutesString(leftMillis);
		} else {
			return resources.getString("time_in_seconds", new StringResourceParameter("seconds", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(leftMillis))));
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE dismisses the dialog; INVISIBLE leaves it open.
		if (visibility == GONE) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		// A GONE row collapses to zero height and zero top margin; any other visibility restores
		// wrap_content and the margin_8 top margin set in initView.
		getLayoutParams().height = visibility == GONE ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
		if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(0, visibility == GONE ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The dialog is dismissed before detaching so it does not outlive the view. The timer is
		// cancelled here and started again when the view is attached.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check keeps a timer already started by setup before the first attach from being
		// replaced.
		if (countDownTimer == null) {
			startCountDown();
		}
	}
}
