/*
 * Builds a ConfigureOrderViewModel from the application, core module and analytics callback passed
 * at construction. modelClass is ignored, so every create call returns a new instance of that
 * type, unchecked-cast to T.
 */
package com.dorrifen.menuwhite.viewmodels.order

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule

class ConfigureOrderViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ConfigureOrderViewModel(
            application,
            coreModule,
            analyticsCallback
        ) as T
    }
}
