/*
 * Provides a phone-number entry made of a calling-code field and a number field, with a clear icon
 * beside the number. Each constructor inflates the layout and wires the listeners, so the view is
 * usable however it is created. The icon is shown only while the number is non-empty, and tapping
 * it clears only the number, never the calling code.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;

public class PhoneInputView extends LinearLayout {

    private View rootView;
    private ImageView inputRemoveTextIcon;
    private MenuInput phoneNumber;
    private MenuInput callingCode;

    public PhoneInputView(Context context) {
        super(context);
        initViews();
    }

    public PhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhoneInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.input_phone_view, this);
        inputRemoveTextIcon = rootView.findViewById(R.id.input_remove_text_icon);
        callingCode = rootView.findViewById(R.id.calling_code);
        phoneNumber = rootView.findViewById(R.id.phone_number_input);
        setListeners();
        // Colours the view with id view10 using the active input colour once, at construction.
        rootView.findViewById(R.id.view10).setBackgroundColor(ResourceManager.getInputActive(getContext()));
    }

    private void setListeners() {
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set through setInputText also passes through here, so the icon state always
                // follows the current number.
                inputRemoveTextIcon.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputRemoveTextIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the Editable fires the watcher above with length 0, which hides the
                // icon again.
                phoneNumber.getText().clear();
            }
        });
    }

    public void setInputText(String text) {
        phoneNumber.setText(text);
    }

    public void setCallingCode(String callingCodeText) {
        callingCode.setText(callingCodeText);
    }
}
