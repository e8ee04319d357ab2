/*
 * Builds OrderSummaryViewModel instances for ViewModelProvider from seven dependencies captured
 * once in the constructor, so every view model it creates shares the same core module, helper,
 * menu controller, string resources, analytics callback and remote config objects.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.menuwhite.repositories.mapping.MenuController;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public class OrderSummaryViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;
    private final OrderHelper helper;
    private final MenuController menuController;
    private final StringResourceManager resourceManager;
    private final AnalyticsCallback analyticsCallback;
    /**
     * Remote config instance passed through unchanged to each created view model.
     */
    private final FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Stores the references as given; no argument is checked for null here.
     */
    public OrderSummaryViewModelFactory(Application application, MenuCoreModule coreModule, OrderHelper helper,
                                        MenuController menuController, StringResourceManager resourceManager,
                                        AnalyticsCallback analyticsCallback, FirebaseRemoteConfig firebaseRemoteConfig) {
        this.application = application;
        this.coreModule = coreModule;
        this.helper = helper;
        this.menuController = menuController;
        this.resourceManager = resourceManager;
        this.analyticsCallback = analyticsCallback;
        this.firebaseRemoteConfig = firebaseRemoteConfig;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Ignores modelClass and passes the dependencies in the order the OrderSummaryViewModel
        // constructor takes them; the unchecked cast to T assumes the provider asked for that
        // class.
        return (T) new OrderSummaryViewModel(application, coreModule, helper, menuController, resourceManager, analyticsCallback, firebaseRemoteConfig);
    }
}
