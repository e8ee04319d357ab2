/*
 * Adds a card through a hosted redirect flow in two calls that must run in order. getUrlAndToken
 * asks coreModule for tokens, keeps the AURUS token and posts that token's redirect URL. After the
 * page redirects, initiateStoreAurusPaymentMethod takes the one-time token from the redirect URL
 * and combines it with the kept token into a CreditCard. It then stores the card and fires a
 * success event or posts the error. If the first step has not completed, the card is built with a
 * null token.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.utils.Preferences;

public class AurusPaymentMethodViewModel extends AndroidViewModel {

    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<VolleyError> _showPaymentMethodStoringErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> _getUrl = new MutableLiveData<>();
    private final SingleLiveEvent _storePaymentMethodSuccess = new SingleLiveEvent<>();

    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<VolleyError> showPaymentMethodStoringErrorMessage = _showPaymentMethodStoringErrorMessage;
    public final LiveData<String> getUrl = _getUrl;
    public final LiveData storePaymentMethodSuccess = _storePaymentMethodSuccess;

    private MenuCoreModule coreModule;
    /**
     * Written by getUrlAndToken; empty when no AURUS redirect action is found.
     */
    private String url;
    private String token;
    private String oneTimeToken;

    public AurusPaymentMethodViewModel(Application application, MenuCoreModule coreModule) {
        super(application);
        this.coreModule = coreModule;

    }

    public void getUrlAndToken() {
        coreModule.generateToken((response) -> {
                    // Both values come from the same response; the token is kept even when no URL
                    // is found.
                    token = extractToken(response);
                    url = getUrlFromResponse(response);
                    // An empty URL is not posted, so observers see nothing for a response without
                    // an AURUS redirect.
                    if (!TextUtils.isEmpty(url)) {
                        _getUrl.postValue(url);
                    }
                },
                (errorResponse) ->
                        _showResponseErrorMessage.postValue(errorResponse),
                false);
    }

    public void initiateStoreAurusPaymentMethod(String redirectUrl) {
        // Reads the one-time token from the redirect just received; the card token comes from the
        // earlier getUrlAndToken call.
        oneTimeToken = extractOneTimeTokenFromUrl(redirectUrl);
        CreditCard creditCard = new CreditCard();
        creditCard.setCardToken(token);
        creditCard.setOneTimeToken(oneTimeToken);
        coreModule.addPaymentMethod(getApplication().getApplicationContext(), Preferences.getUserId(getApplication().getApplicationContext()), creditCard, new PaymentProcessorsCallback() {
            @Override
            public void onSuccess() {
                // Fired through call() without a value, since success carries no data.
                _storePaymentMethodSuccess.call();
            }
            @Override
            public void onError(VolleyError error) {
                _showPaymentMethodStoringErrorMessage.postValue(error);
            }
        });
    }

    private String extractOneTimeTokenFromUrl(String redirectUrl) {
        // lastIndexOf gives -1 when there is no '=', so substring(0) returns the whole URL; for
        // "done?ott=abc123" the result is "abc123".
        int charLocation = redirectUrl.lastIndexOf("=");
        return redirectUrl.substring(charLocation + 1);
    }

    protected String getUrlFromResponse(GetGenerateTokensResponse response) {
        String result = "";
        // Returns the URL of the first REDIRECT action on any AURUS token, or "" when there is
        // none; getActions() must not be null for an AURUS token.
        if (!CollectionUtils.isEmpty(response.getTokens())) {
            for(PaymentToken paymentToken : response.getTokens()) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.AURUS) {
                    for (Action action : paymentToken.getActions()) {
                        if (action.getType() == Action.Type.REDIRECT) {
                            return action.getUrl();
                        }
                    }
                }
            }
        }
        return result;
    }

    protected String extractToken(GetGenerateTokensResponse response) {
        String result = "";
        // Takes the token of the first AURUS entry in list order, or "" when the list is empty or
        // has no AURUS entry.
        if (!CollectionUtils.isEmpty(response.getTokens())) {
            for(PaymentToken paymentToken : response.getTokens()) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.AURUS) {
                    result = paymentToken.getToken();
                    break;
                }
            }
        }
        return result;
    }
}
