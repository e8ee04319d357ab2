/*
 * Wraps a MenuInput text field with a top info label, a clear icon, a divider line and a bottom
 * text that serves as either an error or a description. It keeps their visibility and colours in
 * step with the field's text, focus and validity. Construction inflates the layout through
 * initView and finds the child views, then wires an internal TextWatcher and a focus listener.
 * Outside code hooks in through the single textWatcher and onFocusChangeListener slots, which the
 * internal listeners call after their own work. The isValid field is shared by the error methods,
 * the focus listener and isValidate.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.CustomValidationCallback;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;

public class DefaultInputView extends InputView {

    protected StringResourceManager resources;
    private final BrandResourceManager brandResourceManager;
    protected View divider;
    /**
     * Boxed so it can stay null before any validation; the focus listener treats null like true
     * and uses the error colour only for an explicit false.
     */
    protected Boolean isValid;
    private MenuInput inputMenu;
    private MenuTextView inputInfo;
    private MenuImageView editTextIcon;
    private MenuTextView errorInputText;
    /**
     * External focus listener, called last from the internal focus lambda; only one is kept, and
     * each addOnFocusChangeListener call replaces it.
     */
    private View.OnFocusChangeListener onFocusChangeListener;
    private CustomValidationCallback validationCallback;
    /**
     * Holds the field's key listener while input is disabled so that setEnableInput(true) can
     * restore it; stays null until the field is first disabled while it has a listener.
     */
    private KeyListener keyListener;
    /**
     * Caller's single text watcher, replaced by addOnTextChangeListener and cleared by
     * removeTextChangeListener; mTextWatcher forwards each callback to it when it is non-null.
     */
    private TextWatcher textWatcher;
    /**
     * Registered on the field once in setListeners, so external watchers receive each callback
     * only after the view's own updates.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textWatcher != null) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text shows the clear icon and the top info label. An empty field hides the icon
            // entirely (GONE) but leaves the label INVISIBLE, so its layout space is kept. Every
            // edit also drops the error state through removeError before the external watcher
            // runs.
            editTextIcon.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            inputInfo.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
            removeError();
            if (textWatcher != null) {
                textWatcher.onTextChanged(s, start, before, count);
            }
        }
        public void afterTextChanged(Editable s) {
            if (textWatcher != null) {
                textWatcher.afterTextChanged(s);
            }
        }
    };

    public DefaultInputView(Context context) {
        super(context);
        // The resource managers must be assigned before initView, because initView loads the
        // cancel icon through brandResourceManager.
        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();
        initView(R.layout.input_contemporary);
    }

    public DefaultInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();
        initView(R.layout.input_contemporary);
    }

    public DefaultInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();
        initView(R.layout.input_contemporary);
    }

    @Override
    protected void initView(int id) {
        super.initView(id);
        // These lookups must come before setInputStyle, setListeners and setOnFocusChange, which
        // all dereference these fields.
        inputInfo = root.findViewById(R.id.input_molecule_top_text);
        inputMenu = root.findViewById(R.id.menu_input_text);
        editTextIcon = root.findViewById(R.id.input_remove_text_icon);
        errorInputText = root.findViewById(R.id.input_molecule_bottom_text);
        divider = root.findViewById(R.id.view_divider);
        setInputStyle();
        setListeners();
        setOnFocusChange();
        // The cancel icon is chosen once for the current focus state; after that the focus
        // listener swaps it between the active and passive assets.
        if (getInputMenu().hasFocus()) {
            setIcon(
                    brandResourceManager.getAsset(getContext(), "cancel_active"),
                    DrawablesUtil.iconCancelActive(getContext())
            );
        } else {
            setIcon(
                    brandResourceManager.getAsset(getContext(), "cancel_passive"),
                    DrawablesUtil.iconCancelPassive(getContext())
            );
        }
        divider.setBackgroundColor(ResourceManager.getLineDefault(getContext()));
    }

    private void setListeners() {
        inputMenu.addTextChangedListener(mTextWatcher);
        // The default clear action empties the Editable in place, which fires mTextWatcher and so
        // hides the icon and clears the error. setOnIconClickListnener replaces this listener
        // rather than adding another.
        editTextIcon.setOnClickListener(v -> inputMenu.getText().clear());
    }

    public MenuInput getInputMenu() {
        return inputMenu;
    }

    public void setContentDescriptionForEditTextIcon(String contentDescription) {
        editTextIcon.setContentDescription(contentDescription);
    }

    public String getContentDescriptionForEditTextIcon() {
        return (String) editTextIcon.getContentDescription();
    }

    public void setInputContentDescription(String contentDescription) {
        inputMenu.setContentDescription(contentDescription);
    }

    public String getInputContentDescription() {
        return (String) inputMenu.getContentDescription();
    }

    public void hideClearIcon() {
        editTextIcon.setVisibility(GONE);
    }

    public String getInputText() {
        // Returns an empty string when the field has no Editable, so callers such as requestFocus
        // can take its length without a null check.
        return inputMenu.getText() != null ? inputMenu.getText().toString() : "";
    }

    public void setIsValid(boolean b) {
        isValid = b;
    }

    protected void setIcon(String url, Drawable drawable) {
        editTextIcon.setImage(url, drawable);
    }

    /*<<<<<< Error States >>>>>>*/
    public void setCustomValidationCallback(CustomValidationCallback callback) {
        validationCallback = callback;
    }

    public void setOnIconClickListnener(OnClickListener onIconClickListnener) {
        editTextIcon.setOnClickListener(onIconClickListnener);
    }

    /**
     * Restyles only. The divider takes the error line colour and the bottom text becomes visible
     * in the system error colour, keeping whatever text it already has. Unlike setCustomError,
     * this leaves isValid untouched.
     */
    protected void setError() {
        divider.setBackgroundColor(ResourceManager.getLineError(getContext()));
        errorInputText.setVisibility(VISIBLE);
        errorInputText.setTextColor(ResourceManager.getSystemError(getContext()));

    }

    /*<<<<<< Error States >>>>>>*/
    public void setCustomError(String errorText) {
        // Marks the view invalid before painting, so a later focus change keeps the error divider
        // until the text is edited or removeError runs.
        isValid = false;
        errorInputText.setText(errorText);
        setError();
    }

    /**
     * Runs on every text change. It re-applies the current bottom text through
     * removeError(String), which shows a non-empty text in the default colour, and then hides it
     * anyway. Example: after setCustomError("Required"), typing one character keeps "Required" as
     * the text but leaves it invisible, with the divider back to its focus colour.
     */
    private void removeError() {
        String errorOfInputText = errorInputText.getText() != null ? errorInputText.getText().toString() : null;
        removeError(errorOfInputText);
        errorInputText.setVisibility(INVISIBLE);
    }

    public void removeError(String text) {
        isValid = true;
        // Resets validity and picks the divider colour from the current focus: active when
        // focused, passive otherwise. The text is shown only when it is non-null and non-empty,
        // and always in the default 60 colour.
        divider.setBackgroundColor(inputMenu.hasFocus() ? ResourceManager.getInputActive(getContext()) : ResourceManager.getInputPassive(getContext()));
        errorInputText.setVisibility(text != null && !text.isEmpty() ? VISIBLE : INVISIBLE);
        errorInputText.setText(text);
        errorInputText.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
    }

    protected void setOnFocusChange() {
        getInputMenu().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setIcon(brandResourceManager.getAsset(getContext(), "cancel_active"),
                        DrawablesUtil.iconCancelActive(getContext()));
            } else {
                // The Activity is looked up through any context wrappers. Losing focus while the
                // activity is destroyed skips the icon load and all later steps, including the
                // external listener.
                final Activity activity = findActivity(getContext());
                if (activity != null && activity.isDestroyed()) {
                    return;
                }

                setIcon(brandResourceManager.getAsset(getContext(), "cancel_passive"),
                        DrawablesUtil.iconCancelPassive(getContext()));
            }

            // An explicit false isValid wins over focus, so an invalid field keeps the error line
            // as focus moves; null or true falls through to the active or passive colour.
            divider.setBackgroundColor(isValid != null && !isValid ? ResourceManager.getLineError(getContext()) : hasFocus ? ResourceManager.getInputActive(getContext()) : ResourceManager.getInputPassive(getContext()));


            // Moves the cursor to the end of the text on every focus change; with no Editable the
            // position is 0.
            inputMenu.setSelection(inputMenu.getText() != null ? inputMenu.getText().toString().length() : 0);
            if (hasFocus) {
                inputMenu.requestFocus();
            }
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * Follows getBaseContext while the context is a ContextWrapper and returns the first Activity
     * it meets. It returns null for a plain context or a chain without an Activity, which the
     * focus lambda treats as not destroyed.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected void setInputStyle() {
        // style 0 when the input already has text, 1 when it is empty
        inputMenu.setStyle(inputMenu.getText().toString().length() > 0 ? 0 : 1);
    }

    /**
     * The same string fills the field hint and the top label. getHintText reads the label, so it
     * returns whatever setInputInfo wrote last.
     */
    public void setHintText(String hint) {
        inputMenu.setHint(hint);
        inputInfo.setText(hint);
    }

    public String getHintText() {
        return inputInfo.getText().toString();
    }

    /**
     * Reuses the bottom error view for a neutral note in the default colour. A later setError
     * turns the same text to the error colour, and the next edit hides it.
     */
    public void setDescriptionSubtext(String deliveryNote) {
        errorInputText.setText(deliveryNote);
        errorInputText.setVisibility(VISIBLE);
        errorInputText.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
    }

    public String getDescriptionSubtext() {
        return errorInputText.getText().toString();
    }

    public void setImeOptions(int imeOptions) {
        inputMenu.setImeOptions(imeOptions);
    }

    public void setInputInfo(String info) {
        inputInfo.setText(info);
    }

    public void setInputInfoContentDescription(String info) {
        inputInfo.setContentDescription(info);
    }

    public String getInputInfoContentDescription() {
        return (String) inputInfo.getContentDescription();
    }

    public void setInputText(String inputText) {
        inputMenu.setText(inputText);
        // Puts the cursor at the end, or at 0 for null text; setText also fires mTextWatcher,
        // which clears any error.
        setSelection(inputText != null ? inputText.length() : 0);
    }

    /**
     * Both overloads leave isValid unchanged, unlike setCustomError, so the next focus change with
     * isValid null or true repaints the divider in the active or passive colour.
     */
    public void setErrorText(String errorText) {
        errorInputText.setText(errorText);
        setError();
    }

    public void setErrorText(CharSequence errorText) {
        errorInputText.setText(errorText);
        setError();
    }

    public void setErrorTextContentDescription(String contentDescription) {
        errorInputText.setContentDescription(contentDescription);
    }

    public String getErrorTextContentDescription() {
        return (String) errorInputText.getContentDescription();
    }

    public void showErrorMessage() {
        setError();
    }

    /**
     * Despite the add prefix, this replaces the single stored watcher.
     */
    public void addOnTextChangeListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void addOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void removeTextChangeListener() {
        textWatcher = null;
    }

    public void setInputType(int type) {
        inputMenu.setInputType(type);
    }

    public int getInputType() {
        return inputMenu.getInputType();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        inputMenu.setOnEditorActionListener(onEditorActionListener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        inputMenu.setOnKeyListener(l);
    }

    /**
     * Tolerates a null inputMenu, for calls made before initView has assigned it.
     */
    public void setSelection(int selection) {
        if (inputMenu != null) {
            inputMenu.setSelection(selection);
        }
    }

    /**
     * Default rule: valid only when the text is non-empty. isValidate uses it only when no custom
     * callback is set.
     */
    protected boolean validate() {
        return !getInputMenu().getText().toString().isEmpty();
    }

    public boolean isValidate() {
        // A custom callback fully replaces the default rule and never calls setError, so any error
        // display is left to the caller. Without a callback, an empty field is painted as an error
        // and isValid becomes false. The stored result is what the focus listener later reads.
        if (validationCallback != null) {
            isValid = validationCallback.isValid();
        } else {
            if (!validate()) {
                setError();
            }
            isValid = validate();
        }
        return isValid;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Places the cursor after the last character before focusing, so focus moved onto this
        // view starts at the end of the text.
        setSelection(getInputText().length());
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Disabling stashes the key listener and removes it, so typing stops while the text stays.
     * Enabling restores the listener only if one was stashed and reinstalls the focus listener
     * through setOnFocusChange. The divider is hidden while the field is disabled.
     */
    public void setEnableInput(boolean isCustomizationEnabled) {
        if (isCustomizationEnabled) {
            if (keyListener != null) {
                inputMenu.setKeyListener(keyListener);
            }
            inputMenu.setEllipsize(null);
            setOnFocusChange();
            divider.setVisibility(VISIBLE);
        } else {
            inputMenu.setEllipsize(TextUtils.TruncateAt.END);
            if (inputMenu.getKeyListener() != null) {
                keyListener = inputMenu.getKeyListener();
            }
            inputMenu.setKeyListener(null);
            divider.setVisibility(GONE);
        }
        inputMenu.setEditable(isCustomizationEnabled);
    }

    /**
     * Unlike setEnableInput(false), this drops the key listener without saving it, so
     * setEnableInput(true) can restore only a listener stashed earlier. The text is also dimmed
     * and the clear icon hidden.
     */
    public void setDisabled() {
        inputMenu.setEllipsize(TextUtils.TruncateAt.END);
        inputMenu.setKeyListener(null);
        inputMenu.setEditable(false);
        inputMenu.setTextColor(ResourceManager.getFontDefaultColor40(getContext()));
        hideClearIcon();
    }

    public void setEllipsize(TextUtils.TruncateAt mode) {
        inputMenu.setEllipsize(mode);
    }
}
