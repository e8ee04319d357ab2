/*
 * Fetches the MenuPay approval URL and token. getUrlAndToken asks MenuCoreModule for payment
 * tokens, saves the MenuPay entry's URL and token, and publishes them on getUrl and getToken.
 * Unlike the card flows, it stores no payment method itself; failures of the token request go to
 * showResponseErrorMessage.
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
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;

public class MenuPayPaymentMethodViewModel extends AndroidViewModel {
    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> _getUrl = new MutableLiveData<>();
    private final MutableLiveData<String> _getToken = new MutableLiveData<>();
    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<String> getUrl = _getUrl;
    public final LiveData<String> getToken = _getToken;
    /**
     * These fields hold the values between the response callback and the posts; they are null
     * until a MenuPay entry is seen.
     */
    private String url;
    private String token;
    private MenuCoreModule coreModule;

    public MenuPayPaymentMethodViewModel(@NonNull Application application, MenuCoreModule mCoreModule) {
        super(application);
        this.coreModule = mCoreModule;
    }

    public void getUrlAndToken() {
        coreModule.generateToken(getGenerateTokensResponse -> {
                    getUrlAndTokenFromResponse(getGenerateTokensResponse);
                    // Both values must be non-empty before either is posted, so a response missing
                    // one leaves both LiveData untouched and reports no error.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) {
                        _getUrl.postValue(url);
                        _getToken.postValue(token);
                    }
                },
                error -> _showResponseErrorMessage.postValue(error), false);
    }

    private void getUrlAndTokenFromResponse(GetGenerateTokensResponse getGenerateTokensResponse) {
        // The last MenuPay entry wins. The fields are not reset, so without a MenuPay entry the
        // earlier values remain and can be posted again.
        if (!CollectionUtils.isEmpty(getGenerateTokensResponse.getTokens()))
            for (PaymentToken paymentToken : getGenerateTokensResponse.getTokens()) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.MENUPAY) {
                    url = paymentToken.getApprovalUrl();
                    token = paymentToken.getToken();
                }
            }
    }
}
