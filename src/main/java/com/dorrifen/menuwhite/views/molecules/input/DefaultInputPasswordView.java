/*
 * Password input whose eye icon switches the text between hidden and visible. Icon taps and focus
 * changes both go through isFocus, which rebuilds the icon, accessibility label, input type,
 * divider colour and cursor position from isPasswordVisible and the focus state. validate() needs
 * a non-empty value of at least seven characters with a letter and a digit.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class DefaultInputPasswordView extends DefaultInputView {

    /**
     * Locally built drawables, loaded once in initViews and passed with each brand asset name to
     * setIcon.
     */
    private Drawable eyeOpenActive;
    private Drawable eyeOpenPassive;
    private Drawable eyeClosedActive;
    private Drawable eyeClosedPassive;
    private boolean isPasswordVisible = false;
    /**
     * Outside focus listener, called before the view updates its own icons.
     */
    public View.OnFocusChangeListener listener;

    private BrandResourceManager brandResourceManager = BrandResourceManager.get();


    public DefaultInputPasswordView(Context context) {
        super(context);
        initViews();
    }

    public DefaultInputPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DefaultInputPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        eyeOpenActive = DrawablesUtil.iconEyeOpen(getContext());
        eyeOpenPassive = DrawablesUtil.iconEyeOpenPassive(getContext());
        eyeClosedActive = DrawablesUtil.iconEyeClosed(getContext());
        eyeClosedPassive = DrawablesUtil.iconEyeClosedPassive(getContext());

        setHintText(resources.getString("password", new StringResourceParameter("required", ResourceManager.getRequiredFieldString())));
        // The field starts hidden and unfocused, so it shows the closed passive eye.
        setIcon(brandResourceManager.getAsset(getContext(), "eye_closed_passive"), eyeClosedPassive);
        getInputMenu().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        getInputMenu().setStyle(MenuInput.INPUT_FIELD);

        getInputMenu().setTransformationMethod(new PasswordTransformationMethod());

        setOnIconClickListnener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips visibility and reapplies the whole state for the current focus, so the eye
                // icon still matches the focus state.
                isPasswordVisible = !isPasswordVisible;
                isFocus(hasFocus());
            }
        });

        addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }

                isFocus(hasFocus);
            }
        });
    }

    /**
     * Stores into the public listener field, replacing any earlier listener.
     */
    public void addOnFocuChangeListener(View.OnFocusChangeListener listener) {
        this.listener = listener;
    }

    private void isFocus(boolean hasFocus) {
        if (hasFocus) {
            setActiveIcons();
        } else {
            setPassiveIcons();
        }

        // The label names what a tap would do: hide when the password is visible, show when it is
        // hidden.
        setContentDescriptionForEditTextIcon(isPasswordVisible ?
                resources.getString("hide_password") : resources.getString("show_password"));

        // Switches between the visible-password and the masked-password variation of text input.
        getInputMenu().setInputType(InputType.TYPE_CLASS_TEXT |
                (isPasswordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));

        divider.setBackgroundColor(hasFocus ?
                ResourceManager.getInputActive(getContext()) :
                ResourceManager.getInputPassive(getContext()));

        getInputMenu().setStyle(MenuInput.INPUT_FIELD);
        if (!isPasswordVisible) {
            getInputMenu().setTransformationMethod(new PasswordTransformationMethod());
        }
        // Puts the cursor back at the end after the input type and transformation changes.
        getInputMenu().setSelection(getInputMenu().getText().toString().length());
    }

    private void setActiveIcons() {
        if (isPasswordVisible) {
            setIcon(brandResourceManager.getAsset(getContext(), "eye_open_active"), eyeOpenActive);
        } else {
            setIcon(brandResourceManager.getAsset(getContext(), "eye_closed_active"), eyeClosedActive);
        }
    }

    private void setPassiveIcons() {
        if (isPasswordVisible) {
            setIcon(brandResourceManager.getAsset(getContext(), "eye_open_passive"), eyeOpenPassive);
        } else {
            setIcon(brandResourceManager.getAsset(getContext(), "eye_closed_passive"), eyeClosedPassive);
        }
    }

    @Override
    protected boolean validate() {
        // An empty value gets its own message before the format rule is checked.
        if (getInputText() == null || getInputText().isEmpty()) {
            setErrorText(resources.getString("add_password"));
            return false;
        }

        // The pattern must match the whole text. Its lookaheads need at least one ASCII letter and
        // one digit anywhere, then seven or more characters. For example, "abc1234" passes,
        // "abcdefgh" fails for lack of a digit, and "ab12" fails as too short.
        boolean isValid = getInputText().matches("^(?=.*[a-zA-Z])(?=.*[0-9]).{7,}");
        if (!isValid) {
            setErrorText(resources.getString("error_password_validation"));
        }

        return isValid;
    }

}
