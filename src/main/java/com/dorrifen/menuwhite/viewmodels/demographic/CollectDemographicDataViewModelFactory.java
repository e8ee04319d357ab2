/*
 * Supplies ViewModelProvider with a CollectDemographicDataViewModel built from the stored
 * application and core module.
 */
package com.dorrifen.menuwhite.viewmodels.demographic;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class CollectDemographicDataViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;

    public CollectDemographicDataViewModelFactory(Application application, MenuCoreModule coreModule) {
        this.application = application;
        this.coreModule = coreModule;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Builds a new view model on each call and ignores modelClass. The unchecked cast does no
        // runtime check here, so a request for another class fails only where the caller uses the
        // result.
        return (T) new CollectDemographicDataViewModel(application, coreModule);
    }
}
