/*
 * Presents an overlay where the user types a referral code, submits it through the core module,
 * and reports the result to a subclass and to analytics. The constructor inflates the layout and
 * wires the listeners. The text watcher enables the done button only while the input has text. A
 * tap on the enabled button hides it, shows the progress bar, locks the input and posts the code.
 * On success the returned referral id goes to onFinished; on failure an error title is shown and
 * the controls are restored. Each attempt logs one confirm event with its success flag.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ReferralType;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.FilterEmojisUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostReferralCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ErrorResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class ReferralCodeOverlay extends LinearLayout {

    private ImageButton buttonDone;
    private LargeInputView viewReferralCodeInput;
    private MenuProgressBar menuProgressBar;
    private StringResourceManager resources = StringResourceManager.get();
    private AssetsHelper assetsHelper;
    /**
     * Cast from the application context in the constructor, so the application class must
     * implement AnalyticsCallback or construction throws ClassCastException.
     */
    private final AnalyticsCallback analyticsCallback;

    public ReferralCodeOverlay(@android.support.annotation.NonNull Context context) {
        super(context);
        analyticsCallback = (AnalyticsCallback) context.getApplicationContext();
        initViews();
    }

    /**
     * Runs once from the constructor, and every lookup below depends on referral_code_view having
     * just been inflated into this overlay.
     */
    private void initViews() {
        View view =  inflate(getContext(), R.layout.referral_code_view, this);
        assetsHelper = new AssetsHelper();
        RelativeLayout referralCodeContainer = view.findViewById(R.id.referral_code_container);
        menuProgressBar = view.findViewById(R.id.progressReferralCode);
        viewReferralCodeInput = view.findViewById(R.id.view_referral_code_input);
        viewReferralCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Text is upper-cased as typed and passed through the emoji filter, so the code that is
        // posted is already in capitals.
        viewReferralCodeInput.setAllCapsFilter(new InputFilter[] {new InputFilter.AllCaps(), FilterEmojisUtils.getFilter()});
        viewReferralCodeInput.setInputContentDescription(AccessibilityHandler.get().getCallback().getEnterReferralCodeInput());
        buttonDone = view.findViewById(R.id.referral_code_button_done);
        // The background is a state list (see getButtonDrawable), so the disabled look follows
        // setEnabled calls with no further styling.
        buttonDone.setBackground(getButtonDrawable());
        buttonDone.setContentDescription(AccessibilityHandler.get().getCallback().getEnterReferralCodeConfirmButton());
        // Loads the brand's tick_large asset onto the button, passing the bundled large tick
        // drawable as the second source.
        assetsHelper.loadRemoteDrawable(buttonDone, BrandResourceManager.get().getAsset(getContext(), "tick_large"), DrawablesUtil.iconTickLarge(getContext()));
        buttonDone.setOnClickListener(v -> {
            // The watcher already disables the button on empty text; this check repeats both
            // conditions so an empty code is never posted.
            if (buttonDone.isEnabled() && !viewReferralCodeInput.getInputText().isEmpty()) {
                // Enters the busy state before posting: the button is hidden so it can't be tapped
                // again while the request is pending, and the input is locked with a faded text
                // colour. handleError undoes exactly these three changes.
                buttonDone.setVisibility(GONE);
                menuProgressBar.setVisibility(VISIBLE);
                viewReferralCodeInput.setEnabledInput(false, ResourceManager.getFontDefaultColor20(getContext()));
                handleAddingReferralCode();
            }
        });
        referralCodeContainer.setClickable(true);
        // Tapping anywhere in the container opens the keyboard on the inner large_input field.
        referralCodeContainer.setOnClickListener(v -> Utils.showKeyboard(getContext(), viewReferralCodeInput.findViewById(R.id.large_input)));
        viewReferralCodeInput.setOnTextChangeListener(onTableInputTextWatcher);
        viewReferralCodeInput.setHint(resources.getString("referral_code"));
        setData();
    }
    private TextWatcher onTableInputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Confirm is enabled only while there is at least one character, and any error left
            // from a failed submit is cleared on the first edit.
            buttonDone.setEnabled(s.length() != 0);
            viewReferralCodeInput.removeError();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * The button starts disabled because the input begins empty and no text-change callback has
     * fired yet.
     */
    private void setData() {
        buttonDone.setEnabled(false);
        viewReferralCodeInput.requestFocus();
    }

    private Drawable getButtonDrawable(){
        GradientDrawable gd = new GradientDrawable();
        GradientDrawable grayDrawable = new GradientDrawable();
        gd.setColor(ResourceManager.getAccentDefault(getContext()));
        gd.setShape(GradientDrawable.OVAL);
        grayDrawable.setColor(ResourceManager.getButtonDisabled(getContext()));
        grayDrawable.setShape(GradientDrawable.OVAL);

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the not-enabled entry must
        // come before the empty set, which matches every state.
        states.addState(new int[] {-android.R.attr.state_enabled}, grayDrawable);
        states.addState(new int[] {}, gd);
        return states;
    }

    /**
     * Posts the current input text. On success the server's referral id goes to onFinished before
     * the success event is logged. The busy state is left in place on success. Failures are routed
     * to handleError.
     */
    private void handleAddingReferralCode() {
        PostReferralCodeBody post = new PostReferralCodeBody();
        post.setReferralCode(viewReferralCodeInput.getInputText());
        MenuCoreModule.get().postReferralCode(post, referralCodeResponse -> {
            onFinished(referralCodeResponse.getReferral().getId());
            logEventConfirmReferralCode(true);

        }, (this::handleError));
    }

    /**
     * Logs the failure, shows the parsed message on the input, then swaps the progress bar back
     * for the button and re-enables the input in its normal colour.
     */
    private void handleError(VolleyError volleyError) {
        logEventConfirmReferralCode(false);
        String errorMessage = parseErrorCode(volleyError);
        viewReferralCodeInput.setErrorWithText(errorMessage);
        menuProgressBar.setVisibility(GONE);
        buttonDone.setVisibility(VISIBLE);
        viewReferralCodeInput.setEnabledInput(true, ResourceManager.getFontDefaultColor(getContext()));
    }

    /**
     * Returns the server's info message title only when the error, its network response, the
     * response body, the parsed ErrorResponse, its info message and its title are all non-null.
     * Any missing link, such as an error with no network response, falls back to the
     * generic_error_title string.
     */
    private String parseErrorCode(VolleyError error) {
        if (error != null && error. networkResponse != null && error.networkResponse.data != null) {
            ErrorResponse errorResponse = GsonRequest.buildErrorResponse(error.networkResponse);
            if (errorResponse != null && errorResponse.getInfoMessage() != null
                    && errorResponse.getInfoMessage().getTitle() != null) {
                return errorResponse.getInfoMessage().getTitle();
            }
        }
        return resources.getString("generic_error_title");
    }


    /**
     * Receives the referral id from the server's response after a successful post.
     */
    public abstract void onFinished(long rId);

    /**
     * Builds a CONFIRM_REFERRAL_CODE event carrying the link location and a success attribute set
     * to the true or false string. It is sent through the application's analytics callback, not
     * through logEventData.
     */
    private void logEventConfirmReferralCode(boolean isSuccessful) {
        analyticsCallback.logEventData(new EventData
                .Builder(ReferralType.CONFIRM_REFERRAL_CODE)
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getContext()), LinkLocations.CONFIRM_REFERRAL_CODE.value(getContext()))
                .addCustomAttribute(Attributes.SUCCESS.value(getContext()), isSuccessful ? Attributes.SUCCESS_TRUE.value(getContext()) : Attributes.SUCCESS_FALSE.value(getContext()))
                .build());
    }

    public abstract void logEventData(EventData.Builder builder);

}
