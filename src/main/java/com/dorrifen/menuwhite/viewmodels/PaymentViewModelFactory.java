/*
 * Creates PaymentViewModel instances for ViewModelProvider, passing along the application, core
 * module, order helper, Cardinal SDK object, string resources and analytics callback stored when
 * the factory is built.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cardinalcommerce.cardinalmobilesdk.Cardinal;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.helper.OrderHelper;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public class PaymentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final MenuCoreModule coreModule;
    private final OrderHelper helper;
    /**
     * The Cardinal instance is shared by every view model this factory creates, not created per
     * call.
     */
    private final Cardinal cardinal;
    private final StringResourceManager resourceManager;
    private final AnalyticsCallback analyticsCallback;

    public PaymentViewModelFactory(Application application, MenuCoreModule coreModule, OrderHelper helper,
                                   Cardinal cardinal, StringResourceManager resourceManager, AnalyticsCallback analyticsCallback) {
        this.application = application;
        this.coreModule = coreModule;
        this.helper = helper;
        this.cardinal = cardinal;
        this.resourceManager = resourceManager;
        this.analyticsCallback = analyticsCallback;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not read; each call returns a new PaymentViewModel cast unchecked to T.
        return (T) new PaymentViewModel(application, coreModule, helper, cardinal, resourceManager, analyticsCallback);
    }
}
