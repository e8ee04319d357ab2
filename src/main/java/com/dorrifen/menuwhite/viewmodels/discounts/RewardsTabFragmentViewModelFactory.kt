/*
 * Supplies the constructor arguments RewardsTabFragmentViewModel needs, which ViewModelProvider's
 * default factory cannot provide. The factory holds them and passes them on at each create call.
 */
package com.dorrifen.menuwhite.viewmodels.discounts

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class RewardsTabFragmentViewModelFactory(private val application: Application,
                                         private val coreModule: MenuCoreModule,
                                         private val resources: StringResourceManager,
                                         private val openedFromPopup: Boolean,
                                         private val analyticsCallback: AnalyticsCallback) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, and the unchecked cast always returns the rewards tab view model,
     * whatever class is asked for.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RewardsTabFragmentViewModel(application, coreModule, resources, openedFromPopup, analyticsCallback) as T
    }

}
