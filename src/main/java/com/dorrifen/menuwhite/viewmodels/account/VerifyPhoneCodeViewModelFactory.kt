/*
 * Builds VerifyPhoneCodeViewModel with its application, core module and callback dependencies, so
 * a ViewModelProvider can create it.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.menuwhite.callbacks.OptInCallback
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback

class VerifyPhoneCodeViewModelFactory(
    private val application: Application,
    private val coreModule: MenuCoreModule,
    private val optInCallback: OptInCallback,
    private val analyticsCallback: AnalyticsCallback,
    private val crashlyticsLogCallback: CrashlyticsLogCallback
) :
    ViewModelProvider.Factory {
    /**
     * modelClass is ignored. Every request returns this view model, cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return VerifyPhoneCodeViewModel(
            application,
            coreModule,
            optInCallback,
            analyticsCallback,
            crashlyticsLogCallback,
        ) as T
    }
}
