/*
 * Builds RegistrationPasswordViewModel for ViewModelProvider and holds every constructor
 * dependency, so the view model can be given the shared AuthViewModel and the SDK modules. create
 * ignores modelClass and always returns this one type, so the unchecked cast holds only when the
 * requested class is RegistrationPasswordViewModel or one of its supertypes.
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

class RegistrationPasswordViewModelFactory(
        private val application: Application,
        private val authViewModel: AuthViewModel,
        private val coreModule: MenuCoreModule,
        private val analyticsCallback: AnalyticsCallback,
        private val optInCallback: OptInCallback,
        private val crashlyticsLogCallback: CrashlyticsLogCallback,
        private val resources: StringResourceManager
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because of generic erasure; asking for an unrelated class fails only
     * where the result is used.
     */
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RegistrationPasswordViewModel(
                application, authViewModel, coreModule, analyticsCallback, optInCallback, crashlyticsLogCallback, resources
        ) as T
    }

}
