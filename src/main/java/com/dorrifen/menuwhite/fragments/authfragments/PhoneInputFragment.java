/*
 * Shows a popup panel that collects a country dial code and a phone number over a dimmed backdrop.
 * After the first layout, the panel is moved down by its own height and animateFade is called to
 * bring it in. Every way out (tap or touch on the backdrop, Back, Done) calls animateFade to hide
 * it and then ends through popupCordinator after 300 ms. The code field is prefilled with "+" plus
 * the dial code that matches the SIM country, and a TextWatcher keeps it to an optional plus
 * followed by digits. Done validates both fields, stores the combined number on
 * coreModule.getAccount() and sets RESULT_OK before finishing.
 */
package com.dorrifen.menuwhite.fragments.authfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.res.ResourcesCompat;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class PhoneInputFragment extends BaseFragment {
    private RelativeLayout layoutContainer;
    private LargeInputView phoneInputCode;
    private LargeInputView phoneInputNumber;
    private ImageButton buttonDone;
    private ParagraphView phoneInfoText;
    private ScrollView scrollViewPhone;
    private AssetsHelper assetsHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_input, container, false);
        // A transparent status bar lets the dark backdrop cover the whole screen.
        popupCordinator.setStatusbarColor(Color.TRANSPARENT);

        return initViews(rootView);
    }

    private View initViews(View view) {
        layoutContainer = view.findViewById(R.id.layout_container);
        phoneInputCode = view.findViewById(R.id.phone_input_code);
        phoneInputNumber = view.findViewById(R.id.phone_input_number);
        buttonDone = view.findViewById(R.id.button_done);
        phoneInfoText = view.findViewById(R.id.phone_info_text);
        scrollViewPhone = view.findViewById(R.id.scroll_view_fragment);

        // The state list makes the Done button show the disabled colour whenever it is not
        // enabled, which the number field's watcher controls.
        buttonDone.setBackground(getButtonDrawable());
        assetsHelper = new AssetsHelper();

        assetsHelper.loadRemoteDrawable(buttonDone, brandResourceManager.getAsset(getContext(), "tick_large"), DrawablesUtil.iconTickLarge(getContext()));

        layoutContainer.setBackground(getBackgroundDrawable());
        // The scroll view acts as the dark backdrop behind the panel.
        scrollViewPhone.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.image_filter_dark, null));

        scrollViewPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFade(scrollViewPhone, layoutContainer, false);
                new Handler(Looper.getMainLooper()).postDelayed(() -> popupCordinator.finishActivity(), 300);
                // Removing the touch listener stops further touches from starting another close
                // while the fade runs.
                scrollViewPhone.setOnTouchListener(null);
            }
        });

        // Sizes the fields to about 2 and 10 characters wide.
        phoneInputCode.setEms(2);
        phoneInputNumber.setEms(10);

        phoneInputCode.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInputCode.setInputContentDescription(AccessibilityHandler.get().getCallback().getSummaryAreaInput());
        phoneInputNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInputNumber.setInputContentDescription(AccessibilityHandler.get().getCallback().getSummaryPhoneNumberInput());

        // The panel's height is known only after layout, so the listener first removes itself to
        // run just once, then moves the panel down by that height before animating it in.
        layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutContainer.setTranslationY(layoutContainer.getHeight());
                animateFade(scrollViewPhone, layoutContainer, true);
            }
        });

        phoneInputNumber.setImeiOptions(EditorInfo.IME_ACTION_DONE);
        phoneInputNumber.setOnTextChangeListener(onPhoneInputTextChangeListener);
        phoneInputCode.setImeiOptions(EditorInfo.IME_ACTION_NEXT);
        // Next on the code field moves focus to the number field; Done on the number field ends
        // the entry.
        phoneInputCode.setNextFocusRightId(phoneInputNumber.getId());
        phoneInputCode.setOnTextChangeListener(onPhoneCodeTextChangeListener);

        view.findViewById(R.id.phone_input_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        view.findViewById(R.id.line).setBackgroundColor(ResourceManager.getLineDefault(getContext()));
        view.findViewById(R.id.phone_info_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));

        setData();
        return view;
    }

    private Drawable getBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));

        float radius = Utils.convertDpToPx(getContext(), 8);
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded by 8 dp.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});

        return gradientDrawable;
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        phoneInputCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // If no dial code matches the SIM country, the field holds only "+".
        phoneInputCode.setText("+" + getCountryCode());

        phoneInputNumber.requestFocus();
        phoneInputNumber.setHint(getString("phone"));
        phoneInputNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInfoText.setTitle(getString("phone_number_info_message"));

        phoneInputNumber.setText("");

        buttonDone.setOnClickListener(onDoneButtonClick);
        scrollViewPhone.setOnTouchListener(onScrollViewTouch);
    }

    private Drawable getButtonDrawable() {
        GradientDrawable gradientDrawableActive = new GradientDrawable();
        GradientDrawable gradientDrawableDisabled = new GradientDrawable();

        gradientDrawableActive.setColor(ResourceManager.getAccentDefault(getContext()));
        gradientDrawableActive.setShape(GradientDrawable.OVAL);

        gradientDrawableDisabled.setColor(ResourceManager.getButtonDisabled(getContext()));
        gradientDrawableDisabled.setShape(GradientDrawable.OVAL);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and the empty state set matches
        // everything, so the disabled entry must come first.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, gradientDrawableDisabled);
        stateListDrawable.addState(new int[]{}, gradientDrawableActive);
        return stateListDrawable;
    }

    private TextWatcher onPhoneInputTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Done is enabled only while the number field holds at least one character.
            buttonDone.setEnabled(!s.toString().isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * Snapshot of the code field before each edit, used to undo an invalid change.
     */
    private String beforeString = "";

    private TextWatcher onPhoneCodeTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // matches tests the whole text: an optional leading plus, then digits only. For
            // example, typing "a" into "+4" gives "+4a", which fails, so "+4" is restored and the
            // cursor moves to the end; the restored text passes, so the re-entry ends there.
            if(!text.matches("^\\+?[0-9]*")) {
                phoneInputCode.setText(beforeString);
                phoneInputCode.setSelection(phoneInputCode.getInputText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting everything puts back "+", so the prefix can never be fully removed.
            if(s.length() == 0) {
                phoneInputCode.setText("+");
                phoneInputCode.setSelection(phoneInputCode.getInputText().length());
            }
        }
    };

    /**
     * Each array entry is "code,ISO". The loop compares the trimmed second part with the SIM
     * country, ignoring case, and stops at the first match. For example, entry "123,AB" with SIM
     * code "ab" returns "123"; with no match it returns "".
     */
    private String getCountryCode() {
        boolean isCountryInArray = false;
        String[] countryArray = getResources().getStringArray(R.array.countryCodes);
        String countryISO = Utils.getCountrySimCode(getActivity());
        String countryCode = "";

        for (int i = 0; i < countryArray.length && !isCountryInArray; i++) {
            String[] countriesObj = countryArray[i].split(",");

            if (countriesObj[1].trim().equalsIgnoreCase(countryISO)) {
                countryCode = countriesObj[0];
                isCountryInArray = true;
            }
        }
        return countryCode;
    }

    private View.OnClickListener onDoneButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!validateInputs())
                return;

            // The code keeps its plus, so "+1" and "5550100" are stored as "+15550100".
            coreModule.getAccount().setPhoneNumber(phoneInputCode.getInputText() + phoneInputNumber.getInputText());

            Utils.hideKeyboard(getActivity());
            animateFade(scrollViewPhone, layoutContainer, false);
            // The 300 ms delay lets the fade-out play before the result is set and the activity
            // finishes.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                getActivity().setResult(Activity.RESULT_OK);
                popupCordinator.finishActivity();
            }, 300);
            scrollViewPhone.setOnTouchListener(null);
        }
    };

    @Override
    public boolean onBackPressed() {
        animateFade(scrollViewPhone, layoutContainer, false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> popupCordinator.onBackPress(), 300);
        scrollViewPhone.setOnTouchListener(null);
        return false;
    }

    private boolean validateInputs() {
        String countryCode = phoneInputCode.getInputText();
        String phone = phoneInputNumber.getInputText();
        // The code counts as missing when it is null, empty or only "+". emptyPhoneValidation is
        // true when the number is filled in. Both missing marks both fields and focuses the code;
        // otherwise only the missing field is marked and focused.
        boolean emptyCountryCodeValidation = countryCode == null || countryCode.isEmpty() || countryCode.equals("+");
        boolean emptyPhoneValidation = !phone.isEmpty();

        if (emptyCountryCodeValidation && !emptyPhoneValidation) {
            phoneInputCode.requestFocus();
            phoneInputCode.setErrorWithText("");
            phoneInputNumber.setErrorWithText("");
            return false;
        } else if (emptyCountryCodeValidation) {
            phoneInputCode.requestFocus();
            phoneInputCode.setErrorWithText("");
            return false;
        } else if (!emptyPhoneValidation) {
            phoneInputNumber.requestFocus();
            phoneInputNumber.setErrorWithText("");
            return false;
        }

        return true;
    }

    private View.OnTouchListener onScrollViewTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the backdrop hides the keyboard and closes the popup. Returning false
            // leaves the event unconsumed, so the view's normal touch handling still runs.
            Utils.hideKeyboard(getActivity());
            animateFade(scrollViewPhone, layoutContainer, false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> popupCordinator.finishActivity(), 300);
            return false;
        }
    };
}
