/*
 * Presents sign-in choices inflated from fragment_auth_selection into this layout: a Facebook
 * continue button, a plain continue button and terms of service text. Construction finds the
 * children and gives both buttons accessibility labels from the AccessibilityHandler callback.
 * Callers then set titles, terms text (plain or spannable), text color and background, and can
 * fetch the buttons and the terms view directly.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class LoyaltyUserAuthComponent extends LinearLayout {
    /**
     * Holds inflate's return value, which is this component itself because the layout is attached
     * to it.
     */
    private View root;
    private MenuButton buttonContinueWithFacebook;
    private MenuButton buttonContinue;
    private FrameLayout layoutGlobalAuthContainer;
    private ViewGroup layoutLoginContainer;
    private MenuTextView textviewTermsOfService;

    private Context context;
    private Boolean builtIn = true;

    public LoyaltyUserAuthComponent(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoyaltyUserAuthComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoyaltyUserAuthComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        root = inflate(getContext(), R.layout.fragment_auth_selection, this);
        layoutGlobalAuthContainer = root.findViewById(R.id.layout_global_container);
        buttonContinueWithFacebook = root.findViewById(R.id.button_facebook_continue);
        buttonContinue = root.findViewById(R.id.button_continue);
        layoutLoginContainer = root.findViewById(R.id.layout_container);
        textviewTermsOfService = root.findViewById((R.id.text_view_registration_terms));
        // Runs last because it needs both button references found above.
        setFacebookButtonContentDescription();
    }

    /**
     * Puts the same drawable on both the login container and the outer global container.
     */
    public void setComponentBackground(Drawable drawable) {
        layoutLoginContainer.setBackground(drawable);
        layoutGlobalAuthContainer.setBackground(drawable);
    }

    public void setFacebooButtonTitle(String title) {
        buttonContinueWithFacebook.setTitle(title);
    }

    public void setContinueButtonTitle(String title) {
        buttonContinue.setTitle(title);
    }

    /**
     * Uses the View-level setContentDescription, which is a different method from the
     * setButtonContentDescription call made at construction.
     */
    public void setContinueButtonContentDescription(String buttonContentDescription) {
        buttonContinue.setContentDescription(buttonContentDescription);
    }

    public void setTermsOfServiceText(String text) {
        textviewTermsOfService.setText(text);
    }

    /**
     * This overload keeps spans such as links or styling, which a plain String cannot carry.
     */
    public void setTermsOfServiceText(Spannable spannable) {
        textviewTermsOfService.setText(spannable);
    }

    public MenuTextView getTermsOfServiceText() {
        return textviewTermsOfService;
    }

    public void setTermsOfServiceTextColor(int color) {
        textviewTermsOfService.setTextColor(color);
    }

    public MenuButton getButtonContinue() {
        return buttonContinue;
    }

    public MenuButton getButtonFacebook() {
        return buttonContinueWithFacebook;
    }

    /**
     * Unlike the sibling components, this sets params on root, meaning on this component itself
     * rather than on an inner container; the new match-parent, wrap-content params replace
     * whatever was there before.
     */
    public void setComponentMargin(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        root.setLayoutParams(layoutParams);
    }

    /**
     * Despite its name, labels both buttons: the Facebook button gets the Facebook login text and
     * the continue button gets the email login text, both from the callback.
     */
    private void setFacebookButtonContentDescription() {
        buttonContinueWithFacebook.setButtonContentDescription(AccessibilityHandler.get().getCallback().loginAndRegisterWithFacebookButton());
        buttonContinue.setButtonContentDescription(AccessibilityHandler.get().getCallback().loginAndRegisterWithEmailButton());
    }
}
