/*
 * Creates MenuPayPaymentMethodViewModel objects for a ViewModelProvider, passing each one the
 * Application and MenuCoreModule held by this factory.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class MenuPayPaymentMethodViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final MenuCoreModule coreModule;

    public MenuPayPaymentMethodViewModelFactory(Application mApplication,
                                                MenuCoreModule mCoreModule) {
        application = mApplication;
        coreModule = mCoreModule;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested modelClass is ignored; each call returns a new
        // MenuPayPaymentMethodViewModel cast to T, so only that class should be asked for.
        return (T) new MenuPayPaymentMethodViewModel(application, coreModule);
    }
}
