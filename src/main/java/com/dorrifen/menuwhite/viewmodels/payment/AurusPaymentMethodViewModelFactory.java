/*
 * Creates AurusPaymentMethodViewModel objects for a ViewModelProvider, passing each one the
 * Application and MenuCoreModule given to this factory's constructor.
 */
package com.dorrifen.menuwhite.viewmodels.payment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class AurusPaymentMethodViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final MenuCoreModule coreModule;

    public AurusPaymentMethodViewModelFactory(Application mApplication,
                                              MenuCoreModule mCoreModule) {
        application = mApplication;
        coreModule = mCoreModule;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored: every call builds a new AurusPaymentMethodViewModel and casts it
        // to T, so only that class should be requested from this factory.
        return (T) new AurusPaymentMethodViewModel(application, coreModule);
    }
}
