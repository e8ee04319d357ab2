/*
 * Lets ViewModelProvider build RegistrationDataViewModel with constructor arguments. The factory
 * holds the application, the AuthViewModel passed in, the core module, callbacks and string
 * resources, and hands them over on each create.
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

class RegistrationDataViewModelFactory(
    private val application: Application,
    private val authViewModel: AuthViewModel,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val optInCallback: OptInCallback,
    private val crashlyticsLogCallback: CrashlyticsLogCallback,
    private val stringResourceManager: StringResourceManager
) : ViewModelProvider.Factory {

    /**
     * modelClass is never read, so every call returns a new RegistrationDataViewModel; callers
     * must ask for that class, since the cast to the erased T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RegistrationDataViewModel(
        application,
        authViewModel,
        coreModule,
        analyticsCallback,
        optInCallback,
        crashlyticsLogCallback,
        stringResourceManager
    ) as T
}
