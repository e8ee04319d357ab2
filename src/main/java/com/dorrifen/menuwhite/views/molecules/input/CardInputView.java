/*
 * Card number entry field that formats the number as the user types, picks a card icon, checks
 * length and validity, and reports results through a CardValidationCallback. The styleCardInput
 * attribute, stored in inputType, chooses the mode: 1 is lunch check, 2 is gift card, and any
 * other value follows the credit card path while typing. The view registers itself as the
 * TextWatcher of its input, so afterTextChanged sends each edit to the handler for the mode and
 * then switches the action button between scan and clear. setErrorWithText sets the icon, hint
 * text and divider colour for an error, removeError restores them, and isValid() rechecks the
 * current text when a caller asks.
 */
package com.dorrifen.menuwhite.views.molecules.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardValidationCallback;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardValidationUtil;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The view is its own TextWatcher. One outside watcher can be chained in through
 * addOnTextChangedListener, and each callback goes to it before this view's own handling.
 */
public class CardInputView extends InputView implements TextWatcher {

    /**
     * These are the values of the styleCardInput attribute, compared with inputType in the
     * switches and in isValid().
     */
    private static final int CREDIT_CARD = 0;
    private static final int LUNCH_CHECK = 1;
    private static final int GIFT_CARD = 2;

    private MenuImageView imageviewIcon;
    private MenuImageView imageviewAction;
    private MenuTextView textviewTitle;
    private MenuTextView textviewHint;
    private MenuInput inputviewContent;
    private View viewDivider;

    /**
     * Holds the result of the last text handling or validation. validateCreditCard,
     * validateLunchCheck and validateGiftCard return this field unchanged when none of their
     * failure checks fire, so its earlier value counts.
     */
    private boolean isValid;
    /**
     * Set while an error is shown. The focus listener reads it so the divider keeps the error
     * colour instead of switching between the active and passive colours.
     */
    private boolean isError;
    private int inputType;
    /**
     * The credit card type last detected. It is null until two characters are typed, and again
     * after the text drops below two. It is compared with each new detection so the icon is not
     * set again when the type is unchanged.
     */
    private CardType cardType;
    private CardValidationCallback callback;
    private StringResourceManager resources = StringResourceManager.get();
    private List<AllowedPaymentMethod> allowedPaymentMethods;

    private String previousText;

    /**
     * Holds a single outside watcher; addOnTextChangedListener replaces any earlier one rather
     * than adding to it.
     */
    private TextWatcher textWatcher;
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    /**
     * This constructor reads no attributes, so inputType stays 0 and the view acts as a credit
     * card field.
     */
    public CardInputView(Context context) {
        super(context);
        initView(R.layout.view_card_input);
    }

    public CardInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read before initView because initView chooses the icon and the action
        // button's visibility from inputType.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CardInputView);
        inputType = attributes.getInt(R.styleable.CardInputView_styleCardInput, 0);
        attributes.recycle();
        initView(R.layout.view_card_input);
    }

    public CardInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CardInputView);
        inputType = attributes.getInt(R.styleable.CardInputView_styleCardInput, 0);
        attributes.recycle();
        initView(R.layout.view_card_input);
    }

    @Override
    protected void initView(int padding) {
        super.initView(padding);

        imageviewIcon = root.findViewById(R.id.image_view_icon);
        imageviewAction = root.findViewById(R.id.image_view_action);
        textviewTitle = root.findViewById(R.id.text_view_title);
        textviewHint = root.findViewById(R.id.text_view_hint);
        inputviewContent = root.findViewById(R.id.input_view_content);
        viewDivider = root.findViewById(R.id.divider_view);

        inputviewContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        textviewTitle.setText(resources.getString("card_number"));
        // Gift card mode hides the icon entirely. Credit card mode starts with the DEFAULT artwork
        // until enough digits are typed to detect a type.
        switch (inputType) {
            default:
                imageviewIcon.setImage(CardType.DEFAULT.getFrontResourceUrl(getContext()),
                        CardType.DEFAULT.getFrontResourceDrawable(getContext()));
                break;
            case LUNCH_CHECK:
                imageviewIcon.setImage(CardType.LUNCH_CHECK.getFrontResourceUrl(getContext()),
                        CardType.LUNCH_CHECK.getFrontResourceDrawable(getContext()));
                break;
            case GIFT_CARD:
                imageviewIcon.setVisibility(GONE);
                break;
        }

        // The scan and clear button exists only in credit card mode.
        imageviewAction.setVisibility(inputType == LUNCH_CHECK || inputType == GIFT_CARD ? GONE : VISIBLE);
        imageviewAction.setImage(brandResourceManager.getAsset(getContext(), "camera"), DrawablesUtil.iconCameraFill(getContext()));
        imageviewAction.setContentDescription(AccessibilityHandler.get().getCallback().getScanCardButton());

        inputviewContent.addTextChangedListener(this);
        inputviewContent.setTextDirection(TEXT_DIRECTION_LTR);
        inputviewContent.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);

        // While isError is set, the error colour takes priority over the focus colour.
        inputviewContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (isError)
                viewDivider.setBackgroundColor(ResourceManager.getLineError(getContext()));
            else
                viewDivider.setBackgroundColor(hasFocus ? ResourceManager.getInputActive(getContext()) : ResourceManager.getInputPassive(getContext()));
        });

        // The same button scans when the field is empty and clears it otherwise. A scan tap needs
        // a callback to have been set. Clearing fires afterTextChanged, which turns the button
        // back into the camera.
        imageviewAction.setOnClickListener(v -> {
            // Check if text input is empty
            if (getCreditCardNumber().isEmpty()) {
                callback.onScanCreditCardStarted();
            } else {
                inputviewContent.setText("");
            }
        });

        inputviewContent.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        // The divider starts in the active colour whatever the focus; the focus listener corrects
        // it on the first focus change.
        viewDivider.setBackgroundColor(ResourceManager.getInputActive(getContext()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textWatcher != null) {
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The outside watcher sees the user's edit before reformatting. The reformatting setText
        // in the handlers runs with this view detached, so that watcher is never told about it.
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }

        // Check if input view is for Credit Card/Lunch-Check/Gift Card
        switch (inputType) {
            default:
                // handle Credit card number text
                handleCardNumberTextChanged(s);
                break;
            case LUNCH_CHECK:
                // Handle Luncheck card number
                handleLunchCheckCardNumberChanged(s);
                break;
            case GIFT_CARD:
                handleGiftCardNumberChanged(s);
                break;
        }

        // Change scan card image view imageviewAction to cancel button if user inputs any text
        if (s.toString().isEmpty()) {
            imageviewAction.setImage(brandResourceManager.getAsset(getContext(), "camera"), DrawablesUtil.iconCameraFill(getContext()));
            imageviewAction.setContentDescription(AccessibilityHandler.get().getCallback().getScanCardButton());
        } else {
            imageviewAction.setImage(brandResourceManager.getAsset(getContext(), "cancel_passive"), DrawablesUtil.iconCancelPassive(getContext()));
            imageviewAction.setContentDescription(AccessibilityHandler.get().getCallback().getClearCardButton());
        }
    }

    /**
     * On each edit this clears any error, then detects the card type once at least two characters
     * exist and reformats the text. When the formatted length reaches the expected length for that
     * type, it checks the number and the allowed methods. For example, typing "4" with no earlier
     * type does nothing, and shrinking "42" back to "4" resets cardType to null and shows the
     * DEFAULT icon.
     */
    private void handleCardNumberTextChanged(Editable s) {
        String newText = s.toString();
        // Each edit starts from a clean state so an error from the previous text does not remain.
        // The unknown-type branch below then replaces the icon that removeError just set.
        removeError();
        if (newText.length() >= 2) {
            // Check for card type
            CardType cardType = CardValidationUtil.findCardType(newText);
            // For an unknown prefix the number is marked invalid and the method returns before
            // formatting, so the text stays as typed and no length check runs.
            if (cardType.equals(CardType.DEFAULT)) { // invalid card type
                isValid = false;
                imageviewIcon.setImage(cardType.getFrontResourceUrl(getContext()), cardType.getFrontResourceDrawable(getContext()));
                return;
            } else if (this.cardType != cardType) {
                imageviewIcon.setImage(cardType.getFrontResourceUrl(getContext()), cardType.getFrontResourceDrawable(getContext()));
            }

            this.cardType = cardType;

            String cardNumber = CardValidationUtil.formatForViewing(newText, cardType);
            // The listener is detached around setText so the change does not re-enter
            // afterTextChanged. The selection is then moved to the end, because replacing the text
            // would otherwise not keep the cursor after the last digit.
            if (!newText.equalsIgnoreCase(cardNumber)) { // if card number changes after formatting set it again
                inputviewContent.removeTextChangedListener(this);
                inputviewContent.setText(cardNumber);
                inputviewContent.setSelection(cardNumber.length());
                inputviewContent.addTextChangedListener(this);
            }

            // check length
            int errorLength = CardValidationUtil.lengthOfFormattedStringForType(newText, cardType);

            // Only a full-length number is judged. Shorter input just clears the error, so partial
            // typing never shows the wrong-number message.
            if (cardNumber.length() >= errorLength) {
                // Failure covers both a number that fails isValidNumber and a type not allowed by
                // allowedPaymentMethods. Setting cardType to ERROR makes the next detected type
                // compare as different, so its icon is drawn again.
                if (CardValidationUtil.isValidNumber(cardNumber) && cardType.isPaymentMethodAllowed(allowedPaymentMethods)) {
                    isValid = true;
                    if (callback != null) {
                        callback.onCardValid();
                    }
                } else {
                    isValid = false;
                    isError = true;
                    imageviewIcon.setImage(CardType.ERROR.getFrontResourceUrl(getContext()), CardType.ERROR.getFrontResourceDrawable(getContext()));
                    this.cardType = CardType.ERROR;
                    setErrorWithText(resources.getString("wrong_card_number_error"));
                }
            } else {
                isError = false;
                removeError();
            }
        } else if (this.cardType != null) {
            this.cardType = null;
            imageviewIcon.setImage(CardType.DEFAULT.getFrontResourceUrl(getContext()), CardType.DEFAULT.getFrontResourceDrawable(getContext()));
            removeError();
        }
    }

    /**
     * Lunch check text is always formatted as LUNCH_CHECK. Once the formatted length reaches the
     * expected length, the number is marked valid and onLunchCheckCardEntered is called, so a
     * callback must be set by then. This handler never shows an error itself; isValid() does that.
     */
    private void handleLunchCheckCardNumberChanged(Editable s) {
        String newText = s.toString();
        String cardNumber = CardValidationUtil.formatForViewing(newText, CardType.LUNCH_CHECK);
        if (!newText.equalsIgnoreCase(cardNumber)) { // if card number changes after formatting set it again
            inputviewContent.removeTextChangedListener(this);
            inputviewContent.setText(cardNumber);
            inputviewContent.setSelection(cardNumber.length());
            inputviewContent.addTextChangedListener(this);
        }

        // check length
        int errorLength = CardValidationUtil.lengthOfFormattedStringForType(newText, CardType.LUNCH_CHECK);
        if (cardNumber.length() >= errorLength) {
            isValid = true;
            callback.onLunchCheckCardEntered();
        } else {
            isValid = false;
            removeError();
        }
    }

    /**
     * A gift card only needs non-empty text: "" gives false and any single character gives true.
     * The error is cleared only when text is present.
     */
    private void handleGiftCardNumberChanged(Editable s) {
        String newText = s.toString();
        if (newText.length() == 0) {
            isValid = false;
        } else {
            isValid = true;
            removeError();
        }
    }

    /**
     * Shows the error look and message but leaves isValid alone, so callers set it themselves.
     */
    private void setErrorWithText(String errorMessage) {
        isError = true;
        imageviewIcon.setImage(CardType.ERROR.getFrontResourceUrl(getContext()), CardType.ERROR.getFrontResourceDrawable(getContext()));
        textviewHint.setText(errorMessage);
        textviewHint.setTextColor(ResourceManager.getSystemError(getContext()));
        viewDivider.setBackgroundColor(ResourceManager.getLineError(getContext()));
    }

    /**
     * Restores the normal look. The icon comes from the type detected on the space-stripped text,
     * or LUNCH_CHECK when inputType is 1. The hint is emptied and given the default colour, and
     * the divider follows focus. In gift card mode the image is still set on the hidden icon.
     */
    private void removeError() {
        CardType cardType;
        isError = false;
        if (inputType == 1) {
            cardType = CardType.LUNCH_CHECK;
        } else {
            cardType = CardValidationUtil.findCardType(getCreditCardNumber());
        }
        imageviewIcon.setImage(cardType.getFrontResourceUrl(getContext()), cardType.getFrontResourceDrawable(getContext()));
        textviewHint.setText("");
        textviewHint.setTextColor(ResourceManager.getFontDefaultColor(getContext()));
        viewDivider.setBackgroundColor(inputviewContent.hasFocus() ?
                ResourceManager.getInputActive(getContext()) :
                ResourceManager.getInputPassive(getContext()));
    }

    public void setErrorContentDescription(String contentDescription) {
        textviewHint.setContentDescription(contentDescription);
    }

    /**
     * Validation entry point for callers. inputType 0 checks a credit card, 2 a gift card, and
     * every other value, including 1, a lunch check. On failure the field takes focus and the
     * keyboard is shown.
     */
    public boolean isValid() {
        // Should call for validation accordingly
        if (inputType == CREDIT_CARD) {
            isValid = validateCreditCard();
        } else if (inputType == GIFT_CARD) {
            isValid = validateGiftCard();
        } else {
            isValid = validateLunchCheck();
        }

        if (!isValid) {
            requestInputFieldFocus();
        }

        return isValid;
    }

    /**
     * Flags only empty and too-short text here. Otherwise it returns the isValid left by the last
     * edit, which already reflects the number check and the allowed methods.
     */
    private boolean validateCreditCard() {
        CardType cardType = CardValidationUtil.findCardType(getCreditCardNumber());
        int minimumLength = CardValidationUtil.lengthOfFormattedStringForType(getCreditCardNumberFormatted(), cardType);

        // The empty check comes first so a blank field gets the empty message rather than the
        // wrong-number message.
        if (TextUtils.isEmpty(getCreditCardNumberFormatted())) {
            setErrorWithText(resources.getString("empty_card_number_error"));
            isValid = false;
        } else if (getCreditCardNumberFormatted().length() < minimumLength || TextUtils.isEmpty(getCreditCardNumberFormatted())) {
            setErrorWithText(resources.getString("wrong_card_number_error"));
            isValid = false;
        }
        return isValid;
    }

    private boolean validateLunchCheck(){
        // Check valid length for Lunch Check
        int minimumLength = CardValidationUtil.lengthOfFormattedStringForType(getCreditCardNumberFormatted(), CardType.LUNCH_CHECK);
        if ((getCreditCardNumberFormatted().length() < minimumLength) || getCreditCardNumberFormatted().length() == 0) {
            setErrorWithText(resources.getString("wrong_card_number_error"));
            isValid = false;
        } return isValid;
    }

    private boolean validateGiftCard(){
        // Check if number is empty for gift card
        if (getCreditCardNumberFormatted().length() == 0) {
            setErrorWithText(resources.getString("empty_card_number_error"));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Spaces are removed before setting the text. The setText then runs afterTextChanged, which
     * reformats the number for display in credit card and lunch check modes.
     */
    public void setCreditCardNumber(String number) {
        inputviewContent.setText(number.replace(" ", ""));
    }

    /**
     * Returns the number without display spaces; it is used for type detection and for choosing
     * between scan and clear.
     */
    public String getCreditCardNumber() {
        return inputviewContent.getText().toString().replace(" ", "");
    }

    /**
     * Returns the text exactly as shown, formatting included; the validation length checks compare
     * against this.
     */
    public String getCreditCardNumberFormatted(){
        return inputviewContent.getText().toString();
    }

    public void setCardValidationCallback(CardValidationCallback callback) {
        this.callback = callback;
    }

    public void setAllowedPaymentMethods(AllowedPaymentMethod[] allowedPaymentMethods) {
        // The array is copied into a new list, so later changes to the caller's array do not
        // affect the checks. A null array stays null and is passed as it is to
        // isPaymentMethodAllowed.
        this.allowedPaymentMethods = allowedPaymentMethods != null ? new ArrayList<>(Arrays.asList(allowedPaymentMethods)) : null;
    }

    public void addOnTextChangedListener(TextWatcher watcher) {
        textWatcher = watcher;
    }

    public void setImeOptions(int imeOptions) {
        this.inputviewContent.setImeOptions(imeOptions);
    }

    /**
     * Focus is requested at once, and the keyboard is shown by a task posted on this view 100 ms
     * later.
     */
    public void requestInputFieldFocus() {
        postDelayed(() -> Utils.showKeyboard(getContext(), inputviewContent), 100);
        inputviewContent.requestFocus();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        inputviewContent.setOnEditorActionListener(listener);
    }

    public void setInputContentDescription(String contentDescription){
        inputviewContent.setContentDescription(contentDescription);
    }

    /**
     * removeError runs before the DEFAULT icon is set because removeError sets the icon of the
     * detected type, which would otherwise replace it.
     */
    public void setDisabled() {
        inputviewContent.setEditable(false);
        imageviewAction.setVisibility(GONE);
        inputviewContent.setTextColor(ResourceManager.getFontDefaultColor40(getContext()));
        removeError();
        imageviewIcon.setImage(CardType.DEFAULT.getFrontResourceUrl(getContext()),
                CardType.DEFAULT.getFrontResourceDrawable(getContext()));
    }
}
