/*
 * Supplies RegistrationSocialDataViewModel to a ViewModelProvider, holding the six dependencies
 * and passing them to the constructor each time create is called.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback
import com.dorrifen.sdk.resources.StringResourceManager

class RegistrationSocialDataViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val optInCallback: OptInCallback,
    private val crashlyticsLogCallback: CrashlyticsLogCallback,
    private val stringResourceManager: StringResourceManager
) :
    ViewModelProvider.Factory {
    /**
     * modelClass is not checked: a new RegistrationSocialDataViewModel is returned for any
     * requested class, cast unchecked to T.
     */
    override fun<T : ViewModel> create(modelClass: Class<T>): T {
        return RegistrationSocialDataViewModel(application, coreModule, analyticsCallback, optInCallback, crashlyticsLogCallback, stringResourceManager) as T
    }
}
