/*
 * Runs the Transbank card enrolment flow in two steps. getUrlAndToken asks the core module to
 * generate payment tokens, keeps the Transbank token and URL in fields, and publishes the URL for
 * the screen to open. initiateStoreTransbankPaymentMethod then stores a credit card built from the
 * kept token. Because both steps share the token field, storing before a token response has
 * arrived sends a card whose token is null. Errors from each request go to their own LiveData, and
 * a successful store fires a one-shot event after analytics is logged.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.sdk.models.CreditCard;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.payment_processors.PaymentProcessorType;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.PaymentProcessorsCallback;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetGenerateTokensResponse;
import com.dorrifen.sdk.utils.Preferences;

public class TransbankPaymentMethodViewModel extends AndroidViewModel {

    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<VolleyError> _showPaymentMethodStoringErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> _getUrl = new MutableLiveData<>();
    private final SingleLiveEvent _storePaymentMethodSuccess = new SingleLiveEvent();

    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<VolleyError> showPaymentMethodStoringErrorMessage = _showPaymentMethodStoringErrorMessage;
    public final LiveData<String> getUrl = _getUrl;
    public final LiveData storePaymentMethodSuccess = _storePaymentMethodSuccess;

    private MenuCoreModule coreModule;
    /**
     * Only getTokenAndUrlFromResponse writes these fields, and it writes them only when it finds a
     * Transbank entry. A later response without one leaves the earlier values in place.
     */
    private String token;
    private String url;

    private AnalyticsCallback analyticsCallback;

    public TransbankPaymentMethodViewModel(Application application, MenuCoreModule coreModule, AnalyticsCallback analyticsCallback) {
        super(application);

        this.coreModule = coreModule;
        this.analyticsCallback = analyticsCallback;

    }

    public void getUrlAndToken() {

        coreModule.generateToken(
                (r) -> {
                    getTokenAndUrlFromResponse(r);

                    // The URL is posted only when a Transbank entry with a non-empty URL was
                    // found. Otherwise observers get neither a URL nor an error.
                    if (url != null && !url.isEmpty()) {
                        _getUrl.postValue(url);
                    }
                },
                (e) -> _showResponseErrorMessage.postValue(e),
                false);
    }

    public void initiateStoreTransbankPaymentMethod() {

        CreditCard creditCard = new CreditCard();
        creditCard.setCardToken(token);

        coreModule.addPaymentMethod(
                getApplication().getApplicationContext(),
                Preferences.getUserId(getApplication().getApplicationContext()),
                creditCard,
                new PaymentProcessorsCallback() {
                    @Override
                    public void onSuccess() {
                        // The analytics event needs the card type of the method just added, which
                        // is read back from the core module. If that read returns null, the event
                        // is skipped but success is still signalled.
                        PaymentMethod lastAddedPM = coreModule.getLastAddedPaymentMethod();

                        if (lastAddedPM != null) {
                            analyticsCallback.logEventData(
                                    new EventData.Builder(ProfileType.ADD_PAYMENT_METHOD_SUCCESS)
                                            .addCustomAttribute(getApplication().getString(AnalyticsCustomAttributes.PAYMENT_METHOD_TYPE), lastAddedPM.getProperties().getCardType())
                                            .build()
                            );
                        }

                        // This fires after the analytics call, so observers that leave the screen
                        // on success do not cut the logging short.
                        _storePaymentMethodSuccess.call();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        _showPaymentMethodStoringErrorMessage.postValue(error);
                    }
                }
        );
    }

    private void getTokenAndUrlFromResponse(GetGenerateTokensResponse response) {

        // A null or empty token list changes nothing. The loop does not stop at the first match,
        // so the last Transbank entry wins: for [Transbank A, other, Transbank B] the token
        // becomes B.
        if (response.getTokens() != null && !response.getTokens().isEmpty()) {
            for (PaymentToken pt : response.getTokens()) {
                if (pt.getPaymentProcessorType() == PaymentProcessorType.TRANSBANK) {
                    token = pt.getToken();
                    url = pt.getAdditionalInfo().getUrl();
                }
            }
        }
    }
}
