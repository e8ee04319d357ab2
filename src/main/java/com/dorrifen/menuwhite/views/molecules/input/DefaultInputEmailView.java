/*
 * Email input field that sets a required email hint and an email keyboard when created. validate()
 * passes the text to validateEmail, shows any message it returns, and passes only when the result
 * is null.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.dorrifen.menuwhite.utils.EmailValidationUtilKt;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class DefaultInputEmailView extends DefaultInputView {

    public DefaultInputEmailView(Context context) {
        super(context);
        initViews();
    }

    public DefaultInputEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DefaultInputEmailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Uses the email address variation with TYPE_CLASS_TEXT.
     */
    private void initViews() {
        // The hint string gets the required-field marker through the "required" parameter.
        setHintText(resources.getString("email", new StringResourceParameter("required", ResourceManager.getRequiredFieldString())));
        getInputMenu().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected boolean validate() {
        // validateEmail returns an error message, or null when the address is accepted.
        String error = EmailValidationUtilKt.validateEmail(getInputText(), resources);

        if (error != null) {
            setErrorText(error);
        }

        return error == null;
    }

}
