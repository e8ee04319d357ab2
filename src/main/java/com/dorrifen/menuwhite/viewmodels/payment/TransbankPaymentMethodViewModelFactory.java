/*
 * Hands ViewModelProvider a Transbank view model built with the application, core module and
 * analytics callback. A factory is needed because that view model has no no-argument constructor.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class TransbankPaymentMethodViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;

    public TransbankPaymentMethodViewModelFactory(Application application, MenuCoreModule coreModule,
                                                  AnalyticsCallback analyticsCallback) {
        this.application = application;
        this.coreModule = coreModule;
        this.analyticsCallback = analyticsCallback;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored and a TransbankPaymentMethodViewModel is always built, so the
        // unchecked cast holds only when that class is the one requested.
        return (T) new TransbankPaymentMethodViewModel(application, coreModule, analyticsCallback);
    }
}
