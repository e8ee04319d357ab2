/*
 * Runs the Saferpay card flow. getUrlAndToken asks MenuCoreModule for payment tokens, keeps the
 * Saferpay entry's token and the URL from its additional info, and publishes the URL on getUrl
 * once both are present. initiateStoreSaferpayPaymentMethod later sends the kept token as a card
 * for the saved user id to addPaymentMethod. Token-request errors, storing errors and storing
 * success are each exposed through their own LiveData.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.utils.Preferences;

public class SaferpayPaymentMethodViewModel extends AndroidViewModel {
    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<VolleyError> _showPaymentMethodStoringErrorMessage = new MutableLiveData<>();

    private final SingleLiveEvent<Object> _storePaymentMethodSuccess = new SingleLiveEvent<>();
    private final MutableLiveData<String> _getUrl = new MutableLiveData<>();
    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<VolleyError> showPaymentMethodStoringErrorMessage = _showPaymentMethodStoringErrorMessage;
    public final LiveData storePaymentMethodSuccess = _storePaymentMethodSuccess;
    public final LiveData<String> getUrl = _getUrl;
    private String url;
    private String token;
    private MenuCoreModule coreModule;

    public SaferpayPaymentMethodViewModel(@NonNull Application application, MenuCoreModule mCoreModule) {
        super(application);
        this.coreModule = mCoreModule;
    }

    public void getUrlAndToken() {
        coreModule.generateToken(getGenerateTokensResponse -> {
                    getUrlAndTokenFromResponse(getGenerateTokensResponse);
                    // Only the URL is published, but it is held back unless a token was also
                    // found, so when an observer sees the URL the store call has a token to send.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) _getUrl.postValue(url);
                },
                volleyError -> _showResponseErrorMessage.postValue(volleyError), false);
    }

    private void getUrlAndTokenFromResponse(GetGenerateTokensResponse getGenerateTokensResponse) {
        if (!CollectionUtils.isEmpty(getGenerateTokensResponse.getTokens()))
            for (PaymentToken paymentToken : getGenerateTokensResponse.getTokens()) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.SAFERPAY) {
                    token = paymentToken.getToken();
                    // The URL comes from additional info rather than from the approval URL used by
                    // the CCV and MenuPay flows.
                    url = paymentToken.getAdditionalInfo().getUrl();
                }
            }
    }

    /**
     * Uses the token saved by the last getUrlAndToken response; if none has arrived yet, the card
     * is sent with a null token.
     */
    public void initiateStoreSaferpayPaymentMethod() {
        CreditCard creditCard = new CreditCard();
        creditCard.setCardToken(token);
        coreModule.addPaymentMethod(getApplication().getApplicationContext(),
                Preferences.getUserId(getApplication().getApplicationContext()),
                creditCard
                , new PaymentProcessorsCallback() {
                    @Override
                    public void onSuccess() {
                        _storePaymentMethodSuccess.call();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        _showPaymentMethodStoringErrorMessage.postValue(error);
                    }
                });
    }

}
