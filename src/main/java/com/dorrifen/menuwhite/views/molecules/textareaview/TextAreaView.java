/*
 * Wraps a multi-line comment input inflated from text_area_view with a divider line and a
 * character-limit message, and colors both to show focus and errors. setMaximumCharacters is what
 * installs the length and emoji filters, the focus listener and the text watcher, so until it is
 * called the 120 default limits nothing and no error coloring happens. The watcher then switches
 * between error and normal colors as the text reaches the limit. Callers can also hide the message
 * or replace it with their own error text.
 */
package com.dorrifen.menuwhite.views.molecules.textareaview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.FilterEmojisUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class TextAreaView extends LinearLayout {
    private MenuInput inputComment;
    private View dividerView;
    private MenuTextView errorMenuText;
    private StringResourceManager resources = StringResourceManager.get();
    /**
     * Only takes effect once it is passed through setMaximumCharacters.
     */
    private int maximumCharacters = 120;

    public TextAreaView(Context context) {
        super(context);
        initViews();
    }

    public TextAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MenuInput getInputComment() {
        return inputComment;
    }

    public int getMaximumCharacters() {
        return maximumCharacters;
    }

    public void setMaximumCharacters(int maximumCharacters) {
        this.maximumCharacters = maximumCharacters;
        // Installs the filters and listeners with the new limit.
        setTextChangeListener();
        // The message always states the current limit; its color, not its text, signals the error.
        errorMenuText.setText(resources.getString("maximum_characters", new StringResourceParameter("number_of_characters", String.valueOf(maximumCharacters))));
    }

    public void setErrorMenuTextContentDescription(String contentDescription) {
        errorMenuText.setContentDescription(contentDescription);
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.text_area_view, this);
        inputComment = rootView.findViewById(R.id.input_comment);
        inputComment.setHint(resources.getString("comment_hint"));
        inputComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Focus is requested as soon as the view is built.
        inputComment.requestFocus();

        dividerView = rootView.findViewById(R.id.divider_view);
        errorMenuText = rootView.findViewById(R.id.error_text);
    }

    private void setTextChangeListener() {
        // LengthFilter caps input at maximumCharacters, so the text can reach the limit but never
        // exceed it; reaching it is the error case.
        inputComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maximumCharacters), FilterEmojisUtils.getFilter()});
        inputComment.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the text is at the limit, the error color wins over the focus color.
                dividerView.setBackgroundColor(inputComment.getText().length()  >= maximumCharacters
                        ? ResourceManager.getLineError(getContext())
                        : hasFocus ? ResourceManager.getInputActive(getContext())
                        : ResourceManager.getInputPassive(getContext()));
            }
        });
        inputComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a limit of 120, the 120th character turns the message and divider to error
                // colors, and deleting one character restores the normal colors.
                if (s.length() >= maximumCharacters) {
                    setErrorMenuText();
                } else {
                    removeError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setText(String text) {
        inputComment.setText(text);
    }

    public void setHintText(String text) {
        inputComment.setHint(text);
    }

    public void setInputContentDescription(String contentDescription) {
        inputComment.setContentDescription(contentDescription);
    }

    public String getInputText() {
        return inputComment.getText().toString();
    }

    /**
     * Only recolors; the message keeps its text and visibility.
     */
    public void setErrorMenuText() {
        errorMenuText.setTextColor(ResourceManager.getSystemError(getContext()));
        dividerView.setBackgroundColor(ResourceManager.getLineError(getContext()));
    }

    public void removeError() {
        errorMenuText.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
        // The divider goes back to active or passive depending on focus, and the message returns
        // to its muted color.
        dividerView.setBackgroundColor(inputComment.isFocused() ? ResourceManager.getInputActive(getContext()) : ResourceManager.getInputPassive(getContext()));
    }

    public void hideErrorText() {
        // GONE removes the message from layout. The limit watcher only recolors it, so only
        // setErrorTextWithMessage makes it visible again.
        errorMenuText.setVisibility(GONE);
        dividerView.setBackgroundColor(inputComment.isFocused() ? ResourceManager.getInputActive(getContext()) : ResourceManager.getInputPassive(getContext()));
    }

    public void setErrorTextWithMessage(String errorMessage) {
        errorMenuText.setVisibility(VISIBLE);
        errorMenuText.setTextColor(ResourceManager.getSystemError(getContext()));
        dividerView.setBackgroundColor(ResourceManager.getLineError(getContext()));
        // Replaces the limit message; a later setMaximumCharacters call writes the limit text
        // back.
        errorMenuText.setText(errorMessage);
    }
}
