/*
 * Builds LoyaltyViewModel instances with the collaborators given to its constructor, so a
 * ViewModelProvider can create the model with dependencies instead of a no-argument constructor.
 */
package com.dorrifen.menuwhite.viewmodels.loyalty;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public class LoyaltyViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final MenuCoreModule coreModule;
    private final OrderHelper helper;
    private final StringResourceManager resourceManager;
    private final AnalyticsCallback analyticsCallback;

    public LoyaltyViewModelFactory(Application application, MenuCoreModule coreModule, OrderHelper helper, StringResourceManager resourceManager, AnalyticsCallback analyticsCallback) {
        this.application = application;
        this.coreModule = coreModule;
        this.helper = helper;
        this.resourceManager = resourceManager;
        this.analyticsCallback = analyticsCallback;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and always builds a LoyaltyViewModel; the cast is unchecked, so
        // requesting another class fails only where the result is used as that class.
        return (T) new LoyaltyViewModel(application, coreModule, helper, resourceManager, analyticsCallback);
    }
}
