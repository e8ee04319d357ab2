/*
 * Builds AddPaymentMethodViewModel instances with the application, core module and analytics
 * callback given to its constructor, for use with a ViewModelProvider.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class AddPaymentMethodViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;

    public AddPaymentMethodViewModelFactory(Application application, MenuCoreModule coreModule, AnalyticsCallback analyticsCallback) {
        this.application = application;
        this.coreModule = coreModule;
        this.analyticsCallback = analyticsCallback;

    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and always builds an AddPaymentMethodViewModel through an unchecked
        // cast.
        return (T) new AddPaymentMethodViewModel(application, coreModule, analyticsCallback);
    }
}
