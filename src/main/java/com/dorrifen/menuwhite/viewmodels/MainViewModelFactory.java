/*
 * Supplies MainViewModel instances to ViewModelProvider, handing each the application and core
 * module captured at construction.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class MainViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;

    public MainViewModelFactory(Application application, MenuCoreModule coreModule) {
        this.application = application;
        this.coreModule = coreModule;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; every call builds a new MainViewModel with the same two
        // dependencies and casts it to T unchecked.
        return (T) new MainViewModel(application, coreModule);
    }
}
