/*
 * Runs the Cybersource card flow. getUrl requests payment tokens from MenuCoreModule and publishes
 * the Cybersource entry's microform URL. The caller can classify later URLs with
 * validateSuccessUrl and validateFailUrl, then pass a success URL to
 * initiateStoreCybersourcePaymentMethod. That method takes the text after the URL's last '=' as
 * the card token and stores it through addPaymentMethod for the saved user id. Token-request
 * errors, storing errors and storing success each go to their own LiveData.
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

public class CybersourcePaymentMethodViewModel extends AndroidViewModel {
    /**
     * Both validate methods search for these markers anywhere inside a URL, so a URL only has to
     * contain a marker, not equal it.
     */
    private static final String SUCCESS = "shop.example/api/payment-processors/success";
    private static final String FAIL = "shop.example/api/payment-processors/fail";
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

    public CybersourcePaymentMethodViewModel(@NonNull Application application, MenuCoreModule mCoreModule) {
        super(application);
        this.coreModule = mCoreModule;
    }

    public void getUrl() {
        coreModule.generateToken(getGenerateTokensResponse -> {
                    getUrlFromResponse(getGenerateTokensResponse);
                    if (!TextUtils.isEmpty(url)) _getUrl.postValue(url);
                },
                volleyError -> _showResponseErrorMessage.postValue(volleyError), true);
    }

    private void getUrlFromResponse(GetGenerateTokensResponse getGenerateTokensResponse) {
        // With no Cybersource entry, url keeps any earlier value; with several entries, the last
        // entry's microform URL is kept.
        if (!CollectionUtils.isEmpty(getGenerateTokensResponse.getTokens()))
            for (PaymentToken paymentToken : getGenerateTokensResponse.getTokens()) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.CYBERSOURCE) {
                    url = paymentToken.getAdditionalInfo().getMicroformUrl();
                }
            }
    }

    /**
     * Keeps everything after the last '=', so a URL ending in 'token=abc' gives 'abc'. With no
     * '=', lastIndexOf returns -1 and substring(0) keeps the whole URL. url must be non-null.
     */
    private void extractTransientTokenFromUrl(String url) {
        int charIndex = url.lastIndexOf("=");
        token = url.substring(charIndex + 1);
    }


    /**
     * Here the token comes from the URL passed in, not from the generateToken response, and the
     * field is overwritten on every call.
     */
    public void initiateStoreCybersourcePaymentMethod(String url) {
        extractTransientTokenFromUrl(url);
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

    /**
     * True only when the success marker is present and the fail marker is not. A URL holding both
     * markers is rejected by both methods, and null gives false.
     */
    public boolean validateSuccessUrl(String url) {
        return url != null && url.contains(SUCCESS) && !(url.contains(SUCCESS) && url.contains(FAIL));
    }

    /**
     * Mirrors validateSuccessUrl: true when the fail marker is present without the success marker.
     */
    public boolean validateFailUrl(String url) {
        return url != null && url.contains(FAIL) && !(url.contains(SUCCESS) && url.contains(FAIL));
    }
}
