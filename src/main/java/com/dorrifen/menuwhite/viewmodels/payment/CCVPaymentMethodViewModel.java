/*
 * Drives adding a card through the CCV processor. getUrlAndToken asks MenuCoreModule for payment
 * tokens, keeps the CCV entry's approval URL and token, and publishes the URL on getUrl for the
 * screen to open. After that, initiateStoreCCVPaymentMethod sends the kept token to
 * addPaymentMethod for the saved user id. Token-request failures arrive on
 * showResponseErrorMessage, storing failures on showPaymentMethodStoringErrorMessage, and success
 * as a storePaymentMethodSuccess event.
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

public class CCVPaymentMethodViewModel extends AndroidViewModel {
    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<VolleyError> _showPaymentMethodStoringErrorMessage = new MutableLiveData<>();
    private final SingleLiveEvent _storePaymentMethodSuccess = new SingleLiveEvent();
    private final MutableLiveData<String> _getUrl = new MutableLiveData<>();
    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<VolleyError> showPaymentMethodStoringErrorMessage = _showPaymentMethodStoringErrorMessage;
    public final LiveData storePaymentMethodSuccess = _storePaymentMethodSuccess;
    public final LiveData<String> getUrl = _getUrl;
    /**
     * Both are filled by getUrlAndTokenFromResponse and read later by the store call; they stay
     * null until a response with a CCV entry arrives.
     */
    private String url;
    private String token;

    private MenuCoreModule coreModule;

    public CCVPaymentMethodViewModel(@NonNull Application application, MenuCoreModule mCoreModule) {
        super(application);
        this.coreModule = mCoreModule;
    }


    public void getUrlAndToken() {
        coreModule.generateToken(getGenerateTokensResponse -> {
                    getUrlAndTokenFromResponse(getGenerateTokensResponse);
                    // The URL is posted only when non-empty, and postValue lets this run off the
                    // main thread; the token is not checked here, so a response with a URL but no
                    // token still reaches the screen.
                    if (!TextUtils.isEmpty(url)) _getUrl.postValue(url);
                },
                volleyError -> _showResponseErrorMessage.postValue(volleyError), false);
    }

    private void getUrlAndTokenFromResponse(GetGenerateTokensResponse getGenerateTokensResponse) {
        // The fields are not cleared first: with no CCV entry they keep what an earlier response
        // set, and with several CCV entries the last one wins.
        if (!CollectionUtils.isEmpty(getGenerateTokensResponse.getTokens()))
            for (PaymentToken paymentToken : getGenerateTokensResponse.getTokens()) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.CCV) {
                    url = paymentToken.getApprovalUrl();
                    token = paymentToken.getToken();
                }
            }
    }

    /**
     * Must follow a getUrlAndToken response, because the card carries only the token saved there;
     * called earlier, it sends a null token.
     */
    public void initiateStoreCCVPaymentMethod() {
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
