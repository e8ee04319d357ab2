/*
 * Wraps one large input field with an error text and a divider that appear only while an error is
 * shown. Each constructor inflates the layout through the base initView, which this class extends
 * to look up its children and register an internal watcher. That watcher forwards every text event
 * to the single optional external watcher and hides the error on each edit. So an error set with
 * setErrorWithText stays visible only until the text next changes.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class LargeInputView extends InputView {
    @interface inputType {

    }

    private MenuInput largeInput;
    private DividerView dividerView;
    /**
     * Holds at most one external watcher; setting another replaces it, and null stops forwarding.
     */
    private TextWatcher textWatcher;
    private MenuTextView errorText;

    public LargeInputView(Context context) {
        super(context);
        initView(R.layout.input_large);
    }

    public LargeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(R.layout.input_large);
    }

    public LargeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(R.layout.input_large);
    }

    @Override
    protected void initView(int resourceId) {
        super.initView(resourceId);

        largeInput = root.findViewById(R.id.large_input);
        dividerView = root.findViewById(R.id.divider_view);
        errorText = root.findViewById(R.id.error_text);
        // The divider starts hidden and is shown only as part of an error.
        dividerView.setVisibility(View.INVISIBLE);

        // Forwards text events to the external watcher and clears any shown error
        largeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
                // Runs after the external watcher, so any change, including one made through
                // setText, hides the error.
                removeError();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * The divider doubles as the error underline, recoloured to the line error colour each time an
     * error is shown.
     */
    private void setError() {
        errorText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        dividerView.setBackgroundColor(ResourceManager.getLineError(getContext()));
        errorText.setTextColor(ResourceManager.getSystemError(getContext()));
    }

    public void removeError() {
        // INVISIBLE rather than GONE keeps the space of both views, so the layout does not shift
        // when an error appears or clears.
        errorText.setVisibility(View.INVISIBLE);
        dividerView.setVisibility(View.INVISIBLE);
    }

    public void setErrorWithText(String errorText) {
        this.errorText.setText(errorText);
        // The text is set before the views are made visible, so the message and the red styling
        // appear together.
        setError();
    }

    public void setHint(String placeHolder) {
        largeInput.setHint(placeHolder);
    }

    public void setMaxLength() {
        largeInput.setMaxLength();
    }

    public void setText(String text) {
        largeInput.setText(text);
    }

    public String getInputText() {
        return largeInput.getText().toString();
    }

    public void setInputContentDescription(String text){
        largeInput.setContentDescription(text);
    }

    public void setOnTextChangeListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setEms(int lines) {
        largeInput.setEms(lines);
    }

    public void setImeiOptions(int options) {
        largeInput.setImeOptions(options);
    }

    public void setSelection(int selection) {
        largeInput.setSelection(selection);
    }

    public void setInputType(int inputType) {
        largeInput.setInputType(inputType);
    }

    public void setInputTypeNumbersWithDecimals(int inputType) {
        // The decimal flag is ORed onto the caller's value, e.g. InputType.TYPE_CLASS_NUMBER
        // becomes a number field that accepts a decimal point.
        largeInput.setInputType(inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public MenuInput getInputView() {
        return largeInput;
    }

    public void setAllCapsFilter(InputFilter[] allCaps) {
        // setFilters replaces the field's whole filter array with the one given.
        largeInput.setFilters(allCaps);
    }

    /**
     * Enabling or disabling also applies the given text colour, so callers pick the colour
     * matching the new state.
     */
    public void setEnabledInput(boolean b, int fontDefaultColor) {
        largeInput.setEnabled(b);
        largeInput.setTextColor(fontDefaultColor);
    }
}
