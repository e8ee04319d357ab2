/*
 * Builds ReferralHistoryViewModel for ViewModelProvider from the stored application and core
 * module.
 */
package com.dorrifen.menuwhite.viewmodels.referrals;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.sdk.modules.MenuCoreModule;

public class ReferralHistoryViewModelFactory implements ViewModelProvider.Factory {

    private final MenuCoreModule coreModule;
    private final Application application;

    public ReferralHistoryViewModelFactory(Application application, MenuCoreModule coreModule) {
        this.application = application;
        this.coreModule = coreModule;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored, so the unchecked cast holds only when ReferralHistoryViewModel is
        // the class requested.
        return (T) new ReferralHistoryViewModel(application, coreModule);
    }
}
