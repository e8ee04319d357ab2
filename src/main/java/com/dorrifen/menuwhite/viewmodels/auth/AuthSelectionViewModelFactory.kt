/*
 * AuthSelectionViewModelFactory supplies AuthSelectionViewModel with the application, core module
 * and analytics callback that its constructor needs.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule

class AuthSelectionViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) : ViewModelProvider.Factory {
    /**
     * It builds an AuthSelectionViewModel whatever modelClass is requested, and casts it to T
     * unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AuthSelectionViewModel(application, coreModule, analyticsCallback) as T
    }
}
