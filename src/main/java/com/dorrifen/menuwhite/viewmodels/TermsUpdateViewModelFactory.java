/*
 * Hands ViewModelProvider a TermsUpdateViewModel that is built once, in the constructor, from the
 * given application and core module.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class TermsUpdateViewModelFactory implements ViewModelProvider.Factory {

    private TermsUpdateViewModel viewModel;
    private Application application;
    private MenuCoreModule coreModule;

    public TermsUpdateViewModelFactory(Application application, MenuCoreModule coreModule) {
        this.application = application;
        this.coreModule = coreModule;
        // The instance is created eagerly, so it exists before the provider ever asks for it.
        viewModel = new TermsUpdateViewModel(application, coreModule);
    }

    /**
     * Returns that same prebuilt instance on every call and ignores modelClass; with an erased
     * cast, a request for another class fails only where the caller uses the result.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        return (T) viewModel;
    }
}
