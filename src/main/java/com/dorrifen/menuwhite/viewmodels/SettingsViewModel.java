package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.sdk.models.CustomerAccountLoyalty;
import com.dorrifen.sdk.modules.MenuCoreModule;

/**
 * Handles account deletion and the loyalty state shown on the settings screen.
 */
public class SettingsViewModel extends AndroidViewModel {

    private MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;

    private final SingleLiveEvent _deleteCustomerAccount = new SingleLiveEvent();
    public final LiveData prepareDeleteAccount = _deleteCustomerAccount;
    private final SingleLiveEvent<VolleyError> _showDeleteAccountError = new SingleLiveEvent<>();
    public final LiveData<VolleyError> showDeleteAccountError = _showDeleteAccountError;

    public SettingsViewModel(@NonNull Application application, MenuCoreModule coreModule, AnalyticsCallback analyticsCallback) {
        super(application);

        this.coreModule = coreModule;
        this.analyticsCallback = analyticsCallback;
    }

    public void deleteCustomerAccount() {
        // On success the UI is notified, the event is logged and only then is local account data
        // cleared. Errors go to the screen, which shows them.
        coreModule.deleteCustomerAccount(response -> {
            _deleteCustomerAccount.call();
            logEventData();
            coreModule.deleteCustomerAccountData();
        }, _showDeleteAccountError::setValue);
    }

    public boolean isLoggedIn() {
        return coreModule.isLoggedIn();
    }

    public CustomerAccountLoyalty getLoyalty() {
        return coreModule.getCustomerAccountLoyalty();
    }

    /**
     * The loyalty is enabled when rewards are available, the customer account loyalty
     * exists and the points balance is positive.
     *
     * @return returns true if the loyalty program is enabled
     */
    public boolean hasEnabledLoyalty() {
        // A zero or negative points balance counts as no enabled loyalty, even when a loyalty
        // record exists.
        return coreModule.hasRewards() && getLoyalty() != null && coreModule.getPointsBalance() > 0;
    }

    /**
     * Logs an analytics event with
     * EventName: DELETE_ACCOUNT
     * EventAttributes:
     * <ul>
     * <li> LINK_LOCATION, delete account link location </li>
     * <li> SOURCE_PAGE, delete account screen </li>
     * </ul>
     */
    private void logEventData() {
        analyticsCallback.logEventData(new EventData.Builder(ProfileType.DELETE_ACCOUNT)
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()), LinkLocations.DELETE_ACCOUNT.value(getApplication()))
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplication()), getApplication().getString(this.getScreenName()))
                .build());
    }

    private int getScreenName() {
        return R.string.analytics_delete_account_screen;
    }
}
