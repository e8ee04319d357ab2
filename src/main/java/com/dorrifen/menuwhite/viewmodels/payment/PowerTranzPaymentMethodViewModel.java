/*
 * Handles adding a card through PowerTranz. getUrlAndToken requests payment tokens from
 * MenuCoreModule, keeps the PowerTranz token and the URL of its first redirect action, and
 * publishes that URL on getUrl. initiateStorePowerTranzPaymentMethod then stores the kept token as
 * a card for the saved user id. On success it logs an analytics event with the card type of the
 * module's last added payment method, then fires storePaymentMethodSuccess. Request errors and
 * storing errors go to separate LiveData.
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
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.utils.Preferences;

public class PowerTranzPaymentMethodViewModel extends AndroidViewModel {
    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<VolleyError> _showPaymentMethodStoringErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> _getUrl = new MutableLiveData<>();
    private final SingleLiveEvent<Object> _storePaymentMethodSuccess = new SingleLiveEvent<>();
    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<VolleyError> showPaymentMethodStoringErrorMessage = _showPaymentMethodStoringErrorMessage;
    public final LiveData<String> getUrl = _getUrl;
    public final LiveData storePaymentMethodSuccess = _storePaymentMethodSuccess;
    private String url;

    private String token;
    private MenuCoreModule coreModule;
    /**
     * Receives the add-payment-method success event; it is supplied through the factory.
     */
    private AnalyticsCallback analyticsCallback;

    public PowerTranzPaymentMethodViewModel(@NonNull Application application, MenuCoreModule mCoreModule, AnalyticsCallback mAnalyticsCallback) {
        super(application);
        this.coreModule = mCoreModule;
        this.analyticsCallback = mAnalyticsCallback;
    }

    public void getUrlAndToken() {
        coreModule.generateToken(getGenerateTokensResponse -> {
                    getTokenAndUrlFromResponse(getGenerateTokensResponse);
                    // A PowerTranz entry without a redirect action leaves url null, so nothing is
                    // posted and no error is reported either.
                    if (!TextUtils.isEmpty(url)) _getUrl.postValue(url);
                },
                volleyError -> _showResponseErrorMessage.postValue(volleyError), false);
    }

    /**
     * Requires a completed getUrlAndToken response, since only the saved token is sent; before
     * that, the card token is null.
     */
    public void initiateStorePowerTranzPaymentMethod() {
        CreditCard creditCard = new CreditCard();
        creditCard.setCardToken(token);
        coreModule.addPaymentMethod(getApplication().getApplicationContext(),
                Preferences.getUserId(getApplication().getApplicationContext()),
                creditCard
                , new PaymentProcessorsCallback() {
                    @Override
                    public void onSuccess() {
                        PaymentMethod postedPayment = coreModule.getLastAddedPaymentMethod();
                        // The analytics step is skipped when the module reports no last added
                        // method, but the success event below still fires.
                        if (postedPayment != null) {
                            // The attribute key is a string resource looked up through the
                            // Application; the value is the card type from the posted method's
                            // properties.
                            analyticsCallback.logEventData(new EventData.Builder(ProfileType.ADD_PAYMENT_METHOD_SUCCESS)
                                    .addCustomAttribute(getApplication().getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), postedPayment.getProperties().getCardType())
                                    .build());
                        }
                        _storePaymentMethodSuccess.call();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        _showPaymentMethodStoringErrorMessage.postValue(error);
                    }
                });
    }

    /**
     * The token is read before the URL, and each PowerTranz entry overwrites both, so the last
     * matching entry wins; without one, earlier values stay.
     */
    private void getTokenAndUrlFromResponse(GetGenerateTokensResponse getGenerateTokensResponse) {
        if (!CollectionUtils.isEmpty(getGenerateTokensResponse.getTokens()))
            for (PaymentToken paymentToken : getGenerateTokensResponse.getTokens()) {
                if (paymentToken.getPaymentProcessorType() == PaymentProcessorType.POWERTRANZ) {
                    token = paymentToken.getToken();
                    url = extractUrl(paymentToken);
                }
            }
    }

    /**
     * Returns the URL of the first REDIRECT action, or null when the list is null, empty or has no
     * REDIRECT. For example, actions [other, REDIRECT(a), REDIRECT(b)] give a.
     */
    private String extractUrl(PaymentToken paymentToken) {
        if (!CollectionUtils.isEmpty(paymentToken.getActions())) {
            for (Action action : paymentToken.getActions()) {
                if (action.getType() == Action.Type.REDIRECT) return action.getUrl();
            }
        }
        return null;
    }
}
