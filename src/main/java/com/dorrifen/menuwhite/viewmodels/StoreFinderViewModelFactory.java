/*
 * Creates StoreFinderViewModel instances for ViewModelProvider from a stored application, core
 * module and analytics callback.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public class StoreFinderViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;

    public StoreFinderViewModelFactory(Application application, MenuCoreModule coreModule, AnalyticsCallback analyticsCallback) {
        this.application = application;
        this.coreModule = coreModule;
        this.analyticsCallback = analyticsCallback;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The string resource manager comes from StringResourceManager.get() at each create call
        // rather than being stored, so each view model receives whatever that call returns at that
        // moment; modelClass is not consulted.
        return (T) new StoreFinderViewModel(application, coreModule, StringResourceManager.get(), analyticsCallback);
    }
}
