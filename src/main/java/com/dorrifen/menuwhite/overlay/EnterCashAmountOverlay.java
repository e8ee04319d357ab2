/*
 * Collects the cash amount a customer will pay with, checks it against the order total and the
 * venue's cash limit, and passes it to the subclass through onFinished. The hint shows the total
 * converted with the venue currency's rounding unit. On each edit the watcher parses the text into
 * enteredAmount, enables the button for any non-empty text, clears any error and then disables the
 * button again if the amount is over the cash limit. On tap, an amount below the total shows an
 * error and keeps the overlay open; otherwise onFinished receives the amount, and the button
 * reappears in both cases.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class EnterCashAmountOverlay extends LinearLayout {
    public static final String TAG = "EnterCashAmountOverlay";

    private StringResourceManager resources = StringResourceManager.get();
    private LargeInputView viewCashAmountInput;
    private ImageButton buttonDone;
    /**
     * The constructor unboxes the Double argument into this field, so a null total throws
     * NullPointerException.
     */
    private double totalAmount;
    private MenuCoreModule coreModule = MenuCoreModule.get();
    /**
     * The last text that parsed successfully; when parsing fails, for example on empty text, it
     * keeps the previous value, and only the disabled button stops that value from being
     * submitted.
     */
    private double enteredAmount;
    private ParagraphView cashAmountInfoText;
    private AssetsHelper assetsHelper;

    Context context;
    public EnterCashAmountOverlay(Context context, Double totalAmount) {
        super(context);
        this.context = context;
        this.totalAmount = totalAmount;
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.overlay_enter_cash_amount, this);
        assetsHelper = new AssetsHelper();
        cashAmountInfoText = view.findViewById(R.id.cash_info_text);
        viewCashAmountInput = view.findViewById(R.id.view_cash_amount_input);
        viewCashAmountInput.setHint(String.valueOf(CurrencyUtils.getFormattedValue(totalAmount, coreModule.getCurrentVenue().getCurrency().getRoundingUnit())));
        viewCashAmountInput.setInputTypeNumbersWithDecimals(2);
        viewCashAmountInput.requestFocus();
        viewCashAmountInput.setMaxLength();
        viewCashAmountInput.setOnTextChangeListener(onTableInputTextWatcher);

        buttonDone = view.findViewById(R.id.button_done);
        // Starts disabled because the input is empty.
        buttonDone.setEnabled(false);
        buttonDone.setBackground(getButtonDrawable());
        assetsHelper.loadRemoteDrawable(buttonDone, BrandResourceManager.get().getAsset(getContext(), "tick_large"),
                DrawablesUtil.iconTickLarge(getContext()));
        buttonDone.setOnClickListener(onButtonClickListener);

        cashAmountInfoText.setTitle(resources.getString("enter_cash_amount_description"));

        View layout = view.findViewById(R.id.cash_info_layout);
        layout.setBackgroundColor(
                ResourceManager.getBackgroundPoop(getContext()));
    }

    private TextWatcher onTableInputTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enabled for any non-empty text, even text that does not parse; afterTextChanged runs
            // after this method and may disable the button again through the cash-limit check.
            buttonDone.setEnabled(s.length() != 0);
            // Parses only when characters were inserted; deletions are parsed in afterTextChanged.
            if (count > 0) {
                try{
                    enteredAmount = Double.parseDouble(s.toString());
                }
                catch (NumberFormatException e){
                    Log.e(TAG, "onTextChanged: NumberFormatException");
                }

            }
            // Clears any earlier low-amount or limit message on every edit; the limit check may
            // set it again straight away.
            viewCashAmountInput.removeError();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Parses regardless of edit kind; deleting a digit from "150" leaves "15" and sets
            // enteredAmount to 15.0 here.
            try{
                enteredAmount = Double.parseDouble(s.toString());
                checkMaxCashAmountEntered();
            }
            catch (NumberFormatException e){
                Log.e(TAG, "onTextChanged: NumberFormatException");
            }

        }
    };

    /**
     * Scans every allowed payment method for cash; if several match, the last one's limit wins,
     * and if none matches, the limit stays 0 and that zero is what gets compared. The limit goes
     * through the same rounding-unit conversion as the total. This method only ever disables the
     * button; the next edit re-enables it in onTextChanged.
     */
    private void checkMaxCashAmountEntered() {
        AllowedPaymentMethod[] allowedPaymentMethods = coreModule.getAllAllowedPaymentMethods();
        int maxCashAmount = 0;
        for (AllowedPaymentMethod allowedPaymentMethod : allowedPaymentMethods) {
            if(allowedPaymentMethod.getPaymentMethodType() == PaymentMethod.Type.CASH_PAYMENT) {
                maxCashAmount = allowedPaymentMethod.getProperties().getMaxCashAmount();
            }
        }
        if(enteredAmount > CurrencyUtils.getFormattedValue(maxCashAmount,
                coreModule.getCurrentVenue().getCurrency().getRoundingUnit())) {
            viewCashAmountInput.setErrorWithText(resources.getString("max_cash_amount_error"));
            buttonDone.setEnabled(false);
        }
    }

    OnClickListener onButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Requires non-empty text as well as an enabled button.
            if (buttonDone.isEnabled() && !viewCashAmountInput.getInputText().isEmpty()) {
                // Hidden while the amount is checked; handleCashInput shows it again at its end.
                buttonDone.setVisibility(View.GONE);
                handleCashInput();
            }
        }
    };

    /**
     * Compares the last parsed amount with the converted total; an equal amount is accepted, so
     * with a converted total of 20.0 an input of "20" calls onFinished(20.0).
     */
    private void handleCashInput() {
        // totalAmount is converted with the rounding unit, the same way as the hint, before it is
        // compared to the typed decimal.
        if(enteredAmount < CurrencyUtils.getFormattedValue(totalAmount,
                coreModule.getCurrentVenue().getCurrency().getRoundingUnit())) {
            viewCashAmountInput.setErrorWithText(resources.getString("low_cash_amount"));
        } else {
            onFinished(enteredAmount);
        }
        buttonDone.setVisibility(VISIBLE);
    }

    /**
     * Receives only amounts that are not below the converted total.
     */
    public abstract void onFinished(Double enteredAmount);


    private Drawable getButtonDrawable() {
        GradientDrawable shape = new GradientDrawable();
        GradientDrawable disabledShape = new GradientDrawable();
        shape.setColor(ResourceManager.getAccentDefault(getContext()));
        shape.setShape(GradientDrawable.OVAL);
        disabledShape.setColor(ResourceManager.getButtonDisabled(getContext()));
        disabledShape.setShape(GradientDrawable.OVAL);

        StateListDrawable drawable = new StateListDrawable();
        // The disabled entry must precede the catch-all empty state set, because the first
        // matching entry is drawn.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledShape);
        drawable.addState(new int[]{}, shape);

        return drawable;
    }

}
