/*
 * Builds SplashViewModel with its application, core module and coordinator, which the default
 * ViewModelProvider cannot pass to a constructor.
 */
package com.dorrifen.MenuAndroidApplication.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.coordinators.RootCoordinator;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class SplashViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final MenuCoreModule menuCoreModule;
    private final RootCoordinator rootCoordinator;

    public SplashViewModelFactory(Application application,
                                  MenuCoreModule menuCoreModule,
                                  RootCoordinator rootCoordinator) {
        this.application = application;
        this.menuCoreModule = menuCoreModule;
        this.rootCoordinator = rootCoordinator;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted and a new SplashViewModel is always built, so this factory
        // should be used only when requesting that class.
        return (T) new SplashViewModel(application, menuCoreModule, rootCoordinator);
    }
}
