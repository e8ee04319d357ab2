/*
 * Builds ReorderingViewModel for any requested class and takes the analytics callback from the
 * Application itself, so the Application passed in must implement AnalyticsCallback, or creation
 * throws ClassCastException.
 */
package com.dorrifen.menuwhite.viewmodels.reordering

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule

class ReorderingViewModelFactory(
    val application: Application,
    val coreModule: MenuCoreModule
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ReorderingViewModel(
            application, application as AnalyticsCallback, coreModule
        ) as T
    }
}
