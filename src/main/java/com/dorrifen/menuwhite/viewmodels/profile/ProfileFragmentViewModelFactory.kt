/*
 * Builds ProfileFragmentViewModel from the three injected dependencies regardless of the requested
 * class; because of the unchecked cast, asking for any other ViewModel type fails only where the
 * result is used.
 */
package com.dorrifen.menuwhite.viewmodels.profile

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule

class ProfileFragmentViewModelFactory(
    private val application: Application,
    private val menuCoreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ProfileFragmentViewModel(application, menuCoreModule, analyticsCallback) as T
    }
}
