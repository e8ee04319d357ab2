/*
 * Single-line code entry that shows a leading promo icon, a floating hint, a clear icon, an
 * underline and an error hint, and forces letters to upper case. Focus changes move the hint
 * between the field and the floating label and recolour the underline, with the isError flag
 * making the error colour win over active or passive. Each edit clears a pending error and reports
 * the new text to the stored TextChangedListener. IME done or next and the keyboard-dismiss
 * callback reset the field when it is empty. setError, removeError and clear are the outside entry
 * points that change the error state.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;

public class FoodspotCodeInputView extends InputView implements MenuInput.DismissKeyboardListener {
    private final StringResourceManager resources;
    private final BrandResourceManager brandResourceManager;
    private MenuInput etInputField;
    private MenuImageView ivCancel;
    private MenuTextView tvFloatingHint;
    private MenuTextView tvErrorHint;
    private View inputUnderline;
    private LinearLayout foodSpotCodeLayout;
    private TextChangedListener textChangedListener;
    private CodeInputEditorActionListener editorActionListener;
    /**
     * Decides the underline colour on focus changes and whether edits call removeError; setError
     * sets it and removeError clears it.
     */
    private boolean isError = false;

    public FoodspotCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();
        // initView runs after both managers are assigned, since it reads strings and assets
        // through them.
        initView(R.layout.view_foodspot_code_input);
    }

    @Override
    protected void initView(int id) {
        super.initView(id);
        MenuImageView ivLeadingIcon = root.findViewById(R.id.foodspot_enter_code_icon);
        etInputField = root.findViewById(R.id.foodspot_code_input_field);
        ivCancel = root.findViewById(R.id.foodspot_code_cancel);
        tvFloatingHint = root.findViewById(R.id.foodspot_floating_hint);
        tvErrorHint = root.findViewById(R.id.foodspot_error_hint);
        inputUnderline = root.findViewById(R.id.foodspot_input_underline);
        foodSpotCodeLayout = root.findViewById(R.id.foodspot_code_input_layout);

        ivLeadingIcon.setImage(brandResourceManager.getAsset(getContext(), "promo_code"),
                DrawablesUtil.getIconPromoCode(getContext()));

        tvFloatingHint.setText(resources.getString("enter_code"));

        setupInputField();
        setupCancelIcon();
        setupErrorHint();
        setupBackground();
    }

    private void setupBackground() {
        foodSpotCodeLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        etInputField.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        inputUnderline.setBackgroundColor(ResourceManager.getInputPassive(getContext()));
    }

    private void setupInputField() {

        etInputField.setHint(resources.getString("enter_code"));
        // While focused, the hint moves from the field to the floating label, and it moves back on
        // blur, so only one copy of the "enter_code" text shows. The error colour overrides both
        // the active and passive underline colours.
        etInputField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etInputField.setHint("");
                tvFloatingHint.setVisibility(VISIBLE);
                inputUnderline.setBackgroundColor(isError ? ResourceManager.getLineError(getContext()) : ResourceManager.getInputActive(getContext()));

            } else {
                etInputField.setHint(resources.getString("enter_code"));
                tvFloatingHint.setVisibility(INVISIBLE);
                inputUnderline.setBackgroundColor(isError ? ResourceManager.getLineError(getContext()) : ResourceManager.getInputPassive(getContext()));
            }
        });

        // setFilters replaces any filters already on the field. AllCaps turns typed or pasted
        // letters to upper case, so getInputFieldText returns the upper-case form.
        etInputField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        etInputField.setOnDismissKeyboardListener(this);

        etInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit while in error clears the error, including the cancel icon's clear.
                // removeError paints the active underline even if the field has lost focus.
                if (isError) {
                    removeError();
                }
                handleTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etInputField.setOnEditorActionListener((v, actionId, keyEvent) -> {
            // Masking drops the flag bits so only the action id is compared. Done or next is
            // consumed only when an editorActionListener is set; otherwise the method returns
            // false and default handling runs. An empty code resets the hint state and notifies
            // the listener, while a non-empty code only hides the keyboard.
            int actionResult = actionId & EditorInfo.IME_MASK_ACTION;
            if ((actionResult == EditorInfo.IME_ACTION_DONE || actionResult == EditorInfo.IME_ACTION_NEXT) && editorActionListener != null) {
                if (isCodeNullOrEmpty()) {
                    resetInput();
                    editorActionListener.onDoneEditorAction();
                }
                Utils.hideKeyboardFrom(getContext(), this);
                return true;
            }
            return false;
        });
    }

    private void handleTextChange(String text) {
        // INVISIBLE rather than GONE keeps the icon's layout space.
        ivCancel.setVisibility(text.isEmpty() ? INVISIBLE : VISIBLE);
        if (textChangedListener != null) {
            textChangedListener.onTextChange(text);
        }
    }

    private void setupCancelIcon() {
        ivCancel.setImage(brandResourceManager.getAsset(getContext(), "cancel_active"),
                DrawablesUtil.iconCancelActive(getContext()));
        // setText("") fires the text watcher, which hides this icon, clears any error and reports
        // an empty string to the listener.
        ivCancel.setOnClickListener(view -> etInputField.setText(""));
    }

    private void setupErrorHint() {
        tvErrorHint.setText(resources.getString("foodspot_code_error"));
        tvErrorHint.setTextColor(ResourceManager.getSystemError(getContext()));
    }

    public String getInputFieldText() {
        // Returns an empty string rather than null when the field has no Editable.
        return isCodeNullOrEmpty() ? "" : etInputField.getText().toString();
    }

    public void setInputContentDescription(String contentDescription){
        etInputField.setContentDescription(contentDescription);
    }

    public void setCancelIconContentDescription(String contentDescription){
        ivCancel.setContentDescription(contentDescription);
    }

    public void setErrorTextContentDescription(String contentDescription){
        tvErrorHint.setContentDescription(contentDescription);
    }

    public void setInputInfoContentDescription(String contentDescription){
        tvFloatingHint.setContentDescription(contentDescription);
    }

    /**
     * Focus is dropped first so the blur branch restores the hint, and then the error is cleared.
     * removeError paints the active colour, so the passive underline is applied last to override
     * it. The text is reset only when non-empty, which avoids an extra empty text-change callback.
     */
    public void clear() {
        if (hasFocus()) {
            clearFocus();
        }

        if (isError) {
            removeError();
        }

        if (!etInputField.getText().toString().isEmpty()) {
            etInputField.setText("");
        }

        inputUnderline.setBackgroundColor(ResourceManager.getInputPassive(getContext()));

        Utils.hideKeyboardFrom(getContext(), this);
    }

    /**
     * Used when an empty code is dismissed through an IME action or the keyboard-dismiss callback.
     * It sets the unfocused hint state itself as well as clearing focus.
     */
    private void resetInput() {
        etInputField.setHint(resources.getString("enter_code"));
        etInputField.clearFocus();
        tvFloatingHint.setVisibility(INVISIBLE);
    }

    /**
     * isError is set before focus is requested, so the focus-gain branch keeps the error
     * underline. The keyboard opens and the cursor goes after the last character, ready for
     * correction.
     */
    public void setError() {
        isError = true;
        inputUnderline.setBackgroundColor(ResourceManager.getLineError(getContext()));
        tvErrorHint.setVisibility(VISIBLE);
        Utils.showKeyboard(getContext(), etInputField);
        etInputField.requestFocus();
        etInputField.setSelection(etInputField.getText().length());
    }

    /**
     * Always paints the active underline colour whatever the focus; clear overrides it afterwards
     * with the passive one.
     */
    public void removeError() {
        isError = false;
        inputUnderline.setBackgroundColor(ResourceManager.getInputActive(getContext()));
        tvErrorHint.setVisibility(INVISIBLE);

    }

    public boolean isCodeNullOrEmpty() {
        return etInputField.getText() == null || etInputField.getText().toString().isEmpty();
    }


    /**
     * Stores the single receiver that handleTextChange calls with each new text; a new call
     * replaces it.
     */
    public void setOnCodeInputFocusChangeListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setOnEditorActionListener(CodeInputEditorActionListener editorActionListener) {
        this.editorActionListener = editorActionListener;
    }

    /**
     * Keyboard-dismiss callback from MenuInput: an empty code drops focus and restores the
     * placeholder, while a non-empty code is left as it is.
     */
    @Override
    public void onImeBack() {
        if (isCodeNullOrEmpty()) {
            resetInput();
        }
    }

    public interface TextChangedListener {
        void onTextChange(String text);
    }

    public interface CodeInputEditorActionListener {
        void onDoneEditorAction();
    }
}
