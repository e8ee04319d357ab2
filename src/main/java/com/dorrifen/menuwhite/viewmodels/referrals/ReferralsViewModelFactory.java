/*
 * Supplies a ViewModelProvider with one ReferralsViewModel, built eagerly in the constructor from
 * the application and core module.
 */
package com.dorrifen.menuwhite.viewmodels.referrals;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class ReferralsViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final MenuCoreModule coreModule;

    private final ReferralsViewModel referralsViewModel;

    public ReferralsViewModelFactory(Application application, MenuCoreModule coreModule) {
        this.application = application;
        this.coreModule = coreModule;
        referralsViewModel = new ReferralsViewModel(application, coreModule);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested class is ignored, so every create call returns the same instance that was
        // built in the constructor, cast unchecked to T.
        return (T) referralsViewModel;
    }
}
