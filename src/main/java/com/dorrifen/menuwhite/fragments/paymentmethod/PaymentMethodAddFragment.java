/*
 * Collects a new payment method as a credit card, a gift card or a lunch-check card, or
 * re-collects only the CVV of a card that is already preselected. Boolean arguments read in
 * onAttach pick the mode. onCreateView binds and configures the inputs of all three layouts.
 * onViewCreated then builds the view model and initData shows the matching layout. Text watchers
 * and custom validation callbacks on each input format the expiry, cap security-code length, move
 * focus and set error text. The save button sends each mode to its own handler, which validates,
 * shows a processing state and submits through coreModule or the view model. Outcomes arrive
 * through callbacks or LiveData observers that clear that state and notify authCoordinator.
 * currentLocale is shared state that decides whether the US zip code is shown and checked.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.payment.AddPaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.AddPaymentMethodViewModelFactory;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.input.CardInputView;
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardType;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardValidationCallback;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardValidationUtil;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.utils.Preferences;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * coreModule, authCoordinator and analyticsCallback are used here without being declared, so they
 * are inherited from BaseFragment and must be ready by onAttach and onViewCreated.
 */
public class PaymentMethodAddFragment extends BaseFragment {

    /**
     * Used only while re-collecting a CVV, where the length comes from the preselected method's
     * type rather than from a typed card number.
     */
    private static final int STANDARD_CVV_LENGHT = 3;
    private static final int AMEX_CVV_LENGHT = 4;

    /**
     * Set once in onAttach. On save, isCvvRecollection wins over the other flags, and the
     * gift-card flag is checked before the credit-card flag. When neither type flag is set, the
     * lunch-check layout is used.
     */
    boolean isCreditCard;
    boolean isCvvRecollection;
    boolean isParPayGiftCard;
    private AddPaymentMethodViewModel addPaymentMethodViewModel;

    private LinearLayout layoutLunchCheck;
    private LinearLayout layoutCreditCard;
    private LinearLayout layoutGiftCard;
    private CardInputView viewCardNumber;
    private DefaultInputView viewCardExpDate;
    private DefaultInputView viewCVV;
    private DefaultInputView viewZipCode;
    private SimpleItemView viewCountrySelection;
    private ParagraphView viewChargeAmountText;
    private MenuButton buttonSave;
    private CardInputView viewGiftCardNumber;
    private DefaultInputView viewGiftCardSecurityCode;
    /**
     * Filled by the getToken observer once startGenerateToken completes, and passed with each
     * typed gift-card number to decide whether a PIN is needed. It stays null until the view model
     * emits one.
     */
    private PaymentToken token;
    /**
     * Starts as the locale matching the SIM country and is replaced by onCountrySelected. A US
     * country shows the zip field, requires it on save, and makes a full CVV move focus to it.
     */
    private Locale currentLocale;

    private CardInputView viewLunchCheckNumber;
    private DefaultInputView viewLunchCheckSecurityCode;
    private boolean shouldShowGiftCardPin; // shows whether or not CVC is required for gift card

    /**
     * Accepts exactly five digits, optionally followed by a dash and four digits. For example,
     * "12345" and "12345-6789" match, while "1234" and "12345-67" do not.
     */
    private String zipCodeRegex = "(^[0-9]{5}$)|(^[0-9]{5}-[0-9]{4}$)";

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created. A result without the scan extra, such as a cancelled scan,
     * leaves the fields as they are.
     */
    ActivityResultLauncher<Intent> cardScannerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Intent data = result.getData();
                if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    handleCardScanResult(data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT));
                }
            });

    ActivityResultLauncher<Intent> countrySelectionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only RESULT_OK updates the country. A successful result with no data passes a
                // null locale on to onCountrySelected.
                int resultCode = result.getResultCode();
                if (resultCode == Activity.RESULT_OK)
                    onCountrySelected(result.getData() != null ? (Locale) result.getData().getSerializableExtra("bundle_country_locale_selected") : null);
            });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each flag is false when the arguments bundle or its key is absent, so a bare fragment
        // falls back to lunch-check mode.
        isCreditCard = getArguments()!=null && getArguments().containsKey("bundle_payment_type") && getArguments().getBoolean("bundle_payment_type");
        isCvvRecollection = getArguments()!=null && getArguments().containsKey("bundle_cvv_recollection") && getArguments().getBoolean("bundle_cvv_recollection");
        isParPayGiftCard = getArguments()!=null && getArguments().containsKey("bundle_gift_card")
                && getArguments().getBoolean("bundle_gift_card");
        // Computed here so it is set before inflate reads it for the country title and zip
        // visibility.
        currentLocale = getCurrentCountryLocale();
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_add_payment_method;
    }

    /**
     * Shared by the credit-card and gift-card number fields but acts only in gift-card mode. There
     * it asks the view model, on every edit, whether the current number needs a PIN, and the
     * answer arrives through the shouldShowGiftCardPin observer.
     */
    private TextWatcher cardNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //not needed to override
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            //not needed to override
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isParPayGiftCard) {
                String cardNumber = editable.toString();
                addPaymentMethodViewModel.decideIfSecurityCodeIsRequired(token, cardNumber);
            }
        }
    };

    private TextWatcher expDateTextWatcher = new TextWatcher() {
        // Snapshot taken before each edit so that afterTextChanged can tell typing, where the text
        // grows, from deleting.
        private String previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            //not needed to override
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Formatting runs only when text was added, so deleting characters, including the
            // separator, is not immediately undone by re-formatting.
            if (editable.toString().length() > previousText.length()) {
                String formattedExp = CardValidationUtil.formatExpirationDate(editable.toString());
                // The listener is detached while the formatted text is written back, otherwise
                // setInputText would re-enter this watcher. It is attached again right after.
                viewCardExpDate.removeTextChangeListener();
                viewCardExpDate.setInputText(formattedExp);
                viewCardExpDate.setSelection(formattedExp.length());
                viewCardExpDate.addOnTextChangeListener(this);
                viewCardExpDate.removeError(getString("credit_card_expiration_hint"));
                // Five characters is the complete "MM/YY" form that the expiry validator requires.
                // Focus jumps to the CVV only when that date also passes validation.
                if (editable.toString().length() == 5) {
                    if (viewCardExpDate.isValidate())
                        viewCVV.requestFocus();
                }
            } else {
                viewCardExpDate.removeError(getString("credit_card_expiration_hint"));
            }
        }
    };

    private TextWatcher cvvTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The CVV limit is recomputed on every edit from the current card number, so changing
            // the card type, for example to one with a four-digit code, updates the length filter.
            CardType cardType = CardValidationUtil.findCardType(viewCardNumber.getCreditCardNumber());
            int maxLength = decideCvvLenghtForPaymentMethodType(cardType);
            viewCVV.getInputMenu().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            // At full length, a US locale continues to the zip field. Any other locale has no
            // further field, so the soft keyboard is hidden instead.
            if (editable.length() == maxLength) {
                if (currentLocale.getCountry().equalsIgnoreCase(Locale.US.getCountry()))
                    viewZipCode.getInputMenu().requestFocus();
                else {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null && getActivity() != null && getActivity().getCurrentFocus() != null)
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            } else if (editable.length() > maxLength) {
                viewCVV.setErrorText(getString("empty_cvv_error"));
            } else
                viewCVV.removeError(getString("credit_card_cvv_hint"));
        }
    };
    private TextWatcher lunchcheckSecurityCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The length filter set in setLunchCheckSecurityCustomValidation caps input at this
            // length. The keyboard is therefore hidden as soon as the code is complete.
            int maxLength = CardValidationUtil.securityCodeValid(CardType.LUNCH_CHECK);
            if (editable.length() >= maxLength) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null && getActivity() != null && getActivity().getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method_add, container, false);
        // Binds and configures every view field. This must finish before onViewCreated, whose
        // observers and initData use these fields.
        return inflate(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before initData, which calls startGenerateToken on it in
        // gift-card mode.
        setupViewModel();
        initData();
    }

    private void setupViewModel() {
        // Scoped to this fragment through ViewModelProvider, so the same instance survives
        // configuration changes. The factory supplies the application, coreModule and
        // analyticsCallback.
        addPaymentMethodViewModel = new ViewModelProvider(this, new AddPaymentMethodViewModelFactory(requireActivity().getApplication(), coreModule, analyticsCallback)).get(AddPaymentMethodViewModel.class);
        observeChanges();
    }

    private void observeChanges() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed. The
        // stored flag is also read by the gift-card PIN validator.
        addPaymentMethodViewModel.shouldShowGiftCardPin.observe(getViewLifecycleOwner(), isShown -> {
            shouldShowGiftCardPin = isShown;
            viewGiftCardSecurityCode.setVisibility(isShown ? View.VISIBLE : View.GONE);
        });
        addPaymentMethodViewModel.getToken.observe(getViewLifecycleOwner(), token -> this.token = token);
        // A 401 response gets a click action that closes the activity through authCoordinator. Any
        // other error gets no action.
        addPaymentMethodViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error, error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 ? v -> authCoordinator.finishActivity() : null));
        // Storing is done by the view model only for gift cards, which is why the gift-card layout
        // is passed when the processing state is cleared.
        addPaymentMethodViewModel.showPaymentMethodStoringErrorMessage.observe(getViewLifecycleOwner(), error -> {
            setProcessingBackground(buttonSave, false, getString("save"), layoutGiftCard);
            ErrorHelper.handleError(getContext(), error);
        });
        addPaymentMethodViewModel.isPaymentMethodStoringSuccessfull.observe(getViewLifecycleOwner(), isStored -> {
            // A false value is ignored, so failures are reported only through
            // showPaymentMethodStoringErrorMessage.
            if (isStored) {
                setProcessingBackground(buttonSave, false, getString("save"), layoutGiftCard);
                authCoordinator.onPaymentMethodAdded();
            }
        });
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        // Priority for the title is CVV re-collection first, then gift card, then the default add
        // title.
        authCoordinator.setToolbarTitle(isCvvRecollection ? getString("validate_cvv") : isParPayGiftCard ? getString("add_gift_card") : getString("add_payment_method"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View inflate(View view) {
        viewCardNumber = view.findViewById(R.id.view_card_number);
        viewCardExpDate = view.findViewById(R.id.view_card_exp_date);
        viewCVV = view.findViewById(R.id.view_card_cvv);
        viewCountrySelection = view.findViewById(R.id.view_country_selection);
        viewZipCode = view.findViewById(R.id.view_zip_code);
        viewChargeAmountText = view.findViewById(R.id.view_charge_amount_text);
        viewGiftCardNumber = view.findViewById(R.id.view_gift_card_number);
        viewGiftCardSecurityCode = view.findViewById(R.id.view_gift_card_security_code);
        viewLunchCheckNumber = view.findViewById(R.id.view_lunch_check_number);
        viewLunchCheckSecurityCode = view.findViewById(R.id.view_lunch_check_security_code);
        buttonSave = view.findViewById(R.id.button_save);
        // The title starts as "add". setCvvRecollection later changes it to "confirm" in that
        // mode.
        buttonSave.setTitle(getString("add"));
        buttonSave.setButtonContentDescription(AccessibilityHandler.get().getCallback().getAddCardButton());
        layoutCreditCard = view.findViewById(R.id.layout_credit_card);
        layoutLunchCheck = view.findViewById(R.id.layout_lunch_check);
        layoutGiftCard = view.findViewById(R.id.layout_gift_card);

        buttonSave.setOnClickListener(view1 -> handleOnSaveClicked());

        viewCardNumber.setNextFocusDownId(viewCardExpDate.getId());
        viewCardNumber.setInputContentDescription(AccessibilityHandler.get().getCallback().getCardInputField());
        viewCardNumber.setErrorContentDescription(AccessibilityHandler.get().getCallback().getCardBottomLabel());

        viewCardExpDate.setNextFocusRightId(viewCVV.getId());
        viewCardExpDate.setHintText(getString("credit_card_expiration_date"));
        viewCardExpDate.setDescriptionSubtext(getString("credit_card_expiration_hint"));
        // When initCardFields wires its validators, setExpDateCustomValidation replaces this with
        // a datetime input type. If no allowed payment methods exist, this number type stays.
        viewCardExpDate.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewCardExpDate.setInputContentDescription(AccessibilityHandler.get().getCallback().getExpiryDateInputField());
        viewCardExpDate.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getExpiryDateBottomLabel());
        viewCardExpDate.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getExpiryDateClearButton());
        viewCVV.setHintText(getString("credit_card_security_code"));
        viewCVV.setDescriptionSubtext(getString("credit_card_cvv_hint"));
        viewCVV.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewCVV.setInputContentDescription(AccessibilityHandler.get().getCallback().getSecurityCodeInputField());
        viewCVV.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getSecurityCodeBottomLabel());
        viewCVV.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getSecurityCodeClearButton());

        //GiftCard settings
        viewGiftCardSecurityCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewGiftCardSecurityCode.setHintText(getString("security_code_pin"));

        viewCountrySelection.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
        // The title is empty when no locale is set. The country row appears only for credit cards.
        viewCountrySelection.setTitle(currentLocale != null ? currentLocale.getDisplayCountry() : "");
        viewCountrySelection.setVisibility(isCreditCard ? View.VISIBLE : View.GONE);
        viewCountrySelection.setContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodCountry());

        String paymentCardAuthorizationDisclaimer = getString("payment_card_authorization_disclaimer");
        viewChargeAmountText.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
        // The disclaimer is shown only when the string is non-empty, is not the literal "unknown",
        // and is not a pair of double quotes.
        viewChargeAmountText.setVisibility(!TextUtils.isEmpty(paymentCardAuthorizationDisclaimer) && !paymentCardAuthorizationDisclaimer.equals("unknown") && !paymentCardAuthorizationDisclaimer.equals("\"\"") ? View.VISIBLE : View.GONE);
        viewChargeAmountText.setTitle(!TextUtils.isEmpty(paymentCardAuthorizationDisclaimer) ? paymentCardAuthorizationDisclaimer : "");
        viewChargeAmountText.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDisclaimerText());

        viewZipCode.setHintText(getString("zip_code"));
        // The zip field is visible only when the selected country equals the US country code.
        // onCountrySelected repeats this check when the country changes.
        viewZipCode.setVisibility(currentLocale.getCountry().equalsIgnoreCase(Locale.US.getCountry()) ? View.VISIBLE : View.GONE);
        viewZipCode.setInputContentDescription(AccessibilityHandler.get().getCallback().getPaymentMethodZipCode());
        viewZipCode.setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getZipCodeBottomLabel());
        viewZipCode.setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getZipCodeClearButton());

        viewLunchCheckSecurityCode.setHintText(getString("credit_card_security_code"));
        viewLunchCheckSecurityCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Attaches watchers and validators to all three layouts before the editor-action listeners
        // below are set.
        initCardFields();
        // Only the visible type's number field gets a "next" action. That action moves focus
        // straight to the following input of the same layout.
        if(isCreditCard) {
            viewCardNumber.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    viewCardExpDate.getInputMenu().requestFocus();
                    return true;
                }
                return false;
            });

        }else if(isParPayGiftCard) {
            viewGiftCardNumber.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    viewGiftCardSecurityCode.getInputMenu().requestFocus();
                    return true;
                }
                return false;
            });
        }else {
            viewLunchCheckNumber.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    viewLunchCheckSecurityCode.getInputMenu().requestFocus();
                    return true;
                }
                return false;
            });
        }

        // The keyboard is hidden before navigating. The launcher and current locale are handed
        // over so that the chosen country returns through countrySelectionLauncher.
        viewCountrySelection.setOnClickListener(v -> {
            Utils.hideKeyboard(getActivity());
            authCoordinator.onGoToCountrySelection(countrySelectionLauncher, currentLocale);
        });

        viewCardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        viewCardExpDate.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        viewCVV.setImeOptions(EditorInfo.IME_ACTION_DONE);
        viewLunchCheckNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        viewLunchCheckSecurityCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        viewGiftCardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        viewGiftCardSecurityCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Asks for the soft keyboard to open and for the window to resize around it while this
        // screen is shown.
        if(getActivity()!=null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Initial focus goes to the number field of whichever layout initData will show.
        if(isCreditCard)
            viewCardNumber.requestInputFieldFocus();
        else if(isParPayGiftCard)
            viewGiftCardNumber.requestInputFieldFocus();
        else
            viewLunchCheckNumber.requestInputFieldFocus();

        view.findViewById(R.id.add_payment_method_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        view.findViewById(R.id.card_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        setBackground();
        return view;
    }

    private void setBackground() {
        viewZipCode.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        layoutLunchCheck.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        layoutGiftCard.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    /**
     * The last available locale whose country equals the SIM country is kept. For example, with
     * two Swiss locales the later one wins. Without a match, or without a SIM country, the first
     * locale is used, so an empty list makes get(0) throw.
     */
    private Locale getCurrentCountryLocale() {
        List<Locale> locales = Utils.getAvailableLocales();
        String simCountry = Utils.getCountrySimCode(getActivity());

        Locale deviceLocale = null;
        for (Locale tempLocale : locales) {
            if (simCountry != null && simCountry.equalsIgnoreCase(tempLocale.getCountry()))
                deviceLocale = tempLocale;
        }
        if (deviceLocale == null)
            deviceLocale = locales.get(0);
        return deviceLocale;
    }

    private void initCardFields() {

        // Returns before any wiring when the allowed list is null. In that case none of the
        // watchers or custom validators below are attached to any layout.
        AllowedPaymentMethod[] allowedPaymentMethods = coreModule.getAllAllowedPaymentMethods();
        if (allowedPaymentMethods == null) return;
        viewCardNumber.setAllowedPaymentMethods(allowedPaymentMethods);
        // A valid card number moves focus to the expiry. Tapping scan opens the card scanner.
        viewCardNumber.setCardValidationCallback(new CardValidationCallback() {
            @Override
            public void onCardValid() {
                viewCardExpDate.requestFocus();
            }

            @Override
            public void onScanCreditCardStarted() {
                handleOnScanCardClicked();
            }
        });

        viewCardNumber.addOnTextChangedListener(cardNumberTextWatcher);
        setExpDateCustomValidation();
        setCVVCustomValidation();
        setZipCodeCustomValidation();

        viewLunchCheckNumber.setAllowedPaymentMethods(allowedPaymentMethods);
        viewLunchCheckNumber.setCardValidationCallback(new CardValidationCallback() {
            @Override
            public void onLunchCheckCardEntered() {
                viewLunchCheckSecurityCode.requestFocus();
            }
        });
        setLunchCheckSecurityCustomValidation();

        viewGiftCardNumber.setAllowedPaymentMethods(allowedPaymentMethods);
        // Uses the same watcher as the credit-card number, which only acts in gift-card mode.
        viewGiftCardNumber.addOnTextChangedListener(cardNumberTextWatcher);
        setGiftCardPinCustomValidation();
    }

    private void initData() {
        // Lunch check is shown only when neither the credit-card flag nor the gift-card flag is
        // set.
        layoutLunchCheck.setVisibility(isCreditCard || isParPayGiftCard ? View.GONE : View.VISIBLE);
        layoutCreditCard.setVisibility(isCreditCard ? View.VISIBLE : View.GONE);
        layoutGiftCard.setVisibility(isParPayGiftCard ? View.VISIBLE : View.GONE);

        if (isCvvRecollection)
            setCvvRecollection();

        // A token is generated only for gift cards, because only the gift-card number watcher
        // needs it.
        if (isParPayGiftCard)
            addPaymentMethodViewModel.startGenerateToken();
    }

    private void handleOnScanCardClicked() {
        // The scan must return expiry and CVV but no postal code. The result is handled by
        // cardScannerLauncher in handleCardScanResult.
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        cardScannerLauncher.launch(scanIntent);
    }

    private void handleOnSaveClicked() {
        if (isCvvRecollection)
            handleCvvRecollection();
        else if (isParPayGiftCard) {
            // The entered number and PIN are handed to the view model first.
            // validateNewGiftCardCheck, which takes no arguments, runs right after in
            // handleParPayGiftCard.
            addPaymentMethodViewModel.passPaymentData(viewGiftCardNumber.getCreditCardNumber(), viewGiftCardSecurityCode.getInputText());
            handleParPayGiftCard();
        } else if (isCreditCard)
            handleCreditCard();
        else
            handleLunchCheck();
    }

    /**
     * Returns false as soon as any stored credit card refuses the new card's type, last four
     * digits and expiry. With no stored methods, it returns true. For example, "4111111111111111"
     * is compared by its suffix "1111".
     */
    private boolean validateNewCreditCard() {
        CardType cardType = CardValidationUtil.findCardType(viewCardNumber.getCreditCardNumber());
        if (coreModule.getPaymentMethods() == null) return true;
        for (PaymentMethod paymentMethod : coreModule.getPaymentMethods()) {
            if (paymentMethod.isCreditCardType())
                if (!paymentMethod.isPaymentMethodAllowedToAdd(paymentMethod.getId(), cardType.type, viewCardNumber.getCreditCardNumber().substring(viewCardNumber.getCreditCardNumber().length() - 4), viewCardExpDate.getInputText())) {
                    return false;
                }
        }
        return true;
    }

    /**
     * Checks the lunch-check number and code against every stored method, whatever its type. A
     * null list counts as no duplicates.
     */
    private boolean validateNewSwissLunchCardCheck() {
        if (coreModule.getPaymentMethods() == null) return true;
        for (PaymentMethod paymentMethod : coreModule.getPaymentMethods()) {
            if (!paymentMethod.isSwissLunchCheckmethodAllowedToAdd(viewLunchCheckSecurityCode.getInputText(), viewLunchCheckNumber.getCreditCardNumber())) {
                return false;
            }
        }
        return true;
    }


    private void handleCreditCard() {
        CardType cardType = CardValidationUtil.findCardType(viewCardNumber.getCreditCardNumber());
        // The duplicate check runs only for a valid number. An invalid number falls through to
        // field validation, which shows its own error.
        if (viewCardNumber.isValid() && !validateNewCreditCard()) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(), getString("payment_already_added_title"), getString("payment_already_added_message"));
            return;
        }
        // The non-short-circuit & makes every validator run, so each field shows its own error at
        // once instead of stopping at the first failure.
        if (viewZipCode.isValidate() & viewCVV.isValidate() & viewCardExpDate.isValidate() & viewCardNumber.isValid()) {
            setProcessingBackground(buttonSave, true, getString("just_a_moment"), layoutCreditCard);
            // The expiry is split on "/" and the year is widened to four digits. For example,
            // "07/29" gives month "07" and year "2029".
            String expMonth = viewCardExpDate.getInputText().split("/")[0];
            String expYear = "20" + viewCardExpDate.getInputText().split("/")[1];

            // The cardholder name comes from the signed-in account, not from an input field.
            com.dorrifen.sdk.models.CreditCard creditCard = new com.dorrifen.sdk.models.CreditCard(
                    coreModule.getAccount().getFirstname(),
                    coreModule.getAccount().getLastName(),
                    viewCardNumber.getCreditCardNumber(),
                    viewCVV.getInputText(),
                    expMonth,
                    expYear,
                    cardType.type,
                    currentLocale.getCountry(),
                    viewZipCode.getInputText());

            coreModule.addPaymentMethod(getActivity(), Preferences.getUserId(getContext()), creditCard, new PaymentProcessorsCallback() {
                @Override
                public void onSuccess() {
                    setProcessingBackground(buttonSave, false, getString("save"), layoutCreditCard);
                    analyticsCallback.logEventData(new EventData.Builder(ProfileType.ADD_PAYMENT_METHOD_SUCCESS).addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName())).addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.ADD_BUTTON.value(getApplicationContext())).addCustomAttribute(getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), cardType.name).build());
                    // After a card is added, PayPal is no longer the default payment method.
                    coreModule.setPayPalDefault(getContext(), false);
                    authCoordinator.onPaymentMethodAdded();
                }

                @Override
                public void onError(VolleyError error) {
                    setProcessingBackground(buttonSave, false, getString("save"), layoutCreditCard);
                    ErrorHelper.handleError(getContext(), error, error != null && error.networkResponse != null && error.networkResponse.statusCode == 401 ? new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            authCoordinator.finishActivity();
                        }
                    } : null);
                }
            });
        }
    }

    private void handleLunchCheck() {
        // Unlike the credit-card path, the duplicate check runs before field validation, using
        // whatever was typed.
        if (!validateNewSwissLunchCardCheck()) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(), getString("payment_already_added_title"), getString("payment_already_added_message"));
            return;
        }
        // & again runs both validators so that both fields can show their errors together.
        if (viewLunchCheckNumber.isValid() & viewLunchCheckSecurityCode.isValidate()) {
            setProcessingBackground(buttonSave, true, getString("just_a_moment"), layoutLunchCheck);
            com.dorrifen.sdk.models.CreditCard creditCard = new com.dorrifen.sdk.models.CreditCard(viewLunchCheckNumber.getCreditCardNumber(), viewLunchCheckSecurityCode.getInputText(), PaymentMethod.Type.LUNCH_CHECK);

            coreModule.addPaymentMethod(getActivity(), Preferences.getUserId(getContext()), creditCard, new PaymentProcessorsCallback() {
                @Override
                public void onSuccess() {
                    analyticsCallback.logEventData(new EventData.Builder(ProfileType.ADD_PAYMENT_METHOD_SUCCESS).addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE), getString(getScreenName())).addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.ADD_BUTTON.value(getApplicationContext())).addCustomAttribute(getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), PaymentMethod.Type.LUNCH_CHECK.getTypeName()).build());
                    setProcessingBackground(buttonSave, false, getString("save"), layoutLunchCheck);
                    authCoordinator.onPaymentMethodAdded();
                }

                @Override
                public void onError(VolleyError error) {
                    setProcessingBackground(buttonSave, false, getString("save"), layoutLunchCheck);
                    ErrorHelper.handleError(getContext(), error);
                }
            });
        }
    }

    private void handleParPayGiftCard() {
        if (!addPaymentMethodViewModel.validateNewGiftCardCheck()) {
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(), getString("payment_already_added_title"), getString("payment_already_added_message"));
            return;
        }
        // && short-circuits, so the PIN validator, and its error, runs only once the gift-card
        // number is valid.
        if (viewGiftCardNumber.isValid() && viewGiftCardSecurityCode.isValidate()) {
            setProcessingBackground(buttonSave, true, getString("just_a_moment"), layoutGiftCard); //show loader, payment in progress, wait
            addPaymentMethodViewModel.initiateStoreGiftCardPaymentMethod(viewGiftCardNumber.getCreditCardNumber(), viewGiftCardSecurityCode.getInputText());
        }
    }

    private void setCVVCustomValidation() {
        viewCVV.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewCVV.addOnTextChangeListener(cvvTextWatcher);
        viewCVV.setCustomValidationCallback(() -> {
            // The required length is exact and follows the card type detected from the current
            // number. An empty field gets the empty message and any other wrong length gets the
            // wrong-CVV message.
            int maxLength = CardValidationUtil.securityCodeValid(CardValidationUtil.findCardType(viewCardNumber.getCreditCardNumber()));
            boolean isValid = viewCVV.getInputText().length() == maxLength;
            if (!isValid) {
                viewCVV.setErrorText(getString(TextUtils.isEmpty(viewCVV.getInputText()) ? "empty_cvv_error" : "wrong_cvv_error"));
                viewCVV.getInputMenu().requestFocus();
            } else
                viewCVV.removeError(getString("credit_card_cvv_hint"));
            return isValid;
        });
    }


    private void setExpDateCustomValidation() {
        viewCardExpDate.setInputType(InputType.TYPE_CLASS_DATETIME);
        viewCardExpDate.addOnTextChangeListener(expDateTextWatcher);
        viewCardExpDate.setCustomValidationCallback(() -> {
            // Fewer than five characters picks the "empty" message. Five characters that fail
            // isExpDateValid pick the expired message.
            boolean isEmpty = viewCardExpDate.getInputText().length() < 5;
            boolean isValid = viewCardExpDate.getInputText().length() == 5 && CardValidationUtil.isExpDateValid(viewCardExpDate.getInputText());
            if (!isValid) {
                viewCardExpDate.setErrorText(getString(isEmpty ? "card_expired_empty_error" : "card_expired"));
                viewCardExpDate.getInputMenu().requestFocus();
            } else
                viewCardExpDate.removeError(getString("credit_card_expiration_hint"));
            return isValid;
        });
    }

    private void setZipCodeCustomValidation() {
        viewZipCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewZipCode.setCustomValidationCallback(() -> {
            // Outside the US the zip always passes, so the hidden field never blocks saving.
            if (!currentLocale.getCountry().equalsIgnoreCase(Locale.US.getCountry())) return true;
            boolean isValid = Pattern.matches(zipCodeRegex, viewZipCode.getInputText());
            // An empty field is reported before the regex result is used, so it gets its own "add
            // zip code" message.
            if (viewZipCode.getInputText().isEmpty()) {
                viewZipCode.setErrorText(getString("add_zip_code"));
                requestFocus(viewZipCode);
                return false;
            } else if (!isValid) {
                viewZipCode.setErrorText(getString("wrong_zip_code"));
                requestFocus(viewZipCode);
                return false;
            } else {
                viewZipCode.removeError("");
                return true;
            }
        });
    }

    private void setGiftCardPinCustomValidation() {
        viewGiftCardSecurityCode.setCustomValidationCallback(() -> {
            // An empty PIN gets error text even when no PIN is required. It blocks saving only
            // when shouldShowGiftCardPin is true.
            boolean isValid = viewGiftCardSecurityCode.getInputText().length() != 0;

            if (!isValid)
                viewGiftCardSecurityCode.setErrorText(getString("enter_security_number_error"));
            else
                viewGiftCardSecurityCode.removeError("");

            return shouldShowGiftCardPin && !isValid ? false : true;
        });
    }

    private void setLunchCheckSecurityCustomValidation() {
        // The input is capped at this length while validation needs at least this length, so only
        // a code of exactly that length passes.
        int maxLength = CardValidationUtil.securityCodeValid(CardType.LUNCH_CHECK);
        viewLunchCheckSecurityCode.getInputMenu().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        viewLunchCheckSecurityCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewLunchCheckSecurityCode.addOnTextChangeListener(lunchcheckSecurityCodeTextWatcher);
        viewLunchCheckSecurityCode.setCustomValidationCallback(() -> {
            int maxLength1 = CardValidationUtil.securityCodeValid(CardType.LUNCH_CHECK);
            boolean isValid = viewLunchCheckSecurityCode.getInputText().length() >= maxLength1;
            if (!isValid)
                viewLunchCheckSecurityCode.setErrorText(getString("empty_cvv_error"));
            else
                viewLunchCheckSecurityCode.removeError("");
            return isValid;
        });
    }

    private void onCountrySelected(Locale locale) {
        // The US check decides zip visibility and whether the CVV keyboard offers "next", leading
        // to the zip, or "done".
        currentLocale = locale;
        viewCountrySelection.setTitle(currentLocale != null ? currentLocale.getDisplayCountry() : "");
        boolean isZipVisible = currentLocale.getCountry().equalsIgnoreCase(Locale.US.getCountry());
        viewZipCode.setVisibility(isZipVisible ? View.VISIBLE : View.GONE);
        viewCVV.setImeOptions(isZipVisible ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
    }

    private void handleCardScanResult(CreditCard scanResult) {
        viewCardNumber.setCreditCardNumber(scanResult.getFormattedCardNumber());
        // The month is zero-padded and the year keeps its last two digits. For example, month 7
        // and year 2029 become "07/29", which matches the five-character expiry format.
        viewCardExpDate.setInputText(String.format("%s/%s", scanResult.expiryMonth < 10 ? "0" + scanResult.expiryMonth : scanResult.expiryMonth, String.valueOf(scanResult.expiryYear).substring(2, String.valueOf(scanResult.expiryYear).length())));
        viewCVV.setInputText(scanResult.cvv);
        analyticsCallback.logForterEventData(new EventData.Builder(ProfileType.CARD_CAMERA_CAPTURED).build());
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden before normal back handling runs.
        Utils.hideKeyboard(getActivity());
        return super.onBackPressed();
    }

    private void requestFocus(View view) {
        // Focus is moved to the button and back, so the field regains focus even if it already
        // held it.
        buttonSave.requestFocus();
        view.requestFocus();
    }

    private int decideCvvLenghtForPaymentMethodType(CardType cardType) {
        // In CVV re-collection the length depends only on the preselected method: AMEX gives 4 and
        // anything else gives 3. This avoids the number field, which then holds a masked number.
        // Otherwise the length follows the card type detected from the typed number.
        int maxLength = isCvvRecollection && coreModule.getPreselectedPaymentMethod().getPaymentMethodType() == PaymentMethod.Type.AMEX ? AMEX_CVV_LENGHT : isCvvRecollection ? STANDARD_CVV_LENGHT : CardValidationUtil.securityCodeValid(cardType);
        return maxLength;
    }

    //logic to handle cvv recollection screen
    private void setCvvRecollection() {
        // Shows the stored masked number and expiry as read-only and hides the country row. Only
        // the CVV stays editable.
        setCardNumber(coreModule.getPreselectedPaymentMethod());
        viewCVV.requestFocus();
        viewCountrySelection.setVisibility(View.GONE);
        buttonSave.setTitle(getString("confirm"));
        viewCardNumber.setDisabled();
        viewCardExpDate.setDisabled();
    }

    private void setCardNumber(PaymentMethod paymentMethod) {
        viewCardNumber.setCreditCardNumber(paymentMethod.getProperties().getMaskedNumber());
        viewCardExpDate.setInputText(paymentMethod.getProperties().getExpirationDateFormatted());
    }

    private void handleCvvRecollection() {
        // Saving in this mode passes the CVV text straight to authCoordinator, without running the
        // CVV validator.
        authCoordinator.onEnterCvvNumber(viewCVV.getInputText());
    }
}
