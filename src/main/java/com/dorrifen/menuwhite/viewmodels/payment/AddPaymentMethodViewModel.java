/*
 * Handles adding a gift card as a payment method. A generated token list yields the gift-card
 * token, which is posted to observers. With that token and the digits typed so far,
 * decideIfSecurityCodeIsRequired checks the token's PIN-required BIN ranges to decide whether the
 * PIN field shows. Card details stored by passPaymentData feed validateNewGiftCardCheck.
 * initiateStoreGiftCardPaymentMethod sends the card and reports success, after logging an
 * analytics event, or the request error.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.gift_cards.BinRange;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.utils.Preferences;

import java.util.List;
import java.util.stream.Collectors;

public class AddPaymentMethodViewModel extends AndroidViewModel {

    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<VolleyError> _showPaymentMethodStoringErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<PaymentToken> _getToken = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _shouldShowGiftCardPin = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _isPaymentMethodStoringSuccessfull = new MutableLiveData<>();

    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<VolleyError> showPaymentMethodStoringErrorMessage = _showPaymentMethodStoringErrorMessage;
    public final LiveData<PaymentToken> getToken = _getToken;
    public final LiveData<Boolean> shouldShowGiftCardPin = _shouldShowGiftCardPin;
    public final LiveData<Boolean> isPaymentMethodStoringSuccessfull = _isPaymentMethodStoringSuccessfull;

    private MenuCoreModule coreModule;
    private AnalyticsCallback analyticsCallback;
    /**
     * Set only by passPaymentData and read only by validateNewGiftCardCheck.
     */
    private String cardNumber;
    private String securityCode;

    public AddPaymentMethodViewModel(Application application, MenuCoreModule coreModule, AnalyticsCallback analyticsCallback) {
        super(application);
        this.coreModule = coreModule;
        this.analyticsCallback = analyticsCallback;
    }

    public void startGenerateToken() {
        // Posts the gift-card token, or null when the response holds none, so observers must
        // handle a null token.
        coreModule.generateToken((response) ->
                        _getToken.postValue(getGiftCardToken(response.getTokens())),
                (errorResponse) ->
                        _showResponseErrorMessage.postValue(errorResponse),
                false);
    }

    public PaymentToken getGiftCardToken(List<PaymentToken> list) {
        // Returns the first GIFT_CARD token in list order, or null; the list itself must not be
        // null.
        if (!list.isEmpty()) {
            for (PaymentToken paymentToken : list) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.GIFT_CARD) {
                    return paymentToken;
                }
            }
        }
        return null;
    }

    public void decideIfSecurityCodeIsRequired(PaymentToken paymentToken, String enteredCardNumber) {
        // Posts nothing when the token is null or the number is empty, so the PIN field keeps its
        // last state.
        if (paymentToken != null) {
            if (!enteredCardNumber.isEmpty()) {
                List<BinRange> binRangeList = paymentToken.getBinRanges();
                // Only ranges flagged as needing a PIN are checked; if none are, nothing is
                // posted.
                List<BinRange> binRangesList = getPinRequiredBinRanges(binRangeList);
                for (BinRange binRange : binRangesList) {
                    String startBinRange = binRange.getRange().getStartOfRange();
                    String endBinRange = binRange.getRange().getEndOfRange();
                    // These reset to 0 for each range; a failed parse leaves them at their last
                    // values and the comparison below still runs.
                    long enteredNumber = 0;
                    int firstBinRange = 0;
                    int secondBinRange = 0;
                    // Tries each prefix length from the start bound's length to the end bound's
                    // length. The first prefix that falls in any PIN-required range shows the PIN.
                    for (int i = startBinRange.length(); i <= endBinRange.length(); i++) {
                        try {
                            // Integer.parseInt limits each bound to int range, while the entered
                            // prefix is parsed as a long.
                            firstBinRange = Integer.parseInt(startBinRange);
                            secondBinRange = Integer.parseInt(endBinRange);
                            // Takes the first i digits, so a bound pair "6034"–"6035" with input
                            // "603412" compares 6034 and matches, posting true.
                            enteredNumber = getParsedLong(enteredCardNumber, i);
                        } catch (NumberFormatException | StringIndexOutOfBoundsException ignored) {
                            _shouldShowGiftCardPin.postValue(false);
                        }
                        if (enteredNumber >= firstBinRange && enteredNumber <= secondBinRange) {
                            _shouldShowGiftCardPin.postValue(true);
                            return;
                        } else {
                            // Every miss posts false, so after all ranges fail the last posted
                            // value is false.
                            _shouldShowGiftCardPin.postValue(false);
                        }
                    }
                }
            }
        }
    }

    public List<BinRange> getPinRequiredBinRanges(List<BinRange> paymentProcessorBinRanges) {
        // Keeps the order of the token's ranges and drops those without the PIN flag.
        return paymentProcessorBinRanges.stream()
                .filter(BinRange::isPinRequired)
                .collect(Collectors.toList());
    }

    /**
     * Returns 0 for an empty number; a number shorter than length throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException, both left to the
     * caller.
     */
    public long getParsedLong(String enteredCardNumber, int length) {
        long number = 0;
        if (!enteredCardNumber.isEmpty()) {
            number = Long.parseLong(enteredCardNumber.substring(0, length));
        }
        return number;
    }

    public boolean validateNewGiftCardCheck() {
        // Starts true, so no payment methods (null list) means the card may be added.
        boolean isValidPrepaidCard = true;
        if (coreModule.getPaymentMethods() != null) {
            for (PaymentMethod paymentMethod : coreModule.getPaymentMethods()) {
                // Each existing method checks the stored card and code; the loop stops at the
                // first refusal, which then decides the result.
                isValidPrepaidCard = paymentMethod.isGiftCardMethodAllowedToAdd(cardNumber, securityCode);
                if (!isValidPrepaidCard) {
                    break;
                }
            }
        }
        return isValidPrepaidCard;
    }


    public void initiateStoreGiftCardPaymentMethod(String cardNumber, String securityCode) {
        // Uses the arguments passed in, not the fields set by passPaymentData.
        CreditCard giftCard = new CreditCard(cardNumber, securityCode, PaymentMethod.Type.GIFT_CARD);

        coreModule.addPaymentMethod(getApplication().getApplicationContext(), Preferences.getUserId(getApplication().getApplicationContext()),
                giftCard,
                new PaymentProcessorsCallback() {
                    @Override
                    public void onSuccess() {
                        // The success event records the source screen, the add button as link
                        // location, and the gift-card type before success is posted.
                        analyticsCallback.logEventData(new EventData.Builder(ProfileType.ADD_PAYMENT_METHOD_SUCCESS)
                                .addCustomAttribute(getApplication().getString(
                                        AnalyticsCustomAttributes.SOURCE_PAGE), getApplication().getString(getScreenName()))
                                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication().getApplicationContext()), LinkLocations.ADD_BUTTON.value(getApplication().getApplicationContext()))
                                .addCustomAttribute(getApplication().getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), PaymentMethod.Type.GIFT_CARD.getTypeName())
                                .build());
                        _isPaymentMethodStoringSuccessfull.postValue(true);
                    }
                    @Override
                    public void onError(VolleyError error) {
                        _showPaymentMethodStoringErrorMessage.postValue(error);
                    }
                }
        );
    }

    public void passPaymentData(String cardNumber, String securityCode) {
        this.cardNumber = cardNumber;
        this.securityCode = securityCode;
    }

    /**
     * String resource id logged as the source page in the success event.
     */
    public int getScreenName() {
        return R.string.analytics_add_payment_method;
    }
}
