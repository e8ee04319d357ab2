/*
 * Creates PowerTranzPaymentMethodViewModel objects for a ViewModelProvider. Besides the
 * Application and MenuCoreModule, it passes the AnalyticsCallback that the view model uses to log
 * a successful card add.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class PowerTranzPaymentMethodViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;

    public PowerTranzPaymentMethodViewModelFactory(Application mApplication,
                                                   MenuCoreModule mCoreModule, AnalyticsCallback mAnalyticsCallback) {
        application = mApplication;
        coreModule = mCoreModule;
        analyticsCallback = mAnalyticsCallback;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested modelClass is not checked; each call returns a fresh
        // PowerTranzPaymentMethodViewModel cast to T, and every instance it builds shares the same
        // three dependencies.
        return (T) new PowerTranzPaymentMethodViewModel(application, coreModule, analyticsCallback);
    }
}
