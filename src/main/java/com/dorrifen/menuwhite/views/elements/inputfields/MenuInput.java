/*
 * Single-line text input with no background and no padding, styled by one of three size and weight
 * presets. The preset is given in code or through the styleInputField attribute, and defaults to
 * INPUT_FIELD. initViews applies the shared setup and picks the preset; setEditTextStyle then sets
 * the size, color, typeface and hint color and installs an emoji filter. If a
 * DismissKeyboardListener is set, it is told when the back key is released before the keyboard
 * handles it, and the event is then passed on to dispatchKeyEvent.
 */
package com.dorrifen.menuwhite.views.elements.inputfields;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatEditText;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.FilterCashInputDecimals;
import com.dorrifen.menuwhite.utils.FilterEmojisUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.views.Font;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MenuInput extends AppCompatEditText {

    public static final int INPUT_FIELD = 0;
    public static final int INPUT_HINT = 1;
    public static final int INPUT_LARGE = 2;


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INPUT_FIELD, INPUT_HINT, INPUT_LARGE})
    @interface EditTextViewStyle {
    }

    /**
     * This is optional; while it is null, back-key releases are not reported.
     */
    private DismissKeyboardListener keyboardListener;

    public interface DismissKeyboardListener {
        void onImeBack();
    }

    public MenuInput(Context context, @EditTextViewStyle int style) {
        super(context);
        initViews(style);
    }

    public MenuInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MenuInput);
        int style = styledAttributes.getInt(R.styleable.MenuInput_styleInputField, INPUT_FIELD);
        styledAttributes.recycle();
        initViews(style);
    }

    public MenuInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MenuInput);
        int style = styledAttributes.getInt(R.styleable.MenuInput_styleInputField, INPUT_FIELD);
        styledAttributes.recycle();
        initViews(style);
    }

    private void initViews(int style) {
        this.setSingleLine();
        this.setBackgroundResource(0);
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);// remove keyboard suggestion bar
        this.setPadding(0, 0, 0, 0); // remove default padding
        this.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        // An unknown style value matches no case, which leaves the default text size, color and
        // typeface and installs no emoji filter.
        switch (style) {
            case INPUT_FIELD:
                // getDimension keeps a fractional pixel size here, while the other two presets use
                // getDimensionPixelSize, which gives a whole number of pixels.
                setEditTextStyle(getResources().getDimension(R.dimen.text_size_s), ResourceManager.getFontDefaultColor(getContext()), Font.BODY_SEMIBOLD);
                break;
            case INPUT_HINT:
                setEditTextStyle(getResources().getDimensionPixelSize(R.dimen.text_size_s), ResourceManager.getFontDefaultColor(getContext()), Font.BODY_SEMIBOLD);
                break;
            case INPUT_LARGE:
                setEditTextStyle(getResources().getDimensionPixelSize(R.dimen.text_size_l), ResourceManager.getFontDefaultColor(getContext()), Font.BODY_BOLD);
                break;
        }
    }

    private void setEditTextStyle(float textSize, int textColor, Font font) {
        // The sizes passed in are already in pixels, so the PX unit keeps them from being scaled a
        // second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.setTextColor(textColor);
        this.setTypeface(TypefaceProvider.getTypeFace(getContext(), font));
        this.setHintTextColor(ResourceManager.getFontDefaultColor20(getContext()));
        // setFilters replaces the whole filter list, so any earlier filter, including the one from
        // setMaxLength, is dropped.
        this.setFilters(new InputFilter[]{FilterEmojisUtils.getFilter()});
    }

    public void setStyle(@EditTextViewStyle int style) {
        initViews(style);
    }

    /**
     * The three flags change together, so a disabled field can neither take typing nor gain focus
     * by touch or by keyboard navigation.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
        setFocusableInTouchMode(editable);
        setFocusable(editable);
    }

    public void setMaxLength() {
        // This replaces the emoji filter with the cash decimals filter; calling setStyle
        // afterwards swaps the emoji filter back in.
        setFilters(new InputFilter[]{new FilterCashInputDecimals(15, 2)});
    }

    public void setOnDismissKeyboardListener(DismissKeyboardListener dismissKeyboardListener) {
        this.keyboardListener = dismissKeyboardListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key is reported, so one press notifies the listener once
        // and not for both the down and up events.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyboardListener != null) {
                keyboardListener.onImeBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
