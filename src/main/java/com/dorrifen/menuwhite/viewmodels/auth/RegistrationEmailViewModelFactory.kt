/*
 * Lets ViewModelProvider build RegistrationEmailViewModel with constructor arguments, holding the
 * application, the AuthViewModel passed in, the core module, callbacks and string resources until
 * create is called.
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

class RegistrationEmailViewModelFactory(
    private val application: Application,
    private val authViewModel: AuthViewModel,
    private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback,
    private val optInCallback: OptInCallback,
    private val crashlyticsLogCallback: CrashlyticsLogCallback,
    private val resources: StringResourceManager
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so every call returns a new RegistrationEmailViewModel cast unchecked
     * to T; request only that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RegistrationEmailViewModel(
        application,
        authViewModel,
        coreModule,
        analyticsCallback,
        optInCallback,
        crashlyticsLogCallback,
        resources
    ) as T
}
