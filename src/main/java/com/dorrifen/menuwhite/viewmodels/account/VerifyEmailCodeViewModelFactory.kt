/*
 * Creates VerifyEmailCodeViewModel with the stored application, core module and analytics callback
 * for ViewModelProvider, and casts the result to the requested class without checking modelClass.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.callbacks.AnalyticsCallback
import com.dorrifen.sdk.modules.MenuCoreModule

class VerifyEmailCodeViewModelFactory(
    private val application: Application, private val coreModule: MenuCoreModule,
    private val analyticsCallback: AnalyticsCallback
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return VerifyEmailCodeViewModel(application, coreModule, analyticsCallback) as T
    }
}
