/*
 * Builds FoodspotOrderViewModel with its application, core module and analytics callback for
 * ViewModelProvider.
 */
package com.dorrifen.menuwhite.viewmodels.order

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule

class FoodspotOrderViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
):ViewModelProvider.Factory{
    override fun <T: ViewModel> create(modelClass:Class<T>):T{
        // The unchecked cast assumes that callers request only FoodspotOrderViewModel.
        return FoodspotOrderViewModel(application, coreModule, analyticsCallback) as T
    }
}
