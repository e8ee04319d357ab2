/*
 * Builds and shows modal alert dialogs and logs a dialog analytics event for each one. ONE_BUTTON
 * overrides only the showAlertDialogOne overloads, and TWO_BUTTONS overrides only
 * showAlertDialogTwo and showAlertDialogTwoWithError. Every base method throws
 * AbstractMethodError, so calling an overload on the wrong constant fails at runtime. Within each
 * constant, the shorter overloads fill in defaults and delegate to one full method, which logs the
 * event, builds a non-cancelable AlertDialog, styles its buttons once the dialog is shown and
 * displays it. ONE_BUTTON passes code and errorId through fields on the shared constant instead of
 * through parameters.
 */
package com.dorrifen.menuwhite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.appcompat.app.AlertDialog;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.ScreenNameCallback;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.DialogAttributes;
import com.dorrifen.menuwhite.models.analytics.type.DialogType;
import com.dorrifen.menuwhite.views.Font;
import com.dorrifen.sdk.resources.StringResourceManager;

public enum AlertDialogUtils {

    /**
     * This enum can be used to display a simple alert dialog with one button and an optional
     * click listener.
     *
     * @see AlertDialogUtils#TWO_BUTTONS
     */
    ONE_BUTTON {

        // Error code and error id set by the overload that takes them, used when the dialog is shown.
        private Integer code;
        // State lives on the enum singleton, so it is shared by all callers; it is cleared
        // after a dialog is shown.
        private String errorId;

        // Passes no button text and no listener, so the button shows the "ok" string and only
        // dismisses the dialog.
        @Override
        public void showAlertDialogOne(Context context,
                                       CharSequence title,
                                       CharSequence message
        ) {
            showAlertDialogOne(context, title, message, null, null);
        }

        // Uses a custom button label with no listener, so a click only dismisses the dialog.
        @Override
        public void showAlertDialogOne(Context context, CharSequence title, CharSequence message,
                                       CharSequence buttonText) {
            showAlertDialogOne(context, title, message, buttonText, null);
        }

        // Uses the default "ok" label; the given listener runs before the dialog is dismissed.
        @Override
        public void showAlertDialogOne(Context context,
                                       CharSequence title,
                                       CharSequence message,
                                       View.OnClickListener positiveListener
        ) {
            showAlertDialogOne(context, title, message, null, positiveListener);

        }

        // This is the only overload that sets code and errorId. They must be in the fields before
        // delegating, because the five-argument method reads them from the fields rather than from
        // its parameters.
        @Override
        public void showAlertDialogOne(Context context,
                                       CharSequence title,
                                       CharSequence message,
                                       Integer code,
                                       String errorId,
                                       CharSequence buttonText,
                                       View.OnClickListener positiveListener
        ) {
            // code and errorId are held on the singleton only for the duration of this call,
            // so later calls through the shorter overloads do not reuse them.
            this.code = code;
            this.errorId = errorId;
            showAlertDialogOne(context, title, message, buttonText, positiveListener);
            // The error-id view and the analytics event are built synchronously inside the
            // delegate, so clearing the fields here does not change the dialog already created. If
            // the delegate throws, these lines are skipped and the values stay on the constant for
            // the next call.
            this.code = null;
            this.errorId = null;
        }

        // Core of ONE_BUTTON: logs the event, builds the dialog with one positive button and an
        // optional error-id view, and shows it only when the context is an Activity that is not
        // finishing.
        @Override
        public void showAlertDialogOne(Context context,
                                       CharSequence title,
                                       CharSequence message,
                                       CharSequence buttonText,
                                       View.OnClickListener positiveListener
        ) {
            // A null context returns at once, with nothing logged or shown.
            if (context == null) return;

            // These values are the horizontal and vertical padding around the error-id view
            // attached with setView below.
            int padding18dp =
                    context.getResources().getDimensionPixelSize(R.dimen.margin_22);
            int padding4dp =
                    context.getResources().getDimensionPixelSize(R.dimen.margin_8);

            // The event always carries the title as the dialog name. toString is called on the
            // title, so a null title throws here.
            EventData.Builder dataBuilder = new EventData.Builder(DialogType.DIALOG);
            dataBuilder.addCustomAttribute(DialogAttributes.DIALOG_NAME.value(context),
                    title.toString());
            // When code equals 1009, the dialog-name key is added again with the
            // "already_left_feedback" string and the field is cleared, so the error-code step
            // below is skipped. Any other non-null code, for example 500, adds only an error-code
            // attribute of "500".
            if (this.code != null && this.code == 1009) {
                dataBuilder.addCustomAttribute(DialogAttributes.DIALOG_NAME.value(context),
                        StringResourceManager.get().getString("already_left_feedback"));
                this.code = null;
            }
            if (this.code != null) {
                dataBuilder.addCustomAttribute(DialogAttributes.ERROR_CODE.value(context),
                        this.code.toString());
            }
            // The source page is added only when the context itself implements ScreenNameCallback.
            // getScreenName supplies a string resource id, which is resolved here.
            if (context instanceof ScreenNameCallback) {
                dataBuilder.addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(context),
                        context.getString(((ScreenNameCallback) context).getScreenName()));
            }
            ((AnalyticsCallback) context.getApplicationContext()).logEventData(dataBuilder.build());

            // The event is logged before the dialog is built and before the Activity check, so it
            // is recorded even when nothing is shown. The cast needs the application object to
            // implement AnalyticsCallback. setCancelable(false) means back presses and outside
            // touches do not close the dialog; only the button does.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(
                            buttonText == null
                                    ? StringResourceManager.get().getString("ok")
                                    : buttonText,
                            (dialog1, which) -> {
                                // The listener receives a newly created View that is not part of
                                // the dialog, so it cannot be used to reach the dialog or its
                                // button.
                                if (positiveListener != null) {
                                    positiveListener.onClick(new View(context));
                                }
                                // The dismissal comes after the listener, so the listener runs
                                // while the dialog is still showing.
                                dialog1.dismiss();
                            }).create();
            // getErrorId returns null when there is no errorId, which leaves only the title and
            // message. Left and right padding use padding18dp; top and bottom use padding4dp.
            dialog.setView(getErrorId(context),
                    padding18dp,
                    padding4dp,
                    padding18dp,
                    padding4dp);
            // The buttons are styled in the show listener because AlertDialog creates them only
            // when it is shown; looked up before that, getButton returns null.
            dialog.setOnShowListener(dialogInterface -> {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                // The positive button text takes the default accent colour, and its accessibility
                // label comes from the callback's OK action.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ResourceManager.getAccentDefault(context));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setContentDescription(
                                AccessibilityHandler.get().getCallback().getAlertOkAction());
            });

            // The dialog is shown only when the context is an Activity that is not finishing. With
            // any other context, or with a finishing Activity, the dialog is built and the event
            // logged, but nothing appears.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        }

        // Returns a 15sp black body-font label made of the error_id string, a space, then the id;
        // for example, errorId "A7" gives that string followed by " A7". A null or empty errorId
        // returns null.
        private TextView getErrorId(Context context) {
            TextView view;
            if (errorId != null && !errorId.isEmpty()) {
                view = new TextView(context);
                view.setTextSize(Dimension.SP, 15);
                view.setTypeface(
                        TypefaceProvider.getTypeFace(context, Font.BODY_REGULAR));
                view.setTextColor(Color.BLACK);
                view.setText(
                        context.getResources().getString(R.string.error_id).concat(" ").concat(
                                errorId));
            } else {
                view = null;
            }
            return view;
        }
    },

    /**
     * This enum can be used to display a simple alert dialog with two buttons, which have listener
     * callbacks.
     *
     * @see AlertDialogUtils#ONE_BUTTON
     */
    TWO_BUTTONS {

        // Uses the default "cancel" negative label, no negative listener and no show listener. The
        // errorId is logged but not displayed.
        @Override
        public void showAlertDialogTwoWithError(Context context,
                                                CharSequence title,
                                                CharSequence message,
                                                CharSequence positiveButtonText,
                                                String errorId,
                                                View.OnClickListener positiveListener) {
            showAlertDialogTwo(context, title, message, positiveButtonText, null, errorId,
                    positiveListener, null, null);
        }

        // Same as the overload above, but with a caller-supplied negative label.
        @Override
        public void showAlertDialogTwoWithError(Context context,
                                                CharSequence title,
                                                CharSequence message,
                                                CharSequence positiveButtonText,
                                                CharSequence negativeButtonText,
                                                String errorId,
                                                View.OnClickListener positiveListener
        ) {
            showAlertDialogTwo(context, title, message, positiveButtonText, negativeButtonText,
                    errorId, positiveListener, null, null);
        }

        // Passes no errorId and no show listener and uses the default "cancel" negative label, so
        // the negative button only closes the dialog.
        @Override
        public void showAlertDialogTwo(Context context,
                                       CharSequence title,
                                       CharSequence message,
                                       CharSequence positiveButtonText,
                                       View.OnClickListener positiveListener
        ) {
            showAlertDialogTwo(context, title, message, positiveButtonText, null, null,
                    positiveListener, null, null);
        }

        @Override
        public void showAlertDialogTwo(Context context,
                                       CharSequence title,
                                       CharSequence message,
                                       CharSequence positiveButtonText,
                                       CharSequence negativeButtonText,
                                       View.OnClickListener positiveListener
        ) {
            showAlertDialogTwo(context, title, message, positiveButtonText, negativeButtonText,
                    null, positiveListener, null, null);
        }

        // This is the only shorter overload that takes a negative listener; errorId and the show
        // listener stay null.
        @Override
        public void showAlertDialogTwo(Context context,
                                       CharSequence title,
                                       CharSequence message,
                                       CharSequence positiveButtonText,
                                       CharSequence negativeButtonText,
                                       View.OnClickListener positiveListener,
                                       View.OnClickListener negativeListener
        ) {
            showAlertDialogTwo(context, title, message, positiveButtonText, negativeButtonText,
                    null, positiveListener, negativeListener, null);
        }

        // Core of TWO_BUTTONS. Unlike ONE_BUTTON, it takes errorId as a parameter, shows the
        // dialog without an Activity or finishing check, and returns the shown dialog to the
        // caller. It returns null only when the context is null.
        @Override
        public AlertDialog showAlertDialogTwo(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              CharSequence positiveButtonText,
                                              CharSequence negativeButtonText,
                                              String errorId,
                                              View.OnClickListener positiveListener,
                                              View.OnClickListener negativeListener,
                                              DialogInterface.OnShowListener showListener
        ) {
            if (context == null) return null;

            EventData.Builder dataBuilder = new EventData.Builder(DialogType.DIALOG);
            // The title becomes the dialog name; toString is called on it, so a null title throws.
            dataBuilder.addCustomAttribute(DialogAttributes.DIALOG_NAME.value(context),
                    title.toString());
            // The errorId is recorded under the error-code attribute key and is never added to the
            // dialog's view. Any non-null value, including an empty one, is logged.
            if (errorId != null) {
                dataBuilder.addCustomAttribute(DialogAttributes.ERROR_CODE.value(context),
                        errorId);
            }
            // Same source-page rule as ONE_BUTTON: the attribute is added only when the context
            // implements ScreenNameCallback.
            if (context instanceof ScreenNameCallback) {
                dataBuilder.addCustomAttribute(
                        Attributes.SOURCE_PAGE.value(context),
                        context.getString(((ScreenNameCallback) context).getScreenName()));
            }
            ((AnalyticsCallback) context.getApplicationContext()).logEventData(dataBuilder.build());

            // Without a negative listener the negative button only closes the dialog.
            DialogInterface.OnClickListener negativeClickListener = negativeListener != null
                    ? (dialog1, which) -> {
                        // The listener runs first and then cancel() closes the dialog; unlike
                        // dismiss(), cancel() also notifies any OnCancelListener set on the
                        // dialog.
                        negativeListener.onClick(new View(context));
                        dialog1.cancel();
                    }
                    : null;

            // The dialog is non-cancelable, so only its two buttons close it. A null positive
            // label falls back to the "ok" string, and a null negative label to "cancel".
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(
                            positiveButtonText == null
                                    ? StringResourceManager.get().getString("ok")
                                    : positiveButtonText,
                            (dialog1, which) -> {
                                // The positive listener, if any, runs before the dismissal and
                                // receives a newly created View that is not part of the dialog.
                                if (positiveListener != null) {
                                    positiveListener.onClick(new View(context));
                                }
                                dialog1.dismiss();
                            })
                    .setNegativeButton(
                            negativeButtonText == null
                                    ? StringResourceManager.get().getString("cancel")
                                    : negativeButtonText,
                            negativeClickListener)
                    .create();
            // Both buttons get the accent colour and their accessibility labels once the dialog is
            // shown. The caller's show listener runs last, so it sees the styled buttons and can
            // override them.
            dialog.setOnShowListener(dialogInterface -> {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ResourceManager.getAccentDefault(context));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setContentDescription(
                                AccessibilityHandler.get().getCallback().getAlertProceedAction());
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ResourceManager.getAccentDefault(context));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setContentDescription(
                                AccessibilityHandler.get().getCallback().getAlertCancelAction());
                if (showListener != null) {
                    showListener.onShow(dialogInterface);
                }
            });

            // The dialog is shown unconditionally and returned already visible.
            dialog.show();
            return dialog;
        }
    };

    /**
     * Base bodies for every overload. Each one throws AbstractMethodError, so a constant must
     * override the overload it is called through.
     */
    public void showAlertDialogOne(Context context,
                                   CharSequence title,
                                   CharSequence message
    ) {
        throw new AbstractMethodError();
    }

    public void showAlertDialogOne(Context context,
                                   CharSequence title,
                                   CharSequence message,
                                   CharSequence buttonText
    ) {
        throw new AbstractMethodError();
    }

    public void showAlertDialogOne(Context context,
                                   CharSequence title,
                                   CharSequence message,
                                   View.OnClickListener positiveListener
    ) {
        throw new AbstractMethodError();
    }

    /**
     * Only ONE_BUTTON overrides this overload; a call on TWO_BUTTONS ends here and throws.
     */
    public void showAlertDialogOne(Context context,
                                   CharSequence title,
                                   CharSequence message,
                                   Integer code,
                                   String errorId,
                                   CharSequence buttonText,
                                   View.OnClickListener positiveListener
    ) {
        throw new AbstractMethodError();
    }

    public void showAlertDialogOne(Context context,
                                   CharSequence title,
                                   CharSequence message,
                                   CharSequence buttonText,
                                   View.OnClickListener positiveListener
    ) {
        throw new AbstractMethodError();
    }

    public void showAlertDialogTwoWithError(Context context,
                                            CharSequence title,
                                            CharSequence message,
                                            CharSequence positiveButtonText,
                                            String errorId,
                                            View.OnClickListener positiveListener) {
        throw new AbstractMethodError();
    }

    public void showAlertDialogTwoWithError(Context context,
                                            CharSequence title,
                                            CharSequence message,
                                            CharSequence positiveButtonText,
                                            CharSequence negativeButtonText,
                                            String errorId,
                                            View.OnClickListener positiveListener
    ) {
        throw new AbstractMethodError();
    }

    /**
     * The two-button overloads are overridden only by TWO_BUTTONS; a call on ONE_BUTTON ends here
     * and throws.
     */
    public void showAlertDialogTwo(Context context,
                                   CharSequence title,
                                   CharSequence message,
                                   CharSequence positiveButtonText,
                                   View.OnClickListener positiveListener
    ) {
        throw new AbstractMethodError();
    }

    public void showAlertDialogTwo(Context context,
                                   CharSequence title,
                                   CharSequence message,
                                   CharSequence positiveButtonText,
                                   CharSequence negativeButtonText,
                                   View.OnClickListener positiveListener
    ) {
        throw new AbstractMethodError();
    }

    public void showAlertDialogTwo(Context context,
                                   CharSequence title,
                                   CharSequence message,
                                   CharSequence positiveButtonText,
                                   CharSequence negativeButtonText,
                                   View.OnClickListener positiveListener,
                                   View.OnClickListener negativeListener
    ) {
        throw new AbstractMethodError();
    }

    public AlertDialog showAlertDialogTwo(Context context,
                                          CharSequence title,
                                          CharSequence message,
                                          CharSequence positiveButtonText,
                                          CharSequence negativeButtonText,
                                          String errorId,
                                          View.OnClickListener positiveListener,
                                          View.OnClickListener negativeListener,
                                          DialogInterface.OnShowListener showListener
    ) {
        throw new AbstractMethodError();
    }
}
