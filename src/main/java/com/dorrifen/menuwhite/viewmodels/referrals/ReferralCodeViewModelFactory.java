/*
 * Supplies ReferralCodeViewModel to ViewModelProvider. It carries the application, the core module
 * and the colour applied to the terms phrase in the body text.
 */
package com.dorrifen.menuwhite.viewmodels.referrals;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class ReferralCodeViewModelFactory implements ViewModelProvider.Factory {

    private final MenuCoreModule coreModule;
    private final Application application;
    private final int fontDefaultColor;

    public ReferralCodeViewModelFactory(Application application, MenuCoreModule coreModule, int fontDefaultColor) {
        this.coreModule = coreModule;
        this.application = application;
        this.fontDefaultColor = fontDefaultColor;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored, so the unchecked cast is valid only when ReferralCodeViewModel is
        // the class requested.
        return (T) new ReferralCodeViewModel(application, coreModule, fontDefaultColor);
    }
}
