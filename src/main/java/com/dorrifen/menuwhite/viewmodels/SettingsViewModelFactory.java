/*
 * Builds SettingsViewModel instances for ViewModelProvider from the stored application and core
 * module.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class SettingsViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;

    public SettingsViewModelFactory(Application application, MenuCoreModule coreModule) {
        this.application = application;
        this.coreModule = coreModule;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The application is cast to AnalyticsCallback on each create call, so an Application that
        // does not implement it fails here with ClassCastException rather than when the factory is
        // built; modelClass is ignored.
        return (T) new SettingsViewModel(application, coreModule, (AnalyticsCallback) application);
    }
}
