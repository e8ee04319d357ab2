/*
 * Creates RewardsViewModel instances for ViewModelProvider, using the application itself as the
 * analytics callback.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class RewardsViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;

    public RewardsViewModelFactory(Application application, MenuCoreModule coreModule) {
        this.application = application;
        this.coreModule = coreModule;
        // The Application must implement AnalyticsCallback; otherwise this cast throws
        // ClassCastException when the factory is constructed, before any view model exists.
        this.analyticsCallback = (AnalyticsCallback) application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored; each call returns a new RewardsViewModel.
        return (T) new RewardsViewModel(application, coreModule, analyticsCallback);
    }
}
